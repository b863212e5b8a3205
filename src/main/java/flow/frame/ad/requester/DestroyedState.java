/*
 * Entering this state notifies destruction. destroy then does nothing and cancelLoad reports
 * false, so neither call leaves the state, and any ad that still arrives goes to destroyLateAd.
 */
package flow.frame.ad.requester;

import flow.frame.lib.IAdHelper;

/**
 * 已销毁：终止状态，之后到达的广告直接销毁
 */
public class DestroyedState extends RequesterState {
    @Override
    public void onStart(Object o) {
        super.onStart(o);
        requester.notifyDestroyed();
    }

    @Override
    void onItemLoaded(IAdHelper.IAdItem adObject) {
        requester.destroyLateAd(this, adObject);
    }

    @Override
    void destroy() {
    }

    @Override
    boolean cancelLoad() {
        return false;
    }

    @Override
    String getStateName() {
        return AdRequester.State.DESTROYED;
    }
}
