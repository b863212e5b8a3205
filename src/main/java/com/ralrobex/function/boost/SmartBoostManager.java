/*
 * Runs an automatic boost ten minutes after the screen turns off and shows the freed amount in a
 * toast when the user next unlocks. The constructor subscribes to the global event bus, registers
 * broadcast receivers for its own alarm action and for ACTION_USER_PRESENT, and reads both
 * switches from SettingsManager; switch events then update them at runtime. The alarm runs the
 * shared Booster in auto mode. The listener stores the boost size in preferences, and the unlock
 * receiver reads it, shows the toast if a size is set and resets it to -1.
 */
package com.ralrobex.function.boost;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralrobex.core.CoreManager;
import com.ralrobex.eventbus.event.ScreenOnOffEvent;
import com.ralrobex.eventbus.event.SmartBoostSwitchEvent;
import com.ralrobex.eventbus.event.SmartBoostToastSwitchEvent;
import com.ralrobex.function.toast.BoostResultToast;
import com.ralrobex.manager.SettingsManager;
import com.ralrobex.model.app.AppInfo;
import com.ralrobex.statistics.StatisticsHelper;
import com.ralrobex.util.log.Logger;
import com.garvira.application.SecureApplication;

import java.util.List;

/**
 * 负责智能加速相关逻辑处理
 */
public class SmartBoostManager {
    private boolean mBoostEnabled;
    private boolean mToastEnabled;
    private static SmartBoostManager sInstance;
    private Context mContext;

    public static void init(Context context) {
        sInstance = new SmartBoostManager(context);
    }

    public SmartBoostManager(Context context) {
        mContext = context;
        SecureApplication.getGlobalEventBus().register(this);
        registerAlarmReceiver();
        registerUnlockReceiver();
        loadSettings();
    }

    private void loadSettings() {
        CoreManager components = CoreManager.getInstance();
        // The null checks leave both switches at false if CoreManager or its SettingsManager is
        // not available yet.
        if (components != null) {
            SettingsManager settings = components.getSettingsManager();
            if (settings != null) {
                mBoostEnabled = settings.isSmartBoostEnabled();
                mToastEnabled = settings.isSmartBoostToastEnabled();
            }
        }
    }

    private void registerAlarmReceiver() {
        BroadcastReceiver br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onAlarm();
            }
        };
        // The receiver listens for the same action string that buildAlarmIntent uses, so the alarm
        // broadcast comes back to onAlarm.
        mContext.registerReceiver(br, new IntentFilter(ACTION_ALARM));
    }

    private void registerUnlockReceiver() {
        BroadcastReceiver br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.logDebug(TAG, "keyguard unlocked");
                showToastIfNeeded();
            }
        };
        mContext.registerReceiver(br, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    public void onEventMainThread(ScreenOnOffEvent event) {
        if (event.isScreenOn()) {
            Logger.logDebug(TAG, "screen on, toast switch open? " + mToastEnabled);
        } else {
            // Only screen-off arms the alarm; screen-on does not cancel it, so a boost still runs
            // ten minutes after the last screen-off.
            if (mBoostEnabled) {
                scheduleAlarm(BOOST_DURATION);
            }
            Logger.logDebug(TAG, "screen off, boost switch open? " + mToastEnabled);
        }
    }

    public void onEventMainThread(SmartBoostSwitchEvent event) {
        mBoostEnabled = event.isOpen();
        StatisticsHelper.upload("out_open_cli");
        Logger.logDebug(TAG, "you switch boost: " + mBoostEnabled);
    }

    public void onEventMainThread(SmartBoostToastSwitchEvent event) {
        mToastEnabled = event.isOpen();
        Logger.logDebug(TAG, "you switch toast: " + mToastEnabled);
    }

    private void scheduleAlarm(long wakeupDelay) {
        final AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first removes any alarm with a matching PendingIntent (same action, request
        // code 0), so repeated screen-offs leave one alarm, due BOOST_DURATION after the latest
        // one.
        am.cancel(buildAlarmIntent());
        long triggerTime = System.currentTimeMillis() + wakeupDelay;
        am.set(AlarmManager.RTC_WAKEUP, triggerTime, buildAlarmIntent());
    }

    private PendingIntent buildAlarmIntent() {
        final Intent intent = new Intent(ACTION_ALARM);
        // FLAG_ONE_SHOT means the PendingIntent can be sent only once.
        return PendingIntent.getBroadcast(mContext, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
    }

    private void onAlarm() {
        Booster booster = BoostManager.getInstance().getBooster();
        // The listener is attached before startBoost so its callbacks cover this run.
        // onBoostFinish detaches it again, so callbacks from boosts started later do not reach
        // saveLockScreenRam.
        booster.setBoostListener(mBoostListener);
        booster.setAutoMode(true);
        booster.startBoost();
        StatisticsHelper.upload("out_spe_cli");
    }

    private final Booster.BoostListener mBoostListener = new Booster.BoostListener() {

        @Override
        public void onAppsLoaded(List<AppInfo> appInfoList) {
            // do nothing
        }

        @Override
        public void onBoostStart(long boostSize) {
            // boostSize / 1024 is long division done before the float conversion, so a boostSize
            // of 1536 gives 1.0, not 1.5; the value is stored as an int anyway.
            float sizeKB = boostSize / 1024;
            Logger.logDebug(TAG, "save boost size " + sizeKB + " for toast, boost START");
            BoostManager.getInstance().getBooster().markStarted();

            // 记录此次加速的大小
            saveLockScreenRam(sizeKB);
        }

        @Override
        public void onBoostFinish() {
            Logger.logDebug(TAG, "boost END");
            BoostManager.getInstance().getBooster().setBoostListener(null);
        }

    };

    private void saveLockScreenRam(float sizeKB) {
        CoreManager.getInstance().getPreferenceHelper().putInt(KEY_SMART_BOOST_LOCK_SCREEN_RAM_SIZE, (int) sizeKB);
    }

    /**
     * 解锁后，如果加速过，显示一个toast
     */
    private void showToastIfNeeded() {
        // With the toast switch off the stored size is left as it is, so it can still be shown on
        // an unlock after the switch is turned back on.
        if (mToastEnabled) {
            int ram = loadLockScreenRam();
            if (isValidRam(ram)) {
                showToast(ram);
            }
            // Resetting to the -1 sentinel after each toast-enabled unlock means one stored boost
            // produces at most one toast.
            saveLockScreenRam(-1);
        }
    }

    private int loadLockScreenRam() {
        return CoreManager.getInstance().getPreferenceHelper().getInt(KEY_SMART_BOOST_LOCK_SCREEN_RAM_SIZE, -1);
    }

    private void showToast(int ram) {
        BoostResultToast toast = new BoostResultToast();
        toast.show(ram);
        Logger.logDebug(TAG, "toast appears");
        StatisticsHelper.upload("out_res_pop");
    }

    private boolean isValidRam(int ram) {
        // -1 is both the preference default and the reset value, so only a size saved by
        // onBoostStart passes.
        return ram != -1;
    }

    private static final String ACTION_ALARM = "com.xingyun.security.master.function.boost.SmartBoostManager.action.alarm";

    private static final String TAG = "SmartBoostManager";

    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600,000.
     */
    private static final long BOOST_DURATION = 10 * 60 * 1000;

    private static final String KEY_SMART_BOOST_LOCK_SCREEN_RAM_SIZE = "key_smart_boost_lock_screen_ram_size";
}
