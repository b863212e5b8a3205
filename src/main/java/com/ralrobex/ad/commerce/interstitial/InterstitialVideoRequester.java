/*
 * Interstitial requester fixed to the single full-screen video option, with the preload flag set
 * by the caller.
 */
package com.ralrobex.ad.commerce.interstitial;

import android.content.Context;

import flow.frame.lib.Env;

/**
 * 头条插屏视频请求器
 */
public class InterstitialVideoRequester extends InterstitialAdRequester {

    public InterstitialVideoRequester(String tag, Context context, Env env, int adId, boolean preload) {
        // Uses the package-private constructor, the only public route to set preload.
        super(tag, context, env, adId, preload, ExtraInterstitialConfig.INSTANCE);
    }
}
