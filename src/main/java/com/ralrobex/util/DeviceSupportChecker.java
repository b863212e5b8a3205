/*
 * Lazily creates one shared checker and decides support from the running SDK level alone.
 */
package com.ralrobex.util;

import android.content.Context;
import android.os.Build;

/**
 * 机型是否支持辅助功能加速：按 view id 查找节点要 API 18 及以上
 */
public class DeviceSupportChecker {
    private static DeviceSupportChecker sInstance;

    public static DeviceSupportChecker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceSupportChecker();
        }
        return sInstance;
    }

    public boolean isSupported() {
        // JELLY_BEAN_MR2 is API 18, so API 17 gives false and 18 or higher gives true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
