/*
 * Robolectric tests of the WeChat clean screen: each test writes zero-filled files of chosen sizes
 * under the external storage tencent/MicroMsg tree, opens the activity and then releases its scan
 * by hand. The scan runs on a TestScheduler that replaces RxJava's io scheduler, so before scan()
 * the list still shows its scanning state. Results are read by asking the adapter for freshly
 * inflated group and child views and comparing their texts, visibility and select state.
 */
package com.ralrobex.function.wechatclean.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garvira.R;
import com.ralrobex.function.wechatclean.adapter.WeChatCleanMainAdapter;
import com.ralrobex.view.GroupSelectBox.SelectState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class WeChatCleanActivityTest {
    /**
     * Account folder name of 32 lowercase hex characters ending in a slash, so it can be put
     * straight in front of a relative path.
     */
    private static final String ACCOUNT = "0123456789abcdef0123456789abcdef/";
    /**
     * Work scheduled on the io scheduler is queued here and runs only when triggerActions is
     * called.
     */
    private final TestScheduler mScan = new TestScheduler();
    private ExpandableListView mList;
    private WeChatCleanMainAdapter mAdapter;

    @Before
    public void setUp() {
        // Installed before any activity is built so its scan subscribes on mScan; tearDown resets
        // the plugins so later tests get the real schedulers again.
        RxJavaPlugins.setIoSchedulerHandler(s -> mScan);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Creates missing parent folders, then writes size zero bytes; the path is relative to the
     * MicroMsg root.
     */
    private static void file(String path, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/" + path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
    }

    private void open() {
        // Builds a new activity each call, so opening again after writing more files gives a scan
        // that sees them.
        mList = Robolectric.buildActivity(WeChatCleanActivity.class).setup().get().findViewById(R.id.wechat_clean_list);
        mAdapter = (WeChatCleanMainAdapter) mList.getExpandableListAdapter();
    }

    private void scan() {
        // Runs the queued scan work, then idles the main looper so results posted back to the main
        // thread reach the adapter.
        mScan.triggerActions();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * A null convertView makes the adapter inflate a new view, so it reflects the adapter's
     * current state.
     */
    private View group(int g) {
        return mAdapter.getGroupView(g, true, null, mList);
    }

    private View child(int g, int c) {
        return mAdapter.getChildView(g, c, false, null, mList);
    }

    /**
     * Joins each TextView's text with a trailing '|', e.g. "2.0" and "KB" give "2.0|KB|".
     */
    private static String text(View v, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(((TextView) v.findViewById(id)).getText()).append('|');
        }
        return s.toString();
    }

    private static int shown(View v, int id) {
        return v.findViewById(id).getVisibility();
    }

    @Test
    public void opensScanningThenListsWeChatFiles() throws Exception {
        file("xlog/a.log", 1000);
        file(ACCOUNT + "sns/x/p", 2048);
        file("Download/f.pdf", 3072);
        open();
        View g = group(0);
        assertEquals(View.VISIBLE, shown(g, R.id.clean_main_list_group_progress));
        assertEquals(View.VISIBLE, shown(child(0, 1), R.id.clean_main_list_group_progress));

        scan();
        g = group(0);
        // junk is ticked once scanned: 1000 + 2048 bytes
        assertEquals("垃圾文件|可放心清理|3.0 KB|", text(g, R.id.clean_main_list_group_title,
                R.id.clean_main_list_group_tips, R.id.clean_main_list_group_size));
        assertEquals(View.GONE, shown(g, R.id.clean_main_list_group_progress));
        int[] item = {R.id.clean_main_list_item_title, R.id.clean_main_list_item_size, R.id.clean_main_list_item_unit};
        assertEquals("朋友圈缓存|2.0|KB|", text(child(0, 1), item));
        assertEquals("表情缓存|0|B|", text(child(0, 3), item));
        View doc = child(1, 0);
        // The chat file holds 3072 bytes, shown as 3.0 KB, but its selected size is 0 B because
        // this group is not ticked after the scan.
        assertEquals("聊天文件|3.0|KB|0|B|", text(doc, R.id.clean_main_list_item_title, R.id.clean_main_list_item_size,
                R.id.clean_main_list_item_unit, R.id.clean_item_selected_size, R.id.clean_item_selected_unit));
        assertEquals(0.5f, doc.findViewById(R.id.ll_size_selected).getAlpha(), 0);
        assertEquals(View.GONE, shown(doc, R.id.clean_main_list_item_check));
        g = group(1);
        assertEquals("聊天文件与媒体|0 B|", text(g, R.id.clean_main_list_group_title, R.id.clean_main_list_group_size));
        assertEquals(View.GONE, shown(g, R.id.clean_main_list_group_check));
    }

    @Test
    public void tickingSelectsFilesAndFileOrMediaClicksReport() throws Exception {
        // 1024 + 2048 bytes, both junk and ticked after the scan, give the 3.0 KB seen once the
        // first child is ticked again.
        file("crash/c", 1024);
        file(ACCOUNT + "avatar/b", 2048);
        open();
        scan();
        // Drops log lines from opening and scanning so only the click logs below are checked.
        ShadowLog.clear();
        // Clicking the row background unticks the 1024-byte child, leaving 2048 bytes (2.0 KB) and
        // a partly selected group.
        child(0, 0).findViewById(R.id.clean_main_list_item_bg).performClick();
        assertEquals("0|2.0 KB|", text(child(0, 0), R.id.clean_main_list_item_size) + text(group(0), R.id.clean_main_list_group_size));
        assertEquals(SelectState.MULT_SELECTED, mAdapter.getGroupItem(0).getSelectState());
        child(0, 0).findViewById(R.id.clean_main_list_item_check).performClick();
        assertEquals("3.0 KB|", text(group(0), R.id.clean_main_list_group_size));
        assertEquals(SelectState.ALL_SELECTED, mAdapter.getGroupItem(0).getSelectState());

        // The same box is clicked twice: the first click clears every child (0 B), the second
        // ticks them all again, restoring 3.0 KB and the avatar's 2.0.
        View box = group(0).findViewById(R.id.clean_main_list_group_check);
        box.performClick();
        assertEquals("0 B|0|", text(group(0), R.id.clean_main_list_group_size) + text(child(0, 2), R.id.clean_main_list_item_size));
        assertEquals(SelectState.NONE_SELECTED, mAdapter.getGroupItem(0).getSelectState());
        box.performClick();
        assertEquals("3.0 KB|2.0|", text(group(0), R.id.clean_main_list_group_size) + text(child(0, 2), R.id.clean_main_list_item_size));

        // The first two children of the chat group log wechat_file_cli with ids 4 and 5 and the
        // last two wechat_media_cli with 6 and 7, each followed by uploadWeChatItemClick; none of
        // these clicks changes either group's selected size.
        for (int c = 0; c < 4; c++) {
            child(1, c).findViewById(R.id.clean_main_list_item_bg).performClick();
        }
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Statistic103")) {
            logs.add(log.msg);
        }
        assertEquals(Arrays.asList("upload wechat_file_cli 4", "uploadWeChatItemClick 4", "upload wechat_file_cli 5",
                "uploadWeChatItemClick 5", "upload wechat_media_cli 6", "uploadWeChatItemClick 6",
                "upload wechat_media_cli 7", "uploadWeChatItemClick 7"), logs);
        assertEquals("3.0 KB|0 B|", text(group(0), R.id.clean_main_list_group_size) + text(group(1), R.id.clean_main_list_group_size));
    }

    @Test
    public void scanReadsAccountFoldersDeeplyAndFinishesWithNothingFound() throws Exception {
        // With no files at all both groups still finish their scan and report 0 B.
        open();
        scan();
        assertTrue(mAdapter.getGroupItem(0).isScanFinished() && mAdapter.getGroupItem(1).isScanFinished());
        assertEquals("0 B|", text(group(0), R.id.clean_main_list_group_size));

        file(ACCOUNT + "image2/a/b/c.jpg", 100);
        file(ACCOUNT + "image2/d.jpg", 1500000);
        file("notanaccount/image2/e.jpg", 5000);
        file(ACCOUNT.toUpperCase() + "image2/f.jpg", 5000);
        open();
        scan();
        // 1500000 + 100 bytes is about 1.43 MiB, shown as 1.4 MB, so sizes use 1024-based units
        // with one decimal; read in 1000-based units it would be 1.5.
        assertEquals("1.4|MB|", text(child(1, 2), R.id.clean_main_list_item_size, R.id.clean_main_list_item_unit));
    }
}
