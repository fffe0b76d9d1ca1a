/*
 * Builds four NumberPicker wheels for a date and time: day (up to 365 days ahead), hour, minute
 * and AM/PM. DateTime parses the field to choose the starting positions. One listener, shared by
 * all four wheels, rebuilds the whole date and time on any change and writes it back in the same
 * format. The wheel helper is reused by U003_Wheel_String.
 */
package com.cyreTra.Util;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * The date/time wheel: day (today and the next 365 days), hour, minute and AM/PM wheels that
 * write the chosen date/time into a field, in the given format. They start at the field's value.
 */
public class U001_Wheel_Date {

    public static LinearLayout DateTime(Context context, final EditText field, final String format) {
        final Calendar today = midnight(Calendar.getInstance());
        Calendar start = Calendar.getInstance();
        // When the conversion gives null, the wheels start at the current moment.
        Date value = NOTE.convertStringToDate(field.getText().toString(), format);
        if (value != null) start.setTime(value);
        String[] days = new String[366], hours = new String[12], minutes = new String[60];
        Calendar c = (Calendar) today.clone();
        for (int i = 0; i < days.length; i++, c.add(Calendar.DATE, 1)) days[i] = NOTE.convertDateToString(c.getTime(), "EEE MMM dd");
        for (int i = 0; i < 12; i++) hours[i] = String.valueOf(i + 1);
        for (int i = 0; i < 60; i++) minutes[i] = String.format("%02d", i);
        // Whole days from today's midnight to the start's midnight; rounding absorbs a 23- or
        // 25-hour day across a daylight-saving change.
        long day = Math.round((midnight(start).getTimeInMillis() - today.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));

        // A start in the past clamps to index 0 (today), one further than 365 days ahead to 365.
        final NumberPicker pDay = wheel(context, days, (int) Math.max(0, Math.min(365, day)));
        // Calendar.HOUR runs 0 to 11, with 0 for twelve o'clock; (h + 11) % 12 turns it into a
        // label index: 10 gives 9 (label "10"), 0 gives 11 (label "12").
        final NumberPicker pHour = wheel(context, hours, (start.get(Calendar.HOUR) + 11) % 12);
        final NumberPicker pMinute = wheel(context, minutes, start.get(Calendar.MINUTE));
        final NumberPicker pAmPm = wheel(context, new String[]{"AM", "PM"}, start.get(Calendar.AM_PM));
        NumberPicker.OnValueChangeListener write = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar chosen = (Calendar) today.clone();
                chosen.add(Calendar.DATE, pDay.getValue());
                // Reverses the hour mapping: index 9 gives HOUR 10, index 11 gives 0, which read
                // with AM_PM is 12. Seconds stay zero from today's midnight.
                chosen.set(Calendar.HOUR, (pHour.getValue() + 1) % 12);
                chosen.set(Calendar.MINUTE, pMinute.getValue());
                chosen.set(Calendar.AM_PM, pAmPm.getValue());
                field.setText(NOTE.convertDateToString(chosen.getTime(), format));
            }
        };
        LinearLayout layout = new LinearLayout(context);
        for (NumberPicker p : new NumberPicker[]{pDay, pHour, pMinute, pAmPm}) {
            p.setOnValueChangedListener(write);
            layout.addView(p);
        }
        return layout;
    }

    /**
     * Works on a clone, so the given calendar keeps its time of day.
     */
    private static Calendar midnight(Calendar c) {
        Calendar m = (Calendar) c.clone();
        m.set(Calendar.HOUR_OF_DAY, 0);
        m.set(Calendar.MINUTE, 0);
        m.set(Calendar.SECOND, 0);
        m.set(Calendar.MILLISECOND, 0);
        return m;
    }

    /**
     * The range is set before the labels, because NumberPicker refuses fewer labels than max - min
     * + 1.
     */
    static NumberPicker wheel(Context context, String[] values, int selected) {
        NumberPicker p = new NumberPicker(context);
        p.setMinValue(0);
        p.setMaxValue(values.length - 1);
        p.setDisplayedValues(values);
        p.setValue(selected);
        return p;
    }
}
