/*
 * Wraps Android Log. Debug and error use the caller's tag, while logMessage logs at info level
 * under the fixed "Logger" tag.
 */
package com.ralrobex.util.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logMessage(String msg) {
        Log.i(TAG, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
