/*
 * Checks whether the buy-channel string for the app context contains the given channel; a null or
 * empty channel returns false.
 */
package com.garvira.util;

import com.cs.bd.buychannel.BuyChannelManager;
import com.cs.bd.buychannel.model.bean.BuyChannelInfo;
import com.garvira.application.SecureApplication;

public class ChannelMatcher {

    public static boolean containsChannel(String channel) {
        BuyChannelInfo info = BuyChannelManager.getBuyChannelInfo(SecureApplication.getContext());
        return channel != null && !channel.equals("") && info.getChannel() != null && info.getChannel().contains(channel);
    }


}
