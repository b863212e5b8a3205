// Stand-in for the ad SDK's downloader: opens a connection that answers code and headers.
package com.ss.android.socialbase.downloader.network;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.IOException;
import java.util.List;

public interface IHttpConnector {
    IHttpConnection connect(String url, List<HttpHeader> headers) throws IOException;
}
