/*
 * Singleton AB experiment for the order of the clean page's interstitial. The base constructor
 * loads this experiment's stored JSON, createConfig reads interstitial_order from it, and
 * getInterstitialOrder returns that value.
 */
package com.ralrobex.function.clean.activity;

import com.ralrobex.function.remote.abtest.AbTestConfig;

import org.json.JSONObject;

/**
 * 清理页广告的 AB 实验：插屏展示顺序
 */
public class AbManager extends BaseAbManager {
    private static volatile AbManager sInstance;

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static AbManager getInstance() {
        if (sInstance == null) {
            synchronized (AbManager.class) {
                if (sInstance == null) {
                    sInstance = new AbManager();
                }
            }
        }
        return sInstance;
    }

    private AbManager() {
        super(AbManager.class.getSimpleName(), 857, true, 1002);
    }

    @Override
    public AbTestConfig createConfig(JSONObject jsonObject) {
        OrderConfig config = new OrderConfig();
        // A missing key gives 0, which falls under the show-cache-first case.
        config.interstitialOrder = jsonObject.optInt("interstitial_order", 0);
        return config;
    }

    /**
     * 1：先走占位展示再走缓存；其他：先展示缓存
     */
    public int getInterstitialOrder() {
        return ((OrderConfig) config).interstitialOrder;
    }

    static class OrderConfig extends AbTestConfig {
        int interstitialOrder;
    }
}
