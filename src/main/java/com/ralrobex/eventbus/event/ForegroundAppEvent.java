/*
 * An event carrying the package name of an app that has come to the foreground.
 */
package com.ralrobex.eventbus.event;

public class ForegroundAppEvent {
    private final String mPackageName;

    public ForegroundAppEvent(String packageName) {
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
