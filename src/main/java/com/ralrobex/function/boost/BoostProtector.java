/*
 * Holds a 90-second protection window after a boost, during which the reported free memory is an
 * estimate instead of the live reading. recordBoost stores the boost size and time in fields and
 * in preferences, subscribes to foreground-app events, and posts a message that unsubscribes after
 * 90 seconds. While it is subscribed, a switch to any package other than the two allowed ones
 * clears the record and ends protection early, unless the screen was last reported off. The
 * getters fall back to preferences when a field is 0, so the state survives a process restart.
 */
package com.ralrobex.function.boost;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralrobex.core.CoreManager;
import com.ralrobex.eventbus.IOnEventMainThreadSubscriber;
import com.ralrobex.eventbus.event.ForegroundAppEvent;
import com.ralrobex.eventbus.event.ScreenStateEvent;
import com.ralrobex.manager.MemoryManager;
import com.ralrobex.manager.PreferenceHelper;
import com.garvira.application.SecureApplication;

/**
 * 加速保护
 */
public class BoostProtector {

    private static final String KEY_BOOST_PROTECT_LAST_AVAIL_MEMORY = "key_boost_protect_last_aval_memory";
    private static final String KEY_BOOST_PROTECT_LAST_BOOST_MEMORY = "key_boost_protect_last_boost_memory";
    private static final String KEY_BOOST_PROTECT_LAST_BOOST_TIME = "key_boost_protect_last_boost_time";

    private static BoostProtector sInstance;
    private long mLastBoostTime = 0L;
    private MemoryManager mMemoryInfo = null;
    private long mLastAvailMemory = 0L;
    private long mLastBoostMemory = 0L;
    private boolean mSuspended = false;
    private PreferenceHelper mPrefs = null;
    /**
     * The main-thread handler's only job is the delayed message 1 from recordBoost, which
     * unsubscribes the foreground-app listener if it is still registered.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (SecureApplication.getGlobalEventBus().isRegistered(mBoostEventSubscriber)) {
                SecureApplication.getGlobalEventBus().unregister(mBoostEventSubscriber);
            }
        }

    };

    public static BoostProtector getInstance() {
        if (sInstance == null) {
            sInstance = new BoostProtector();
        }
        return sInstance;
    }

    /**
     * The screen-state subscriber is registered here and never removed, so mSuspended tracks the
     * screen from the first instance on.
     */
    private BoostProtector() {
        mMemoryInfo = CoreManager.getInstance().getMemoryManager();
        mPrefs = CoreManager.getInstance().getPreferenceHelper();
        SecureApplication.getGlobalEventBus().register(mSwitchEventSubscriber);
    }

    public long getEstimatedMemory() {
        if (!isProtected()) {
            return mMemoryInfo.getAvailableMemory(false);
        }
        long lastAvailMemory = getLastAvailMemory();
        long lastBoostMemory = getLastBoostMemory();
        // For example, 800 MB last available and 500 MB boosted gives 800 + 500 * 0.6 = 1100 MB;
        // only 60% of the freed amount is counted.
        return (long) (lastAvailMemory + lastBoostMemory * 0.6f);
    }

    public boolean isProtected() {
        long currentTime = System.currentTimeMillis();
        mLastBoostTime = getLastBoostTime();
        // A stored time of 0 means no boost or a cleared record, so it never counts as protected;
        // otherwise protection lasts 90,000 ms from the boost.
        return mLastBoostTime != 0 && currentTime - mLastBoostTime <= 90000;
    }

    public void recordAvailMemory(long availMemory) {
        if (!isProtected()) {
            mLastAvailMemory = availMemory;
        } else {
            // Inside the window the value passed in is ignored, and the stored available figure
            // grows by 60% of the boost size on each call.
            mLastAvailMemory = (long) (mLastAvailMemory + mLastBoostMemory * 0.6f);
        }
    }

    public void recordBoost(long boostMemory) {
        mLastBoostMemory = boostMemory;
        mLastBoostTime = System.currentTimeMillis();
        saveRecord(mLastAvailMemory, mLastBoostMemory, mLastBoostTime);

        // Registration doubles as a guard: while the listener is registered, a repeat boost only
        // updates the record and does not restart the 90-second unsubscribe timer.
        if (!SecureApplication.getGlobalEventBus().isRegistered(mBoostEventSubscriber)) {
            SecureApplication.getGlobalEventBus().register(mBoostEventSubscriber);
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 90 * 1000);
        }
    }

    private void saveRecord(long availMemory, long boostMemory, long boostTime) {
        mPrefs.putLong(KEY_BOOST_PROTECT_LAST_AVAIL_MEMORY, availMemory);
        mPrefs.putLong(KEY_BOOST_PROTECT_LAST_BOOST_MEMORY, boostMemory);
        mPrefs.putLong(KEY_BOOST_PROTECT_LAST_BOOST_TIME, boostTime);
    }

    private long getLastAvailMemory() {
        // 0 marks the field as not loaded, so a cleared record of 0 is read from preferences again
        // on each call.
        if (mLastAvailMemory == 0) {
            mLastAvailMemory = mPrefs.getLong(KEY_BOOST_PROTECT_LAST_AVAIL_MEMORY, 0L);
        }
        return mLastAvailMemory;
    }

    private long getLastBoostMemory() {
        if (mLastBoostMemory == 0) {
            mLastBoostMemory = mPrefs.getLong(KEY_BOOST_PROTECT_LAST_BOOST_MEMORY, 0L);
        }
        return mLastBoostMemory;
    }

    private long getLastBoostTime() {
        if (mLastBoostTime == 0) {
            mLastBoostTime = mPrefs.getLong(KEY_BOOST_PROTECT_LAST_BOOST_TIME, 0L);
        }
        return mLastBoostTime;
    }

    private long mLastOperateTime = 0L;

    public void markOperate() {
        mLastOperateTime = System.currentTimeMillis();
    }

    public boolean isOperateRecent() {
        // mLastOperateTime starts at 0, so this returns false until markOperate has been called.
        return System.currentTimeMillis() - mLastOperateTime <= 90 * 1000;
    }

    /**
     * Ignores events while mSuspended is true (the last ScreenStateEvent said the screen is off) and
     * for the two listed packages. Any other foreground package ends protection.
     */
    private final IOnEventMainThreadSubscriber<ForegroundAppEvent> mBoostEventSubscriber = new IOnEventMainThreadSubscriber<ForegroundAppEvent>() {
        @Override
        public void onEventMainThread(ForegroundAppEvent event) {
            String pkg = event.getPackageName();
            if (mSuspended
                    || "com.xingyun.security.master".equals(pkg)
                    || "com.android.systemui".equals(pkg)) {
                return;
            }
            // Clearing the time alone makes isProtected false at once; zeros are also written so
            // that a restart does not restore the window.
            mLastBoostTime = 0L;
            saveRecord(0L, 0L, 0L);
            SecureApplication.getGlobalEventBus().unregister(mBoostEventSubscriber);
        }
    };

    private final IOnEventMainThreadSubscriber<ScreenStateEvent> mSwitchEventSubscriber = new IOnEventMainThreadSubscriber<ScreenStateEvent>() {
        @Override
        public void onEventMainThread(ScreenStateEvent event) {
            // Screen off sets mSuspended, which makes the foreground-app listener ignore events
            // until the screen is reported on again.
            mSuspended = !event.isOn();
        }
    };
}
