/*
 * Builds one text wheel through U001_Wheel_Date.wheel and writes the chosen text into a field on
 * each change.
 */
package com.cyreTra.Util;

import android.content.Context;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * A wheel of texts that writes the chosen one into a field.
 */
public class U003_Wheel_String {

    public static NumberPicker HourlyRate(Context context, final TextView field, final String[] values, int selected) {
        NumberPicker p = U001_Wheel_Date.wheel(context, values, selected);
        p.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // newVal indexes values; the field is untouched until the wheel first moves.
                field.setText(values[newVal]);
            }
        });
        return p;
    }
}
