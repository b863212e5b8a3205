/*
 * Maps ad module info to a singleton factory chosen by data source, and that factory to a concrete
 * AdSource. Toutiao and GDT sources are supported only for online ad type 8, which produces their
 * splash ads. Every other type or source yields null, so callers must check the result.
 */
package com.ralrobex.ad.source;

import com.ralrobex.ad.commerce.AdConstants;
import com.ralrobex.ad.core.AdSource;
import com.ralrobex.ad.source.gdt.GdtSplashAd;
import com.ralrobex.ad.source.toutiao.ToutiaoSplashAd;
import com.cs.bd.ad.bean.AdModuleInfoBean;

public abstract class AdSourceFactory {

    /**
     * 创建AdSourceFactory
     */
    public static AdSourceFactory create(AdModuleInfoBean adInfoBean) {
        // Unknown data sources fall back to NoSourceFactory, so create itself never returns null.
        switch (adInfoBean.getModuleDataItemBean().getAdvDataSource()) {
            case AdConstants.SOURCE_TOUTIAO: // 头条
                return ToutiaoFactory.INSTANCE;
            case AdConstants.SOURCE_GDT: // 广点通
                return GdtFactory.INSTANCE;
            default:
                return NoSourceFactory.INSTANCE;
        }
    }

    /**
     * 创建对应的AdSource
     * NOTE: 没有返回空对象, 可能为空, 请注意处理
     *
     * @param adInfoBean 广告模块信息
     */
    public abstract AdSource createAdSource(AdModuleInfoBean adInfoBean);

    /**
     * 工厂
     */
    static class ToutiaoFactory extends AdSourceFactory {

        /**
         * The private constructor plus this instance keeps one shared factory; it holds no fields,
         * so one instance serves all calls.
         */
        static final ToutiaoFactory INSTANCE = new ToutiaoFactory();

        private ToutiaoFactory() {}

        @Override
        public AdSource createAdSource(AdModuleInfoBean bean) {
            // Type 8 builds a splash ad from the same bean; any other type returns null.
            switch (bean.getModuleDataItemBean().getOnlineAdvType()) {
                case 8: // 开屏
                    return new ToutiaoSplashAd(bean);
                default:
                    return null;
            }
        }
    }

    /**
     * 工厂
     */
    static class GdtFactory extends AdSourceFactory {

        static final GdtFactory INSTANCE = new GdtFactory();

        private GdtFactory() {}

        @Override
        public AdSource createAdSource(AdModuleInfoBean bean) {
            switch (bean.getModuleDataItemBean().getOnlineAdvType()) {
                case 8: // 开屏
                    return new GdtSplashAd(bean);
                default:
                    return null;
            }
        }
    }

    /**
     * 不支持的广告源直接返回null
     */
    static class NoSourceFactory extends AdSourceFactory {

        static final NoSourceFactory INSTANCE = new NoSourceFactory();

        private NoSourceFactory() {}

        @Override
        public AdSource createAdSource(AdModuleInfoBean bean) {
            return null;
        }
    }
}
