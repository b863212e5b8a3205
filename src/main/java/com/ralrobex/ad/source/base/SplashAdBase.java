/*
 * Base for splash ad sources that adds tick and finish notifications. Each forwards to the
 * listener inherited from AdSource and skips the call when no listener is set.
 */
package com.ralrobex.ad.source.base;

import com.ralrobex.ad.core.AdSource;
import com.cs.bd.ad.bean.AdModuleInfoBean;

public abstract class SplashAdBase<T extends SplashAdListener, AdObj>
        extends AdSource<T, AdObj>
        implements SplashAdHolder<T> {

    public SplashAdBase(AdModuleInfoBean adInfo) {
        super(adInfo);
    }

    public final void notifyTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onAdTick(this, millisUntilFinished);
        }
    }

    protected final void notifyFinished() {
        if (listener != null) {
            listener.onAdFinished(this);
        }
    }
}
