/*
 * Only logs the operation name at info level under a fixed tag.
 */
package com.ralrobex.statistics;

import android.util.Log;

/**
 * 功能统计，写入日志
 */
public class StatisticsHelper {
    public static void upload(String operation) {
        Log.i("StatisticsHelper", "upload " + operation);
    }
}
