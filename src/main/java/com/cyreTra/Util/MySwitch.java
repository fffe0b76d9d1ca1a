package com.cyreTra.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import com.cyreTra.Main_elite.R;

/**
 * The app's on/off switch (a CompoundButton) that shows its on and off texts in the thumb; the
 * theme's switchStyle gives their colour and the thumb's tint. The thumb is as wide as its text.
 */
public class MySwitch extends Switch {
    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowText(true);
        setThumbResource(R.drawable.switch_thumb);
        setThumbTintList(getThumbTintList()); // the style's tint, on the new thumb
        setTrackResource(R.drawable.switch_track);
    }
}
