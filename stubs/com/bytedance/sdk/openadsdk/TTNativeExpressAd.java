// Stand-in for the Toutiao SDK's express ad: a rendered ad view (a plain labelled placeholder).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TTNativeExpressAd {
    private final TextView view;

    public TTNativeExpressAd(Context context) {
        view = new TextView(context);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.GRAY);
    }

    public View getExpressAdView() {
        return view;
    }

    /**
     * Takes the ad view off the screen.
     */
    public void destroy() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
