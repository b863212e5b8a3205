/*
 * The common requester type for banner ads. It is built from BannerConfig options, and it exposes
 * the framework's numbered loader action as a mode.
 */
package com.ralrobex.ad.commerce.view;

import android.content.Context;

import flow.frame.ad.requester.AdRequester;
import flow.frame.lib.Env;

/**
 * Banner 广告请求器
 */
public class BannerRequester extends AdRequester {

    public BannerRequester(String tag, Context context, Env env, int adId, BannerConfig... configs) {
        super(tag, context, env, adId, configs);
    }

    /**
     * 加载模式，作为编号加载动作使用
     */
    public void setMode(int mode) {
        // The mode number is passed unchanged as the loader action id.
        useLoaderAction(mode);
    }
}
