/*
 * A single shared template option, TEMPLATE, for source SOURCE_TOUTIAO with type TYPE_EXPRESS. Its
 * ads can be turned into fillable views through TemplateConfig.
 */
package com.ralrobex.ad.commerce.view;

import com.ralrobex.ad.commerce.AdConstants;

import flow.frame.ad.AdType;

/**
 * 头条模板 banner 模板
 */
public class FallbackTemplateConfig extends TemplateConfig {
    public static final FallbackTemplateConfig TEMPLATE = new FallbackTemplateConfig();

    private FallbackTemplateConfig() {
        super("FallbackTemplateConfig", new AdType(AdConstants.SOURCE_TOUTIAO, AdConstants.TYPE_EXPRESS));
    }
}
