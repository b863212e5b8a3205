/*
 * Applies the user's buy channel through BuyChannelSetter once channel identification finishes.
 * init creates the single instance. Its constructor subscribes a main-thread event receiver on the
 * app event bus only while identification is still pending. When the receiver fires, it
 * unsubscribes itself, reads the identified channel and passes it on.
 */
package com.ralrobex.ad.buychannel;

import android.content.Context;

import com.ralrobex.ad.channel.BuyChannelSetter;
import com.ralrobex.buychannel.BuyChannelInfo;
import com.ralrobex.eventbus.IOnEventMainThreadSubscriber;
import com.ralrobex.eventbus.event.BuyChannelEvent;
import com.ralrobex.util.log.CleanLog;
import com.garvira.application.SecureApplication;

public class BuyChannelManager {
    /**
     * Field initializers run before this body, so mReceiver already exists when it is registered
     * here, and the application context is in place before any event can arrive.
     */
    private BuyChannelManager(Context context) {
        mAppContext = context.getApplicationContext();
        if (!BuyChannelInfo.getInstance().isIdentified()) {
            CleanLog.log(TAG, "用户买量渠道识别未完成，开始买量识别完成监听");
            SecureApplication.getEventBus().register(mReceiver);
        }
    }

    public static void init(Context context) {
        sInstance = new BuyChannelManager(context);
    }

    private void applyBuyChannel(String buyChannel) {
        BuyChannelSetter.setChannel(mAppContext, buyChannel);
        CleanLog.log(TAG, "完成NotificationSdkAPI，ChargeLockerAPI 设置买量渠道回调");
    }

    private static final String TAG = "ZBoostAdBuyChannelManager";

    private static BuyChannelManager sInstance;

    private IOnEventMainThreadSubscriber<BuyChannelEvent> mReceiver = new IOnEventMainThreadSubscriber<BuyChannelEvent>() {
        @Override
        public void onEventMainThread(BuyChannelEvent event) {
            // Unregistering first means the channel is applied once even if more BuyChannelEvents
            // arrive.
            SecureApplication.getEventBus().unregister(mReceiver);
            String buyChannel = BuyChannelInfo.getInstance().getChannel();
            CleanLog.log(TAG, "监听到买量渠道完成，开始买量渠道设置 ：" + buyChannel);
            applyBuyChannel(buyChannel);
        }
    };

    private Context mAppContext;
}
