/*
 * Shows a long toast with the freed memory and picks the unit by size: 800 stays "800KB", 1023
 * stays "1023KB", and 1536 becomes "1.5MB".
 */
package com.ralrobex.function.toast;

import android.content.Context;
import android.widget.Toast;

import com.garvira.R;
import com.garvira.application.SecureApplication;

import java.util.Locale;

/**
 * 加速结果提示
 */
public class BoostResultToast {

    /**
     * @param sizeKB the freed memory in KB
     */
    public void show(int sizeKB) {
        Context context = SecureApplication.getAppContext();
        // Locale.US keeps the decimal mark a dot whatever the device locale.
        String size = sizeKB >= 1024
                ? String.format(Locale.US, "%.1fMB", sizeKB / 1024f) : sizeKB + "KB";
        Toast.makeText(context, context.getString(R.string.boost_result_toast, size), Toast.LENGTH_LONG).show();
    }
}
