/*
 * Builds splash ad sources through AdSourceFactory from an AdModuleInfoBean holding a source id, a
 * type and an ad object, attaches them to a container, and drives them with SDK callbacks and
 * main-looper time. The TTSplashAd below returns splashView, keeps in sdk the listener the source
 * registers, and logs when its SDK countdown is turned off; listener logs each SplashAdListener
 * callback. Both write into events, which each test joins with spaces and compares to one string.
 * Two further tests cover the AdRequestConfig log text and when the buy channel reaches
 * AdEnvironment.
 */
package com.ralrobex.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.ralrobex.ad.buychannel.BuyChannelManager;
import com.ralrobex.ad.commerce.AdEnvironment;
import com.ralrobex.ad.core.AdSource;
import com.ralrobex.ad.request.AdRequestConfig;
import com.ralrobex.ad.source.AdSourceFactory;
import com.ralrobex.ad.source.base.SplashAdListener;
import com.ralrobex.ad.source.base.SplashAdView;
import com.ralrobex.ad.source.gdt.GdtSplashAd;
import com.ralrobex.buychannel.BuyChannelInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdStartTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final View splashView = new View(app);
    /**
     * Filled by setSplashInteractionListener, so the test can call the callbacks the source
     * registered.
     */
    private TTSplashAd.AdInteractionListener sdk;
    private final TTSplashAd tt = new TTSplashAd() {
        public View getSplashView() { return splashView; }
        public void setSplashInteractionListener(AdInteractionListener l) { sdk = l; }
        public void setNotAllowSdkCountdown() { events.add("sdkCountdownOff"); }
    };
    private final SplashAdListener listener = new SplashAdListener() {
        public void onAdTick(AdSource<? extends SplashAdListener, ?> s, long ms) { events.add("tick"); }
        public void onAdFinished(AdSource<? extends SplashAdListener, ?> s) { events.add("finish"); }
        public void onAdClicked(AdSource<?, ?> s) { events.add("click"); }
        public void onAdShown(AdSource<?, ?> s) { events.add("show"); }
        public void onAdDismissed(AdSource<?, ?> s) { events.add("dismiss"); }
    };

    private static AdSource create(int source, int type, Object ad) {
        AdModuleInfoBean bean = new AdModuleInfoBean(source, type, ad);
        return AdSourceFactory.create(bean).createAdSource(bean);
    }

    /**
     * idleFor moves the main looper's clock forward and runs the delayed tasks that fall due, such
     * as countdown ticks.
     */
    private static void runFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void toutiaoSplashShowsViewAndCountsDown() {
        SplashAdView splash = (SplashAdView) create(64, 8, tt);
        ((AdSource) splash).setListener(listener);
        FrameLayout box = new FrameLayout(app);
        box.addView(new View(app));
        // attachTo replaces what the container held, so afterwards the container holds only the
        // splash view.
        splash.attachTo(box);
        assertSame(splashView, box.getChildAt(0));
        assertEquals(1, box.getChildCount());
        sdk.onAdShow(splashView, 1);
        sdk.onAdClicked(splashView, 1);
        sdk.onAdSkip();
        runFor(7);
        // The SDK countdown is off before any callback arrives; after the skip, seven seconds of
        // looper time bring six ticks and then finish.
        assertEquals("sdkCountdownOff show click dismiss tick tick tick tick tick tick finish", String.join(" ", events));
    }

    @Test
    public void factoryPicksSourcesAndDestroyStopsCountdown() {
        // Source 62 with type 8 yields a GdtSplashAd even with no ad object.
        assertTrue(create(62, 8, null) instanceof GdtSplashAd);
        // Source 64 with type 1, or source 1 with type 8, yields no source at all.
        assertNull(create(64, 1, tt));
        assertNull(create(1, 8, tt));
        AdSource gdt = create(62, 8, null);
        gdt.setListener(listener);
        ((SplashAdView) gdt).attachTo(new FrameLayout(app));
        AdSource toutiao = create(64, 8, tt);
        toutiao.setListener(listener);
        ((SplashAdView) toutiao).attachTo(new FrameLayout(app));
        // Destroying before any time passes gives finish and no ticks, and the attached
        // GdtSplashAd logs nothing in seven seconds.
        toutiao.destroy();
        runFor(7);
        assertEquals("sdkCountdownOff finish", String.join(" ", events));
    }

    @Test
    public void requestConfigLogText() {
        // The text lists position 5, count 2, virtual id 0, a request and the cache flag set by
        // setUseCache(true), with fixed spacing.
        assertEquals("请求参数为----->广告位模式  广告位： 5 ;广告数量： 2 ;虚拟ID： 0 ;广告请求 ;使用缓存 ;",
                AdRequestConfig.create(5, 2).setUseCache(true).toString());
    }

    @Test
    public void buyChannelAppliedOnceWhenIdentified() {
        assertFalse(BuyChannelInfo.getInstance().isIdentified());
        // The test uses two BuyChannelManager classes: setBuyChannel comes from the fully named
        // one, init from the imported one. The first channel reaches AdEnvironment at once, before
        // init, and later channels, whether set before or after init, leave it at ch1.
        com.cs.bd.buychannel.BuyChannelManager.setBuyChannel(app, "ch1");
        assertEquals("ch1", AdEnvironment.INSTANCE.getBuyChannel());
        com.cs.bd.buychannel.BuyChannelManager.setBuyChannel(app, "ch2");
        BuyChannelManager.init(app);
        com.cs.bd.buychannel.BuyChannelManager.setBuyChannel(app, "ch3");
        assertEquals("ch1", AdEnvironment.INSTANCE.getBuyChannel());
    }
}
