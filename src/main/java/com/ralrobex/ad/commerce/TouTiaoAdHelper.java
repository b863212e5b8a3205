/*
 * Starts the TTAdSdk once per process and offers two helpers for its express ad objects, which may
 * arrive as a single TTNativeExpressAd or as a List. toExpressAd unwraps a list to its first
 * element, and destroyAd destroys every express ad it finds.
 */
package com.ralrobex.ad.commerce;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import flow.frame.util.DataUtil;

import java.util.List;

public class TouTiaoAdHelper {
    /**
     * Set only after init returns without an exception, so a failed init leaves it false and the
     * next call tries again.
     */
    private static boolean initialized = false;
    public static void init(Context context) {
        if (initialized) {
            return;
        }
        try {
            // 穿山甲初始化
            TTAdSdk.init(context.getApplicationContext(),
                    new TTAdConfig.Builder()
                            .appId("YOUR_TT_APP_ID")
                            .appName("APP测试媒体")
                            .useTextureView(true) //使用TextureView播放视频
                            .titleBarTheme(1)
                            .allowShowNotify(true)
                            .allowShowPageWhenScreenLock(true)
                            .debug(false)
                            .directDownloadNetworkType(4, 5, 3, 2, 1)
                            .supportMultiProcess(true)
                            .build());
            initialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static TTNativeExpressAd toExpressAd(Object object) {
        if (object instanceof List) {
            // Only the first element is checked. If it is not an express ad, the result is null
            // even when later elements are express ads.
            object = DataUtil.getFirst((List) object);
        }
        if (object instanceof TTNativeExpressAd) {
            return (TTNativeExpressAd) object;
        }
        return null;
    }

    public static void destroyAd(Object object) {
        if (object instanceof List) {
            // Elements that are not express ads are skipped. Input that is neither a List nor an
            // express ad, including null, matches no branch and nothing happens.
            for (Object o: (List)object) {
                if (o instanceof TTNativeExpressAd) {
                    ((TTNativeExpressAd)o).destroy();
                }
            }
        } else if (object instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd)object).destroy();
        }
    }
}
