/*
 * Handles the loading phase of an AdRequester. On entry it builds an ad loader, lets each option
 * prepare it, registers the merged ad types and applies the requester's timeout and cache
 * listener. It then times the request and starts it through the requester's loader action. A
 * delivered item is matched to an option and, if that option can use it, the requester moves to
 * LoadedState with a LoadedAd. Otherwise, and also on an SDK failure, the requester returns to
 * IdleState and the error code is reported to callbacks.
 */
package flow.frame.ad.requester;

import android.os.SystemClock;

import flow.frame.ad.AdType;
import flow.frame.ad.option.AdOption;
import flow.frame.lib.AdHelper;
import flow.frame.lib.IAdHelper;
import flow.frame.util.FlowLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LoadingState extends RequesterState {
    /**
     * 开始加载系统的毫秒计数起点
     */
    private long loadStartTime;

    @Override
    public void onStart(Object o) {
        super.onStart(o);
        FlowLog.info(tag, "onStart: 开始加载广告");
        IAdHelper.IAdLoader loader = AdHelper.getInstance().newAdLoader(requester.context, requester.env);

        // A set merges the types of all options, so a type offered by two options is registered
        // only once.
        Set<AdType> set = new HashSet<>();
        for (AdOption option : requester.options) {
            option.prepareLoader(requester, loader);
            Collections.addAll(set, option.getAdTypes());
        }
        loader.setAdId(requester.adId);
        loader.setAdTypes(set.toArray(new AdType[0]));

        requester.applyLoaderConfig(loader);

        // The cost is measured with the monotonic elapsedRealtime clock, so wall-clock changes
        // during loading do not distort it.
        loadStartTime = SystemClock.elapsedRealtime();
        FlowLog.info(tag, "onStart: 开始请求广告");
        requester.runLoader(loader);
    }

    @Override
    void onItemLoaded(IAdHelper.IAdItem adObject) {
        super.onItemLoaded(adObject);
        final Object ad = adObject.getAdObject();
        final long costTime = SystemClock.elapsedRealtime() - loadStartTime;
        FlowLog.info(tag, "onAdInfoFinish: 加载到的广告对象=" + ad);
        FlowLog.info(tag, "onAdInfoFinish: 加载耗时毫秒数：" + costTime);

        AdRequester.getAdHook().onAdLoaded(requester.getContext(), requester.getAdId(), costTime);

        final int source = adObject.getAdSource();
        final int type = adObject.getAdType();
        FlowLog.info(tag, "onAdInfoFinish: 搜索可用的 opt，source = ", source, " type= ", type);
        final AdOption opt = requester.findOption(ad, source, type);
        if (opt == null) {
            FlowLog.info(tag, "onAdInfoFinish: 加载结束时无法找到可以匹配的 opt，判定为加载失败");
            // Code -1 is reported when no kept option claims the item.
            onLoadFailed(-1);
            return;
        } else if (!opt.canUse(requester, ad)) {
            FlowLog.verbose(tag, "onAdInfoFinish: 成功获取到匹配的 opt，但是无法使用本广告");
            // The rejecting option destroys the ad itself before failure code -2 is reported.
            opt.onDestroy(requester, ad);
            onLoadFailed(-2);
            return;
        } else {
            FlowLog.info(tag, "onAdInfoFinish: 匹配 opt:" + opt.getName() + ", 类路径：" + opt);
        }
        // The load time is stored as wall-clock System.currentTimeMillis because
        // AdRequester.checkWasted compares it against the same clock.
        final LoadedAd loaded = new LoadedAd(requester, ad, opt, adObject, System.currentTimeMillis(), costTime, null);
        FlowLog.info(tag, "onAdInfoFinish-> 加载到adObject" + ad);
        moveTo(LoadedState.class, loaded);
    }

    @Override
    void onLoadFailed(int errorCode) {
        super.onLoadFailed(errorCode);
        // The move to IdleState happens before callbacks are notified, so they already see the
        // requester as idle.
        moveTo(IdleState.class);
        requester.notifyError(errorCode);
    }

    @Override
    String getStateName() {
        return AdRequester.State.LOADING;
    }
}
