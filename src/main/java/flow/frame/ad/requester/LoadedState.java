/*
 * On entry it stores the LoadedAd given to moveTo, tells the ad's option and then notifies the
 * requester, in that order. Leaving through destroy or cancelLoad first lets the option destroy
 * the SDK ad, then takes the base transition.
 */
package flow.frame.ad.requester;

import flow.frame.lib.IAdHelper;

/**
 * 已加载：持有 LoadedAd，直到被取消或销毁
 */
public class LoadedState extends RequesterState {
    private LoadedAd loadedAd;

    @Override
    public void onStart(Object o) {
        super.onStart(o);
        // The parameter must be a LoadedAd: another type throws ClassCastException, and null fails
        // on the next line.
        loadedAd = (LoadedAd) o;
        loadedAd.option.onLoaded(requester, loadedAd);
        requester.notifyLoaded(loadedAd);
    }

    @Override
    LoadedAd getLoadedAd() {
        return loadedAd;
    }

    @Override
    void onItemLoaded(IAdHelper.IAdItem adObject) {
        requester.destroyLateAd(this, adObject);
    }

    @Override
    void destroy() {
        loadedAd.option.onDestroy(requester, loadedAd.ad);
        super.destroy();
    }

    /**
     * 丢弃已加载的广告，回到空闲状态以便重新加载
     */
    @Override
    boolean cancelLoad() {
        loadedAd.option.onDestroy(requester, loadedAd.ad);
        return super.cancelLoad();
    }

    @Override
    String getStateName() {
        return AdRequester.State.LOADED;
    }
}
