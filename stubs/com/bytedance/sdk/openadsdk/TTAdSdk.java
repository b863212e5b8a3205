// Stand-in for the Toutiao (Pangle) ad SDK entry: init records the call in the log, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    public static void init(Context context, TTAdConfig config) {
        if (context == null) throw new IllegalArgumentException("context is null");
        Log.i("TTAdSdk", "init " + config.getAppId());
    }
}
