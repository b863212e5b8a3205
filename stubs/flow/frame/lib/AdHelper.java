// Stand-in for the ad SDK's loader factory. A load answers on the main thread: with no network
// onAdFail(ERROR_NO_NETWORK), else an item of the first requested type holding a new
// TTNativeExpressAd. Show and click uploads are written to the log (tag "AdHelper").
package flow.frame.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cs.bd.commerce.util.NetUtil;

import flow.frame.ad.AdType;

public class AdHelper implements IAdHelper {
    public static final int ERROR_NO_NETWORK = 1;
    private static final String TAG = "AdHelper";
    private static final AdHelper INSTANCE = new AdHelper();

    public static AdHelper getInstance() {
        return INSTANCE;
    }

    @Override
    public IAdLoader newAdLoader(Context context, Env env) {
        return new Loader(context);
    }

    private static class Loader implements IAdLoader {
        private final Context context;
        private int adId;
        private AdType[] types;

        Loader(Context context) {
            this.context = context;
        }

        @Override
        public void setAdId(int adId) {
            this.adId = adId;
        }

        @Override
        public void setAdTypes(AdType[] types) {
            this.types = types;
        }

        @Override
        public void setOutLoaderTimeout(long timeout) {
            // the answer is posted at once, a timeout never runs out
        }

        @Override
        public void setCacheAdOutLoaderListener(ICacheAdOutLoaderListener listener) {
            // nothing is cached outside a request
        }

        @Override
        public void load(final IAdListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!NetUtil.isNetWorkAvailable(context)) {
                        listener.onAdFail(ERROR_NO_NETWORK);
                    } else {
                        listener.onAdInfoFinish(false, new Item(adId, types[0], new TTNativeExpressAd(context)));
                    }
                }
            });
        }
    }

    private static class Item implements IAdItem {
        private final int adId;
        private final AdType type;
        private final Object ad;

        Item(int adId, AdType type, Object ad) {
            this.adId = adId;
            this.type = type;
            this.ad = ad;
        }

        @Override
        public Object getAdObject() {
            return ad;
        }

        @Override
        public int getAdSource() {
            return type.source;
        }

        @Override
        public int getAdType() {
            return type.type;
        }

        @Override
        public void uploadShow() {
            Log.i(TAG, "uploadShow " + adId + " " + type.source + " " + type.type);
        }

        @Override
        public void uploadClick() {
            Log.i(TAG, "uploadClick " + adId + " " + type.source + " " + type.type);
        }
    }
}
