// Stand-in for the ad SDK's downloader: the holder of the shared OkHttp client.
package com.ss.android.socialbase.downloader.downloader;

import okhttp3.OkHttpClient;

public class DownloaderHolder {
    private static final OkHttpClient sHttpClient = new OkHttpClient();

    public static OkHttpClient getHttpClient() {
        return sHttpClient;
    }
}
