// Stand-in for the ad SDK's hook: decides which options a requester may use and hears each load.
package flow.frame.lib;

import android.content.Context;

import flow.frame.ad.option.AdOption;

public interface IAdHook {
    IAdHook EMPTY = new IAdHook() {
        @Override
        public boolean acceptAd(AdOption option) {
            return true;
        }

        @Override
        public void onAdLoaded(Context context, int adId, long costTime) {
        }
    };

    boolean acceptAd(AdOption option);

    void onAdLoaded(Context context, int adId, long costTime);
}
