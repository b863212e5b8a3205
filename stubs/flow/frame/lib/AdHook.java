// Stand-in for the ad SDK's hook implementation: accepts every option and logs each load.
package flow.frame.lib;

import android.content.Context;
import android.util.Log;

import flow.frame.ad.option.AdOption;

public class AdHook implements IAdHook {
    private static final AdHook INSTANCE = new AdHook();

    public static AdHook getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean acceptAd(AdOption option) {
        return true;
    }

    @Override
    public void onAdLoaded(Context context, int adId, long costTime) {
        Log.i("AdHook", "onAdLoaded " + adId + " " + costTime);
    }
}
