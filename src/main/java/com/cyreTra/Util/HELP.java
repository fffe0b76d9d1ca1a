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
}
