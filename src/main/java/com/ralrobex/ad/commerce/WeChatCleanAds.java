/*
 * Supplies this clean flow's own interstitial and banner requesters and decides how to fill or
 * show them. Each requester is created lazily on first use, with a position id that depends on
 * test mode and a source array shared with InterstitialAdPool or BannerAdPool, and is then kept
 * for the life of the process. fillBanner and showInterstitial return early when the commerce
 * switch is off. Both use a cached ad when one exists; otherwise they attach the caller's listener
 * to the requester. The two report methods send one fill status code per call through
 * Statistic103.
 */
package com.ralrobex.ad.commerce;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.ralrobex.ad.commerce.interstitial.InterstitialAdRequester;
import com.ralrobex.ad.commerce.view.BannerAdRequester;
import com.ralrobex.ad.commerce.view.BannerFillTask;
import com.ralrobex.function.clean.activity.AbManager;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.NetUtil;
import com.garvira.data.AppConfig;
import com.garvira.statistic.Statistic103;

import flow.frame.ad.requester.AdRequester;

/**
 * <br>描述:微信清理专用广告
 * <p>
 */
public class WeChatCleanAds {

    /**
     * The id is computed on each call, but getInterstitial reads it only when creating the
     * requester, so a later test-mode change leaves an existing requester unchanged.
     */
    private static int getInterstitialPosId() {
        return AppConfig.getInstance().isTestMode() ? 681 : 8631;
    }

    private static int getBannerPosId() {
        return AppConfig.getInstance().isTestMode() ? 682 : 8632;
    }


    /**
     * Created by getInterstitial on first use and not reset anywhere in this class.
     */
    private static InterstitialAdRequester interstitialAd;

