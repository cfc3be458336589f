/*
 * Gates debug-level logging behind _isDebug, which starts false, so log prints nothing by default.
 */
package com.garveren.model.configure;

import android.util.Log;

public class UIDebug {
    public static boolean _isDebug = false;

    public static void log(String TAG, String msg) {
        if (_isDebug) {
            Log.d(TAG, "" + msg);
        }
    }
}
