/*
 * Tests OkHttpConnector and OkHttpStreamConnector against a local MockWebServer: each test queues
 * canned responses, connects to the server's URL with caller headers and checks both what the
 * connection returns and what the server received.
 */
package com.ss.android.socialbase.downloader.impls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.network.IHttpConnection;
import com.ss.android.socialbase.downloader.network.IStreamResponse;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class OkHttpConnectorsTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own server, started by url()
     * and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void connectGivesCodeAndHeadersAndSendsTheGivenHeaders() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(206).addHeader("Content-Range", "bytes 0-1/2"));
        IHttpConnection conn = new OkHttpConnector().connect(server.url("/f").toString(),
                Collections.singletonList(new HttpHeader("Range", "bytes=0-")));

        assertEquals(206, conn.getResponseCode());
        assertEquals("bytes 0-1/2", conn.getResponseHeaderField("Content-Range"));
        // Returns the request the server recorded, showing the connector sent a GET and passed the
        // Range header through.
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("bytes=0-", request.getHeader("Range"));
    }

    @Test
    public void streamIsGunzippedWhenEncodedAndEndClosesIt() throws Exception {
        // The body is gzip-compressed so "hello" arrives encoded with the Content-Encoding header
        // set.
        Buffer gzipped = new Buffer();
        BufferedSink sink = Okio.buffer(new GzipSink(gzipped));
        sink.writeUtf8("hello").close();
        server.enqueue(new MockResponse().addHeader("Content-Encoding", "gzip").setBody(gzipped));
        server.enqueue(new MockResponse().setBody("plain"));
        // With its own Accept-Encoding the caller gets the raw body and Content-Encoding from OkHttp
        List<HttpHeader> headers = Collections.singletonList(new HttpHeader("Accept-Encoding", "gzip"));
        String url = server.url("/f").toString();

        IStreamResponse gzip = new OkHttpStreamConnector().connect(0, url, headers);
        // Reading "hello" shows the stream connector decodes a gzip body itself.
        assertEquals("hello", Okio.buffer(Okio.source(gzip.getInputStream())).readUtf8());
        IStreamResponse plain = new OkHttpStreamConnector().connect(0, url, headers);
        // Only one byte is read so the stream is still open when end is called; any later read
        // must throw IOException.
        assertEquals('p', plain.getInputStream().read());
        plain.end();
        try {
            plain.getInputStream().read();
            fail("read after end");
        } catch (IOException expected) {
        }
    }
}
