/*
 * Robolectric test that screen-off and screen-on broadcasts sent through the application reach
 * global event-bus subscribers as both ScreenOnOffEvent and ScreenStateEvent, in order and with
 * matching flags.
 */
package com.garvira.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralrobex.eventbus.IOnEventMainThreadSubscriber;
import com.ralrobex.eventbus.event.ScreenOnOffEvent;
import com.ralrobex.eventbus.event.ScreenStateEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecureApplicationTest {

    @Test
    public void screenBroadcastsArePostedOnTheGlobalBus() {
        final List<Boolean> onOff = new ArrayList<>();
        final List<Boolean> state = new ArrayList<>();
        // Each subscriber records the flag of every event. They register before the broadcasts, so
        // neither event is missed.
        SecureApplication.getGlobalEventBus().register(new IOnEventMainThreadSubscriber<ScreenOnOffEvent>() {
            @Override
            public void onEventMainThread(ScreenOnOffEvent event) {
                onOff.add(event.isScreenOn());
            }
        });
        SecureApplication.getGlobalEventBus().register(new IOnEventMainThreadSubscriber<ScreenStateEvent>() {
            @Override
            public void onEventMainThread(ScreenStateEvent event) {
                state.add(event.isOn());
            }
        });

        SecureApplication app = (SecureApplication) RuntimeEnvironment.getApplication();
        // Confirms the runner created a SecureApplication and that getInstance returns that same
        // object.
        assertEquals(app, SecureApplication.getInstance());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Runs the queued main-looper work, so the broadcasts and main-thread events are delivered
        // before the asserts.
        ShadowLooper.idleMainLooper();

        assertEquals(2, onOff.size());
        // Off then on must arrive as false then true, and the state events must carry the same
        // list.
        assertFalse(onOff.get(0));
        assertTrue(onOff.get(1));
        assertEquals(onOff, state);
    }
}
