/*
 * Immutable value for one app, created with its package name, display name and memory.
 * BoostFloatView uses the package name to stop the app and the name in its progress text.
 */
package com.ralrobex.model.app;

/**
 * 运行中的应用：包名、名称和它占用的内存（字节）
 */
public class AppInfo {
    private final String mPackageName;
    private final String mName;
    private final long mMemory;

    public AppInfo(String packageName, String name, long memory) {
        mPackageName = packageName;
        mName = name;
        mMemory = memory;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getName() {
        return mName;
    }

    public long getMemory() {
        return mMemory;
    }
}
