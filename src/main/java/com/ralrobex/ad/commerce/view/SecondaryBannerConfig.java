/*
 * A single shared banner option, BANNER, covering source SOURCE_GDT with type TYPE_BANNER.
 * Matching and destroying are inherited from BannerConfig.
 */
package com.ralrobex.ad.commerce.view;

import com.ralrobex.ad.commerce.AdConstants;

import flow.frame.ad.AdType;

/**
 * 广点通 banner
 */
public class SecondaryBannerConfig extends BannerConfig {
    public static final SecondaryBannerConfig BANNER = new SecondaryBannerConfig();

    private SecondaryBannerConfig() {
        super("SecondaryBannerConfig", new AdType(AdConstants.SOURCE_GDT, AdConstants.TYPE_BANNER));
    }
}
