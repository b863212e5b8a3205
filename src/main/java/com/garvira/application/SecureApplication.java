/*
 * Holds the process-wide application singleton, two event buses and a main-thread handler.
 * onCreate publishes the instance first. It then initialises crash reporting, the ad modules, the
 * buy-channel manager and the boost manager, and registers a screen on/off receiver that reposts
 * each broadcast as two events on the global bus. The static getters return null until onCreate
 * has run.
 */
package com.garvira.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.garvira.util.CrashReportHelper;
import com.ralrobex.ad.buychannel.BuyChannelManager;
import com.ralrobex.ad.commerce.CommerceAd;
import com.ralrobex.ad.commerce.TouTiaoAdHelper;
import com.ralrobex.eventbus.EventBus;
import com.ralrobex.eventbus.event.ScreenOnOffEvent;
import com.ralrobex.eventbus.event.ScreenStateEvent;
import com.ralrobex.function.boost.SmartBoostManager;

public class SecureApplication extends Application {
    private static SecureApplication sInstance;
    /**
     * Two separate buses. MainActivity posts tab clicks on the first, and screen on/off events go
     * to the second.
     */
    private static final EventBus sEventBus = new EventBus();
    private static final EventBus sGlobalEventBus = new EventBus();
    /**
     * Bound to the main looper, so runnables given to postDelayed run on the UI thread whichever
     * thread posts them. removeCallbacks needs the same Runnable instance.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * getInstance, getContext and getAppContext all return the same object.
     */
    public static SecureApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public static EventBus getEventBus() {
        return sEventBus;
    }

    public static EventBus getGlobalEventBus() {
        return sGlobalEventBus;
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        sHandler.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        sHandler.removeCallbacks(r);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls so that they, and anything they trigger, can already
        // reach the application through the static getters.
        sInstance = this;
        CrashReportHelper.init(this);
        CommerceAd.setContext(this);
        TouTiaoAdHelper.init(this);
        BuyChannelManager.init(this);
        SmartBoostManager.init(this);
        registerScreenReceiver();
    }

    /**
     * 亮屏、灭屏广播转为总线事件
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on/off broadcasts reach only receivers registered at runtime, so this cannot be
        // declared in the manifest. It is registered once and stays for the life of the process.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Given the filter, any action other than SCREEN_ON is SCREEN_OFF, which yields
                // false.
                boolean on = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
                // Both event types carry the same flag and are posted in this order, so
                // subscribers of either type are told.
                sGlobalEventBus.post(new ScreenOnOffEvent(on));
                sGlobalEventBus.post(new ScreenStateEvent(on));
            }
        }, filter);
    }
}
