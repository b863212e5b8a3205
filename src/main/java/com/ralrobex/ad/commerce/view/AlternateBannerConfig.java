/*
 * A single shared banner option, BANNER, covering ads of source SOURCE_GDT and type TYPE_NATIVE.
 * It matches and destroys ads through BannerConfig.
 */
package com.ralrobex.ad.commerce.view;

import com.ralrobex.ad.commerce.AdConstants;

import flow.frame.ad.AdType;

/**
 * 广点通原生 banner
 */
public class AlternateBannerConfig extends BannerConfig {
    public static final AlternateBannerConfig BANNER = new AlternateBannerConfig();

    private AlternateBannerConfig() {
        super("AlternateBannerConfig", new AdType(AdConstants.SOURCE_GDT, AdConstants.TYPE_NATIVE));
    }
}
