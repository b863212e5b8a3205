/*
 * An event carrying the new on/off state of the smart boost toast switch.
 */
package com.ralrobex.eventbus.event;

public class SmartBoostToastSwitchEvent {
    private final boolean mOpen;

    public SmartBoostToastSwitchEvent(boolean open) {
        mOpen = open;
    }

    public boolean isOpen() {
        return mOpen;
    }
}
