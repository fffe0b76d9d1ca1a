package com.cyreTra.Util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cyreTra.Main_elite.R;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Object.Reservation_BS;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * More shared helpers of the screens.
 */
public class HELP {

    public static String convertDateToString(Date date, String format) {
        return NOTE.convertDateToString(date, format);
    }

    public static void MsgBox_Simple(Context context, String title, String message, String button) {
        NOTE.creatMsgBox(context, title, message, button);
    }

    public static void MsgBox(Context context, String title, String message, String button) {
        NOTE.creatMsgBox(context, title, message, button);
    }

    public static String getVersionApp(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True when the path names a file (its last part has an extension).
     */
    public static boolean isFile(String path) {
        return path.substring(path.lastIndexOf('/') + 1).contains(".");
    }

    /**
     * Shows a pushed message (extras "title" and "message") as a notification.
     */
    public static void ReceiverC2DM(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel("cyreTra", "Trips", NotificationManager.IMPORTANCE_DEFAULT));
        String title = intent.getStringExtra("title");
        Notification n = new Notification.Builder(context, "cyreTra")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title == null ? context.getString(R.string.app_name) : title)
                .setContentText(intent.getStringExtra("message"))
                .setAutoCancel(true).build();
        nm.notify(999, n);
    }

    // The trip list (Adapter_trip_list).
    /**
     * True when the device can place calls and send texts.
     */
    public static boolean isTelephone(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static int convertFromDipsToPixel(Context context, int dips) {
        return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The day of the week of a date, 1 (Sunday) to 7 (Saturday): the Type of the office-hour
     * rules that hold for that day.
     */
    public static int dayOfTheWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * True when the pickup is at least the login's AllowToBook hours after now (the time where
     * the trip starts); otherwise tells the user so.
     */
    public static boolean checkPUDateTime(Context context, Date pickup, Date now) {
        int hours = ((MyApp) context.getApplicationContext()).getLoginP().getAllowToBook();
        if (pickup != null && pickup.getTime() >= now.getTime() + hours * 60 * 60 * 1000L) return true;
        MsgBox_Simple(context, "", "The pickup time must be at least " + hours + " hour(s) from now.", "OK");
        return false;
    }

    public static void creatMsgBox(Context context, String title, String message, String button) {
        NOTE.creatMsgBox(context, title, message, button);
    }

    public static Dialog MsgBox_Chuan(Context context, int titleGravity, String title, int messageGravity,
                                      String message, String left, String right, OnEventDialogInterface event) {
        return NOTE.MsgBox_Chuan(context, titleGravity, title, messageGravity, message, left, right, event);
    }

    /**
     * The sDataParam of processGetZoneRates: the reservation's pickup and drop-off zip codes, its
     * vehicle type and its hourly duration, each ended by [!].
     */
    public static String dataZoneRates(Context context) {
        Reservation_BS r = ((MyApp) context.getApplicationContext()).getReservation_BS();
        ArrayList<BS_Pudo> stops = r.getPUDO_List();
        return stops.get(0).getZipCode() + "[!]" + stops.get(stops.size() - 1).getZipCode() + "[!]"
                + r.getVehicleType().getVehicle_type() + "[!]" + r.getDuration() + "[!]";
    }

    /**
     * The time now at an address (Connect.getTimeZone).
     */
    public static Date getDateTimeByAddress(Context context, String address) {
        return Connect.getTimeZone(address, context);
    }
}
