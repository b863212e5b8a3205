/*
 * A single shared template option, INSTANCE, that accepts TYPE_NATIVE ads from both SOURCE_TOUTIAO
 * and SOURCE_GDT. One template can therefore fill native banners from either source.
 */
package com.ralrobex.ad.commerce.view;

import com.ralrobex.ad.commerce.AdConstants;

import flow.frame.ad.AdType;

/**
 * 原生 banner 模板
 */
public class TertiaryTemplateConfig extends TemplateConfig {
    public static final TertiaryTemplateConfig INSTANCE = new TertiaryTemplateConfig();

    private TertiaryTemplateConfig() {
        super("TertiaryTemplateConfig", new AdType(AdConstants.SOURCE_TOUTIAO, AdConstants.TYPE_NATIVE),
                new AdType(AdConstants.SOURCE_GDT, AdConstants.TYPE_NATIVE));
    }
}
