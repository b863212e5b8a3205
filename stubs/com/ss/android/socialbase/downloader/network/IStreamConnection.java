// Stand-in for the ad SDK's downloader: a connection with code, headers and body stream.
package com.ss.android.socialbase.downloader.network;

public interface IStreamConnection extends IHttpConnection, IStreamResponse {
}
