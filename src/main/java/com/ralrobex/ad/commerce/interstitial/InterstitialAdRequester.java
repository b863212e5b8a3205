/*
 * AdRequester for interstitials. It adds reload-on-error, cache checks, one replaceable caller
 * callback, and display through the option that matched the loaded ad. Expected order: shouldLoad,
 * load, hasCache, then show. Closing the ad cancels the load so the requester is idle again.
 */
package com.ralrobex.ad.commerce.interstitial;

import android.app.Activity;
import android.content.Context;

import com.cs.bd.commerce.util.NetUtil;
import com.ralrobex.ad.commerce.RetryCallback;

import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.LoadedAd;
import flow.frame.lib.Env;

/**
 * 插屏广告请求器：失败重试，缓存判断，通过匹配的 opt 展示
 */
public class InterstitialAdRequester extends AdRequester {
    /**
     * Registered in the constructor, so every load of this requester gets retries.
     */
    private final RetryCallback mRetry = new RetryCallback();
    /**
     * The callback last set through setCallback.
     */
    private RequesterCallback mCallback;
    private final boolean mPreload;

    public InterstitialAdRequester(String tag, Context context, Env env, int adId, InterstitialConfig... configs) {
        this(tag, context, env, adId, false, configs);
    }

    /**
     * Package-private, so only subclasses such as InterstitialVideoRequester choose preload.
     */
    InterstitialAdRequester(String tag, Context context, Env env, int adId, boolean preload, InterstitialConfig... configs) {
        super(tag, context, env, adId, configs);
        mPreload = preload;
        addCallback(mRetry);
    }

    public void setRetryCount(int retryCount) {
        mRetry.setRetryCount(retryCount);
    }

    /**
     * 空闲时才需要加载，过期的广告先丢弃；ignoreNetwork 为 false 时无网络不加载
     */
    public boolean shouldLoad(boolean ignoreNetwork) {
        if (isLoaded()) {
            // Called only for its side effect; the result is ignored, and isIdle below decides.
            isWastedIf(false);
        }
        // Example: idle and offline with ignoreNetwork false gives false; with ignoreNetwork true
        // it gives true.
        return isIdle() && (ignoreNetwork || NetUtil.isNetWorkAvailable(context));
    }

    /**
     * 已加载且未过期；过期的广告被丢弃，请求器回到空闲
     */
    public boolean hasCache() {
        return isLoaded() && !isWastedIf(false);
    }

    public boolean isPreload() {
        return mPreload;
    }

    /**
     * 替换之前设置的回调
     */
    public void setCallback(RequesterCallback callback) {
        // Removing the previous callback first keeps at most one callback set through this method.
        removeCallback(mCallback);
        mCallback = callback;
        addCallback(callback);
    }

    /**
     * 通过匹配的 opt 展示已加载的广告，并上报展示
     */
    public void show(Activity activity, Context context) {
        LoadedAd loaded = getLoadedAd();
        // When nothing is loaded, the method neither shows nor reports anything.
        if (loaded == null) return;
        ((InterstitialConfig) loaded.option).show(activity, context, this, loaded.ad);
        // Reported after the option's show returns, then the base is told the ad was shown.
        uploadAdShow();
        onAdShowed(loaded.ad);
    }

    /**
     * 关闭后丢弃已展示的广告，回到空闲以便再次加载
     */
    @Override
    public void onAdClosed(Object sdkAd) {
        super.onAdClosed(sdkAd);
        // Runs after super so the base handles the close before the requester is reset.
        cancelLoad();
    }
}
