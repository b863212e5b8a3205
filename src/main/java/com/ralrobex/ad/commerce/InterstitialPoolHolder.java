/*
 * Holds one shared framework AdPool of interstitial requesters built from
 * InterstitialAdPool.sourcesLite. The ad position id sits in a static field that every getInstance
 * call updates and that is read whenever the pool creates a requester. The constructor registers
 * an activity-resume hook that calls checkLoadAd, then starts a load at once. The remaining
 * methods pass straight through to the pool.
 */
package com.ralrobex.ad.commerce;

import android.app.Activity;
import android.content.Context;

import com.ralrobex.ad.commerce.interstitial.InterstitialAdRequester;
import com.garvira.application.SecureApplication;

import flow.frame.ad.AdPool;
import flow.frame.ad.requester.AdRequester;
import flow.frame.util.ActivityLifecycleAdapter;

/**
 * <br>类描述:插屏广告连接池
 * <p>
 */
public class InterstitialPoolHolder {
    public static final String TAG = InterstitialPoolHolder.class.getSimpleName();
    private static InterstitialPoolHolder instance = null;
    /**
     * Static, so a single value is shared by the holder and every requester created afterwards.
     */
    private static int adPosId;

    private AdPool<InterstitialAdRequester> pool;

    /**
     * There is no locking, and context is used only on the first call; adPosId is overwritten on
     * every call.
     */
    static InterstitialPoolHolder getInstance(Context context, int adPosId) {
        if (instance == null) {
            instance = new InterstitialPoolHolder(context, adPosId);
        }
        InterstitialPoolHolder.adPosId = adPosId;
        return instance;
    }

    InterstitialPoolHolder(final Context context, final int adPosId) {
        InterstitialPoolHolder.adPosId = adPosId;
        pool = new AdPool<>(TAG, context, new AdPool.PoolListener() {
            @Override
            public AdRequester createRequester(Context context) {
                // Reads the static field, not the constructor parameter. An id set by a later
                // getInstance call therefore reaches requesters created after it.
                InterstitialAdRequester requester = new InterstitialAdRequester(TAG, context, AdEnvironment.INSTANCE, InterstitialPoolHolder.adPosId, InterstitialAdPool.sourcesLite);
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
                pool.checkLoadAd();
            }
        });
        // Called after the listener and the resume hook are in place, so the first request starts
        // at construction without waiting for an activity resume.
        pool.load();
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
