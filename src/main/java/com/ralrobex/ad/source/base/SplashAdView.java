/*
 * Splash ad holder that can be placed into a view container.
 */
package com.ralrobex.ad.source.base;

import android.view.ViewGroup;

public interface SplashAdView extends SplashAdHolder<SplashAdListener> {

    /**
     * 将开屏广告附加到容器中.
     */
    void attachTo(ViewGroup parent);
}
