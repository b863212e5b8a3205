/*
 * Builds the WeChat clean screen and feeds it scan results. onCreate creates a junk group for
 * types 0-3 and a file-and-media group for types 4-7, and shows them in an expanded list. It then
 * observes one scan LiveData per type, passes each result to the adapter's onItemCheckChanged, and
 * starts the scan. The view model is scoped to this activity, so after recreation the new
 * observers get the results already posted.
 */
package com.ralrobex.function.wechatclean.activity;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListView;

import com.garvira.R;
import com.garvira.core.clean.model.CleanCategory;
import com.ralrobex.function.wechatclean.adapter.WeChatCleanMainAdapter;
import com.ralrobex.function.wechatclean.entites.WeChatCleanItem;
import com.ralrobex.function.wechatclean.entites.WeChatCleanMainGroup;
import com.ralrobex.function.wechatclean.viewmodels.WeChatScanViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信清理：扫描微信文件并分组列出
 */
public class WeChatCleanActivity extends FragmentActivity {

    private WeChatCleanMainAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_clean);

        // Names are indexed by type, so the array needs at least 8 entries in type order.
        String[] names = getResources().getStringArray(R.array.wechat_clean_item_names);
        List<WeChatCleanMainGroup> groups = new ArrayList<>();
        groups.add(new WeChatCleanMainGroup(0, R.drawable.wechat_clean_icon_junk, getString(R.string.wechat_clean_group_junk),
                getString(R.string.wechat_clean_group_junk_tips), createItems(names, 0, 4)));
        groups.add(new WeChatCleanMainGroup(1, R.drawable.wechat_clean_icon_media, getString(R.string.wechat_clean_group_media),
                getString(R.string.wechat_clean_group_media_tips), createItems(names, 4, 8)));

        mAdapter = new WeChatCleanMainAdapter(groups, this);
        ExpandableListView list = findViewById(R.id.wechat_clean_list);
        list.setAdapter(mAdapter);
        // Every group is expanded so that all items show without tapping.
        for (int i = 0; i < groups.size(); i++) {
            list.expandGroup(i);
        }

        WeChatScanViewModel scanViewModel = ViewModelProviders.of(this).get(WeChatScanViewModel.class);
        // Types 0-3 arrive as CleanCategory and 4-7 as CleanMediaCategory, matching the split in
        // WeChatScanViewModel.
        for (int type = 0; type < 4; type++) {
            observe(scanViewModel.getCategory(type), type);
        }
        for (int type = 4; type < 8; type++) {
            observe(scanViewModel.getMediaCategory(type), type);
        }
        scanViewModel.startScan();
    }

    private static List<WeChatCleanItem> createItems(String[] names, int from, int to) {
        List<WeChatCleanItem> items = new ArrayList<>();
        for (int type = from; type < to; type++) {
            // Icons by type: 0-3 get the junk icon, 4-5 the file icon and 6-7 the media icon, so
            // type 5 gets the file icon.
            int icon = type < 4 ? R.drawable.wechat_clean_icon_junk
                    : type < 6 ? R.drawable.wechat_clean_icon_file : R.drawable.wechat_clean_icon_media;
            items.add(new WeChatCleanItem(type, names[type], icon));
        }
        return items;
    }

    /**
     * Generic so that both category kinds share one observer. Each observer is tied to this
     * activity's lifecycle.
     */
    private <T extends CleanCategory> void observe(LiveData<T> data, final int type) {
        data.observe(this, new Observer<T>() {
            @Override
            public void onChanged(T category) {
                if (category != null) {
                    // 该类型扫描完成：垃圾项随之勾选，其余项只更新组状态
                    mAdapter.onItemCheckChanged(type, category, true);
                }
            }
        });
    }
}
