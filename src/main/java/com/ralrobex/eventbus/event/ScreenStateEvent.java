/*
 * An event carrying whether the screen state is on (true) or off.
 */
package com.ralrobex.eventbus.event;

public class ScreenStateEvent {
    private final boolean mOn;

    public ScreenStateEvent(boolean on) {
        mOn = on;
    }

    public boolean isOn() {
        return mOn;
    }
}
