package com.autoPermission.util;

import android.os.Build;

public class RomUtils {

    /**
     * Huawei and Honor phones run EMUI.
     */
    public static boolean isHuaweiSystem() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.BRAND);
    }
}
