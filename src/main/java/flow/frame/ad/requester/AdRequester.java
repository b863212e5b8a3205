/*
 * Wraps one ad slot. It filters the given AdOptions, drives loading through a state machine of
 * RequesterState objects, and fans SDK events out to registered RequesterCallbacks. Calls such as
 * load, destroyAd and cancelLoad, and the SDK callbacks onAdInfoFinish and onAdFail, are forwarded
 * to the current state, which decides what they mean at that moment. States call back into
 * package-private helpers such as findOption, applyLoaderConfig, runLoader and destroyLateAd. A
 * requester with no usable option starts directly in DestroyedState. Loaded ads can later be
 * checked for age with checkWasted.
 */
package flow.frame.ad.requester;

import android.content.Context;

import flow.frame.ad.option.AdOption;
import flow.frame.async.AsyncTasks;
import flow.frame.lib.AdHook;
import flow.frame.lib.Env;
import flow.frame.lib.IAdHelper;
import flow.frame.lib.IAdHook;
import flow.frame.util.DataUtil;
import flow.frame.util.FlowLog;
import flow.frame.util.StateMachine;
import flow.frame.util.action.ValueAction;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告请求器，广告 SDK 的功能封装类
 */
public class AdRequester extends RequesterBase {
    /**
     * A single hook is shared by all requesters and is filled lazily by getAdHook.
     */
    private static IAdHook adHook;
    /**
     * The default action simply asks the loader to load, passing in the requester.
     */
    private static final LoaderAction defaultAction = new LoaderAction() {
        @Override
        public void load(IAdHelper.IAdLoader loader, AdRequester r) {
            loader.load(r);
        }
    };

    public Context getContext() {
        return context;
    }

    public int getAdId() {
        return adId;
    }

    /**
     * Source-only constants naming each state; LoadingState, for example, returns LOADING from
     * getStateName.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        String IDLE = "IDLE";
        String LOADING = "LOADING";
        String LOADED = "LOADED";
        String DESTROYED = "DESTROYED";
    }


    final int adId;
    protected final List<AdOption> options;
    protected final Env env;
    protected final Context context;
    public final String tag;
    /**
     * 广告请求超时时间，为 null 时不生效
     */
    private Long timeout = null;
    /**
     * 设置给 loader 的缓存广告外部加载监听
     */
    private IAdHelper.ICacheAdOutLoaderListener cacheListener;
    /**
     * 最近一次加载失败的错误码
     */
    private Integer errorCode;
    /**
     * 加载动作，可以动态设置
     */
    private LoaderAction loaderAction = defaultAction;

    private final CallbackDispatcher callbacks = new CallbackDispatcher();

    /**
     * Holds the current RequesterState; every state-dependent public call goes through
     * getCurrent().
     */
    private final StateMachine<RequesterState> stateMachine;

    public static IAdHook getAdHook() {
        if (adHook == null) {
            try {
                // AdHook.getInstance may throw when no implementation is present. The Throwable is
                // logged and IAdHook.EMPTY is used instead, so later callers never receive null.
                adHook = AdHook.getInstance();
            } catch (Throwable e) {
                FlowLog.warn("AdRequester", "getAdHook: 当前运行环境不存在 AdHook 实现类，使用空实现替代");
            }

            if (adHook == null) adHook = IAdHook.EMPTY;
        }
        return adHook;
    }

    public AdRequester(String tag, Context context, Env env, int adIndex, AdOption... opts) {
        // Example: tag "home" with adIndex 5 gives "home_adId5_" followed by this object's hash
        // code, so logs from two requesters for the same slot can be told apart.
        this.tag = tag + "_adId" + adIndex + "_" + hashCode();
        this.context = context;
        this.adId = adIndex;
        this.env = env;

        /*
        最终程序使用的广告源类，取决于这里传入的 opt，只保留 AdHook 接受且初始化成功的 opt。
        */
        final int cnt = DataUtil.length(opts);
        // An empty option array is a caller error and throws here, whereas options that are all
        // rejected below lead to DestroyedState instead.
        if (cnt == 0)
            throw new IllegalArgumentException("可用的opt数量为0，无法正常构建requester实例");

        options = new ArrayList<>(cnt);
        for (int i = 0; i < cnt; i++) {
            AdOption tmp = opts[i];
            // An option is kept only if the hook accepts it and its start call completes. An
            // option whose start throws, for example because its SDK classes cannot be loaded, is
            // logged and left out.
            if (!getAdHook().acceptAd(tmp)) continue;
            try {
                tmp.start(this);
                options.add(tmp);
            } catch (Throwable e) {
                FlowLog.info(this.tag, "onStart: 尝试添加adOpt:", tmp.getName(), "时发生异常，移除本广告类型加载:" + e);
            }
        }
        FlowLog.info(this.tag, "AdRequester: 创建对象，使用 adId = " + adIndex);
        // The action attaches each state the machine hands it to this requester, which gives the
        // state access to the requester's fields and helpers.
        stateMachine = new StateMachine<>(new ValueAction<RequesterState>() {
            @Override
            public void call(RequesterState value) {
                value.attach(AdRequester.this);
            }
        });
        final int acceptCnt = DataUtil.size(options);
        if (acceptCnt > 0) {
            FlowLog.info(this.tag, "AdRequester: 创建完毕，可请求的 opt 个数为: ", acceptCnt);
            stateMachine.moveTo(IdleState.class);
        } else {
            FlowLog.info(this.tag, "AdRequester: 创建完毕，但不存在可请求的 opt，判定为状态异常，直接销毁");
            stateMachine.moveTo(DestroyedState.class);
        }
    }

