/*
 * Starting state. load moves to LoadingState, cancelLoad returns false without a transition, and
 * an ad that arrives while idle goes to destroyLateAd.
 */
package flow.frame.ad.requester;

import flow.frame.lib.IAdHelper;

/**
 * 空闲：可以开始加载
 */
public class IdleState extends RequesterState {
    @Override
    void load() {
        moveTo(LoadingState.class);
    }

    @Override
    void onItemLoaded(IAdHelper.IAdItem adObject) {
        requester.destroyLateAd(this, adObject);
    }

    @Override
    boolean isIdle() {
        return true;
    }

    @Override
    boolean cancelLoad() {
        return false;
    }

    @Override
    String getStateName() {
        return AdRequester.State.IDLE;
    }
}
