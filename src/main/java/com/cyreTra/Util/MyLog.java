/*
 * Static one-line wrappers that pass each tagged message to android.util.Log at warning, error,
 * info or debug level.
 */
package com.cyreTra.Util;

import android.util.Log;

/**
 * The app's log: android.util.Log under a tag.
 */
public class MyLog {
    public static void w(String tag, String msg) { Log.w(tag, msg); }
    public static void e(String tag, String msg) { Log.e(tag, msg); }
    public static void i(String tag, String msg) { Log.i(tag, msg); }
    public static void d(String tag, String msg) { Log.d(tag, msg); }
}
