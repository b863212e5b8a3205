/*
 * A lazily created, synchronized entry point. It builds the memory manager, one PreferenceHelper
 * and a SettingsManager from the application context. The SettingsManager is handed that same
 * PreferenceHelper instance.
 */
package com.ralrobex.core;

import android.content.Context;

import com.garvira.application.SecureApplication;
import com.ralrobex.manager.MemoryManager;
import com.ralrobex.manager.PreferenceHelper;
import com.ralrobex.manager.SettingsManager;

/**
 * 核心组件的入口
 */
public class CoreManager {
    private static CoreManager sInstance;
    private final MemoryManager mMemoryManager;
    private final PreferenceHelper mPreferenceHelper;
    private final SettingsManager mSettingsManager;

    public static synchronized CoreManager getInstance() {
        if (sInstance == null) {
            // The application context is used, so the singleton never holds an activity.
            sInstance = new CoreManager(SecureApplication.getAppContext());
        }
        return sInstance;
    }

    private CoreManager(Context context) {
        mMemoryManager = MemoryManager.getInstance(context);
        mPreferenceHelper = new PreferenceHelper(context);
        mSettingsManager = new SettingsManager(mPreferenceHelper);
    }

    public MemoryManager getMemoryManager() {
        return mMemoryManager;
    }

    public PreferenceHelper getPreferenceHelper() {
        return mPreferenceHelper;
    }

    public SettingsManager getSettingsManager() {
        return mSettingsManager;
    }
}
