// Stand-in for Facebook App Events (an ad service, not rebuilt): the constant that
// BS_7_Order_Confirmation logs.
package com.facebook.appevents;

public final class AppEventsConstants {
    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "fb_mobile_complete_registration";
}
