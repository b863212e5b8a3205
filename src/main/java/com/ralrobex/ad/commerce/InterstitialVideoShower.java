/*
 * Shows the interstitial video held by AdPoolHolder, with the ad position chosen by test mode.
 * show returns true only when the requester already has a cached ad and show has been called on
 * it. Otherwise it starts a load and returns false, so the caller can carry on without an ad.
 */
package com.ralrobex.ad.commerce;

import android.app.Activity;

import com.ralrobex.ad.commerce.interstitial.InterstitialAdRequester;
import com.cs.bd.commerce.util.LogUtils;
import com.garvira.data.AppConfig;

import flow.frame.ad.requester.AdRequester;

public class InterstitialVideoShower{
    private static int getPosId(){
        // AdPoolHolder keeps the id from its first creation, so switching test mode later does not
        // change the requester.
        return AppConfig.getInstance().isTestMode() ? 698 : 8895;
    }

    public static InterstitialAdRequester getAd(){
        return AdPoolHolder.getInstance(CommerceAd.getContext(), getPosId()).getPool();
    }

    public static boolean show(Activity activity, AdRequester.RequesterCallback listener){

        return tryShowCached(getAd(), activity, listener);
    }

    private static boolean tryShowCached(final InterstitialAdRequester pool, Activity activity, AdRequester.RequesterCallback listener){
        // 展示缓存
        if (pool.hasCache()){
            LogUtils.d("CommerceAd", "showVideo_adPos : 穿山甲插屏视频存在缓存，立即展示");
            showAd(pool, activity, listener);
            return true;
        }else {
            // 若无缓存，加广告请求
            pool.load();
        }
        return false;
    }

    private static void showAd(final InterstitialAdRequester ad, final Activity activity, AdRequester.RequesterCallback listener){
        // The callback is set before show so that the caller's listener receives this show's
        // callbacks.
        ad.setCallback(listener);
        ad.show(activity, activity);
    }
}
