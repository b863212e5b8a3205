/*
 * Keeps one banner ad pool built on BaseBannerAdPool and supplies it with the ordered banner and
 * template source arrays, the requester factory and the fill hooks. Requesters are
 * BannerAdRequester objects with a retry count of 3, named from the tag and the current poolSize.
 * When a fill finds no cached banner, onBeforeFill reports why through Statistic103. When a
 * BannerFillRequester is shown, it is filled with the pool's cached ad.
 */
package com.ralrobex.ad.commerce;

import android.content.Context;

import com.ralrobex.ad.commerce.view.AlternateBannerConfig;
import com.ralrobex.ad.commerce.view.BannerAdRequester;
import com.ralrobex.ad.commerce.view.BannerConfig;
import com.ralrobex.ad.commerce.view.BannerFillRequester;
import com.ralrobex.ad.commerce.view.BannerRequester;
import com.ralrobex.ad.commerce.view.FallbackBannerConfig;
import com.ralrobex.ad.commerce.view.FallbackTemplateConfig;
import com.ralrobex.ad.commerce.view.PrimaryBannerConfig;
import com.ralrobex.ad.commerce.view.SecondaryBannerConfig;
import com.ralrobex.ad.commerce.view.SecondaryTemplateConfig;
import com.ralrobex.ad.commerce.view.TemplateConfig;
import com.ralrobex.ad.commerce.view.TertiaryBannerConfig;
import com.ralrobex.ad.commerce.view.TertiaryTemplateConfig;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.NetUtil;
import com.garvira.statistic.Statistic103;

import flow.frame.ad.AdPool;
import flow.frame.ad.requester.AdRequester;

/**
 * <br>类描述:Banner广告连接池
 * <p>
 */

public class BannerAdPool extends BaseBannerAdPool {

    private static BannerAdPool instance;

    /**
     * The order of this array is passed as is to every requester created here. WeChatCleanAds also
     * passes this array, so changing an entry affects both places.
     */
    static BannerConfig[] bannerSources = {
            PrimaryBannerConfig.INSTANCE,
            SecondaryBannerConfig.BANNER,
            TertiaryBannerConfig.INSTANCE,
            AlternateBannerConfig.BANNER,
            FallbackBannerConfig.BANNER,
    };

    /**
     * Returned by getTemplateConfigs and also handed by WeChatCleanAds to its BannerFillTask.
     * PrimaryBannerConfig.INSTANCE is used here and in bannerSources, so it serves as both a
     * BannerConfig and a TemplateConfig.
     */
    static final TemplateConfig[] fallbackSources = {
            PrimaryBannerConfig.INSTANCE,
            SecondaryTemplateConfig.INSTANCE,
            TertiaryTemplateConfig.INSTANCE,
            FallbackTemplateConfig.TEMPLATE,
    };

    @Override
    protected BannerConfig[] getBannerConfigs() {
        return bannerSources;
    }

    @Override
    protected TemplateConfig[] getTemplateConfigs() {
        return fallbackSources;
    }

    /**
     * Creation is lazy with no locking, and context is used only on the first call. poolSize is
     * overwritten on every call, so later createBannerView calls use the latest caller's size.
     */
    public static BannerAdPool getInstance(Context context, int poolSize){
        if (instance == null) {
            instance = new BannerAdPool(context, poolSize);
        }
        instance.poolSize = poolSize;
        return instance;
    }

    private BannerAdPool(Context context, int poolSize){
        super(context, poolSize);
        // tag is assigned after super(...) returns. It names the requesters and the log lines in
        // this class.
        tag = BannerAdPool.class.getSimpleName();
    }

    @Override
    public AdRequester createRequester(Context context){
        return createBannerView(context);
    }

    @Override
    protected void onBeforeFill(Context context, AdPool<BannerRequester> pool, String adPos){
        // The checks run in this order and send exactly one code: "1" when there is no network,
        // "2" when the pool is requesting, "3" otherwise. For example, being offline while a
        // request is running still reports "1".
        if (!NetUtil.isNetWorkAvailable(context)) {
            //网络连接异常
            Statistic103.uploadBannerFill("1", adPos);
        } else if (pool.isRequesting()) {
            //正在加载
            Statistic103.uploadBannerFill("2", adPos);
        } else {
            //没有广告
            Statistic103.uploadBannerFill("3", adPos);
        }
        LogUtils.d(tag, "fillDoneBanner_adPos", adPos, ": 没有Banner广告缓存，填充失败");
    }


    /**
     * fillBanner 交来的填充请求器用池中缓存的 banner 填充
     */
    @Override
    public void onBannerShown(BannerRequester bannerView){
        // Only BannerFillRequester instances are filled; any other shown requester is left as it
        // is.
        if (bannerView instanceof BannerFillRequester) {
            ((BannerFillRequester) bannerView).fill(getCachedAd());
        }
    }

    @Override
    public BannerAdRequester createBannerView(Context context){
        // The tag includes poolSize, so a poolSize of 2 gives "BannerAdPool_2". The same poolSize
        // value is also passed to the requester's constructor.
        BannerAdRequester view = new BannerAdRequester(tag + "_" + poolSize, context, AdEnvironment.INSTANCE, poolSize, getBannerConfigs());
        view.setRetryCount(3);
        return view;
    }

}
