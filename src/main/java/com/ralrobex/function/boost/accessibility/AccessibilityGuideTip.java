/*
 * Shows a long toast with the accessibility guide text, filled with the app's name. It uses the
 * application context so no activity is kept by the toast.
 */
package com.ralrobex.function.boost.accessibility;

import android.content.Context;
import android.widget.Toast;

import com.garvira.R;

/**
 * 辅助功能设置页上的提示：找到本应用并打开开关
 */
public class AccessibilityGuideTip {

    public static void show(Context context) {
        Context appContext = context.getApplicationContext();
        Toast.makeText(appContext, appContext.getString(R.string.boost_accessibility_tip,
                appContext.getString(R.string.app_name)), Toast.LENGTH_LONG).show();
    }
}
