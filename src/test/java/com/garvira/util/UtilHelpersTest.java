/*
 * Checks small helpers and start-up state: ChannelMatcher against the stored buy channel, the
 * Bugly values set when the application starts, and whether LiveDataUtil.postValue and
 * RxUtil.withBreadcrumb deliver on the main looper. Observers write into got through record, so a
 * value delivered on another thread shows up with a prefix and breaks the list comparison.
 */
package com.garvira.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Looper;

import com.cs.bd.buychannel.BuyChannelManager;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Flowable;
import io.reactivex.exceptions.CompositeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilHelpersTest {
    private final List<Object> got = new ArrayList<>();

    /** Records each value, marked when it arrives off the main thread. */
    private void record(Object o) {
        // Under Robolectric the main looper's thread is the test thread, so values delivered
        // straight from a worker get the prefix.
        got.add(Thread.currentThread() == Looper.getMainLooper().getThread() ? o : "off-main " + o);
    }

    @Test
    public void containsChannelMatchesAPartOfTheInstallChannel() {
        BuyChannelManager.setBuyChannel(RuntimeEnvironment.getApplication(), "bytedance_01");
        // The stored channel contains the first name as a part but not the second; null and empty
        // names do not match.
        assertTrue(ChannelMatcher.containsChannel("bytedance"));
        assertFalse(ChannelMatcher.containsChannel("baidu"));
        assertFalse(ChannelMatcher.containsChannel(null));
        assertFalse(ChannelMatcher.containsChannel(""));
    }

    @Test
    public void appStartSetsUpBuglyToUploadFromTheMainProcess() {
        // Nothing in the test sets these values; they come from application start-up.
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertEquals("huawei", CrashReport.getAppChannel());
        assertEquals("1.0", CrashReport.getAppVer());
        // Bugly keeps the strategy's upload-process flag in its app info field e
        assertTrue(com.tencent.bugly.crashreport.common.info.a.b().e);
    }

    @Test
    public void postValueFromAnotherThreadArrivesOnTheMainThread() throws Exception {
        final MutableLiveData<String> data = new MutableLiveData<>();
        data.observeForever(new Observer<String>() {
            @Override
            public void onChanged(String s) {
                record(s);
            }
        });
        Thread t = new Thread(() -> LiveDataUtil.postValue(data, "v"));
        t.start();
        t.join();
        // The worker has finished, yet nothing has arrived: postValue queued the change on the
        // main looper, and idle then runs it.
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("v"), got);
    }

    @Test
    public void withBreadcrumbDeliversOnTheMainThreadAndWrapsErrors() throws Exception {
        Flowable.just(1, 2).compose(RxUtil.<Integer>withBreadcrumb()).subscribe(this::record);
        // Delivery is asynchronous, so the test waits until both items are recorded.
        awaitMain(2);
        assertEquals(Arrays.asList(1, 2), got);

        IOException cause = new IOException("upstream");
        // Errors also go to record, so the error lands at index 2, after the two earlier items.
        Flowable.<Integer>error(cause).compose(RxUtil.<Integer>withBreadcrumb()).subscribe(this::record, this::record);
        awaitMain(3);
        List<Throwable> errors = ((CompositeException) got.get(2)).getExceptions();
        // The error arrives as a CompositeException: its first entry is the original cause and its
        // second a BreadcrumbException.
        assertSame(cause, errors.get(0));
        assertTrue(errors.get(1) instanceof RxUtil.BreadcrumbException);
    }

    private void awaitMain(int size) throws InterruptedException {
        // Makes up to 300 passes of 10 ms, about three seconds, idling the main looper on each
        // pass so posted deliveries run; on timeout it returns silently and leaves the failure to
        // the assertion.
        for (int i = 0; i < 300 && got.size() < size; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
