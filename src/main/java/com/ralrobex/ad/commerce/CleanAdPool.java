/*
 * Holds one shared interstitial video requester for an ad position, created on the first
 * getInstance call with a retry count of 3. A hook registered at creation runs on every activity
 * resume: it checks shouldLoad(false) and starts a load when that returns true. AdPoolHolder reads
 * this requester to decide whether to reuse it.
 */
package com.ralrobex.ad.commerce;

import android.app.Activity;
import android.content.Context;

import com.ralrobex.ad.commerce.interstitial.InterstitialAdRequester;
import com.ralrobex.ad.commerce.interstitial.InterstitialVideoRequester;
import com.garvira.application.SecureApplication;

import flow.frame.util.ActivityLifecycleAdapter;

public class CleanAdPool {
    public static final String TAG = CleanAdPool.class.getSimpleName();
    private static CleanAdPool instance = null;

    private final InterstitialAdRequester pool;
    /**
     * Creation is double-checked, and adPosId only matters on the first call; later ids are
     * ignored.
     */
    public static CleanAdPool getInstance(Context context, int adPosId) {
        if (instance == null) {
            synchronized (CleanAdPool.class) {
                if (instance == null) {
                    instance = new CleanAdPool(context, adPosId);
                }
            }
        }
        return instance;
    }

    private CleanAdPool(Context context, int adPosId) {
        pool = new InterstitialVideoRequester(TAG, context, AdEnvironment.INSTANCE, adPosId, true);
        pool.setRetryCount(3);
        // activity resume : 检查并加载广告
        SecureApplication.getInstance().registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                // 缓存广告
                if (getPool().shouldLoad(false)) {
                    getPool().load();
                }
            }
        });
    }

    public InterstitialAdRequester getPool(){
        return pool;
    }
}
