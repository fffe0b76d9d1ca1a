// Stand-in for the Facebook SDK (an ad service, not rebuilt): the member that
// BS_7_Order_Confirmation calls. It does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
