/*
 * A banner requester with two extras. A RetryCallback is attached at construction, and its retry
 * count is set through setRetryCount. Callers also get a single replaceable callback slot.
 */
package com.ralrobex.ad.commerce.view;

import android.content.Context;

import com.ralrobex.ad.commerce.RetryCallback;

import flow.frame.lib.Env;

/**
 * 带失败重试与缓存判断的 Banner 请求器
 */
public class BannerAdRequester extends BannerRequester {
    private final RetryCallback mRetry = new RetryCallback();
    private RequesterCallback mCallback;

    public BannerAdRequester(String tag, Context context, Env env, int adId, BannerConfig... configs) {
        super(tag, context, env, adId, configs);
        addCallback(mRetry);
    }

    public void setRetryCount(int retryCount) {
        mRetry.setRetryCount(retryCount);
    }

    /**
     * 已加载且未过期；过期的广告被丢弃，请求器回到空闲
     */
    public boolean hasCache() {
        return isLoaded() && !isWastedIf(false);
    }

    /**
     * 替换之前设置的回调
     */
    public void setCallback(RequesterCallback callback) {
        // Whatever setCallback attached last is removed first. Callers using only this method
        // therefore keep at most one callback besides the retry callback.
        removeCallback(mCallback);
        mCallback = callback;
        addCallback(callback);
    }
}
