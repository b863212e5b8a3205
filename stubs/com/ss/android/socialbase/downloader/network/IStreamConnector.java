// Stand-in for the ad SDK's downloader: opens a connection that hands out the body stream.
package com.ss.android.socialbase.downloader.network;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.IOException;
import java.util.List;

public interface IStreamConnector {
    IStreamResponse connect(int chunkIndex, String url, List<HttpHeader> headers) throws IOException;
}
