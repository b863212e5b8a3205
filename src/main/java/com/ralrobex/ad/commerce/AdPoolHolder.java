/*
 * Provides one shared interstitial video requester for an ad position. If CleanAdPool's requester
 * already has a cached, preloaded ad, that requester is reused; otherwise this class builds its
 * own requester. A self-built requester gets a hook that runs on every activity resume: it asks
 * shouldLoad(false) and starts a load when the answer is true. Callers reach the requester through
 * getInstance(...).getPool().
 */
package com.ralrobex.ad.commerce;

import android.app.Activity;
import android.content.Context;

import com.ralrobex.ad.commerce.interstitial.InterstitialAdRequester;
import com.ralrobex.ad.commerce.interstitial.InterstitialVideoRequester;
import com.garvira.application.SecureApplication;

import flow.frame.util.ActivityLifecycleAdapter;

public class AdPoolHolder {
    public static final String TAG = AdPoolHolder.class.getSimpleName();

    private static AdPoolHolder instance = null;
    private final InterstitialAdRequester pool;

    /**
     * Creation is lazy and double-checked. context and adPosId matter only on the first call;
     * later calls return the existing holder whatever id they pass.
     */
    public static AdPoolHolder getInstance(Context context, int adPosId) {
        if (instance == null) {
            synchronized (AdPoolHolder.class) {
                if (instance == null) {
                    instance = new AdPoolHolder(context, adPosId);
                }
            }
        }
        return instance;
    }

    private AdPoolHolder(Context context, int adPosId) {

        // The choice is made once, at construction. CleanAdPool.getInstance also creates
        // CleanAdPool, with its own resume hook, if it does not exist yet.
        if (CleanAdPool.getInstance(context, adPosId).getPool().hasCache() &&
                CleanAdPool.getInstance(context, adPosId).getPool().isPreload()){
            pool = CleanAdPool.getInstance(context, adPosId).getPool();
        }else {
            pool = new InterstitialVideoRequester(TAG, context, AdEnvironment.INSTANCE, adPosId, true);
            // The resume hook below is registered only on this branch, because a reused
            // CleanAdPool requester already has its own.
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
    }

    public InterstitialAdRequester getPool(){
        return pool;
    }
}
