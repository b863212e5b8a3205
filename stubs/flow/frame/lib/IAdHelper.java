// Stand-in for the ad SDK's bridge interfaces: loader, loaded item and the listeners a load reports to.
package flow.frame.lib;

import android.content.Context;

import flow.frame.ad.AdType;

public interface IAdHelper {
    IAdLoader newAdLoader(Context context, Env env);

    interface IAdLoader {
        void setAdId(int adId);

        void setAdTypes(AdType[] types);

        void setOutLoaderTimeout(long timeout);

        void setCacheAdOutLoaderListener(ICacheAdOutLoaderListener listener);

        /**
         * Answers once on the main thread: onAdInfoFinish with an item, or onAdFail with a code.
         */
        void load(IAdListener listener);
    }

    interface IAdListener {
        void onAdInfoFinish(boolean fromCache, IAdItem item);

        void onAdFail(int code);
    }

    /**
     * Hears ads that the SDK loads from its cache outside a request.
     */
    interface ICacheAdOutLoaderListener {
    }

    interface IAdItem {
        Object getAdObject();

        int getAdSource();

        int getAdType();

        void uploadShow();

        void uploadClick();
    }
}
