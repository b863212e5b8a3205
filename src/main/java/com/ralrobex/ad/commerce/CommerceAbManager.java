/*
 * A/B switch manager that decides whether banner ads are shown. The singleton hands fixed
 * parameters to BaseAbManager, which turns JSON into configs through createConfig. parseConfig
 * wraps the JSON in an AbSwitchConfig and reads its switch field. isSwitchOpen then compares the
 * current config against the open value.
 */
package com.ralrobex.ad.commerce;

import com.ralrobex.function.clean.activity.BaseAbManager;
import com.ralrobex.function.remote.abtest.AbTestConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ab实验控制管理器
 */
public class CommerceAbManager extends BaseAbManager {

    public static final String TAG = CommerceAbManager.class.getSimpleName();

    private static volatile CommerceAbManager instance = null;

    @Override
    public AbTestConfig createConfig(JSONObject jsonObject)
            throws JSONException {
        return parseConfig(jsonObject);
    }

    public static CommerceAbManager getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a half-built
        // instance.
        if (instance == null) {
            synchronized (CommerceAbManager.class) {
                if (instance == null) {
                    instance = new CommerceAbManager();
                }
            }
        }

        return instance;
    }

    private CommerceAbManager() {
        super(TAG, 856,
                true,
                1002);
    }

    public AbSwitchConfig parseConfig(JSONObject jsonObject)
            throws JSONException {
        AbSwitchConfig config = new AbSwitchConfig(jsonObject);
        // A missing switch key defaults to open (1), so ads stay on unless the JSON sets another
        // value; for example, a switch of 0 closes them.
        config.switchValue = jsonObject.optInt("switch", AdSwitchType.open);
        return config;
    }

    public boolean isSwitchOpen() {
        // Relies on the base-class config being an AbSwitchConfig built by createConfig.
        return ((AbSwitchConfig) config).switchValue == AdSwitchType.open;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AdSwitchType {

        int close = 0;

        int open = 1;
    }

    public static class AbSwitchConfig extends AbTestConfig {
        int switchValue = AdSwitchType.open;
        private final JSONObject rawJson;

        public AbSwitchConfig(JSONObject rawJson) {
            this.rawJson = rawJson;
        }

        @Override
        public String toString() {
            return rawJson != null ? rawJson.toString() : null;
        }
    }
}
