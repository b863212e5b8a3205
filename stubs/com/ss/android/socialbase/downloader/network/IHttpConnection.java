// Stand-in for the ad SDK's downloader: a response's code and headers.
package com.ss.android.socialbase.downloader.network;

import java.io.IOException;

public interface IHttpConnection {
    String getResponseHeaderField(String name);

    int getResponseCode() throws IOException;

    void cancel();
}
