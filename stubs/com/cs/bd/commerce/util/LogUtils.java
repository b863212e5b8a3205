/*
 * Stand-in for the commerce SDK's LogUtils (the maker's SDK, not rebuilt): writes the tag and the
 * joined values to android.util.Log.
 */
package com.cs.bd.commerce.util;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, Object... values) {
        Log.d(tag, join(values));
    }

    public static void i(String tag, Object... values) {
        Log.i(tag, join(values));
    }

    public static void e(String tag, Object... values) {
        Log.e(tag, join(values));
    }

    private static String join(Object... values) {
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            sb.append(value);
        }
        return sb.toString();
    }
}
