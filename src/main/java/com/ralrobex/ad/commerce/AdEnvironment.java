/*
 * Single shared Env implementation that holds the current buy channel.
 */
package com.ralrobex.ad.commerce;

import flow.frame.lib.Env;

/**
 * 广告请求环境：请求时带上的应用侧设置（买量渠道）
 */
public class AdEnvironment implements Env {
    public static final AdEnvironment INSTANCE = new AdEnvironment();

    /**
     * volatile, so a channel set on one thread is seen on others without locking. It stays null
     * until setBuyChannel is called.
     */
    private volatile String mBuyChannel;

    /**
     * The private constructor keeps INSTANCE the only object.
     */
    private AdEnvironment() {
    }

    public String getBuyChannel() {
        return mBuyChannel;
    }

    public void setBuyChannel(String buyChannel) {
        mBuyChannel = buyChannel;
    }
}
