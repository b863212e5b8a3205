// Stand-in for the ad SDK's downloader: its feature flags; none is set here.
package com.ss.android.socialbase.downloader.utils;

public class BufferUtils {
    public static boolean isFlagOn(int flag) {
        return false;
    }
}
