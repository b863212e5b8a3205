/*
 * Holds one shared framework AdPool of interstitial requesters built from
 * InterstitialAdPool.sourcesLite for the ad position kept in a static field. Construction
 * registers an activity-resume hook that calls checkLoadAd and starts a first load. reload lets
 * callers start another load directly, and the other methods pass straight through to the pool.
 */
package com.ralrobex.ad.commerce;

import android.app.Activity;
import android.content.Context;

import com.ralrobex.ad.commerce.interstitial.InterstitialAdRequester;
import com.cs.bd.commerce.util.LogUtils;
import com.garvira.application.SecureApplication;

import flow.frame.ad.AdPool;
import flow.frame.ad.requester.AdRequester;
import flow.frame.util.ActivityLifecycleAdapter;

/**
 * <br>类描述:广告连接池
 * <p>
 */
public class VideoAdPool {
    public static final String TAG = VideoAdPool.class.getSimpleName();
    private static VideoAdPool instance = null;
    /**
     * Overwritten by every getInstance call and read each time the pool creates a requester.
     */
    private static int adPosId;

    private AdPool<InterstitialAdRequester> pool;

    /**
     * There is no locking, and context is used only on the first call.
     */
    static VideoAdPool getInstance(Context context, int adPosId) {
        if (instance == null) {
            instance = new VideoAdPool(context, adPosId);
        }
        VideoAdPool.adPosId = adPosId;
        return instance;
    }

    VideoAdPool(final Context context, final int adPosId) {
        VideoAdPool.adPosId = adPosId;
        pool = new AdPool<>(TAG, context, new AdPool.PoolListener() {
            @Override
            public AdRequester createRequester(Context context) {
                // The static id is read at creation time: after getInstance(ctx, 3) and then
                // getInstance(ctx, 4), requesters created later use 4.
                InterstitialAdRequester requester = new InterstitialAdRequester(TAG, context, AdEnvironment.INSTANCE, VideoAdPool.adPosId, InterstitialAdPool.sourcesLite);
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
        // The first load starts at construction, after the resume hook is registered.
        pool.load();
    }

    public boolean isReady() {
        return pool.isReady();
    }

    public boolean showAd(AdPool.OnShowListener<InterstitialAdRequester> onShowListener) {
        return pool.showAd(onShowListener);
    }

    public void reload() {
        // A direct load call that does not depend on the resume hook.
        pool.load();
    }

    public void clear() {
        pool.clear();
        LogUtils.i("8697","8697请求成功");
    }

    public InterstitialAdRequester getAd() {
        return pool.getAd();
    }
}
