/*
 * Keeps static state for one overlay ad: the parent container, the ad view added to it, the
 * requester to notify on close, and the data passed to its onAdClosed. setCurrentView must come
 * before show. close removes the view, notifies the requester and clears every current slot, the
 * container included. saveState and restoreState move the current slots to a saved set and back,
 * so one ad can be set aside while another uses the slots. closeSaved ends the set-aside ad the
 * same way close ends the current one.
 */
package com.ralrobex.ad.commerce;

import android.view.ViewGroup;

import com.ralrobex.ad.commerce.interstitial.InterstitialAdRequester;

/**
 * <br>类描述:全局记录当前ViewGroup的容器
 * <p>
 */
public class OverlayAdHolder {
    private static ViewGroup currentView;
    private static ViewGroup currentAdView;

    private static InterstitialAdRequester listener;
    private static Object adData;

    private static ViewGroup savedView;
    private static ViewGroup savedAdView;
    private static InterstitialAdRequester savedListener;
    private static Object savedData;

    /**
     * 返回指定的Parent ViewGroup
     */
    public static ViewGroup getCurrentView() {
        return currentView;
    }

    /**
     * Must be called before show, because show calls addView on this container without a null
     * check.
     */
    public static void setCurrentView(ViewGroup currentView) {
        OverlayAdHolder.currentView = currentView;
    }

    /**
     * 将广告View展示，并记录当前广告View
     *
     * @param adView            当前展示的广告view
     * @param requesterCallback 当前广告的请求者，当View被关闭时会调用其onAdClosed
     * @param data              关闭时传给onAdClosed的数据
     */
    public static void show(ViewGroup adView, InterstitialAdRequester requesterCallback, Object data) {
        // The slots are assigned before addView, so if addView throws they already hold the new ad
        // and isShowing returns true.
        currentAdView = adView;
        listener = requesterCallback;
        adData = data;

        currentView.addView(currentAdView);
    }

    public static boolean isShowing() {
        // True only when both the container and the ad view are set; close and saveState both make
        // it false.
        return currentAdView != null && currentView != null;
    }

    /**
     * 将广告View关闭，从当前的广告容器里移除，调用onAdClosed<br>
     */
    public static void close() {
        // Removing the view and notifying the requester are guarded separately, so a failed
        // removal still lets onAdClosed run, and the slots are cleared afterwards in every case.
        try {
            currentView.removeView(currentAdView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            try {
                listener.onAdClosed(adData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        currentAdView = null;
        adData = null;
        listener = null;
        // The container is cleared too, so the next show needs a fresh setCurrentView.
        currentView = null;
    }

    /**
     * 临时保存当前的 {@link ViewGroup}，广告view，请求者以及广告数据<br>
     */
    public static void saveState() {
        // Overwrites any earlier saved set without closing it, so a previously saved ad is no
        // longer tracked.
        savedView = currentView;
        savedListener = listener;
        savedData = adData;
        savedAdView = currentAdView;

        currentView = null;
        listener = null;
        adData = null;
        currentAdView = null;
    }

    /**
     * 恢复之前保存的的广告相关信息<br>
     */
    public static void restoreState() {
        // The saved slots are emptied, so a later closeSaved does not close the restored ad again.
        currentView = savedView;
        listener = savedListener;
        adData = savedData;
        currentAdView = savedAdView;

        savedView = null;
        savedListener = null;
        savedData = null;
        savedAdView = null;
    }

    /**
     * 关闭之前保存的广告<br>
     */
    public static void closeSaved() {
        try {
            // The null checks let closeSaved run with nothing saved; in that case it only clears
            // the already empty slots.
            if (savedView != null) {
                savedView.removeView(savedAdView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (savedListener != null) {
            try {
                savedListener.onAdClosed(savedData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        savedView = null;
        savedListener = null;
        savedData = null;
        savedAdView = null;
    }
}
