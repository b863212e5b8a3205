/*
 * Keeps an ordered list of requester callbacks with no duplicates and sends each event to all of
 * them in the order they were added. Each dispatch loops over a copy-on-write snapshot, so
 * callbacks added or removed during a dispatch only affect later dispatches.
 */
package flow.frame.ad.requester;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把请求器事件分发给所有 RequesterCallback，分发时回调可以安全地增删自身
 */
class CallbackDispatcher {
    private final List<AdRequester.RequesterCallback> callbacks = new CopyOnWriteArrayList<>();

    void add(AdRequester.RequesterCallback callback) {
        // Null is ignored, and a callback already present by equals is not added twice, so it
        // fires once per event.
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    boolean remove(AdRequester.RequesterCallback callback) {
        // Returns whether the callback was present.
        return callbacks.remove(callback);
    }

    void clear() {
        callbacks.clear();
    }

    void dispatchLoaded(AdRequester requester, LoadedAd ad) {
        for (AdRequester.RequesterCallback c : callbacks) c.onLoaded(requester, ad);
    }

    void dispatchError(AdRequester requester, int code) {
        for (AdRequester.RequesterCallback c : callbacks) c.onError(requester, code);
    }

    void dispatchDestroyed(AdRequester requester) {
        for (AdRequester.RequesterCallback c : callbacks) c.onDestroyed(requester);
    }

    void dispatchShown(AdRequester requester) {
        for (AdRequester.RequesterCallback c : callbacks) c.onShown(requester);
    }

    void dispatchClosed(AdRequester requester) {
        for (AdRequester.RequesterCallback c : callbacks) c.onClosed(requester);
    }

    void dispatchClicked(AdRequester requester) {
        for (AdRequester.RequesterCallback c : callbacks) c.onClicked(requester);
    }

    void dispatchVideoFinished(AdRequester requester) {
        for (AdRequester.RequesterCallback c : callbacks) c.onVideoFinished(requester);
    }
}
