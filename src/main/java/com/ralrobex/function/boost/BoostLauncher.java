/*
 * Starts the boost screen and decides when to send the user to the accessibility-enable screen.
 * launchBoost opens BoostMainActivity with the used-memory fraction when the accessibility service
 * is on, or EnableSuperBoostAccessActivity with code 2 when it is off. scheduleCheck posts a check
 * after 3 seconds. The check prompts with code 1, at most once per process, if any of four
 * timestamps lies within the last 30 seconds: two are static fields set by markStartTime and
 * markBoostTime, and two are read from preferences. cancelCheck removes that pending post.
 */
package com.ralrobex.function.boost;

import android.content.Context;
import android.content.Intent;

import com.ralrobex.core.CoreManager;
import com.ralrobex.function.boost.accessibility.BoostAccessibilityManager;
import com.ralrobex.function.boost.activity.BoostMainActivity;
import com.ralrobex.function.boost.activity.EnableSuperBoostAccessActivity;
import com.ralrobex.function.clean.helper.CleanGuideHelper;
import com.ralrobex.function.coin.CoinManager;
import com.ralrobex.manager.MemoryManager;
import com.garvira.application.SecureApplication;

public class BoostLauncher {
    public static void launchBoost(Context context) {
        if (BoostAccessibilityManager.getInstance().isServiceEnabled()) {
            // The ratio passed is the used fraction: with 0.35 of memory available it is 1.0 -
            // 0.35 = 0.65.
            context.startActivity(BoostMainActivity.createIntent(context, 1.0f - MemoryManager.getInstance(context).getAvailableMemoryRatio(), -1));
        } else {
            EnableSuperBoostAccessActivity.start(context, 2);
        }
    }

    public static void launchBoostFirstClean(Context context) {
        Intent intent = BoostMainActivity.createIntent(context, 1.0f - MemoryManager.getInstance(context).getAvailableMemoryRatio(), -1);
        // Builds the same intent as launchBoost but skips the accessibility check and flags the
        // screen as a first clean.
        intent.putExtra("extra_key_is_first_clean", true);
        context.startActivity(intent);
    }

    private static void promptAccessibility(Context context) {
        if (!BoostAccessibilityManager.getInstance().isServiceEnabled() && !sAccessibilityPrompted) {
            sAccessibilityPrompted = true;
            EnableSuperBoostAccessActivity.start(context, 1);
        }
    }

    private static long sLastStartTime;
    public static void markStartTime() {
        sLastStartTime = System.currentTimeMillis();
    }

    private static boolean isStartRecent() {
        // sLastStartTime starts at 0, so until markStartTime is called the difference is the whole
        // epoch time and this returns false.
        return System.currentTimeMillis() - sLastStartTime <= 30 * 1000;
    }

    private static long sLastBoostTime;
    public static void markBoostTime() {
        sLastBoostTime= System.currentTimeMillis();
    }

    private static boolean isBoostRecent() {
        return System.currentTimeMillis() - sLastBoostTime<= 30 * 1000;
    }

    private static boolean isBoostKeyRecent() {
        long boostTime = CoreManager.getInstance().getPreferenceHelper().getLong("key_boost_time", 0L);
        return System.currentTimeMillis() - boostTime <= 30 * 1000;
    }

    private static boolean isCoolingRecent() {
        long inTime = CoreManager.getInstance().getPreferenceHelper().getLong("key_cpu_systime_cooling", 0L);
        return System.currentTimeMillis() - inTime <= 30 * 1000;
    }

    private static Runnable sDelayRunnable;
    private static boolean sEnabled = true;
    private static boolean sAccessibilityPrompted;

    public static void scheduleCheck(final Context context) {
        // sEnabled starts true, so the first call only clears it and returns; a later call
        // schedules only when the clean guide is not showing and CoinManager is enabled.
        if (sEnabled || CleanGuideHelper.isGuideShowing() || !CoinManager.isEnabled()) {
            sEnabled = false;
            return;
        }

        // The runnable is made once and reused, so cancelCheck removes the same instance; it keeps
        // the Context from the first call that reached here.
        if (sDelayRunnable == null) {
            sDelayRunnable = () -> checkAndPrompt(context);
        }
        SecureApplication.postDelayed(sDelayRunnable, 3000L);
    }

    private static void checkAndPrompt(Context context) {
        if (isBoostKeyRecent() || isCoolingRecent() || isStartRecent() || isBoostRecent()) {
            promptAccessibility(context);
        }
    }

    public static void cancelCheck() {
        SecureApplication.removeCallbacks(sDelayRunnable);
    }
}
