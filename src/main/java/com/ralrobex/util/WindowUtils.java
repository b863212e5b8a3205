package com.ralrobex.util;

import android.os.Build;
import android.view.WindowManager;

public class WindowUtils {

    /**
     * Flags that let a full-screen float window also cover the status bar.
     */
    public static int getCompatFlags() {
        int flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        return flags;
    }
}
