// Stand-in for the ad SDK's downloader: a response body stream, closed by end().
package com.ss.android.socialbase.downloader.network;

import java.io.IOException;
import java.io.InputStream;

public interface IStreamResponse {
    InputStream getInputStream() throws IOException;

    void end();
}
