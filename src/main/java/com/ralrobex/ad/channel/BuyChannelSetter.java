/*
 * Stores the buy channel on the shared AdEnvironment singleton, then logs the value.
 */
package com.ralrobex.ad.channel;

import android.content.Context;

import com.ralrobex.ad.commerce.AdEnvironment;
import com.ralrobex.util.log.CleanLog;

/**
 * 把买量渠道交给广告请求环境
 */
public class BuyChannelSetter {
    public static void setChannel(Context context, String buyChannel) {
        AdEnvironment.INSTANCE.setBuyChannel(buyChannel);
        // Logs the value just set, including null.
        CleanLog.log("BuyChannelSetter", "广告买量渠道: " + buyChannel);
    }
}
