/*
 * Exercises the commerce ad code: the interstitial, video, clean and banner pools,
 * InterstitialAdRequester, OverlayAdHolder, WeChatCleanAds, the AB switches and TouTiaoAdHelper.
 * Before each test, setUp clears the pool singletons and the cached WeChat ads by reflection and
 * stores empty AB configs, so no test inherits a loaded ad. Loads finish when the main looper
 * idles. Requester callbacks land in events, and statistics are read back from the Statistic103
 * log tag in the order they were logged.
 */
package com.ralrobex.ad.commerce;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ralrobex.ad.commerce.interstitial.InterstitialAdRequester;
import com.ralrobex.ad.commerce.interstitial.PrimaryInterstitialConfig;
import com.ralrobex.core.CoreManager;
import com.ralrobex.function.clean.activity.AbManager;

import flow.frame.ad.requester.AdRequester;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CommerceAdsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    /**
     * One shared callback that logs shown, closed and error events in the order they arrive.
     */
    private final AdRequester.RequesterCallback record = new AdRequester.RequesterCallback() {
        public void onShown(AdRequester r) { events.add("shown"); }
        public void onClosed(AdRequester r) { events.add("closed"); }
        public void onError(AdRequester r, int code) { events.add("error"); }
    };

    /**
     * Writes a static field by reflection, passing null as the receiver; setAccessible lets it
     * reach private fields, and a wrong name fails the test with NoSuchFieldException.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Before
    public void setUp() throws Exception {
        setStatic(CleanAdPool.class, "instance", null);
        setStatic(AdPoolHolder.class, "instance", null);
        setStatic(BannerAdPool.class, "instance", null);
        setStatic(WeChatCleanAds.class, "interstitialAd", null);
        setStatic(WeChatCleanAds.class, "bannerAd", null);
        // Empty objects for both configs, the state that tests return to after changing it.
        ab("{}", "{}");
    }

    /**
     * Stores both config strings, then drops both manager singletons, so the next getInstance
     * builds from the strings just stored.
     */
    private void ab(String commerce, String order) throws Exception {
        CoreManager.getInstance().getPreferenceHelper().putString("ab_config_856", commerce);
        CoreManager.getInstance().getPreferenceHelper().putString("ab_config_857", order);
        setStatic(CommerceAbManager.class, "instance", null);
        setStatic(AbManager.class, "sInstance", null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void offline() {
        // A null active network puts the device offline for the code under test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static List<String> stats() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Statistic103")) out.add(item.msg);
        return out;
    }

    private FragmentActivity activity() {
        // setup takes the activity through create, start and resume to a visible state.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void interstitialPoolsLoadShowAndClear() {
        InterstitialAdPool full = new InterstitialAdPool(app, 1);
        InterstitialPoolHolder holder = new InterstitialPoolHolder(app, 2);
        VideoAdPool video = new VideoAdPool(app, 3);
        // Only the holder starts requesting when it is built. After an idle, the holder and the
        // video pool are ready; the plain pool is checked only after an activity is built and the
        // looper idles again.
        assertFalse(full.isRequesting());
        assertTrue(holder.isRequesting());
        idle();
        assertTrue(holder.isReady() && video.isReady());
        activity();
        idle();
        assertTrue(full.isReady());
        final List<InterstitialAdRequester> shown = new ArrayList<>();
        InterstitialAdRequester ready = full.getAd();
        // showAd hands the ready requester to the consumer once and returns true.
        assertTrue(full.showAd(shown::add));
        assertEquals(Arrays.asList(ready), shown);
        full.clear();
        assertNull(full.getAd());
    }

    @Test
    public void videoShowerShowsCachedElseLoads() {
        Activity a = activity();
        // With nothing cached, show returns false and starts a load; after idle, the cached ad
        // shows and fires onShown once.
        assertFalse(InterstitialVideoShower.show(a, record));
        assertTrue(InterstitialVideoShower.getAd().isLoading());
        idle();
        assertTrue(InterstitialVideoShower.show(a, record));
        assertEquals(Arrays.asList("shown"), events);
    }

    @Test
    public void adPoolHolderSharesPreloadedCleanPool() {
        CleanAdPool.getInstance(app, 5).getPool().load();
        idle();
        // For the same id 5, the holder returns the very requester that CleanAdPool preloaded, not
        // a new one.
        assertSame(CleanAdPool.getInstance(app, 5).getPool(), AdPoolHolder.getInstance(app, 5).getPool());
    }

    @Test
    public void closedInterstitialIsDroppedAndLoadsAgain() {
        Activity a = activity();
        InterstitialAdRequester r = CleanAdPool.getInstance(app, 5).getPool();
        r.load();
        idle();
        r.setCallback(record);
        r.show(a, a);
        // The shown interstitial sits in OverlayAdHolder; closing it fires onClosed and leaves the
        // requester wanting a fresh load.
        assertTrue(OverlayAdHolder.isShowing());
        OverlayAdHolder.close();
        assertEquals(Arrays.asList("shown", "closed"), events);
        assertTrue(r.shouldLoad(false));
    }

    @Test
    public void failedLoadRetriesThenStopsAndOfflineSkipsLoad() {
        offline();
        InterstitialAdRequester r = new InterstitialAdRequester("t", app, AdEnvironment.INSTANCE, 9, PrimaryInterstitialConfig.INSTANCE);
        // Offline with three retries, the first try and the three retries give four error events.
        // Afterwards the requester is idle, and shouldLoad is false unless forced with true.
        r.setRetryCount(3);
        r.setCallback(record);
        r.load();
        idle();
        assertEquals(4, events.size());
        assertTrue(r.isIdle());
        assertFalse(r.shouldLoad(false));
        assertTrue(r.shouldLoad(true));
    }

    @Test
    public void bannerPoolFillsCachedBannerElseFails() throws Exception {
        FragmentActivity a = activity();
        BannerAdPool pool = BannerAdPool.getInstance(app, 7);
        pool.load();
        idle();
        assertTrue(pool.hasCachedAd());
        ab("{\"switch\":0}", "{}");
        // With the switch off, fill returns 0 and leaves the cached banner in place.
        assertEquals(0, pool.fillBanner(a, new FrameLayout(a), "p", "tab"));
        assertTrue(pool.hasCachedAd());
        // With the switch back on, the next fill consumes the cached express ad, puts its view
        // first in the box and logs uploadShow for pool 7.
        ab("{}", "{}");
        TTNativeExpressAd ad = (TTNativeExpressAd) pool.adPool.getAd().getLoadedAd().ad;
        FrameLayout box = new FrameLayout(a);
        assertEquals(BaseBannerAdPool.FillBannerResult.TT_NATIVE_SUCCESS, pool.fillBanner(a, box, "p", "tab"));
        assertSame(ad.getExpressAdView(), box.getChildAt(0));
        assertTrue(ShadowLog.getLogsForTag("AdHelper").get(0).msg.startsWith("uploadShow 7 "));
        assertFalse(pool.hasCachedAd());
        // With the cache used up, a third fill returns 0; across the three fills only one
        // banner-fill record is logged.
        assertEquals(0, pool.fillBanner(a, new FrameLayout(a), "p", "tab"));
        assertEquals(Arrays.asList("uploadBannerFill 3 p"), stats());
    }

    @Test
    public void bannerFillReportsRequestingThenOffline() {
        FragmentActivity a = activity();
        BannerAdPool pool = BannerAdPool.getInstance(app, 7);
        pool.load();
        // A fill while the load is still pending and a fill while offline log different status
        // codes, in that order, and the loaded ad is not cached after the pending fill.
        pool.fillBanner(a, new FrameLayout(a), "p", "tab");
        idle();
        assertFalse(pool.hasCachedAd());
        offline();
        pool.fillBanner(a, new FrameLayout(a), "p", "tab");
        assertEquals(Arrays.asList("uploadBannerFill 2 p", "uploadBannerFill 1 p"), stats());
    }

    @Test
    public void weChatFillsBannerAndShowsInterstitial() {
        FragmentActivity a = activity();
        WeChatCleanAds.getBanner().load();
        WeChatCleanAds.getInterstitial().load();
        idle();
        FrameLayout box = new FrameLayout(a);
        // Both WeChat ads are loaded first. Fill returns 1 and adds one view, and clicking the
        // shown interstitial's express view adds a click record after the show record.
        assertEquals(1, WeChatCleanAds.fillBanner(a, box, "b", "u", null));
        assertEquals(1, box.getChildCount());
        assertTrue(WeChatCleanAds.showInterstitial(a, "i", null));
        ((TTNativeExpressAd) WeChatCleanAds.getInterstitial().getLoadedAd().ad).getExpressAdView().performClick();
        assertEquals(Arrays.asList("uploadAdShow 1 i 8631", "uploadAdClick 1 i 8631"), stats());
    }

    @Test
    public void weChatReportsStatusAndFollowsAbSwitchAndOrder() throws Exception {
        FragmentActivity a = activity();
        // Status reports each log one record: the banner before any load, the interstitial while
        // its load is pending, and the banner again while offline; the blocked show and the
        // blocked fill add none.
        WeChatCleanAds.reportBannerStatus(a, "b");
        WeChatCleanAds.getInterstitial().load();
        WeChatCleanAds.reportInterstitialStatus(a, "i");
        idle();
        // An interstitial_order of 1 still lets the cached interstitial show, while switch 0
        // blocks both the show and the banner fill.
        ab("{}", "{\"interstitial_order\":1}");
        assertTrue(WeChatCleanAds.showInterstitial(a, "i", null));
        ab("{\"switch\":0}", "{}");
        assertFalse(WeChatCleanAds.showInterstitial(a, "i", null));
        assertEquals(0, WeChatCleanAds.fillBanner(a, new FrameLayout(a), "b", "u", null));
        offline();
        WeChatCleanAds.reportBannerStatus(a, "b");
        assertEquals(Arrays.asList("uploadBannerFill 3 b", "uploadInterstitialFill 2 i",
                "uploadAdShow 1 i 8631", "uploadBannerFill 1 b"), stats());
    }

    @Test
    public void abSwitchFollowsKeptConfig() throws Exception {
        // Missing configs and text that is not valid JSON both leave the switch open and the order
        // at 0; only a parsed switch of 0 closes it.
        ab(null, null);
        assertTrue(CommerceAbManager.getInstance().isSwitchOpen());
        ab("{switch: 0", "{interstitial_order: 1");
        assertTrue(CommerceAbManager.getInstance().isSwitchOpen());
        assertEquals(0, AbManager.getInstance().getInterstitialOrder());
        ab("{\"switch\":0}", "{}");
        assertFalse(CommerceAbManager.getInstance().isSwitchOpen());
    }

    @Test
    public void overlayShowCloseSaveRestore() {
        final List<Object> closed = new ArrayList<>();
        InterstitialAdRequester r = new InterstitialAdRequester("o", app, AdEnvironment.INSTANCE, 1, PrimaryInterstitialConfig.INSTANCE) {
            // Records the data handed back when the ad closes.
            public void onAdClosed(Object data) { closed.add(data); }
        };
        FrameLayout parent = new FrameLayout(app);
        OverlayAdHolder.setCurrentView(parent);
        OverlayAdHolder.show(new FrameLayout(app), r, "d");
        assertEquals(1, parent.getChildCount());
        // saveState takes the overlay off screen. After restoreState, close removes it from
        // parent, and by the end onAdClosed has received "d" exactly once.
        OverlayAdHolder.saveState();
        assertFalse(OverlayAdHolder.isShowing());
        OverlayAdHolder.restoreState();
        OverlayAdHolder.close();
        assertEquals(0, parent.getChildCount());
        OverlayAdHolder.closeSaved();
        assertEquals(Arrays.asList("d"), closed);
    }

    @Test
    public void touTiaoInitsOnceAndHandlesExpressAds() throws Exception {
        setStatic(TouTiaoAdHelper.class, "initialized", false);
        ShadowLog.clear();
        // Three init calls, the first with a context that wraps null, leave exactly one TTAdSdk
        // log entry.
        TouTiaoAdHelper.init(new ContextWrapper(null));
        TouTiaoAdHelper.init(app);
        TouTiaoAdHelper.init(app);
        assertEquals(1, ShadowLog.getLogsForTag("TTAdSdk").size());
        TTNativeExpressAd ad = new TTNativeExpressAd(app);
        // toExpressAd takes the express ad out of a list and gives null for a plain string.
        assertSame(ad, TouTiaoAdHelper.toExpressAd(Arrays.asList(ad)));
        assertNull(TouTiaoAdHelper.toExpressAd("x"));
        FrameLayout parent = new FrameLayout(app);
        parent.addView(ad.getExpressAdView());
        // destroyAd detaches the ad's view from its parent.
        TouTiaoAdHelper.destroyAd(Arrays.asList(ad));
        assertEquals(0, parent.getChildCount());
    }
}
