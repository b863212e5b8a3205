/*
 * A single shared option for source SOURCE_TOUTIAO with type TYPE_BANNER. Because it extends
 * TemplateConfig, it can request banners and also render them into views.
 */
package com.ralrobex.ad.commerce.view;

import com.ralrobex.ad.commerce.AdConstants;

import flow.frame.ad.AdType;

/**
 * 头条 banner，也用作模板填充
 */
public class PrimaryBannerConfig extends TemplateConfig {
    public static final PrimaryBannerConfig INSTANCE = new PrimaryBannerConfig();

    private PrimaryBannerConfig() {
        super("PrimaryBannerConfig", new AdType(AdConstants.SOURCE_TOUTIAO, AdConstants.TYPE_BANNER));
    }
}
