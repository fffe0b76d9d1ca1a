// Stand-in for Facebook App Events (an ad service, not rebuilt): the members that
// BS_7_Order_Confirmation calls. Events go to the log only.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public final class AppEventsLogger {
    private final String appId;

    private AppEventsLogger(String appId) {
        this.appId = appId;
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    public void logEvent(String eventName) {
        Log.i("AppEventsLogger", appId + " " + eventName);
    }
}
