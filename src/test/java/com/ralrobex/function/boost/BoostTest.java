/*
 * Tests the boost feature: BoostLauncher choosing between the boost screen and the accessibility
 * guide, BoostMainActivity stopping background apps, BoostProtector's memory estimate, smart boost
 * on screen lock and unlock, the guide dialog, AccessibilityUtils and BoostFloatWindow. setMemory
 * fixes the memory info and process list the system reports, and PssShadow gives every queried
 * process the same PSS, so freed amounts follow from the process count. Static singletons and
 * launcher fields are reset before and after each test, and main-looper idling advances both
 * queued work and the clock.
 */
package com.ralrobex.function.boost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.*;
import android.view.accessibility.*;
import android.widget.TextView;

import com.autoPermission.PermissionAccessibilityGuideActivity;
import com.garvira.R;
import com.garvira.application.SecureApplication;
import com.ralrobex.core.CoreManager;
import com.ralrobex.eventbus.event.*;
import com.ralrobex.function.boost.accessibility.*;
import com.ralrobex.function.boost.activity.*;
import com.ralrobex.manager.*;
import com.ralrobex.model.app.AppInfo;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
// instrumented: System.currentTimeMillis follows the looper
@Config(shadows = BoostTest.PssShadow.class, instrumentedPackages = "com.ralrobex.function.boost")
public class BoostTest {
    static final long MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();

    @Implements(ActivityManager.class)
    public static class PssShadow extends ShadowActivityManager {
        /**
         * Every queried pid reports 10240 kB of Dalvik PSS, which is 10 MB, so three processes
         * total 30 MB and two total 20480 kB, the figures asserted below.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = 10240;
            }
            return infos;
        }
    }

    /** Singletons outlive a test's application. */
    @Before
    @After
    public void resetStatics() {
        for (Class<?> c : new Class<?>[]{CoreManager.class, BoostProtector.class, BoostManager.class}) {
            ReflectionHelpers.setStaticField(c, "sInstance", null);
        }
        // Pairs of field name and value, read two at a time by the loop below.
        Object[] launcher = {"sEnabled", true, "sAccessibilityPrompted", false, "sDelayRunnable", null, "sLastBoostTime", 0L};
        for (int i = 0; i < launcher.length; i += 2) {
            ReflectionHelpers.setStaticField(BoostLauncher.class, (String) launcher[i], launcher[i + 1]);
        }
    }

    /** Running: this app, then "pkg" or "pkg:proc" each. */
    private ShadowActivityManager setMemory(long avail, String... processes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = avail;
        info.totalMem = 1000 * MB;
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setMemoryInfo(info);
        List<ActivityManager.RunningAppProcessInfo> infos = new ArrayList<>();
        // This app always comes first, with pid 1.
        infos.add(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null));
        for (String p : processes) {
            // Later entries get pids 11, 12, 13 and so on, and a package list made of the name
            // before any colon, so "com.a:push" counts under com.a.
            infos.add(new ActivityManager.RunningAppProcessInfo(p, 10 + infos.size(), new String[]{p.split(":")[0]}));
        }
        am.setProcesses(infos);
        return am;
    }

    private static PreferenceHelper prefs() {
        return CoreManager.getInstance().getPreferenceHelper();
    }

