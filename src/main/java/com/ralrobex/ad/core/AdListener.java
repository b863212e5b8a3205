/*
 * Receives the click, show and dismiss events of an AdSource.
 */
package com.ralrobex.ad.core;

/**
 * 广告事件监听
 */
public interface AdListener {
    void onAdClicked(AdSource<?, ?> adSource);

    void onAdShown(AdSource<?, ?> adSource);

    void onAdDismissed(AdSource<?, ?> adSource);
}
