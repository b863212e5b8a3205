/*
 * Wraps the SDK ad object loaded into an AdModuleInfoBean. Subclasses hook the object's events in
 * bindAd and forward them to the current listener through the notify methods.
 */
package com.ralrobex.ad.core;

import com.cs.bd.ad.bean.AdModuleInfoBean;

/**
 * 一个广告源的广告：绑定模块加载到的 SDK 广告对象，并把其事件转给监听者
 */
public abstract class AdSource<T extends AdListener, AdObj> implements AdHolder {
    protected final AdModuleInfoBean adInfo;
    protected T listener;
    protected AdObj splashAd;

    @SuppressWarnings("unchecked")
    public AdSource(AdModuleInfoBean adInfo) {
        this.adInfo = adInfo;
        // The cast is unchecked. A wrong AdObj type only fails later, where the object is used as
        // that type.
        splashAd = (AdObj) adInfo.getAdObject();
        if (splashAd != null) {
            // bindAd runs inside this super constructor, so the subclass's own field initializers
            // have not run yet when it is called.
            bindAd(splashAd);
        }
    }

    protected abstract void bindAd(AdObj adObj);

    public void setListener(T listener) {
        this.listener = listener;
    }

    /**
     * 清除监听者，之后的事件不再通知
     */
    @Override
    public void destroy() {
        // Only the listener is dropped, so the notify methods become no-ops. The ad object stays
        // referenced.
        listener = null;
    }

    protected final void notifyClicked() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }

    protected final void notifyShown() {
        if (listener != null) {
            listener.onAdShown(this);
        }
    }

    protected final void notifyDismissed() {
        if (listener != null) {
            listener.onAdDismissed(this);
        }
    }
}
