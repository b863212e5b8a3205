/*
 * Requests a banner with template options, then fills it into the container through a
 * BannerFillTask. Filling starts in one of two ways. When its own load finishes, it fills itself.
 * When an ad pool passes it another loaded requester, it fills from that one. On a successful fill
 * it writes SUCCESS or TT_NATIVE_SUCCESS into the caller's result[0].
 */
package com.ralrobex.ad.commerce.view;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.ralrobex.ad.commerce.AdConstants;
import com.ralrobex.ad.commerce.BaseBannerAdPool;

import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.LoadedAd;

/**
 * 以模板 opt 请求的 banner：加载完成后，或由广告池交给它缓存的 banner 时，填充到容器，填充结果写入 result[0]
 */
public class BannerFillRequester extends BannerRequester {
    private final int[] mResult;
    private final BannerFillTask mTask;

    public BannerFillRequester(String tag, FragmentActivity activity, final int[] result, TemplateConfig[] configs,
                               String fromTab, ViewGroup container, String adPosId) {
        super(tag, activity, AdConstants.BANNER_TYPE, 0, configs);
        mResult = result;
        // The task gets its own throwaway one-slot count array. The caller reads the outcome from
        // mResult instead.
        mTask = new BannerFillTask(tag, activity, new int[1], configs, fromTab, container, adPosId);
        // The requester's own load triggers a fill from itself.
        addCallback(new RequesterCallback() {
            @Override
            public void onLoaded(AdRequester requester, LoadedAd ad) {
                fill(BannerFillRequester.this);
            }
        });
    }

    /**
     * 把 loaded 已加载的 banner 填充到容器
     */
    public void fill(BannerRequester loaded) {
        boolean[] isToutiao = new boolean[1];
        // When no template matches, the activity is finishing, or nothing is loaded, result[0]
        // keeps its old value. If a SOURCE_TOUTIAO ad fills, it becomes TT_NATIVE_SUCCESS.
        if (mTask.fill(loaded, isToutiao)) {
            mResult[0] = isToutiao[0] ? BaseBannerAdPool.FillBannerResult.TT_NATIVE_SUCCESS
                    : BaseBannerAdPool.FillBannerResult.SUCCESS;
        }
    }
}
