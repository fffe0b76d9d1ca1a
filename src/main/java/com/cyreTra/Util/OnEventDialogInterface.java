package com.cyreTra.Util;

import android.app.Dialog;
import android.widget.Button;

/**
 * Hands a two-button message box of NOTE or HELP to its caller, which sets what the buttons do.
 */
public interface OnEventDialogInterface {
    void returnDialong_ButtonLeftRight(Dialog dialog, Button btnLeft, Button btnRight);
}
