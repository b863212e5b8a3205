/*
 * Base state for AdRequester's machine, tied to its requester through attach. The default handlers
 * only log, and isIdle and getLoadedAd give false and null unless a subclass overrides them.
 * destroy and cancelLoad switch states through moveTo, which builds a new state instance each
 * time.
 */
package flow.frame.ad.requester;

import flow.frame.lib.IAdHelper;
import flow.frame.util.FlowLog;
import flow.frame.util.StateMachine;

/**
 * AdRequester 的状态基类。默认行为：不接受加载与广告，destroy 进入销毁状态，
 * cancelLoad 回到空闲状态
 */
public abstract class RequesterState extends StateMachine.State {
    /**
     * 状态名，也用作日志 tag
     */
    final String tag = getStateName();
    /**
     * Set by attach. Every logging default dereferences it, so calling a handler before attach
     * throws NullPointerException.
     */
    AdRequester requester;

    void attach(AdRequester requester) {
        this.requester = requester;
    }

    @Override
    public void onStart(Object o) {
        FlowLog.info(tag, "onStart: ", requester.tag, " 进入状态");
    }

    /**
     * 收到加载命令
     */
    void load() {
        FlowLog.info(tag, "load: ", requester.tag, " 当前状态不接受加载");
    }

    void onItemLoaded(IAdHelper.IAdItem adObject) {
        FlowLog.info(tag, "onItemLoaded: ", requester.tag);
    }

    void onLoadFailed(int errorCode) {
        FlowLog.info(tag, "onLoadFailed: ", requester.tag, " 错误码 ", errorCode);
    }

    abstract String getStateName();

    LoadedAd getLoadedAd() {
        return null;
    }

    boolean isIdle() {
        return false;
    }

    void destroy() {
        moveTo(DestroyedState.class);
    }

    /**
     * 放弃当前加载，回到空闲状态
     */
    boolean cancelLoad() {
        moveTo(IdleState.class);
        return true;
    }
}
