/*
 * Wraps a framework AdPool of InterstitialAdRequester objects behind one shared instance. The
 * pool's listener builds each requester with sourcesFull and the holder's current adPosId, returns
 * true for preloading and does nothing on shown. Every activity resume calls checkLoadAd, and the
 * public methods pass straight through to the pool. sourcesLite is also read by other holders in
 * this package.
 */
package com.ralrobex.ad.commerce;

import android.app.Activity;
import android.content.Context;

import com.ralrobex.ad.commerce.interstitial.ExtraInterstitialConfig;
import com.ralrobex.ad.commerce.interstitial.FallbackInterstitialConfig;
import com.ralrobex.ad.commerce.interstitial.InterstitialAdRequester;
import com.ralrobex.ad.commerce.interstitial.InterstitialConfig;
import com.ralrobex.ad.commerce.interstitial.PrimaryInterstitialConfig;
import com.ralrobex.ad.commerce.interstitial.SecondaryInterstitialConfig;
import com.garvira.application.SecureApplication;

import flow.frame.ad.AdPool;
import flow.frame.ad.requester.AdRequester;
import flow.frame.util.ActivityLifecycleAdapter;

/**
 * <br>类描述:插屏广告连接池
 * <p>
 */
public class InterstitialAdPool {
    private static InterstitialAdPool instance;

    static final InterstitialConfig[] sourcesFull = {
            PrimaryInterstitialConfig.INSTANCE,
            SecondaryInterstitialConfig.INSTANCE,
            ExtraInterstitialConfig.INSTANCE,
            FallbackInterstitialConfig.INSTANCE,
    };
    /**
     * This is sourcesFull without ExtraInterstitialConfig. InterstitialPoolHolder, VideoAdPool and
     * WeChatCleanAds build their requesters from it.
     */
    static final InterstitialConfig[] sourcesLite = {
            PrimaryInterstitialConfig.INSTANCE,
            SecondaryInterstitialConfig.INSTANCE,
            FallbackInterstitialConfig.INSTANCE,
    };

    /**
     * Read when the pool creates a requester, not captured at construction. An id set by a later
     * getInstance call therefore applies to requesters created afterwards, not to ones already
     * built.
     */
    protected int adPosId;

    private AdPool<InterstitialAdRequester> pool;

    /**
     * Creation is lazy without locking, and context is used only on the first call. adPosId is
     * overwritten every time: after getInstance(ctx, 5) and then getInstance(ctx, 7), newly
     * created requesters use 7.
     */
    static InterstitialAdPool getInstance(Context context, int adPosId) {
        if (instance == null) {
            instance = new InterstitialAdPool(context, adPosId);
        }
        instance.adPosId = adPosId;
        return instance;
    }

    InterstitialAdPool(Context context, int adPosId) {
        this.adPosId = adPosId;
        pool = new AdPool<>("InterstitialAdPool", context, new AdPool.PoolListener() {
            @Override
            public AdRequester createRequester(Context context) {
                // InterstitialAdPool.this.adPosId is read here, when the pool asks for a
                // requester.
                InterstitialAdRequester requester = new InterstitialAdRequester("InterstitialAdPool", context, AdEnvironment.INSTANCE, InterstitialAdPool.this.adPosId, sourcesFull);
                requester.setRetryCount(3);
                return requester;
            }

            @Override
            public boolean isPreload() {
                return true;
            }

            @Override
            public void onShown(AdRequester adRequester) {
            }
        });
        // activity onResume checkLoadAd
        SecureApplication.getInstance().registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                // This constructor makes no explicit load call, so in this class the resume hook
                // is the only place that asks the pool to load.
                pool.checkLoadAd();
            }
        });
    }

    public boolean isReady() {
        return pool.isReady();
    }

    public boolean isRequesting() {
        return pool.isRequesting();
    }

    public boolean showAd(AdPool.OnShowListener<InterstitialAdRequester> onShowListener) {
        return pool.showAd(onShowListener);
    }

    public void clear() {
        pool.clear();
    }

    public InterstitialAdRequester getAd() {
        return pool.getAd();
    }
}
