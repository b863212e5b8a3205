/*
 * Opens a streaming HTTP request through the shared OkHttpClient and returns an IStreamConnection
 * whose input stream yields the response body. The body is gunzipped on the fly when the server
 * marks it Content-Encoding gzip. connect runs the call synchronously and returns null when the
 * response has no body. The returned connection captures the Call, Response, body and decoded
 * stream. cancel only aborts the call and leaves the body open, while end closes the body and then
 * cancels the call.
 */
package com.ss.android.socialbase.downloader.impls;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import com.ss.android.socialbase.downloader.downloader.DownloaderHolder;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.network.IStreamConnection;
import com.ss.android.socialbase.downloader.network.IStreamConnector;
import com.ss.android.socialbase.downloader.network.IStreamResponse;
import com.ss.android.socialbase.downloader.utils.HeaderUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * use okhttp stream connector
 *
 */
public class OkHttpStreamConnector implements IStreamConnector {

    public OkHttpStreamConnector() {
    }

    @Override
    public IStreamResponse connect(int chunkIndex, String url, List<HttpHeader> headers) throws IOException {
        final OkHttpClient client = DownloaderHolder.getHttpClient();
        if (client == null) throw new IOException("can't get httpClient");
        // No method is set here, so the OkHttp builder's default of GET applies.
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null && headers.size() > 0) {
            for (HttpHeader header : headers) {
                builder.addHeader(header.getName(), HeaderUtils.formatHeaderValue(header.getValue()));
            }
        }
        final Call call = client.newCall(builder.build());
        final Response response = call.execute();
        if (response == null) throw new IOException("can't get response");
        final ResponseBody body = response.body();
        if (body != null) {
            final InputStream inputStream = body.byteStream();
            final InputStream decodedInStream;
            // The header's whole value is compared case-insensitively with "gzip", so "GZIP" is
            // decoded, but a list such as "gzip, deflate" or any other encoding leaves the stream
            // as it is.
            final String contentEncoding = response.header("Content-Encoding");
            if (contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding)) {
                // A stream that is already a GZIPInputStream is not wrapped again, which would
                // decompress the data twice. The GZIPInputStream constructor reads the gzip header
                // at once, so a mislabelled body is closed and fails here with IOException.
                if (!(inputStream instanceof GZIPInputStream)) {
                    try {
                        decodedInStream = new GZIPInputStream(inputStream);
                    } catch (IOException e) {
                        // No connection object is returned on this path, so the body has to be
                        // closed here to release the connection before the error is rethrown.
                        body.close();
                        throw e;
                    }
                } else
                    decodedInStream = inputStream;
            } else {
                decodedInStream = inputStream;
            }
            return new IStreamConnection() {
                @Override
                public String getResponseHeaderField(String name) {
                    return response.header(name);
                }

                @Override
                public int getResponseCode() throws IOException {
                    return response.code();
                }

                @Override
                public InputStream getInputStream() throws IOException {
                    return decodedInStream;
                }

                @Override
                public void cancel() {
                    // Unlike end, this leaves the response body open.
                    if (call != null && !call.isCanceled()) {
                        call.cancel();
                    }
                }

                @Override
                public void end() {
                    // The body is closed first and the call is cancelled afterwards; any Throwable
                    // from either step is swallowed, so teardown never throws to the caller.
                    try {
                        if (body != null) {
                            body.close();
                        }
                        if (call != null && !call.isCanceled()) {
                            call.cancel();
                        }
                    } catch (Throwable ignore) {
                    }
                }
            };
        } else return null;
    }
}
