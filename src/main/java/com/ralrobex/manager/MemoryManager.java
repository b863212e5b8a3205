/*
 * Wraps one reused ActivityManager.MemoryInfo. refresh fills it in place, and each getter reads
 * from it after re-querying, unless a cached read is asked for.
 */
package com.ralrobex.manager;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 内存信息，读自 ActivityManager.MemoryInfo
 */
public class MemoryManager {
    private static MemoryManager sInstance;
    private final ActivityManager mActivityManager;
    private final ActivityManager.MemoryInfo mMemoryInfo = new ActivityManager.MemoryInfo();

    public static synchronized MemoryManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so that the singleton does not hold an activity.
            sInstance = new MemoryManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private MemoryManager(Context context) {
        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        refresh();
    }

    private void refresh() {
        mActivityManager.getMemoryInfo(mMemoryInfo);
    }

    /**
     * @param fromCache true 时取上次读到的值，false 时重新读取
     */
    public long getAvailableMemory(boolean fromCache) {
        if (!fromCache) {
            refresh();
        }
        // A cached read returns whatever the last refresh by any method stored, or else the value
        // from construction.
        return mMemoryInfo.availMem;
    }

    public long getTotalMemory() {
        refresh();
        return mMemoryInfo.totalMem;
    }

    public float getAvailableMemoryRatio() {
        refresh();
        // 1.5 GB available of 4 GB gives 0.375; a total of 0 gives 0 instead of dividing by zero.
        return mMemoryInfo.totalMem > 0 ? (float) mMemoryInfo.availMem / mMemoryInfo.totalMem : 0f;
    }
}
