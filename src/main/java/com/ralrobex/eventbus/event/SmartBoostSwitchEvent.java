/*
 * An event carrying the new on/off state of the smart boost switch.
 */
package com.ralrobex.eventbus.event;

public class SmartBoostSwitchEvent {
    private final boolean mOpen;

    public SmartBoostSwitchEvent(boolean open) {
        mOpen = open;
    }

    public boolean isOpen() {
        return mOpen;
    }
}
