package com.cyreTra.Util;

import android.content.Context;
import android.content.pm.PackageManager;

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