    private static BannerAdRequester bannerAd;
    /**
     * Created lazily without locking, using the context from CommerceAd.getContext().
     */
    public static InterstitialAdRequester getInterstitial() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAdRequester("WeChatCleanInterstitial", CommerceAd.getContext(), AdEnvironment.INSTANCE, getInterstitialPosId(), InterstitialAdPool.sourcesLite);
            interstitialAd.setRetryCount(3);
        }
        return interstitialAd;
    }

    public static BannerAdRequester getBanner() {
        if (bannerAd == null) {
            bannerAd = new BannerAdRequester("WeChatCleanCompleteBanner", CommerceAd.getContext(), AdEnvironment.INSTANCE, getBannerPosId(), BannerAdPool.bannerSources);
            bannerAd.setRetryCount(3);
        }
        return bannerAd;
    }

    /**
     * 填充banner产品位
     */
    public static int fillBanner(final FragmentActivity activity, final ViewGroup container, final String posName,
                                 final String uId, final AdRequester.RequesterCallback bannerListener) {
        // 0 here means the same as a failed fill: no banner was placed.
        if (!CommerceAbManager.getInstance().isSwitchOpen()) {
            return 0;
        }
        final BannerAdRequester bannerView = getBanner();
        if (bannerView.hasCache()){
            // A one-element array lets BannerFillTask write its count back. If the task stores 1
            // there, fillBanner returns 1.
            final int[] fillCount = new int[]{0};
            BannerFillTask task = new BannerFillTask("fillWeChatCleanDoneBanner", activity, fillCount, BannerAdPool.fallbackSources, uId, container, posName);
            // A fresh flag array is passed on each call, and its value is not read afterwards.
            boolean result = task.fill(bannerView, new boolean[1]);
            // If a cached banner fails to fill, execution falls through to return 0 without
            // attaching bannerListener.
            if (result) {
                LogUtils.d("WeChatCleanAd", "fillWeChatCleanDoneBanner: 存在清理banner广告缓存，立即填充");
                return fillCount[0];
            }
        } else {
            // The listener is attached only when there is no cache, so it receives the requester's
            // later callbacks. No load call is made here.
            bannerView.setCallback(bannerListener);
            LogUtils.d("WeChatCleanAd", "WeChatCleanAd: 没有Banner广告缓存，填充失败");
        }
        return 0;
    }

    /**
     * banner填充状态上报
     */
    public static void reportBannerStatus(Activity context, String posName) {
        // Same code order as BannerAdPool.onBeforeFill but checks this class's banner: "1" for no
        // network, "2" while it is loading, "3" otherwise. Calling getBanner creates the requester
        // if it does not exist yet.
        if (!NetUtil.isNetWorkAvailable(context)) {
            //网络连接异常
            Statistic103.uploadBannerFill("1", posName);
        } else if (getBanner().isLoading()) {
            //正在加载
            Statistic103.uploadBannerFill("2", posName);
        } else {
            //没有广告
            Statistic103.uploadBannerFill("3", posName);
        }
    }

    /**
     * 插屏填充状态上报
     */
    public static void reportInterstitialStatus(Context context, String posName) {
        // Same order and codes as reportBannerStatus, applied to this class's interstitial
        // requester; getInterstitial creates it if needed.
        if (!NetUtil.isNetWorkAvailable(context)) {
            //网络连接异常
            Statistic103.uploadInterstitialFill("1", posName);
        } else if (getInterstitial().isLoading()) {
            //正在加载
            Statistic103.uploadInterstitialFill("2", posName);
        } else {
            //没有广告
            Statistic103.uploadInterstitialFill("3", posName);
        }
    }

    /**
     * 展示微信清理插屏广告
     */
    public static boolean showInterstitial(final Activity context, final String posName,
                                           final AdRequester.RequesterCallback interstitialListener) {

        if (!CommerceAbManager.getInstance().isSwitchOpen()) {
            return false;
        }

        // An order value of 1 tries the placeholder path first. Any other value tries the cached
        // interstitial first. Each branch returns true as soon as one attempt succeeds.
        if (AbManager.getInstance().getInterstitialOrder() == 1) {
            if (tryShowPlaceholder(context, posName, interstitialListener)) return true;
            if (tryShowCachedInterstitial(context, posName, interstitialListener)) return true;
        } else {
            if (tryShowCachedInterstitial(context, posName, interstitialListener)) return true;
            if (tryShowPlaceholder(context, posName, interstitialListener)) return true;
        }

        LogUtils.d("WeChatCleanAd", "showWeChatCleanInterstitial_adPos_", posName, ": 当前不存在任何已缓存的广告，结束");
        return false;
    }

    private static boolean tryShowCachedInterstitial(Activity context, final String posName,
                                                     AdRequester.RequesterCallback interstitialListener) {
        final InterstitialAdRequester interstitial = getInterstitial();
        // 展示缓存
        if (interstitial.hasCache()){
            LogUtils.d("WeChatCleanAd", "showWeChatCleanInterstitial_adPos_", posName, ": 存在清理插屏存在广告缓存，立即展示");
            showInterstitialWithReport(interstitial, context, posName);
            return true;

        } else {
            // 若无缓存，加广告请求
            interstitial.setCallback(interstitialListener);
        }
        return false;
    }

    private static void showInterstitialWithReport(final InterstitialAdRequester ad, final Activity activity, final String adPos){
        // "2" when the requester reports preload, "1" otherwise. The value is captured once before
        // show and sent with each show and click report, together with the ad id.
        final String status = ad.isPreload() ? "2" : "1";
        // Replaces any earlier callback, including a listener attached by
        // tryShowCachedInterstitial on an earlier call.
        ad.setCallback(new AdRequester.RequesterCallback() {
            @Override
            public void onShown(AdRequester requester) {
                super.onShown(requester);
                Statistic103.uploadAdShow(status, adPos, requester.getAdId());
            }

            @Override
            public void onClicked(AdRequester requester) {
                super.onClicked(requester);
                Statistic103.uploadAdClick(status, adPos, requester.getAdId());
            }
        });
        ad.show(activity, activity);
    }

    private static boolean tryShowPlaceholder(final Activity context, String posName, AdRequester.RequesterCallback interstitialListener) {
        return false;
    }


}
