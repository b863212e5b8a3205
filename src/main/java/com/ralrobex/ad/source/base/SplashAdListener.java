/*
 * Listener for splash ads that adds countdown ticks with remaining milliseconds and a finish
 * callback to AdListener.
 */
package com.ralrobex.ad.source.base;

import com.ralrobex.ad.core.AdListener;
import com.ralrobex.ad.core.AdSource;

public interface SplashAdListener extends AdListener {

    void onAdTick(AdSource<? extends SplashAdListener, ?> adSource, long millisUntilFinished);

    void onAdFinished(AdSource<? extends SplashAdListener, ?> adSource);
}