    private static void post(Object event) {
        SecureApplication.getGlobalEventBus().post(event);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Intent next() {
        // Pops the next started activity intent, or null when none is left; the tests use null as
        // proof that nothing started.
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertStarted(Class<?> activity, int source) {
        Intent intent = next();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        assertEquals(source, intent.getIntExtra("extra_source", 0));
    }

    @Test
    public void launchBoostOpensBoostScreenOnlyWithServiceOn() {
        setMemory(400 * MB);
        BoostLauncher.launchBoost(app);
        // With the accessibility service not enabled, the launcher opens the guide with source 2.
        assertStarted(EnableSuperBoostAccessActivity.class, 2);

        // Enables the service in the package/class form that the secure setting uses.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + BoostAccessibilityService.class.getName());
        BoostLauncher.launchBoost(app);
        Intent intent = next();
        assertEquals(BoostMainActivity.class.getName(), intent.getComponent().getClassName());
        // 0.6 is the used share: (1000 MB total − 400 MB available) / 1000 MB.
        assertEquals(0.6f, intent.getFloatExtra("extra_used_ratio", 0f), 0.001f);
        BoostLauncher.launchBoostFirstClean(app);
        assertTrue(next().getBooleanExtra("extra_key_is_first_clean", false));
    }

    @Test
    public void scheduleCheckPromptsOnceAfterThreeSeconds() {
        // Unlike the next test, a markBoostTime comes before these checks, and the last part shows
        // that with it a check does prompt.
        idle(30001);
        BoostLauncher.markBoostTime();
        BoostLauncher.scheduleCheck(app);
        BoostLauncher.scheduleCheck(app);
        // Nothing starts while key_lucky_dog_enabled is unset, and a cancelled check starts
        // nothing either.
        idle(3000);
        assertNull(next());
        prefs().putBoolean("key_lucky_dog_enabled", true);
        BoostLauncher.scheduleCheck(app);
        BoostLauncher.cancelCheck();
        idle(3000);
        assertNull(next());

        BoostLauncher.scheduleCheck(app);
        // The prompt fires at 3000 ms, not at 2999, with source 1; a later check in the same test
        // prompts no more.
        idle(2999);
        assertNull(next());
        idle(1);
        assertStarted(EnableSuperBoostAccessActivity.class, 1);
        BoostLauncher.scheduleCheck(app);
        idle(3000);
        assertNull(next());
    }

    @Test
    public void scheduleCheckNeedsARecentEvent() {
        prefs().putBoolean("key_lucky_dog_enabled", true);
        idle(30001);
        // With the switch on but no markBoostTime in the last 30001 ms, two checks start nothing.
        BoostLauncher.scheduleCheck(app);
        BoostLauncher.scheduleCheck(app);
        idle(3000);
        assertNull(next());
    }

    @Test
    public void boostScreenStopsOtherAppsShowsFreedAndProtects() {
        ShadowActivityManager am = setMemory(800 * MB, "com.a", "com.a:push", "com.b");
        // A used ratio of 0.65 plus the first-clean flag. The screen shows 65% used and two
        // background apps, because com.a and com.a:push share one package.
        Intent intent = BoostMainActivity.createIntent(app, 0.65f, -1).putExtra("extra_key_is_first_clean", true);
        BoostMainActivity activity = Robolectric.buildActivity(BoostMainActivity.class, intent).setup().get();
        TextView state = activity.findViewById(R.id.tv_boost_state);
        assertEquals("已用内存 65%", ((TextView) activity.findViewById(R.id.tv_boost_used)).getText().toString());
        assertEquals("发现 2 个后台应用", state.getText().toString());
        // Robolectric keeps the last package passed to killBackgroundProcesses, so com.b was
        // stopped last.
        assertEquals("com.b", am.getBackgroundPackage());

        idle(2000);
        // After two seconds the freed amount reads 30 MB: three processes at 10 MB of PSS each.
        assertEquals("加速完成，释放 " + Formatter.formatShortFileSize(activity, 30 * MB) + " 内存", state.getText().toString());
        // The estimate is available memory plus 0.6 of what was freed: 800 MB + 18 MB.
        assertEquals((long) (800 * MB + 30 * MB * 0.6f), BoostProtector.getInstance().getEstimatedMemory());
        assertFalse(activity.isFinishing());
        // The activity finishes two seconds after the result is shown.
        idle(2000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void protectorEstimatesUntilAnotherAppOrNinetySeconds() {
        setMemory(300 * MB);
        BoostProtector protector = BoostProtector.getInstance();
        protector.recordAvailMemory(800 * MB);
        protector.recordBoost(500 * MB);
        // The estimate is the recorded available memory plus the boost: 800 MB + 500 MB = 1100 MB.
        assertEquals(1100 * MB, protector.getEstimatedMemory());

        BoostAccessibilityService service = Robolectric.setupService(BoostAccessibilityService.class);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        // Window changes from this app and from the system UI keep the estimate.
        for (String pkg : new String[]{app.getPackageName(), "com.android.systemui"}) {
            event.setPackageName(pkg);
            service.onAccessibilityEvent(event);
        }
        // While the screen is off, a foreground event for another app keeps the estimate too;
        // after screen on, an accessibility event from that app drops it to the 300 MB the system
        // reports.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        post(new ForegroundAppEvent("com.other"));
        assertEquals(1100 * MB, protector.getEstimatedMemory());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        event.setPackageName("com.other");
        service.onAccessibilityEvent(event);
        assertEquals(300 * MB, protector.getEstimatedMemory());

        protector.recordAvailMemory(800 * MB);
        protector.recordBoost(500 * MB);
        // Without any other app event, the estimate also falls back to the system figure after
        // 90001 ms.
        idle(90001);
        assertEquals(300 * MB, protector.getEstimatedMemory());
    }

    @Test
    public void smartBoostFollowsSwitchesAlarmAndUnlock() {
        setMemory(800 * MB, "com.a", "com.b");
        SettingsManager settings = CoreManager.getInstance().getSettingsManager();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // With smart boost off, locking the screen schedules no alarm.
        settings.setSmartBoostEnabled(false);
        settings.setSmartBoostToastEnabled(false);
        post(new ScreenOnOffEvent(false));
        assertNull(alarms.peekNextScheduledAlarm());

        settings.setSmartBoostEnabled(true);
        post(new ScreenOnOffEvent(false));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // With smart boost on, locking schedules an alarm 600000 ms, ten minutes, ahead.
        assertEquals(ShadowSystem.currentTimeMillis() + 600000, alarm.getTriggerAtMs());
        alarms.fireAlarm(alarm);
        idle(0);
        // Firing the alarm stores the freed size of two processes: 2 × 10240 kB = 20480 kB.
        assertEquals(20480, prefs().getInt("key_smart_boost_lock_screen_ram_size", -1));

        Intent unlock = new Intent(Intent.ACTION_USER_PRESENT);
        app.sendBroadcast(unlock);
        idle(0);
        // Unlocking shows no toast while the toast switch is off; once it is on, two unlocks show
        // one toast, which reports the 20480 kB as 20.0 MB.
        assertEquals(0, ShadowToast.shownToastCount());
        settings.setSmartBoostToastEnabled(true);
        app.sendBroadcast(unlock);
        app.sendBroadcast(unlock);
        idle(0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("已为您释放20.0MB内存", ShadowToast.getTextOfLatestToast());
    }

    private Dialog openGuide() {
        // Source 2 is the value the launcher passes when the service is off; after setup, the
        // guide dialog is the latest dialog.
        Intent intent = new Intent(app, EnableSuperBoostAccessActivity.class).putExtra("extra_source", 2);
        Robolectric.buildActivity(EnableSuperBoostAccessActivity.class, intent).setup();
        return ShadowDialog.getLatestDialog();
    }

    private static String stats() {
        String out = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Statistic103")) {
            // Keeps only the first word of each record, followed by a space.
            out += item.msg.split(" ")[0] + " ";
        }
        return out;
    }

    @Test
    public void guideOkOpensSettingsAndBackCloses() {
        Dialog dialog = openGuide();
        assertTrue(dialog.isShowing());
        // The dialog's context carries a theme whose resource id resolves to a style.
        int theme = ((ContextThemeWrapper) dialog.getContext()).getThemeResId();
        assertEquals("style", app.getResources().getResourceTypeName(theme));
        View card = (View) dialog.findViewById(R.id.dialog_ignore_list_ok).getParent();
        View screen = dialog.getWindow().getDecorView();
        // The card holding the OK button is centred in the window within 1 px on both axes.
        assertEquals(screen.getWidth() / 2, card.getLeft() + card.getWidth() / 2, 1);
        assertEquals(screen.getHeight() / 2, card.getTop() + card.getHeight() / 2, 1);
        // OK opens the accessibility settings, sets key_back_for_accessibility, dismisses the
        // dialog, and logs show, click and jump in that order.
        dialog.findViewById(R.id.dialog_ignore_list_ok).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next().getAction());
        assertTrue(prefs().getBoolean("key_back_for_accessibility", false));
        assertFalse(dialog.isShowing());
        assertEquals("uploadGuideShow uploadGuideClick uploadGuideJump ", stats());

        dialog = openGuide();
        // Back dismisses a freshly opened dialog, stores the current time under
        // key_close_accessibility and logs a back record last.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertEquals(ShadowSystem.currentTimeMillis(), prefs().getLong("key_close_accessibility", 0));
        assertTrue(stats().endsWith("uploadGuideBack "));
    }

    @Test
    public void guideOkOnHuaweiShowsGuideActivityAndTip() {
        // With this manufacturer set, OK starts PermissionAccessibilityGuideActivity with source 2
        // and shows a tip toast naming the app.
        ShadowBuild.setManufacturer("HUAWEI");
        openGuide().findViewById(R.id.dialog_ignore_list_ok).performClick();
        assertStarted(PermissionAccessibilityGuideActivity.class, 2);
        assertEquals("在列表中找到「手机加速管家」，打开开关即可开启超级加速", ShadowToast.getTextOfLatestToast());
    }

    private static AccessibilityNodeInfo node(final AccessibilityNodeInfo... found) {
        return new AccessibilityNodeInfo() {
            @Override
            public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String id) {
                // Only the id "hit" finds the given nodes, returned in a new, resizable ArrayList;
                // text search goes through the same lookup.
                return new ArrayList<>(Arrays.asList(id.equals("hit") ? found : new AccessibilityNodeInfo[0]));
            }

            @Override
            public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
                return findAccessibilityNodeInfosByViewId(text);
            }
        };
    }

    @Test
    public void findNodesGiveFirstMatchAndRecycleTheRest() {
        AccessibilityNodeInfo a = node(), b = node(), source = node(a, b);
        StringBuilder recycled = new StringBuilder();
        NodeInfoRecycler recycler = new NodeInfoRecycler() {
            @Override
            public void recycle(AccessibilityNodeInfo n) {
                recycled.append(n == source ? 's' : n == b ? 'b' : '?');
            }
        };
        // the source is searched once per id and recycled only after the last search
        assertSame(a, AccessibilityUtils.findNodeByViewIds(source, Arrays.asList("miss", "hit"), recycler));
        // Trace: "miss" finds nothing and "hit" finds a and b; a is returned, b is recycled, then
        // the source, giving "bs".
        assertEquals("bs", recycled.toString());
        assertSame(a, AccessibilityUtils.findNodeByTexts(source, Arrays.asList("miss", "hit"), recycler));
        // The text search repeats the same trace and appends "bs" again.
        assertEquals("bsbs", recycled.toString());
    }

    @Test
    public void stringsAndSettingsIntents() {
        // Names with no string resource are left out, and an unknown package yields an empty list.
        assertEquals(Collections.singletonList("手机加速管家"),
                AccessibilityUtils.getStringsFromPackage(app, Arrays.asList("app_name", "none"), app.getPackageName()));
        assertTrue(AccessibilityUtils.getStringsFromPackage(app, Arrays.asList("app_name"), "no.such.app").isEmpty());

        // The toggle shortcut reports false here, while the settings screen does open.
        assertFalse(AccessibilityUtils.openAccessibilityToggle(app));
        assertTrue(AccessibilityUtils.openAccessibilitySettings(app));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next().getAction());
        AccessibilityUtils.openAppDetails(app, "com.a");
        // App details are addressed by a package: URI.
        assertEquals("package:com.a", next().getDataString());
    }

    @Test
    public void floatWindowCoversScreenAndStopsListedApps() {
        ShadowActivityManager am = setMemory(0);
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        BoostFloatWindow window = new BoostFloatWindow(app);
        // Shows two apps, and the state at once reads stopping A, 1 of 2.
        window.show(Arrays.asList(new AppInfo("com.a", "A", 0), new AppInfo("com.b", "B", 0)), true);
        TextView state = wm.getViews().get(0).findViewById(R.id.tv_float_state);
        assertEquals("正在停止 A（1/2）", state.getText().toString());
        idle(1000);
        // A second later, com.b is the last package stopped and the text reports two apps boosted.
        assertEquals("com.b", am.getBackgroundPackage());
        assertEquals("已加速 2 个应用", state.getText().toString());
        window.hide();
        assertTrue(wm.getViews().isEmpty());

        window.show(null, true); // startBoost throws once the view is added
        // hide still removes the view that the failed show added.
        window.hide();
        assertTrue(wm.getViews().isEmpty());
    }
}
