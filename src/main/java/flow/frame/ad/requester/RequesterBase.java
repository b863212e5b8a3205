/*
 * Base SDK listener whose callbacks all do nothing, so a subclass overrides only the events it
 * handles, including the show, close, click and video-finish hooks that take the SDK ad.
 */
package flow.frame.ad.requester;

import flow.frame.lib.IAdHelper;

/**
 * 广告 SDK 回调的接收方，默认空实现，由 AdRequester 覆写
 */
public abstract class RequesterBase implements IAdHelper.IAdListener {
    @Override
    public void onAdInfoFinish(boolean fromCache, IAdHelper.IAdItem adObject) {
    }

    @Override
    public void onAdFail(int code) {
    }

    public void onAdShowed(Object sdkAd) {
    }

    public void onAdClosed(Object sdkAd) {
    }

    public void onAdClicked(Object sdkAd) {
    }

    public void onVideoPlayFinish(Object sdkAd) {
    }
}
