/*
 * A lazily created singleton with two checks for the accessibility guide. One reads the system
 * setting to see whether this app's BoostAccessibilityService is enabled. The other checks whether
 * the system settings package is present through PackageUtils.
 */
package com.ralrobex.function.boost.accessibility;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralrobex.util.PackageUtils;
import com.garvira.application.SecureApplication;

public class BoostAccessibilityManager {
    private static BoostAccessibilityManager sInstance;

    public static BoostAccessibilityManager getInstance() {
        if (sInstance == null) {
            sInstance = new BoostAccessibilityManager();
        }
        return sInstance;
    }

    /**
     * True when the system's enabled accessibility services hold this app's service.
     */
    public boolean isServiceEnabled() {
        Context context = SecureApplication.getAppContext();
        ComponentName own = new ComponentName(context, BoostAccessibilityService.class);
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // A missing or empty setting means no services are enabled.
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        // The setting is a ":"-separated list of flattened component names, such as
        // "a.b/.Svc:c.d/c.d.Other". Entries that do not parse become null and never equal the own
        // component.
        for (String name : enabled.split(":")) {
            if (own.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The toggle screen can only be probed where the system settings app is installed.
     */
    public boolean isToggleSupported() {
        // True when PackageUtils returns a package info for "com.android.settings".
        return PackageUtils.getPackageInfo(SecureApplication.getAppContext(), "com.android.settings") != null;
    }
}
