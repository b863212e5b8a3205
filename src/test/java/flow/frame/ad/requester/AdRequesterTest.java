/*
 * Robolectric tests of AdRequester's load, refusal, expiry and destroy paths, using TestOption, an
 * AdOption whose answers the tests switch and which records what it loads and destroys. A callback
 * added by requester() appends each event to a list, so order is asserted as one string. Load
 * results arrive only when the main looper is idled, and idleFor moves the clock the requester
 * reads, which drives the one-hour expiry.
 */
package flow.frame.ad.requester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import flow.frame.ad.AdType;
import flow.frame.ad.option.AdOption;
import flow.frame.lib.AdHelper;
import flow.frame.lib.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// flow.frame.ad.requester is instrumented so that its System.currentTimeMillis follows the test clock
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "flow.frame.ad.requester")
public class AdRequesterTest {

    /**
     * matchesAd accepts only TTNativeExpressAd objects while matches is true, canUse returns
     * usable, and onDestroy records each object in order.
     */
    static class TestOption extends AdOption {
        final List<Object> destroyed = new ArrayList<>();
        boolean matches = true;
        boolean usable = true;
        LoadedAd loaded;

        TestOption(int type) {
            // With type 5 the click log reads "uploadClick 5 64 5".
            super("test" + type, new AdType(64, type));
        }

        @Override
        public boolean matchesAd(Object adObject) {
            return matches && adObject instanceof TTNativeExpressAd;
        }

        @Override
        public boolean canUse(AdRequester requester, Object adObject) {
            return usable;
        }

        @Override
        public void onLoaded(AdRequester requester, LoadedAd ad) {
            loaded = ad;
        }

        @Override
        public void onDestroy(AdRequester requester, Object adObject) {
            destroyed.add(adObject);
        }

        @Override
        protected Class[] getClasses() {
            return new Class[]{TTNativeExpressAd.class};
        }
    }

    private final List<String> events = new ArrayList<>();
    private LoadedAd heard;

    private AdRequester requester(AdOption... options) {
        AdRequester requester = new AdRequester("test", RuntimeEnvironment.getApplication(), new Env() {
        }, 5, options);
        requester.addCallback(new AdRequester.RequesterCallback() {
            @Override
            public void onLoaded(AdRequester requester, LoadedAd ad) {
                heard = ad;
                events.add("loaded");
            }

            @Override
            public void onError(AdRequester requester, int code) {
                events.add("error " + code);
            }

            @Override
            public void onDestroyed(AdRequester requester) {
                events.add("destroyed");
            }

            @Override
            public void onShown(AdRequester requester) {
                events.add("shown");
            }

            @Override
            public void onClicked(AdRequester requester) {
                events.add("clicked");
            }

            @Override
            public void onClosed(AdRequester requester) {
                events.add("closed");
            }
        });
        return requester;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsAnAdThatReportsItsEventsAndIsWastedAfterAnHour() {
        TestOption option = new TestOption(5);
        AdRequester requester = requester(option);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline load.
        NetworkInfo online = cm.getActiveNetworkInfo();

        shadowOf(cm).setActiveNetworkInfo(null);
        requester.load();
        idle();
        // The last test string shows this as "error 1", so ERROR_NO_NETWORK is 1.
        assertEquals("[error " + AdHelper.ERROR_NO_NETWORK + "]", events.toString());
        assertTrue(requester.isIdle());

        shadowOf(cm).setActiveNetworkInfo(online);
        requester.load();
        // The state stays LOADING until the looper is idled.
        assertEquals(AdRequester.State.LOADING, requester.getStateName());
        idle();
        assertTrue(requester.isLoaded());
        // One LoadedAd is shared by the callback, the option and getLoadedAd.
        assertSame(option, heard.option);
        assertSame(heard, option.loaded);
        assertSame(heard, requester.getLoadedAd());
        assertTrue(heard.ad instanceof TTNativeExpressAd);
        assertFalse(requester.isWasted());

        requester.onAdShowed(heard.ad);
        requester.onAdClicked(heard.ad);
        requester.onAdClosed(heard.ad);
        assertEquals("uploadClick 5 64 5", ShadowLog.getLogsForTag("AdHelper").get(0).msg);

        // One hour plus one millisecond is just past the limit, so the ad is wasted, destroyed
        // once through its option, and the destroyed callback ends the events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1).plusMillis(1));
        assertTrue(requester.isWasted());
        assertEquals(AdRequester.State.DESTROYED, requester.getStateName());
        assertEquals("[error 1, loaded, shown, clicked, closed, destroyed]", events.toString());
        assertEquals(1, option.destroyed.size());
        assertSame(heard.ad, option.destroyed.get(0));
    }

    @Test
    public void adsNoOptionMatchesOrThatAreRefusedFailTheLoad() {
        TestOption option = new TestOption(5);
        AdRequester requester = requester(option);

        // A non-matching ad fails with -1 and never reaches the option; a matching but unusable
        // one fails with -2 and is handed to onDestroy.
        option.matches = false;
        requester.load();
        idle();
        option.matches = true;
        option.usable = false;
        requester.load();
        idle();

        assertEquals("[error -1, error -2]", events.toString());
        assertTrue(requester.isIdle());
        // only the refused ad reaches its option to be destroyed
        assertEquals(1, option.destroyed.size());
        assertTrue(option.destroyed.get(0) instanceof TTNativeExpressAd);
    }

    @Test
    public void anAdArrivingAfterDestroyIsDestroyed() {
        TestOption option = new TestOption(5);
        AdRequester requester = requester(option);

        requester.load();
        // Destroying before the looper runs sets DESTROYED at once, so the ad that arrives
        // afterwards goes straight to onDestroy and onLoaded is never called.
        requester.destroyAd();
        assertEquals(AdRequester.State.DESTROYED, requester.getStateName());
        idle();

        assertEquals("[destroyed]", events.toString());
        assertEquals(1, option.destroyed.size());
        assertTrue(option.destroyed.get(0) instanceof TTNativeExpressAd);
        assertNull(option.loaded);
    }

    @Test
    public void destroyNowDestroysTheLoadedAdWithoutCallbacks() {
        TestOption option = new TestOption(5);
        AdRequester requester = requester(option);
        requester.load();
        idle();

        // Destroys the loaded ad through its option, yet only "loaded" is in the events: no
        // destroyed callback fires.
        requester.destroyNow();
        idle();
        assertEquals(AdRequester.State.DESTROYED, requester.getStateName());
        assertEquals(1, option.destroyed.size());
        assertEquals("[loaded]", events.toString());
    }
}
