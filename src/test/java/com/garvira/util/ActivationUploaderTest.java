/*
 * Runs ActivationUploader against a local MockWebServer, whose address reaches it through the
 * activation.url system property, with the app's first install time set to now. Each test calls
 * the singleton's upload and then checks three things: the JSON body the server received, the
 * request count, and the two result records that stats reads back from the Statistic103 log tag.
 * The property is set and the server started before any upload, and both are undone after each
 * test.
 */
package com.garvira.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.ByteString;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActivationUploaderTest {
    /**
     * JUnit builds a new instance of the class for each test method, so every test gets its own
     * server.
     */
    private final MockWebServer server = new MockWebServer();
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The URL is read after start, so it carries the port the server bound.
        System.setProperty("activation.url", server.url("/activate").toString());
        ctx = RuntimeEnvironment.getApplication();
        // An install time of now puts plain upload calls on the install day; uploadWithInstallTime
        // below passes an earlier time instead.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
                .firstInstallTime = System.currentTimeMillis();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("activation.url");
        server.shutdown();
    }

    private void upload(String key, String channel, String sub) {
        ActivationUploader.getInstance().upload(ctx, 7, 9, key, channel, sub);
    }

    /** Waits for the two result records. */
    private static List<String> stats(long ms) throws InterruptedException {
        List<String> out = new ArrayList<>();
        // Polls every 20 ms and re-reads all records for the tag on each pass, because the log
        // keeps every entry so far. It stops at two records or at the deadline, and on timeout
        // returns what it has, so the assertion shows what is missing.
        for (long end = System.currentTimeMillis() + ms; out.size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            out.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Statistic103")) {
                out.add(item.msg);
            }
        }
        return out;
    }

    @Test
    public void postsActivationOnceOnTheInstallDay() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"20000\"}"));
        upload("key", "bytedance_01", "ab");

        // takeRequest returns null if no request comes within five seconds, and the test then
        // fails on getBody.
        JSONObject body = new JSONObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals(7, body.getInt("app_id"));
        assertEquals(9, body.getInt("user_id"));
        assertEquals(4, body.getInt("channel"));
        assertEquals(3105, body.getInt("sub_channel")); // "ab" -> 31 * 97 + 98
        assertEquals(1, body.getJSONObject("device").getInt("os"));
        // The sign is the hex SHA-1 of the key, the timestamp and the nonce joined as text: "key",
        // then the timestamp digits, then the nonce digits.
        String signed = "key" + body.getLong("timestamp") + body.getInt("nonce");
        assertEquals(ByteString.encodeUtf8(signed).sha1().hex(), body.getString("sign"));
        // The first record carries the code field from the server's body, the second the HTTP
        // status.
        assertEquals(Arrays.asList("uploadActivationResponse 3105 ab 20000",
                "uploadActivationResultCode 3105 ab 200"), stats(5000));

        // A second call on the same day must not reach the server, so the request count stays at
        // 1.
        upload("key", "bytedance_01", "ab");
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void failingServerIsRetriedFiveTimesThenTheCodeIsReported() throws Exception {
        // Six failures cover the first try plus five retries, matching the count of six checked
        // below.
        for (int i = 0; i < 6; i++) {
            server.enqueue(new MockResponse().setResponseCode(500));
        }
        upload("key", "baidu", "");

        // With an empty sub, the records hold sub-channel 0 and an empty name, which gives the
        // double space, and null in place of a response code; the wait is longer to leave room for
        // the retries.
        assertEquals(Arrays.asList("uploadActivationResponse 0  null",
                "uploadActivationResultCode 0  500"), stats(20000));
        assertEquals(6, server.getRequestCount());
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals(41, body.getInt("channel"));
        // An empty sub leaves the sub_channel key out of the body altogether.
        assertFalse(body.has("sub_channel"));
    }

    @Test
    public void sendsNothingWithoutKeyForOtherChannelsDaysOrProcesses() {
        // Each call differs from a sending one in a single way: an empty key, another channel, an
        // install time two days back, and last a process list holding only this package's ":push"
        // process under the current pid.
        upload("", "bytedance", "ab");
        upload("key", "xiaomi", "ab");
        ActivationUploader.getInstance().uploadWithInstallTime(ctx, 7, 9, "key", "bytedance", "ab",
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                ctx.getPackageName() + ":push", Process.myPid(), null);
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(other));
        upload("key", "bytedance", "ab");
        assertEquals(0, server.getRequestCount());
    }
}
