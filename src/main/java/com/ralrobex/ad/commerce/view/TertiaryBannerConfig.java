/*
 * A single shared banner option, INSTANCE, covering source SOURCE_TOUTIAO with type TYPE_NATIVE.
 * It is matched and destroyed through BannerConfig.
 */
package com.ralrobex.ad.commerce.view;

import com.ralrobex.ad.commerce.AdConstants;

import flow.frame.ad.AdType;

/**
 * 头条原生 banner
 */
public class TertiaryBannerConfig extends BannerConfig {
    public static final TertiaryBannerConfig INSTANCE = new TertiaryBannerConfig();

    private TertiaryBannerConfig() {
        super("TertiaryBannerConfig", new AdType(AdConstants.SOURCE_TOUTIAO, AdConstants.TYPE_NATIVE));
    }
}
