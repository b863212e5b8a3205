/*
 * Robolectric tests for the main screen. start fixes memory, storage, the accessibility setting
 * and the boost window, then builds MainActivity and waits for the storage panel. Each test then
 * checks panel texts, visibilities, the activity a click starts and the Statistic103 log lines the
 * clicks write.
 */
package com.garvira.ui.activity.main;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvira.R;
import com.garvira.application.SecureApplication;
import com.garvira.ui.activity.tool.AppToolsActivity;
import com.garvira.ui.activity.tool.RedPaperActivity;
import com.ralrobex.core.CoreManager;
import com.ralrobex.eventbus.event.ForegroundAppEvent;
import com.ralrobex.eventbus.event.ScreenStateEvent;
import com.ralrobex.function.boost.BoostProtector;
import com.ralrobex.function.boost.accessibility.BoostAccessibilityService;
import com.ralrobex.function.boost.activity.BoostMainActivity;
import com.ralrobex.function.wechatclean.activity.WeChatCleanActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * 1L << 30 bytes. The long type keeps 4 * GB from overflowing int.
     */
    private static final long GB = 1L << 30;

    /** 4 GB RAM with 1 GB free, 64 GB storage with 32 GB free, boost service on, no boost window. */
    private static ActivityController<MainActivity> start() throws Exception {
        Context app = SecureApplication.getAppContext();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4 * GB;
        info.availMem = GB;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // 2^24 total and 2^23 free blocks at the shadow's 4096-byte block size are 64 GB and 32
        // GB, the figures the storage panel asserts.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 24, 1 << 23, 1 << 23);
        // Writes the flattened component name as the only enabled accessibility service.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, BoostAccessibilityService.class).flattenToString());
        // Ends any boost window left by an earlier test, since an open one changes the RAM figures
        // asserted below.
        endBoostWindow();
        // setup drives the activity through create, start, resume and visible.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        awaitStorage(main.get());
        return main;
    }

    static void awaitStorage(Activity activity) throws InterruptedException {
        TextView info = activity.findViewById(R.id.dbv_storage).findViewById(R.id.main_panel_info);
        // Polls up to 500 times, sleeping 10 ms and idling the main looper each time. The real
        // sleep lets work off the main thread progress, and the loop returns without failing when
        // time runs out.
        for (int i = 0; i < 500 && info.length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void endBoostWindow() {
        // The protector is created first, then a screen-off event and a foreground switch to an
        // unrelated package are posted on the global bus.
        BoostProtector.getInstance();
        SecureApplication.getGlobalEventBus().post(new ScreenStateEvent(false));
        SecureApplication.getGlobalEventBus().post(new ForegroundAppEvent("com.other"));
    }

    private static void assertPanel(Activity activity, int id, String... texts) {
        // Compares the full ordered list of visible texts under the view, so an extra or a missing
        // label fails.
        assertEquals(asList(texts), AppStartTest.texts(activity.findViewById(id)));
    }

    private static void assertOpens(Activity activity, int id, Class<?> page) {
        activity.findViewById(id).performClick();
        // Pops the next intent the shadow recorded, so a click that starts nothing fails with
        // NullPointerException.
        assertEquals(page.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static List<String> stats() {
        List<String> msgs = new ArrayList<>();
        // Collects the messages logged under the Statistic103 tag, in log order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Statistic103")) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    @Test
    public void mainScreenShowsPanelsAndOpensBoostAndClean() throws Exception {
        MainActivity activity = start().get();
        // 4 GB total with 1 GB free: 3 GB used is 75%, shown as used over total.
        assertPanel(activity, R.id.dbv_ram, "内存", "75%", "3.00GB/4.00GB");
        // 64 GB with 32 GB free: 32 GB used is 50%.
        assertPanel(activity, R.id.dbv_storage, "存储", "50%", "32.00GB/64.00GB");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panel_center_line).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_top_panel_coin).getVisibility());
        assertOpens(activity, R.id.dbv_ram, BoostMainActivity.class);
        assertOpens(activity, R.id.dbv_storage, WeChatCleanActivity.class);
        // Each panel click logs one statistic, in click order.
        assertEquals(asList("uploadRamPanelClick", "uploadStoragePanelClick"), stats());
    }

    @Test
    public void toolsTabOpensItsPagesAndTabPickClearsAd() throws Exception {
        MainActivity activity = start().get();
        assertEquals("工具箱", AppStartTest.texts(activity.findViewById(R.id.common_title)).get(0));
        assertOpens(activity, R.id.ll_tool_speed, BoostMainActivity.class);
        activity.findViewById(R.id.ll_tool_phone).performClick();
        // The phone item only shows this toast. If it started a page, the next assertOpens would
        // read that intent and fail.
        assertEquals("已为您开启通话助手，正在保护您的通话安全", ShadowToast.getTextOfLatestToast());
        assertOpens(activity, R.id.ll_tool_app, AppToolsActivity.class);
        assertOpens(activity, R.id.cl_deep_clean, WeChatCleanActivity.class);
        assertOpens(activity, R.id.cl_red_paper, RedPaperActivity.class);
        // Tool items and cards log their 1-based positions, so the phone item logs as item 2 even
        // though it opens no page.
        assertEquals(asList("uploadToolItemClick 1", "uploadToolItemClick 2", "uploadToolItemClick 3",
                "uploadToolCardClick 1", "uploadToolCardClick 2"), stats());

        FrameLayout ad = activity.findViewById(R.id.fl_container);
        // Adds a child to the ad container so that picking the tool tab has something to remove.
        ad.addView(new View(activity));
        activity.findViewById(R.id.main_tab_tool).performClick();
        assertEquals(0, ad.getChildCount());
    }

    @Test
    public void ramPanelShowsBoostEstimateOnReturn() throws Exception {
        ActivityController<MainActivity> main = start();
        // Records 1 GB available before a boost and 1 GB freed by it, which opens a boost window.
        BoostProtector.getInstance().recordAvailMemory(GB);
        BoostProtector.getInstance().recordBoost(GB);
        try {
            // back from the boost: 1 GB free plus 60% of the 1 GB freed, 1.6 GB of 4 GB free
            main.pause().stop().restart().start().resume();
            // 1.6 GB free leaves 2.4 GB used, which is 60% of 4 GB.
            assertPanel(main.get(), R.id.dbv_ram, "内存", "60%", "2.40GB/4.00GB");
        } finally {
            // Closing the window in finally keeps the boost record out of other tests even when
            // the assert fails.
            endBoostWindow();
        }
    }

    @Test
    public void luckyDogShowsCoinInsteadOfCentreLine() throws Exception {
        // Set before start so the activity sees it while it starts.
        CoreManager.getInstance().getPreferenceHelper().putBoolean("key_lucky_dog_enabled", true);
        try {
            MainActivity activity = start().get();
            assertEquals(View.GONE, activity.findViewById(R.id.panel_center_line).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.main_top_panel_coin).getVisibility());
        } finally {
            // Reset in finally so other tests get the default centre-line layout.
            CoreManager.getInstance().getPreferenceHelper().putBoolean("key_lucky_dog_enabled", false);
        }
    }
}
