package com.cyreTra.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The app's on/off switch (a CompoundButton) that shows its on and off texts in the thumb; the
 * theme's switchStyle gives their colour.
 */
public class MySwitch extends Switch {
    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowText(true);
    }
}
