/*
 * Lazily created singleton that reads boolean switches from the application's Resources.
 */
package com.garvira.data;

import android.content.res.Resources;

import com.garvira.R;
import com.garvira.application.SecureApplication;

/**
 * 应用配置，取自资源 bools_core.xml
 */
public class AppConfig {
    private static AppConfig sInstance;
    private final Resources mResources;

    /**
     * Synchronized, so concurrent first calls create only one instance. SecureApplication.onCreate
     * must have run first; otherwise getAppContext is null and this call throws.
     */
    public static synchronized AppConfig getInstance() {
        if (sInstance == null) {
            sInstance = new AppConfig(SecureApplication.getAppContext().getResources());
        }
        return sInstance;
    }

    private AppConfig(Resources resources) {
        mResources = resources;
    }

    /**
     * Each getter rereads its resource value rather than caching it.
     */
    public boolean isTestMode() {
        return mResources.getBoolean(R.bool.app_test_mode);
    }

    public boolean isAppToolsEnabled() {
        return mResources.getBoolean(R.bool.app_tools_enabled);
    }

    public boolean shouldHideRedPaper() {
        return mResources.getBoolean(R.bool.hide_red_paper);
    }
}
