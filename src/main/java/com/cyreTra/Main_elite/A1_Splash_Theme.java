/*
 * Records a single Firebase select_content event with a fixed item id, item name and content type,
 * then starts the next activity, without setting any layout of its own.
 */
package com.cyreTra.Main_elite;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Class A1_Splash_Theme
 * </p>
 * Entry activity: logs a select_content analytics event and opens
 * A1_provider_code right away.
 */
public class A1_Splash_Theme extends A0_Activity_Setting {

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "A1_Splash_Theme");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "A1_Splash_Themess");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        //finish activity
        startActivity(new Intent(A1_Splash_Theme.this, A1_provider_code.class));
        // Finishing right after startActivity means Back from the next screen does not return
        // here.
        finish();

    }
}
