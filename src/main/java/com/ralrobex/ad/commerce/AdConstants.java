/*
 * Numeric ids for ad sources and ad formats. The interstitial configs pair them into AdType
 * values, such as SOURCE_TOUTIAO with TYPE_FULL_VIDEO.
 */
package com.ralrobex.ad.commerce;

import flow.frame.lib.Env;

/**
 * 广告源与广告样式编号
 */
public class AdConstants {
    /**
     * Banner 请求使用的环境
     */
    public static final Env BANNER_TYPE = AdEnvironment.INSTANCE;

    public static final int SOURCE_GDT = 62;
    public static final int SOURCE_TOUTIAO = 64;

    /**
     * Format ids, used together with a source id.
     */
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_INTERSTITIAL = 2;
    public static final int TYPE_FULL_VIDEO = 3;
    public static final int TYPE_NATIVE = 4;
    public static final int TYPE_EXPRESS = 5;
}
