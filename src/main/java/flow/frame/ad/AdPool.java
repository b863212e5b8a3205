/*
 * Holds at most one ad requester made by a factory. load requests only when the factory is enabled
 * and nothing is loading or cached. take hands out a loaded, unwasted requester and empties the
 * pool, and release and clear destroy the held one. Each requester the pool creates carries a
 * callback that forwards loads to the pool's listeners and shows to the factory. A preloading
 * PoolListener makes take request the next ad at once.
 */
package flow.frame.ad;

import android.content.Context;

import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.LoadedAd;
import flow.frame.util.FlowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告池：保有一个由工厂创建的请求器，负责加载、缓存与取出
 */
public class AdPool<T extends AdRequester> {
    private final String tag;
    private final Context context;
    private final RequesterFactory factory;
    private final List<AdPoolListener<T>> listeners = new CopyOnWriteArrayList<>();
    /**
     * 正在加载或已加载的请求器，为 null 时池为空
     */
    private T requester;

    public AdPool(String tag, Context context, RequesterFactory factory) {
        this.tag = tag;
        this.context = context;
        this.factory = factory;
    }

    /**
     * 池中没有在加载或已缓存的广告时，发起一次请求
     */
    public void load() {
        // A call made while a request is in flight or a usable ad waits returns early, so repeated
        // calls start no extra request.
        if (!factory.isEnabled() || isRequesting() || hasCached()) return;
        // An idle requester is reused. A missing one, or one that is wasted or otherwise not idle,
        // is replaced by a fresh requester.
        if (requester == null || !requester.isIdle()) {
            requester = createRequester();
        }
        FlowLog.info(tag, "load: 开始请求广告");
        requester.load();
    }

    /**
     * 页面恢复时调用：丢弃过期的广告，需要时重新请求
     */
    public void checkLoadAd() {
        load();
    }

    /**
     * 已缓存未过期的广告；过期的广告在此销毁
     */
    public boolean hasCached() {
        // A requester that is loaded but wasted stays held yet no longer counts, so the next load
        // replaces it.
        return requester != null && requester.isLoaded() && !requester.isWasted();
    }

    public boolean isReady() {
        return hasCached();
    }

    public boolean isRequesting() {
        return requester != null && requester.isLoading();
    }

    /**
     * 取出已缓存的请求器，没有时返回 null。预加载的池随即请求下一个
     */
    public T take() {
        if (!hasCached()) return null;
        final T ad = requester;
        // The field is cleared before the preload check so that load sees an empty pool and builds
        // a new requester, instead of returning early on the taken one.
        requester = null;
        // Only factories extending PoolListener can ask for preload. Other pools refill on the
        // next explicit load.
        if (factory instanceof PoolListener && ((PoolListener) factory).isPreload()) load();
        return ad;
    }

    /**
     * 返回当前持有的请求器，不取出
     */
    public T getAd() {
        return requester;
    }

    /**
     * 取出已缓存的请求器交给 listener 展示
     */
    public boolean showAd(OnShowListener<T> listener) {
        final T ad = take();
        if (ad == null) return false;
        listener.onShow(ad);
        return true;
    }

    public boolean addListener(AdPoolListener<T> listener) {
        // Null and duplicate listeners give false. A listener added during a dispatch is missed by
        // that dispatch's copy-on-write snapshot.
        if (listener == null || listeners.contains(listener)) return false;
        return listeners.add(listener);
    }

    /**
     * 销毁持有的请求器，池变为空
     */
    public void release() {
        if (requester != null) {
            requester.destroyAd();
            requester = null;
        }
    }

    /**
     * 清空：销毁请求器并移除全部监听
     */
    public void clear() {
        release();
        listeners.clear();
    }

    @SuppressWarnings("unchecked")
    private T createRequester() {
        // The cast is unchecked under erasure, so a factory that returns another requester type
        // fails only where a caller uses the result as T.
        final T created = (T) factory.createRequester(context);
        created.addCallback(new AdRequester.RequesterCallback() {
            @Override
            public void onLoaded(AdRequester r, LoadedAd ad) {
                for (AdPoolListener<T> l : listeners) l.onLoaded(created);
            }

            @Override
            public void onShown(AdRequester r) {
                factory.onRequesterShown(r);
            }
        });
        return created;
    }

    public interface RequesterFactory {
        AdRequester createRequester(Context context);

        /**
         * 为 false 时池不发起请求
         */
        boolean isEnabled();

        void onRequesterShown(AdRequester requester);
    }

    /**
     * 带预加载开关的工厂：预加载的池在广告被取出后立即请求下一个
     */
    public abstract static class PoolListener implements RequesterFactory {
        public abstract boolean isPreload();

        public abstract void onShown(AdRequester adRequester);

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void onRequesterShown(AdRequester requester) {
            onShown(requester);
        }
    }

    public interface AdPoolListener<T> {
        void onLoaded(T requester);
    }

    public interface OnShowListener<T> {
        void onShow(T requester);
    }
}