    /**
     * Returns the first kept option, in insertion order, that serves (source, type) and whose
     * matchesAd accepts the object. An option whose matchesAd throws is logged and skipped, and
     * null is returned when no option fits.
     */
    AdOption findOption(Object ad, int source, int type) {
        AdOption opt = null;
        for (AdOption tmp : options) {
            if (!tmp.matchesType(source, type)) continue;
            else {
                try {
                    if (!tmp.matchesAd(ad)) continue;
                } catch (Throwable e) {
                    FlowLog.info(tag, "findOpt: 检查可用的 opt 时发生异常，检查项为：" + tmp, e);
                    continue;
                }
            }
            opt = tmp;
            break;
        }
        return opt;
    }

    public LoadedAd getLoadedAd() {
        // Delegates to the current state; uploadAdShow, uploadAdClicked and checkWasted treat a
        // null result as no ad being loaded.
        return stateMachine.getCurrent().getLoadedAd();
    }

    public void applyLoaderConfig(IAdHelper.IAdLoader loader) {
        // The timeout and the cache listener are pushed to the loader only when they are set, so
        // an unset value leaves the loader's own setting untouched.
        if (timeout != null) {
            loader.setOutLoaderTimeout(timeout);
        }
        if (cacheListener != null) loader.setCacheAdOutLoaderListener(cacheListener);
    }

    public String getStateName() {
        return stateMachine.getCurrent().tag;
    }

    public boolean isLoading() {
        return stateMachine.getCurrent() instanceof LoadingState;
    }

    public boolean isLoaded() {
        return stateMachine.getCurrent() instanceof LoadedState;
    }

    @Override
    public final void onAdInfoFinish(boolean fromCache, IAdHelper.IAdItem adObject) {
        super.onAdInfoFinish(fromCache, adObject);
        stateMachine.getCurrent().onItemLoaded(adObject);
    }

    @Override
    public final void onAdFail(int code) {
        super.onAdFail(code);
        // The code is stored before the state reacts, so it is already recorded when the state's
        // failure handling notifies callbacks.
        errorCode = code;
        stateMachine.getCurrent().onLoadFailed(code);
    }

    /**
     * Destroys an ad that reached a state which was not expecting it, using whichever option
     * matches the ad. When no option matches, only a warning is logged and the ad is left as it
     * is.
     */
    void destroyLateAd(RequesterState state, IAdHelper.IAdItem adObject) {
        FlowLog.info(state.tag, "onAdLoadedInErrState: 异常状态主动销毁广告");
        final Object ad = adObject.getAdObject();
        final int source = adObject.getAdSource();
        final int type = adObject.getAdType();
        final AdOption opt = findOption(ad, source, type);
        if (opt != null) {
            opt.onDestroy(this, ad);
            FlowLog.info(state.tag, "onAdLoadedInErrState: 主动销毁结束");
        } else {
            FlowLog.warn(state.tag, "onAdLoadedInErrState: 无找到能够处理", ad, "的opt，销毁失败");
        }
    }

    void onAdError(RequesterState state, int code) {
    }

    /**
     * 判断广告是否处于初始状态
     */
    public boolean isIdle() {
        return stateMachine.getCurrent().isIdle();
    }

    public void load() {
        stateMachine.getCurrent().load();
    }

    public void destroyAd() {
        stateMachine.getCurrent().destroy();
    }

    public boolean cancelLoad() {
        return stateMachine.getCurrent().cancelLoad();
    }

    public AdRequester useLoaderAction(int action) {

        // The value passed on is one higher than the argument; for example, useLoaderAction(0)
        // asks LoaderActions.create for action 1.
        return setLoaderAction(LoaderActions.create(tag, action + 1));
    }

    public AdRequester setLoaderAction(LoaderAction action) {
        loaderAction = action;
        return this;
    }

    protected void runLoader(IAdHelper.IAdLoader loader) {
        // Loading goes through the replaceable action, which by default calls loader.load(this).
        loaderAction.load(loader, this);
    }

    public boolean isWasted() {
        // The default age limit is one hour, or 3600000 ms.
        return checkWasted(3600000L, true);
    }


    public boolean isWastedIf(boolean destroyIfUseless) {
        return checkWasted(3600000L, destroyIfUseless);
    }

