/*
 * Opens an HTTP GET through the OkHttpClient held by DownloaderHolder and exposes the status code,
 * response headers and cancellation through an IHttpConnection. connect runs the call
 * synchronously, so it blocks until the response headers arrive. The returned anonymous object
 * keeps the captured Response and Call and answers its three methods from them.
 */
package com.ss.android.socialbase.downloader.impls;

import java.io.IOException;
import java.util.List;

import com.ss.android.socialbase.downloader.downloader.DownloaderHolder;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.network.IHttpConnection;
import com.ss.android.socialbase.downloader.network.IHttpConnector;
import com.ss.android.socialbase.downloader.utils.BufferUtils;
import com.ss.android.socialbase.downloader.utils.HeaderUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpConnector implements IHttpConnector {
    public OkHttpConnector() {
    }

    @Override
    public IHttpConnection connect(String url, List<HttpHeader> headers) throws IOException {
        final OkHttpClient client = DownloaderHolder.getHttpClient();
        // Without a client no request can be made, and this is reported as IOException rather than
        // as a null return.
        if (client == null) throw new IOException("can't get httpClient");
        Request.Builder builder = new Request.Builder().url(url).get();
        if (headers != null && headers.size() > 0) {
            for (HttpHeader header : headers) {
                // Each value goes through HeaderUtils.formatHeaderValue before OkHttp sees it;
                // addHeader keeps duplicates, so two entries with the same name are both sent.
                builder.addHeader(header.getName(), HeaderUtils.formatHeaderValue(header.getValue()));
            }
        }
        final Call call = client.newCall(builder.build());
        final Response response = call.execute();
        if (response == null) throw new IOException("can't get response");
        // When BufferUtils reports this flag as on, the response is closed at once, which releases
        // the body; header and code reads below still work, because OkHttp keeps those on the
        // Response object after close.
        if (BufferUtils.isFlagOn(2097152)) {
            response.close();
        }
        return new IHttpConnection() {
            @Override
            public String getResponseHeaderField(String name) {
                return response.header(name);
            }

            @Override
            public int getResponseCode() throws IOException {
                return response.code();
            }

            @Override
            public void cancel() {
                // The isCanceled check skips a second cancel on a call that is already cancelled.
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
            }
        };
    }
}
