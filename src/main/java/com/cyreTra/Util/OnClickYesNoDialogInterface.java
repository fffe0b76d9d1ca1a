package com.cyreTra.Util;

import android.app.Dialog;

/**
 * Hands a message box of NOTE to its caller before it is shown.
 */
public interface OnClickYesNoDialogInterface {
    void returnDialog(Dialog myDialog);
}
