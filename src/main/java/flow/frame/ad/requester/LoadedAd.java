/*
 * Immutable record of one successful load, passed on entry to LoadedState, to its option and to
 * the requester's listeners. The two upload methods forward show and click reports to the SDK
 * item.
 */
package flow.frame.ad.requester;

import flow.frame.ad.option.AdOption;
import flow.frame.lib.IAdHelper;

/**
 * 一次加载成功的结果：SDK 广告对象、匹配的 opt 与 SDK 条目
 */
public class LoadedAd {
    public final AdRequester requester;
    public final Object ad;
    public final AdOption option;
    public final IAdHelper.IAdItem item;
    /**
     * 加载完成的时间（System.currentTimeMillis）
     */
    public final long loadTime;
    public final long costTime;
    public final Object extra;

    public LoadedAd(AdRequester requester, Object ad, AdOption option, IAdHelper.IAdItem item,
                    long loadTime, long costTime, Object extra) {
        this.requester = requester;
        this.ad = ad;
        this.option = option;
        this.item = item;
        this.loadTime = loadTime;
        this.costTime = costTime;
        this.extra = extra;
    }

    public void uploadShow() {
        // item must not be null, or reporting throws NullPointerException.
        item.uploadShow();
    }

    public void uploadClick() {
        item.uploadClick();
    }
}
