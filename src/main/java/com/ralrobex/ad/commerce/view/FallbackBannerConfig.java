/*
 * A single shared banner option, BANNER, covering source SOURCE_TOUTIAO with type TYPE_EXPRESS.
 * Its ads are matched and destroyed through BannerConfig.
 */
package com.ralrobex.ad.commerce.view;

import com.ralrobex.ad.commerce.AdConstants;

import flow.frame.ad.AdType;

/**
 * 头条模板 banner
 */
public class FallbackBannerConfig extends BannerConfig {
    public static final FallbackBannerConfig BANNER = new FallbackBannerConfig();

    private FallbackBannerConfig() {
        super("FallbackBannerConfig", new AdType(AdConstants.SOURCE_TOUTIAO, AdConstants.TYPE_EXPRESS));
    }
}
