/*
 * Describes one ad SDK to the requester: the (source, type) pairs it serves, how to recognise its
 * ad objects, and hooks around loading, use and destruction. AdRequester keeps an option only if
 * start completes, so a subclass whose getClasses throws, for example when the SDK classes are
 * absent, is dropped. Subclasses supply matchesAd and getClasses, and the other hooks default to
 * doing nothing or to accepting the ad.
 */
package flow.frame.ad.option;

import flow.frame.ad.AdType;
import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.LoadedAd;
import flow.frame.lib.IAdHelper;
import flow.frame.util.DataUtil;
import flow.frame.util.FlowLog;

/**
 * 广告 opt，描述一个广告 SDK 所支持的广告类型，并负责匹配与销毁该 SDK 的广告对象
 */
public abstract class AdOption {
    public static final String TAG = AdOption.class.getSimpleName();
    protected final String name;
    protected final AdType[] adTypes;

    /**
     * 获取广告 opt 名称
     */
    public String getName() {
        return name;
    }

    public AdType[] getAdTypes() {
        return adTypes;
    }

    public AdOption(String name, AdType... adTypes) {
        this.name = name;
        this.adTypes = adTypes;
        // The fields are assigned first, but an empty type list still aborts construction.
        if (DataUtil.length(adTypes) <= 0)
            throw new IllegalArgumentException("AdTypes 数量禁止为 0 ");
    }

    /**
     * 判断给定的广告源与广告类型是否属于本 opt
     */
    public boolean matchesType(int source, int type) {
        for (AdType adType : adTypes) {
            // A match needs the source and the type to be equal within the same AdType entry, not
            // across different entries.
            if (adType.source == source && adType.type == type) return true;
        }
        return false;
    }

    /**
     * 准备就绪，开始初始化，打印类的加载情况
     */
    public void start(AdRequester requester) throws Throwable {
        reportClasses(getClasses());
    }

    /**
     * 打印传入的类路径
     */
    protected void reportClasses(Class... classes) throws Throwable {
        final int cnt = DataUtil.length(classes);
        for (int i = 0; i < cnt; i++) {
            FlowLog.info(name, "tellClass: 类路径存在 ：", classes[i]);
        }
    }

    /**
     * 默认空实现，子类按需覆写
     */
    public void onLoaded(AdRequester requester, LoadedAd loaded) {
    }

    /**
     * 广告加载器请求前的预处理逻辑
     */
    public void prepareLoader(AdRequester requester, IAdHelper.IAdLoader loader) {

    }

    /**
     * 销毁不再使用的广告对象，默认空实现，子类按需覆写
     */
    public void onDestroy(AdRequester requester, Object adObject) {
    }


    /**
     * 判断广告对象是否可以由本 opt 处理
     */
    public abstract boolean matchesAd(Object adObject);

    /**
     * The default accepts every loaded ad; when an override returns false, LoadingState has this
     * option destroy the ad and reports error -2.
     */
    public boolean canUse(AdRequester requester, Object adObject) {
        return true;
    }

    protected abstract Class[] getClasses();
}
