package com.cyreTra.Util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cyreTra.Main_elite.R;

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
}
