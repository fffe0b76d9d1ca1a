package com.cyreTra.Util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.support.v4.content.ContextCompat;

import java.util.Date;
import java.util.TimeZone;

/**
 * A trip's event in the device calendar, titled "Reservation # " + trip id. Without the
 * calendar permission nothing is read or written.
 */
public class MyCalendar {
    private final Activity activity;

    public MyCalendar(Activity activity) {
        this.activity = activity;
    }

    private boolean allowed() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    private static String title(String tripID) {
        return "Reservation # " + tripID;
    }

    /**
     * True when the trip's event is in the calendar from pickup to drop-off.
     */
    public boolean checkCalendar(String tripID, Date begin, Date end) {
        if (!allowed()) return false;
        Cursor c = activity.getContentResolver().query(Events.CONTENT_URI, new String[]{Events._ID},
                Events.TITLE + " = ? AND " + Events.DTSTART + " = ? AND " + Events.DTEND + " = ?",
                new String[]{title(tripID), String.valueOf(begin.getTime()), String.valueOf(end.getTime())}, null);
        boolean found = c != null && c.moveToFirst();
        if (c != null) c.close();
        return found;
    }

    /**
     * Adds the trip's event to the first calendar; false when there is none.
     */
    public boolean addEventTrip(String tripID, String description, Date begin, Date end) {
        if (!allowed()) return false;
        Cursor c = activity.getContentResolver().query(Calendars.CONTENT_URI, new String[]{Calendars._ID}, null, null, null);
        if (c == null) return false;
        long calendarID = c.moveToFirst() ? c.getLong(0) : -1;
        c.close();
        if (calendarID < 0) return false;
        ContentValues cv = new ContentValues();
        cv.put(Events.CALENDAR_ID, calendarID);
        cv.put(Events.TITLE, title(tripID));
        cv.put(Events.DESCRIPTION, description);
        cv.put(Events.DTSTART, begin.getTime());
        cv.put(Events.DTEND, end.getTime());
        cv.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return activity.getContentResolver().insert(Events.CONTENT_URI, cv) != null;
    }

    /**
     * Removes the trip's events; text is the title, optionally followed by ": " and a note
     * (e.g. "Reservation # 1001: Remove").
     */
    public void deleteEventTrip(Context context, String text) {
        if (!allowed()) return;
        context.getContentResolver().delete(Events.CONTENT_URI, Events.TITLE + " = ?", new String[]{text.split(":")[0]});
    }
}
