package com.ralrobex.function.clean.helper;

/**
 * 清理引导
 */
public class CleanGuideHelper {
    /** No clean guide is shown in this app yet, so this stays false. */
    private static boolean sGuideShowing;

    public static boolean isGuideShowing() {
        return sGuideShowing;
    }
}
