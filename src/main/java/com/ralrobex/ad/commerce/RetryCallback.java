/*
 * Requester callback that reloads after errors.
 */
package com.ralrobex.ad.commerce;

import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.LoadedAd;

/**
 * 加载失败时重新请求，最多 retryCount 次；加载成功或次数用完后计数清零
 */
public class RetryCallback extends AdRequester.RequesterCallback {
    private int mRetryCount;
    /**
     * Retries made since the last success or give-up.
     */
    private int mRetried;

    public void setRetryCount(int retryCount) {
        mRetryCount = retryCount;
    }

    @Override
    public void onLoaded(AdRequester requester, LoadedAd ad) {
        mRetried = 0;
    }

    @Override
    public void onError(AdRequester requester, int code) {
        // With retryCount 2, the first two errors each reload, and the third resets the count and
        // stops. With the default of 0 there is never a retry.
        if (mRetried < mRetryCount) {
            mRetried++;
            requester.load();
        } else {
            mRetried = 0;
        }
    }
}
