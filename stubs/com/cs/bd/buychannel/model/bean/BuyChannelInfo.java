// Stand-in for the buy-channel SDK's channel info: the identified buy channel, null while unidentified.
package com.cs.bd.buychannel.model.bean;

public class BuyChannelInfo {
    private final String mChannel;

    public BuyChannelInfo(String channel) {
        mChannel = channel;
    }

    public String getChannel() {
        return mChannel;
    }
}
