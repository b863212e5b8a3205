/*
 * Converts dp to pixels with a cached density, which stays 1 until init runs.
 */
package com.ralrobex.util.display;

import android.content.Context;

/**
 * dp 与 px 换算, 使用前先 init
 */
public class DensityUtil {

    private static float sDensity = 1f;

    public static void init(Context context) {
        sDensity = context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds half up: 3 dp at density 1.5 is 4.5, plus 0.5 gives
        // 5.
        return (int) (dp * sDensity + 0.5f);
    }
}
