/*
 * A single shared template option, INSTANCE, for source SOURCE_GDT with type TYPE_BANNER. Its view
 * comes from TemplateConfig.getAdView.
 */
package com.ralrobex.ad.commerce.view;

import com.ralrobex.ad.commerce.AdConstants;

import flow.frame.ad.AdType;

/**
 * 广点通 banner 模板
 */
public class SecondaryTemplateConfig extends TemplateConfig {
    public static final SecondaryTemplateConfig INSTANCE = new SecondaryTemplateConfig();

    private SecondaryTemplateConfig() {
        super("SecondaryTemplateConfig", new AdType(AdConstants.SOURCE_GDT, AdConstants.TYPE_BANNER));
    }
}
