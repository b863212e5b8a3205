/*
 * The base option for banner requests. An ad object is accepted only when TouTiaoAdHelper can turn
 * it into an express ad. Destroying a requester's ad is delegated to the same helper.
 */
package com.ralrobex.ad.commerce.view;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ralrobex.ad.commerce.TouTiaoAdHelper;

import flow.frame.ad.AdType;
import flow.frame.ad.option.AdOption;
import flow.frame.ad.requester.AdRequester;

/**
 * Banner 广告 opt：匹配模板广告对象
 */
public class BannerConfig extends AdOption {

    protected BannerConfig(String name, AdType... adTypes) {
        super(name, adTypes);
    }

    @Override
    public boolean matchesAd(Object adObject) {
        // Matching depends on the ad object's form, not its declared source. Any object that
        // TouTiaoAdHelper.toExpressAd turns into a non-null value passes.
        return TouTiaoAdHelper.toExpressAd(adObject) != null;
    }

    @Override
    protected Class[] getClasses() {
        // The single ad class this option declares to the framework.
        return new Class[]{TTNativeExpressAd.class};
    }

    @Override
    public void onDestroy(AdRequester requester, Object adObject) {
        TouTiaoAdHelper.destroyAd(adObject);
    }
}
