/*
 * Keeps the application context from the first init call, and later calls change nothing.
 */
package com.ralrobex.util.imageloader;

import android.content.Context;

/**
 * 图片加载初始化，只做一次
 */
public class ImageLoaderUtil {

    private static Context sContext;

    public static void init(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext();
        }
    }
}
