/*
 * Extends the banner option with rendering. A matched ad object yields the view that
 * BannerFillTask adds to a container.
 */
package com.ralrobex.ad.commerce.view;

import android.view.View;

import com.ralrobex.ad.commerce.TouTiaoAdHelper;

import flow.frame.ad.AdType;

/**
 * 模板 opt：把匹配的广告对象渲染为可填充的 View
 */
public class TemplateConfig extends BannerConfig {

    protected TemplateConfig(String name, AdType... adTypes) {
        super(name, adTypes);
    }

    public View getAdView(Object adObject) {
        // Call this only on an object that matchesAd accepted, since the converted express ad is
        // dereferenced directly.
        return TouTiaoAdHelper.toExpressAd(adObject).getExpressAdView();
    }
}
