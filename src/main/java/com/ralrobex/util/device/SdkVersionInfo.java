package com.ralrobex.util.device;

import android.os.Build;

/**
 * Which system settings screens this SDK level has, from Build.VERSION.SDK_INT.
 */
public class SdkVersionInfo {
    private static final int SDK = Build.VERSION.SDK_INT;

    /** ACTION_APPLICATION_DETAILS_SETTINGS exists from API 9. */
    public static final boolean SUPPORT_APP_DETAILS_SETTINGS = SDK >= 9;
    /** API 8 Settings reads the package name from the "pkg" extra. */
    public static final boolean USE_PKG_EXTRA = SDK == 8;
    /** Up to API 16 the toggle fragment is nested in AccessibilitySettings. */
    public static final boolean IS_LEGACY_SETTINGS_SDK = SDK <= 16;
    /** The nested toggle fragment came with API 16. */
    public static final boolean HAS_LEGACY_TOGGLE_FRAGMENT = SDK >= 16;
    /** From API 17 the toggle fragment lives in com.android.settings.accessibility. */
    public static final boolean IS_NEW_SETTINGS_SDK = SDK >= 17;
    /** On API 17-18 ROMs differ in where the fragment is, so it is probed. */
    public static final boolean NEEDS_TOGGLE_PROBE = SDK <= 18;
    /** Opened directly up to API 25; later levels get the accessibility list instead. */
    public static final boolean HAS_NEW_TOGGLE_FRAGMENT = SDK < 26;

    public static boolean isAboveLegacySdk() {
        return SDK > 16;
    }
}
