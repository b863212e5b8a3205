/*
 * Drives the upper part of the main screen, which has a RAM gauge panel, a storage gauge panel, an
 * ad container and a TopPanelCoinVC on the same layout. The constructor binds each panel to its
 * sub-view and wires each click to MainViewModel.openFunction plus a click statistic. It also
 * fixes the ad container's height. onStart subscribes to RAM usage from MainViewModel and to
 * storage usage from TopPanelViewModel, and feeds each new value into its panel. onStop stops
 * TopPanelViewModel. DashboardPanel holds one gauge's views and turns byte counts into the text of
 * its info line.
 */
package com.garvira.ui.activity.main.top;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrobex.function.coin.LuckyDogManager;
import com.ralrobex.util.display.DensityUtil;
import com.cs.bd.commerce.util.LogUtils;
import com.garvira.R;
import com.garvira.application.SecureApplication;
import com.garvira.arch.ViewController;
import com.garvira.arch.ViewControllerBase;
import com.garvira.data.model.usage.RamUsageData;
import com.garvira.data.model.usage.StorageUsageData;
import com.garvira.statistic.Statistic103;
import com.garvira.ui.activity.main.MainViewModel;
import com.garvira.ui.view.dashboard.DashboardView;

/**
 * <br>Description: 主界面上半部分对应的ViewController
 */

public class TopPanelVC extends ViewControllerBase {

    /**
     * Supplies only the storage data and is stopped in onStop, while RAM data comes from the
     * shared MainViewModel.
     */
    private final TopPanelViewModel viewModel;
    LinearLayout adLayout;
    private TopPanelCoinVC coinController;

    public TopPanelVC(ViewController parent, View layout) {
        super(parent, layout);
        ButterKnife.bind(this, layout);

        viewModel = getViewModel(TopPanelViewModel.class);

        // DashboardPanel binds its title, gauge and info views from this sub-view, so the sub-view
        // must contain those three ids.
        ramPanel = new DashboardPanel(layout.findViewById(R.id.dbv_ram));
        layout.findViewById(R.id.dbv_ram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = TopPanelVC.this.getActivity();
                if (activity != null) {
                    // Only the function differs between the RAM and storage panels. Nothing
                    // opens when the controller has no activity, but the click statistic is
                    // still sent.
                    getViewModel(MainViewModel.class).openFunction(activity, MainViewModel.FUNCTION_BOOST, 1);
                }
                Statistic103.uploadRamPanelClick();

            }
        });
        // setThresholdRatio scales the ratio to an int, so 0.6 becomes 60 here and 0.5 becomes 50
        // for storage.
        ramPanel.setThresholdRatio(0.6f);
        ramPanel.setTitle(R.string.home_main_panel_ram);

        // Must run before dpToPx below, which converts 215 dp using the density set here.
        DensityUtil.init(layout.getContext());
        adLayout = layout.findViewById(R.id.main_top_panel_ad);
        // The cast assumes the ad container's parent is a FrameLayout, otherwise it throws
        // ClassCastException; requestLayout makes the changed height take effect.
        FrameLayout.LayoutParams adLayoutParams = (FrameLayout.LayoutParams) adLayout.getLayoutParams();
        adLayoutParams.height = DensityUtil.dpToPx(215);
        adLayout.requestLayout();

        View dbvStorage = layout.findViewById(R.id.dbv_storage);
        dbvStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = TopPanelVC.this.getActivity();
                if (activity != null) {
                    getViewModel(MainViewModel.class).openFunction(activity, MainViewModel.FUNCTION_CLEAN, 1);
                }
                Statistic103.uploadStoragePanelClick();

            }
        });
        storagePanel = new DashboardPanel(dbvStorage);
        storagePanel.setThresholdRatio(0.5f);
        storagePanel.setTitle(R.string.home_main_panel_storage);

        coinController = new TopPanelCoinVC(this, layout);
        // The center line is hidden while LuckyDogManager is enabled and shown otherwise.
        layout.findViewById(R.id.panel_center_line).setVisibility(LuckyDogManager.isEnabled() ? View.GONE : View.VISIBLE);

        dbvStorage.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Observers are tied to the lifecycle owner, so LiveData delivers only while it is active;
        // the latest value arrives on registration.
        getViewModel(MainViewModel.class).getRamData().observe(getLifecycleOwner(), new Observer<RamUsageData>() {

            @Override
            public void onChanged(RamUsageData data) {
                onRamChanged(data);
            }
            public void onRamChanged(RamUsageData data) {
                float percent = data.getPercent();
                LogUtils.i("dev","TopPanelVC ramData percent is "+percent);
                // Shows the used and total sizes as text and animates the gauge to the percent.
                ramPanel.update(percent,data.getUsedSize(),data.getTotalSize());
            }

        });
        viewModel.getStorageData().observe(getLifecycleOwner(), new Observer<StorageUsageData>() {
            @Override
            public void onChanged(StorageUsageData data) {
                onStorageChanged(data);
            }
            public void onStorageChanged(StorageUsageData data) {
                storagePanel.update(data.getPercent(),data.getUsedSize(), data.getTotalSize());
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops TopPanelViewModel when the controller stops; onStart subscribes to its storage
        // data again on the next start.
        viewModel.stop();
    }

    /**
     * Both panels are assigned in the constructor, before onStart's observers can write to them.
     */
    private final DashboardPanel ramPanel;
    private final DashboardPanel storagePanel;

    /**
     * Wraps one gauge sub-view: a title, a DashboardView and an info line, all bound by
     * ButterKnife in the constructor.
     */
    static class DashboardPanel {

        @BindView(R.id.main_panel_title)
        TextView mTitleView;
        @BindView(R.id.main_panel_dashboard)
        DashboardView mDashboardView;
        @BindView(R.id.main_panel_info)
        TextView mInfoView;

        DashboardPanel(View view) {
            ButterKnife.bind(this, view);
        }

        public void setThresholdRatio(float ratio) {
            mDashboardView.setThresholdValue((int) (ratio * 100));
        }

        public void setTitle(int resId) {
            mTitleView.setText(resId);
        }

        public void update(float percent,long now , long total){
            // Both panels use the same format string, filled with the used size and then the total
            // size.
            mInfoView.setText(SecureApplication.getAppContext().getString(R.string.home_page_ram_info_text,formatSize(now),formatSize(total)));
            mDashboardView.setPercentWithAnim(percent);
        }

        /**
         * Uses binary units, with 1 KB = 1024 B, and picks the largest unit the size reaches.
         */
        private String formatSize(long size){

            // Sizes below 1024 keep this plain byte count, e.g. 500 gives "500B".
            String show = "" + (int) size;
            String suffix = "B";

            float tmp;

            // GB returns early with two decimals, e.g. 3221225472 / 1073741824 = 3.0 gives
            // "3.00GB".
            if (size >= 1024 * 1024 * 1024){
                tmp = (float) size / (1024 * 1024 * 1024);
                show = String.format("%.2f",tmp);
                suffix = "GB";
                return show + suffix;
            }

            if (size >= 1024 * 1024) {
                tmp = (float) size / (1024*1024);
                // One decimal for MB, e.g. 1572864 gives "1.5MB"; String.format uses the default
                // locale, so the separator may be a comma.
                show = String.format("%.1f",tmp);
                suffix = "MB";
            } else if (size >= 1024) {
                tmp = (float)size / 1024;
                // KB is truncated to an integer, so 1536 and 2047 both give "1KB".
                show = ""+(int)tmp;
                suffix = "KB";
            }

            return show + suffix;

        }
    }
}
