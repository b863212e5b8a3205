/*
 * Static holder for the application context used by ad code.
 */
package com.ralrobex.ad.commerce;

import android.content.Context;

/**
 * 广告模块的全局 Context，应用启动时设置
 */
public class CommerceAd {
    private static Context sContext;

    public static void setContext(Context context) {
        // Stores the application context, not the one passed in, so no Activity is retained.
        // getContext returns null until this runs.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
