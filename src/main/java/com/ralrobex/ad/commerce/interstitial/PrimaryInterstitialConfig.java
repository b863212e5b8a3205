/*
 * Singleton interstitial option for SOURCE_TOUTIAO with TYPE_INTERSTITIAL, sharing the express-ad
 * matching and overlay display of InterstitialConfig.
 */
package com.ralrobex.ad.commerce.interstitial;

import com.ralrobex.ad.commerce.AdConstants;

import flow.frame.ad.AdType;

/**
 * 头条插屏
 */
public class PrimaryInterstitialConfig extends InterstitialConfig {
    public static final PrimaryInterstitialConfig INSTANCE = new PrimaryInterstitialConfig();

    private PrimaryInterstitialConfig() {
        // The name identifies this option within a requester.
        super("PrimaryInterstitial", new AdType(AdConstants.SOURCE_TOUTIAO, AdConstants.TYPE_INTERSTITIAL));
    }
}
