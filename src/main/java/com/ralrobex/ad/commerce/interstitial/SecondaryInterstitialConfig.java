/*
 * A single shared interstitial option named "SecondaryInterstitial" that covers ads of source
 * SOURCE_GDT and type TYPE_INTERSTITIAL. The private constructor keeps INSTANCE as the only one.
 */
package com.ralrobex.ad.commerce.interstitial;

import com.ralrobex.ad.commerce.AdConstants;

import flow.frame.ad.AdType;

/**
 * 广点通插屏
 */
public class SecondaryInterstitialConfig extends InterstitialConfig {
    public static final SecondaryInterstitialConfig INSTANCE = new SecondaryInterstitialConfig();

    private SecondaryInterstitialConfig() {
        super("SecondaryInterstitial", new AdType(AdConstants.SOURCE_GDT, AdConstants.TYPE_INTERSTITIAL));
    }
}
