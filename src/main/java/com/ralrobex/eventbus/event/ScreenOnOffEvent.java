/*
 * An event carrying whether the screen was turned on (true) or off (false).
 */
package com.ralrobex.eventbus.event;

public class ScreenOnOffEvent {
    private final boolean mScreenOn;

    public ScreenOnOffEvent(boolean screenOn) {
        mScreenOn = screenOn;
    }

    public boolean isScreenOn() {
        return mScreenOn;
    }
}
