package com.cyreTra.Util;

import android.content.Context;

/**
 * Counts the finished downloads of one batch and tells the batch's listener when all are done
 * or one failed.
 */
public interface A4_TripDetail_FullData_Listener {
    void setContext(Context context, int count, NOTE.OnTaskCompleted listener);

    void TimeCall();

    void finishCASE();

    void finishALL();

    void Exit();
}
