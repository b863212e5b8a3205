/*
 * Base ad option for interstitials. It accepts an ad object only if TouTiaoAdHelper can turn it
 * into an express ad, and destroys it through the same helper. It shows the ad as a dimmed
 * full-screen overlay with the ad view centred and a close button in the top-end corner.
 * OverlayAdHolder takes the overlay; show first closes any overlay already showing, then registers
 * the activity's content view and the new overlay.
 */
package com.ralrobex.ad.commerce.interstitial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ralrobex.ad.commerce.OverlayAdHolder;
import com.ralrobex.ad.commerce.TouTiaoAdHelper;

import flow.frame.ad.AdType;
import flow.frame.ad.option.AdOption;
import flow.frame.ad.requester.AdRequester;

/**
 * 插屏广告 opt：匹配模板广告对象，展示时以浮层盖在当前页面上
 */
public class InterstitialConfig extends AdOption {

    /**
     * Subclasses pass a name and the AdTypes they serve.
     */
    protected InterstitialConfig(String name, AdType... adTypes) {
        super(name, adTypes);
    }

    @Override
    public boolean matchesAd(Object adObject) {
        return TouTiaoAdHelper.toExpressAd(adObject) != null;
    }

    @Override
    protected Class[] getClasses() {
        // The SDK class this option handles.
        return new Class[]{TTNativeExpressAd.class};
    }

    @Override
    public void onDestroy(AdRequester requester, Object adObject) {
        TouTiaoAdHelper.destroyAd(adObject);
    }

    /**
     * 把广告 View 放进浮层加到页面内容上，点击广告通知请求器，关闭按钮关闭浮层
     */
    public void show(Activity activity, Context context, final InterstitialAdRequester requester, final Object adObject) {
        // Relies on matchesAd having accepted this object; otherwise toExpressAd returns null and
        // this line throws.
        View adView = TouTiaoAdHelper.toExpressAd(adObject).getExpressAdView();
        // A view can have only one parent, so it is detached from any earlier container before it
        // joins the new overlay.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Clicks are forwarded to the requester with the original ad object.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requester.onAdClicked(adObject);
            }
        });
        FrameLayout overlay = new FrameLayout(context);
        // ARGB black at alpha 0x99, about 60% opaque.
        overlay.setBackgroundColor(0x99000000);
        overlay.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(24);
        close.setTextColor(Color.WHITE);
        // Padding is in pixels, not dp, so the touch area changes with screen density.
        close.setPadding(32, 32, 32, 32);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OverlayAdHolder.close();
            }
        });
        overlay.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Only one overlay is kept at a time.
        if (OverlayAdHolder.isShowing()) {
            OverlayAdHolder.close();
        }
        // The content view is registered before show is called.
        OverlayAdHolder.setCurrentView(activity.findViewById(android.R.id.content));
        OverlayAdHolder.show(overlay, requester, adObject);
    }
}