    public boolean checkWasted(long timeout, boolean removeIfWasted) {
        final LoadedAd ad = getLoadedAd();
        // Without a loaded ad, loadTime is -1, so the ad never counts as wasted.
        final long loadTime = ad != null ? ad.loadTime : -1;
        // Example: with a timeout of 3600000 and an ad loaded at wall-clock time T, a check at
        // T+3600001 returns true, while a check at T+3600000 returns false because the comparison
        // is strict. A zero or negative timeout disables the check.
        if (timeout > 0 && loadTime > 0 && (System.currentTimeMillis() - loadTime) > timeout) {
            if (removeIfWasted) {
                FlowLog.info(tag, "checkWasted: 已加载的广告超时，立即销毁");
                destroyAd();
            } else {
                FlowLog.info(tag, "checkWasted: 已加载的广告超时，暂时不销毁");
                // When removeIfWasted is false, a stale ad still counts as wasted and any load in
                // progress is cancelled, but the loaded ad itself is kept.
                cancelLoad();
            }
            return true;
        } else {
            return false;
        }
    }

    public void clearCallbacks() {
        FlowLog.info(tag, "clear 清空回调");
        callbacks.clear();
    }

    public AdRequester addCallback(RequesterCallback callback) {
        callbacks.add(callback);
        return this;
    }

    public boolean removeCallback(RequesterCallback callback) {
        return callbacks.remove(callback);
    }


    public void notifyLoaded(LoadedAd ad) {
        callbacks.dispatchLoaded(this, ad);
    }

    public void notifyError(int code) {
        callbacks.dispatchError(this, code);
    }

    public void notifyDestroyed() {
        callbacks.dispatchDestroyed(this);
    }

    @Override
    public void onAdShowed(Object sdkAd) {
        super.onAdShowed(sdkAd);
        FlowLog.info(tag, "onAdShowed: ");
        callbacks.dispatchShown(this);
    }

    @Override
    public void onAdClosed(Object sdkAd) {
        super.onAdClosed(sdkAd);
        FlowLog.info(tag, "onAdClosed: ");
        callbacks.dispatchClosed(this);
    }

    @Override
    public void onAdClicked(Object sdkAd) {
        super.onAdClicked(sdkAd);
        FlowLog.info(tag, "onAdClicked: ");
        // Click statistics are uploaded before the callbacks run, and only if an ad is loaded.
        uploadAdClicked();

        callbacks.dispatchClicked(this);
    }

    @Override
    public void onVideoPlayFinish(Object sdkAd) {
        super.onVideoPlayFinish(sdkAd);
        FlowLog.info(tag, "onVideoPlayFinish: ");
        callbacks.dispatchVideoFinished(this);
    }

    /**
     * Returns whether an ad was loaded, which is also whether uploadShow was called on it.
     */
    public boolean uploadAdShow() {
        final LoadedAd ad = getLoadedAd();
        final boolean loaded = ad != null;
        if (loaded) {
            FlowLog.debug(tag, "uploadAdShow: 调用上传广告展示统计");
            ad.uploadShow();
        } else {
            FlowLog.debug(tag, "uploadAdShow: 调用上传广告展示统计，但是广告还未加载好");
        }
        return loaded;
    }

    public boolean uploadAdClicked() {
        final LoadedAd ad = getLoadedAd();
        final boolean loaded = ad != null;
        if (loaded) {
            FlowLog.debug(tag, "uploadAdClicked: 调用上传广告点击统计");
            ad.uploadClick();
        } else {
            FlowLog.debug(tag, "uploadAdClicked: 调用上传广告点击统计，但是广告还未加载好");
        }
        return loaded;
    }

    /**
     * 立即销毁广告
     */
    public void destroyNow() {
        // Passing zero still posts the work through AsyncTasks instead of running it on the
        // calling thread; only a negative delay runs synchronously.
        this.destroyAfter(0);
    }

    /**
     * 执行延迟销毁广告
     */
    public void destroyAfter(long delay) {
        if (delay < 0) {
            // Callbacks are cleared first, so any notifications raised by the cancel and destroy
            // that follow reach no listener.
            clearCallbacks();
            cancelLoad();
            destroyAd();
        } else {
            AsyncTasks.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearCallbacks();
                    cancelLoad();
                    destroyAd();
                }
            }, delay);
        }
    }

    @Override
    public String toString() {
        return "{\"mAdId\":" + adId + ",\"mTag\":\"" + tag + "\",\"mState\":" + stateMachine.getCurrent().tag + "}";
    }

    /**
     * A strategy for starting a loader; setLoaderAction swaps it per requester.
     */
    public interface LoaderAction {
        void load(IAdHelper.IAdLoader loader, AdRequester requester);
    }

    /**
     * Every hook has an empty body, so a subclass overrides only the events it needs.
     */
    public static abstract class RequesterCallback {
        public void onShown(AdRequester requester) {
        }

        public void onError(AdRequester requester, int code) {
        }

        public void onLoaded(AdRequester requester, LoadedAd ad) {
        }

        public void onClicked(AdRequester requester) {
        }

        public void onClosed(AdRequester requester) {
        }

        public void onVideoFinished(AdRequester requester) {
        }

        public void onDestroyed(AdRequester requester) {
        }
    }

}
