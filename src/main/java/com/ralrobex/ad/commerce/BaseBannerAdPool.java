/*
 * Abstract banner ad pool that wraps an AdPool of BannerRequester objects and acts as that pool's
 * requester factory. Subclasses supply the banner and template configs. Loading, taking, readiness
 * checks, listeners and release all delegate to the same adPool. fillBanner checks the A/B switch
 * and the cache, then builds a BannerFillRequester for the container and routes it through the
 * onBannerShown hook.
 */
package com.ralrobex.ad.commerce;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.ralrobex.ad.commerce.view.BannerConfig;
import com.ralrobex.ad.commerce.view.BannerFillRequester;
import com.ralrobex.ad.commerce.view.BannerRequester;
import com.ralrobex.ad.commerce.view.TemplateConfig;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.NetUtil;
import com.garvira.statistic.Statistic103;

import flow.frame.ad.AdPool;
import flow.frame.ad.requester.AdRequester;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用于展示的横幅类型广告池。
 *
 * @see BannerRequester
 */
public abstract class BaseBannerAdPool implements AdPool.RequesterFactory {
    public String tag = BaseBannerAdPool.class.getSimpleName();

    protected int poolSize;

    protected final Context context;
    protected final AdPool<BannerRequester> adPool;

    public BaseBannerAdPool(Context context, int poolSize) {
        this.context = context;
        // Passing this makes the pool call back into createRequester and isEnabled. The pool takes
        // tag at this point, so a subclass that reassigns the tag field in its own constructor
        // does not rename the pool.
        this.adPool = new AdPool<>(tag, context, this);
        this.poolSize = poolSize;
    }

    public void load() {
        adPool.load();
    }

    @Override
    public AdRequester createRequester(Context context) {
        return createBannerView(context);
    }


    public BannerRequester createBannerView(Context context) {
        // The requester name joins tag and size, e.g. tag BaseBannerAdPool with size 2 gives
        // BaseBannerAdPool_2. getBannerConfigs is called again on every creation.
        BannerRequester bannerView = new BannerRequester(tag + "_" + poolSize,
                context,
                AdConstants.BANNER_TYPE,
                poolSize,
                getBannerConfigs());
        bannerView.setMode(3);
        return bannerView;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public BannerRequester getCachedAd() {
        return adPool.take();
    }

    public boolean hasCachedAd() {
        return adPool.hasCached();
    }

    public boolean isCacheReady() {
        return adPool.isReady();
    }

    public boolean addListener(AdPool.AdPoolListener<BannerRequester> l) {
        return adPool.addListener(l);
    }

    public void release() {
        adPool.release();
    }

    protected abstract BannerConfig[] getBannerConfigs();

    protected abstract TemplateConfig[] getTemplateConfigs();

    public @Retention(RetentionPolicy.SOURCE)
    @interface FillBannerResult {
        int FAILED = 0;
        int SUCCESS = 1;
        int TT_NATIVE_SUCCESS = 2;
    }

    /**
     * @return 填充结果
     * @see FillBannerResult#FAILED
     * @see FillBannerResult#SUCCESS
     */
    public @FillBannerResult
    int fillBanner(FragmentActivity activity,
                   ViewGroup container,
                   String adPosId,
                   String fromTabName) {
        boolean showBannerAd = CommerceAbManager.getInstance().isSwitchOpen();
        // 判断AB实验是否打开，打开是走广告
        if (!showBannerAd) {
            return FillBannerResult.FAILED;
        }
        // With nothing cached, the onBeforeFill hook runs first, then the whole pool is released
        // and the call reports FAILED.
        if (!adPool.hasCached()) {
            onBeforeFill(context, adPool, adPosId);
            release();
            return FillBannerResult.FAILED;
        }

        TemplateConfig[] templateConfigs = getTemplateConfigs();
        // A one-element array lets BannerFillRequester write its outcome back; if nothing writes
        // to it, the method returns FAILED.
        int[] fillResult = new int[1];
        fillResult[0] = FillBannerResult.FAILED;
        BannerFillRequester fillRequester = new BannerFillRequester(tag, activity, fillResult,
                templateConfigs, fromTabName, container, adPosId);
        // onBannerShown is empty in this class, so the result stays FAILED unless a subclass
        // override or the requester changes it.
        onBannerShown(fillRequester);
        return fillResult[0];
    }

    /**
     * Uploads a code chosen by state: 1 with no network, 2 with network and a ready pool, 3
     * otherwise. For example, online with an unready pool uploads 3.
     */
    protected void onFillFailed(Context context, AdPool<BannerRequester> adPool, String adPosId) {
        if (!NetUtil.isNetWorkAvailable(context)) {
            Statistic103.upload("1", adPosId);
        } else if (adPool.isReady()) {
            Statistic103.upload("2", adPosId);
        } else {
            Statistic103.upload("3", adPosId);
        }
        LogUtils.d(tag, "fillDoneBanner_adPos", adPosId, ": 没有Banner广告缓存，填充失败");
    }

    protected void onBeforeFill(Context context, AdPool<BannerRequester> adPool, String adPosId) {
    }

    @Override
    public void onRequesterShown(AdRequester requester) {
        // The cast assumes the pool only shows requesters made by createBannerView.
        onBannerShown((BannerRequester) requester);
    }

    public void onBannerShown(BannerRequester bannerView) {
    }
}
