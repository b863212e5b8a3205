/*
 * A lazily created singleton over the buy-channel SDK. Constructing it registers one listener,
 * which posts a BuyChannelEvent on the app event bus whenever the SDK reports a non-null channel.
 * The current channel is read from the SDK on each call.
 */
package com.ralrobex.buychannel;

import com.cs.bd.buychannel.BuyChannelManager;
import com.garvira.application.SecureApplication;
import com.ralrobex.eventbus.event.BuyChannelEvent;

/**
 * 用户买量渠道，来自买量 SDK；识别完成时在 SecureApplication.getEventBus() 上发出 BuyChannelEvent
 */
public class BuyChannelInfo {
    private static volatile BuyChannelInfo sInstance;

    /**
     * This is double-checked locking on a volatile field. The listener is therefore registered
     * only once, even when threads race on first use.
     */
    public static BuyChannelInfo getInstance() {
        if (sInstance == null) {
            synchronized (BuyChannelInfo.class) {
                if (sInstance == null) {
                    sInstance = new BuyChannelInfo();
                }
            }
        }
        return sInstance;
    }

    private BuyChannelInfo() {
        BuyChannelManager.registerBuyChannelListener(SecureApplication.getContext(),
                new BuyChannelManager.IBuyChannelUpdateListener() {
                    @Override
                    public void onBuyChannelUpdate(String channel) {
                        // Updates with a null channel post nothing.
                        if (channel != null) {
                            SecureApplication.getEventBus().post(new BuyChannelEvent());
                        }
                    }
                });
    }

    public boolean isIdentified() {
        // This asks the SDK anew each time. There is no cached flag, so it turns true as soon as
        // the SDK has a channel.
        return getChannel() != null;
    }

    public String getChannel() {
        return BuyChannelManager.getBuyChannelInfo(SecureApplication.getContext()).getChannel();
    }
}
