/*
 * Writes the message at debug level under the caller's tag.
 */
package com.ralrobex.util.log;

import android.util.Log;

public class CleanLog {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
