/*
 * Singleton interstitial option for SOURCE_GDT with TYPE_FULL_VIDEO. It shares the express-ad
 * matching and overlay display of InterstitialConfig.
 */
package com.ralrobex.ad.commerce.interstitial;

import com.ralrobex.ad.commerce.AdConstants;

import flow.frame.ad.AdType;

/**
 * 广点通视频
 */
public class FallbackInterstitialConfig extends InterstitialConfig {
    public static final FallbackInterstitialConfig INSTANCE = new FallbackInterstitialConfig();

    private FallbackInterstitialConfig() {
        super("FallbackInterstitial", new AdType(AdConstants.SOURCE_GDT, AdConstants.TYPE_FULL_VIDEO));
    }
}
