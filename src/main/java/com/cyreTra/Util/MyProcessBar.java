package com.cyreTra.Util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The busy indicator shown while a web call runs: a dialog holding a spinning ProgressBar.
 */
public class MyProcessBar extends Dialog {
    public MyProcessBar(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
    }
}
