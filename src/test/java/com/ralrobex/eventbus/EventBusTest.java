/*
 * Checks EventBus delivery to an IOnEventMainThreadSubscriber that records each
 * ForegroundAppEvent's package name and the thread it ran on. One test covers repeated
 * registration, filtering by event type and unregistering. The other posts from a worker thread
 * and expects delivery only once the main looper runs.
 */
package com.ralrobex.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralrobex.eventbus.event.ForegroundAppEvent;
import com.ralrobex.eventbus.event.TabToolClickEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    private final EventBus bus = new EventBus();
    private final List<Object> received = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();

    private final IOnEventMainThreadSubscriber<ForegroundAppEvent> subscriber = new IOnEventMainThreadSubscriber<ForegroundAppEvent>() {
        @Override
        public void onEventMainThread(ForegroundAppEvent event) {
            received.add(event.getPackageName());
            threads.add(Thread.currentThread());
        }
    };

    @Test
    public void anonymousSubscriberGetsOnlyItsEventTypeUntilUnregistered() {
        bus.register(subscriber);
        // Registering the same subscriber twice still yields one delivery per event, as the count
        // of 1 below shows.
        bus.register(subscriber);
        assertTrue(bus.isRegistered(subscriber));

        bus.post(new ForegroundAppEvent("a"));
        // An event of a different type is not delivered to this subscriber.
        bus.post(new TabToolClickEvent());
        assertEquals(1, received.size());

        bus.unregister(subscriber);
        assertFalse(bus.isRegistered(subscriber));
        bus.post(new ForegroundAppEvent("b"));
        assertEquals(1, received.size());
    }

    @Test
    public void eventPostedOnAnotherThreadArrivesOnTheMainThread() throws Exception {
        bus.register(subscriber);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                bus.post(new ForegroundAppEvent("x"));
            }
        });
        worker.start();
        worker.join();
        // The worker has ended, but delivery waits in the main looper's queue until idle runs it.
        assertTrue(received.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("x", received.get(0));
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
    }
}
