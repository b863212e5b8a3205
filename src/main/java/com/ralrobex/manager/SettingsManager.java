/*
 * Reads and writes the two smart-boost switches through PreferenceHelper. Each setter saves first
 * and then posts its event, so a subscriber that reads the setting back gets the new value.
 */
package com.ralrobex.manager;

import com.garvira.application.SecureApplication;
import com.ralrobex.eventbus.event.SmartBoostSwitchEvent;
import com.ralrobex.eventbus.event.SmartBoostToastSwitchEvent;

/**
 * 用户设置，改动后在全局总线上发出对应的开关事件
 */
public class SettingsManager {
    private static final String KEY_SMART_BOOST = "key_smart_boost_enabled";
    private static final String KEY_SMART_BOOST_TOAST = "key_smart_boost_toast_enabled";
    private final PreferenceHelper mPrefs;

    public SettingsManager(PreferenceHelper prefs) {
        mPrefs = prefs;
    }

    public boolean isSmartBoostEnabled() {
        // A switch never written reads as on.
        return mPrefs.getBoolean(KEY_SMART_BOOST, true);
    }

    public void setSmartBoostEnabled(boolean enabled) {
        mPrefs.putBoolean(KEY_SMART_BOOST, enabled);
        // The event is posted even when the value did not change.
        SecureApplication.getGlobalEventBus().post(new SmartBoostSwitchEvent(enabled));
    }

    public boolean isSmartBoostToastEnabled() {
        return mPrefs.getBoolean(KEY_SMART_BOOST_TOAST, true);
    }

    public void setSmartBoostToastEnabled(boolean enabled) {
        mPrefs.putBoolean(KEY_SMART_BOOST_TOAST, enabled);
        SecureApplication.getGlobalEventBus().post(new SmartBoostToastSwitchEvent(enabled));
    }
}
