/*
 * Singleton interstitial option for SOURCE_TOUTIAO with TYPE_FULL_VIDEO.
 * InterstitialVideoRequester is built with it.
 */
package com.ralrobex.ad.commerce.interstitial;

import com.ralrobex.ad.commerce.AdConstants;

import flow.frame.ad.AdType;

/**
 * 头条全屏视频
 */
public class ExtraInterstitialConfig extends InterstitialConfig {
    public static final ExtraInterstitialConfig INSTANCE = new ExtraInterstitialConfig();

    private ExtraInterstitialConfig() {
        // The name identifies this option within the requester.
        super("ExtraInterstitial", new AdType(AdConstants.SOURCE_TOUTIAO, AdConstants.TYPE_FULL_VIDEO));
    }
}
