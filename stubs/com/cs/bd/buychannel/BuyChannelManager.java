// Stand-in for the buy-channel SDK: keeps the channel in the app's preferences, unset until setBuyChannel, and tells its listeners.
package com.cs.bd.buychannel;

import android.content.Context;

import com.cs.bd.buychannel.model.bean.BuyChannelInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BuyChannelManager {
    private static final String PREFS = "buy_channel_sdk";
    private static final List<IBuyChannelUpdateListener> sListeners = new CopyOnWriteArrayList<>();

    public static BuyChannelInfo getBuyChannelInfo(Context context) {
        return new BuyChannelInfo(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("channel", null));
    }

    /**
     * 渠道识别完成
     */
    public static void setBuyChannel(Context context, String channel) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("channel", channel).commit();
        for (IBuyChannelUpdateListener listener : sListeners) {
            listener.onBuyChannelUpdate(channel);
        }
    }

    public static void registerBuyChannelListener(Context context, IBuyChannelUpdateListener listener) {
        sListeners.add(listener);
    }

    public interface IBuyChannelUpdateListener {
        void onBuyChannelUpdate(String channel);
    }
}
