/*
 * Takes a requester's loaded ad, picks the first template option that accepts both its source/type
 * and its object, and adds that option's view to the container. It then reports the show back to
 * the requester.
 */
package com.ralrobex.ad.commerce.view;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.commerce.util.LogUtils;
import com.ralrobex.ad.commerce.AdConstants;

import flow.frame.ad.requester.LoadedAd;

/**
 * 把请求器已加载的 banner 通过匹配的模板 opt 填充到容器中
 */
public class BannerFillTask {
    private final String mTag;
    private final FragmentActivity mActivity;
    private final int[] mCount;
    private final TemplateConfig[] mConfigs;
    private final String mUId;
    private final ViewGroup mContainer;
    private final String mPosName;

    public BannerFillTask(String tag, FragmentActivity activity, int[] count, TemplateConfig[] configs,
                          String uId, ViewGroup container, String posName) {
        mTag = tag;
        mActivity = activity;
        mCount = count;
        mConfigs = configs;
        mUId = uId;
        mContainer = container;
        mPosName = posName;
    }

    /**
     * @param isToutiao 写入填充的是否为头条广告
     * @return 是否填充成功，填充的个数写入 count[0]
     */
    public boolean fill(final BannerRequester requester, boolean[] isToutiao) {
        final LoadedAd loaded = requester.getLoadedAd();
        // An unloaded requester or a finishing activity ends the fill with nothing changed.
        if (loaded == null || mActivity.isFinishing()) return false;
        final int source = loaded.item.getAdSource();
        View adView = null;
        // Options are tried in array order, and the first one accepting both the type and the
        // object wins. Put more specific templates earlier.
        for (TemplateConfig config : mConfigs) {
            if (config.matchesType(source, loaded.item.getAdType()) && config.matchesAd(loaded.ad)) {
                adView = config.getAdView(loaded.ad);
                break;
            }
        }
        if (adView == null) {
            LogUtils.d(mTag, "fill_adPos", mPosName, ": 没有可用的模板，填充失败");
            return false;
        }
        // The express view may still sit in an earlier container. It must be detached before
        // addView, or Android throws.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Clicks on the view are forwarded to the requester, which reports them against this
        // loaded ad.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requester.onAdClicked(loaded.ad);
            }
        });
        mContainer.addView(adView);
        // The outputs and the show reports are written only after the view is in the container.
        // The show upload and the showed event both follow the add.
        mCount[0] = 1;
        isToutiao[0] = source == AdConstants.SOURCE_TOUTIAO;
        requester.uploadAdShow();
        requester.onAdShowed(loaded.ad);
        LogUtils.d(mTag, "fill_adPos", mPosName, "_uId", mUId, ": 填充完成");
        return true;
    }
}
