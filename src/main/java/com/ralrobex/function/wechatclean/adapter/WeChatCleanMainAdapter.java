/*
 * Adapts WeChat cleaning groups and their items to an expandable list. Rows read their sizes live
 * from two activity-scoped view models: the selected size from WeChatCleanViewModel and the
 * scanned size from WeChatScanViewModel. Clicking a checkbox flips the group or item state,
 * fetches the matching file list from the scan model, pushes it into the clean model as a select
 * or unselect, and then calls notifyDataSetChanged so rows redraw with the new sizes. Types 0 to 3
 * can be checked directly. Clicks on other types are only reported.
 */
package com.ralrobex.function.wechatclean.adapter;

import android.arch.lifecycle.ViewModelProviders;
import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.base.adapter.BaseGroupedAdapter;
import com.ralrobex.function.clean.bean.CleanGroupType;
import com.ralrobex.function.clean.bean.CleanItem;
import com.ralrobex.function.clean.bean.ResidueItem;
import com.ralrobex.function.wechatclean.entites.WeChatCleanItem;
import com.ralrobex.function.wechatclean.entites.WeChatCleanMainGroup;
import com.ralrobex.function.wechatclean.utils.WeChatCleanReporter;
import com.ralrobex.function.wechatclean.viewmodels.WeChatCleanViewModel;
import com.ralrobex.function.wechatclean.viewmodels.WeChatScanViewModel;
import com.ralrobex.util.file.FileSizeFormatter;
import com.ralrobex.util.imageloader.ImageLoaderUtil;
import com.ralrobex.view.GroupSelectBox;
import com.ralrobex.view.ProgressWheel;
import com.garvira.R;
import com.garvira.core.clean.model.CleanCategory;
import com.garvira.core.clean.model.CleanMediaCategory;
import com.garvira.statistic.Statistic103;

import java.io.File;
import java.util.List;

/**
 * 微信清理主列表的适配类
 */

public class WeChatCleanMainAdapter extends BaseGroupedAdapter<WeChatCleanMainGroup> {

    /**
     * For these types, onItemCheckChanged goes through the full toggle in onChildClick. This is
     * the same set isValidType accepts.
     */
    private static final int[] CLEAN_TYPES = {0, 1, 2, 3};

    /**
     * Both view models are scoped to the hosting activity, so other screens in that activity share
     * their data.
     */
    private WeChatCleanViewModel cleanViewModel;
    private WeChatScanViewModel scanViewModel;

    public WeChatCleanMainAdapter(List<WeChatCleanMainGroup> groups, Context context) {
        super(groups, context);

        // The context must be a FragmentActivity; any other context fails this cast with a
        // ClassCastException.
        FragmentActivity activity = (FragmentActivity) context;
        cleanViewModel = ViewModelProviders.of(activity).get(WeChatCleanViewModel.class);
        scanViewModel = ViewModelProviders.of(activity).get(WeChatScanViewModel.class);
    }

    @Override
    public View getGroupItemView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Holders are stored under a tag keyed by layout id. A recycled child row therefore has no
        // tag under the group key and gets a fresh inflate instead of a wrong holder.
        ViewHolder holder = convertView != null ? (ViewHolder) convertView.getTag(R.layout.fragment_wechat_clean_main_group) : null;
        if (holder == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wechat_clean_main_group, parent, false);
            holder.bindGroupViews(convertView);
        }

        final WeChatCleanMainGroup group = getGroupItem(groupPosition);

        // The top-rounded background and divider appear only when the group is expanded and has
        // children. Otherwise the row is a fully rounded card.
        boolean drawDivider = isExpanded && group.getItemCount() != 0;
        holder.background.setBackgroundResource(drawDivider ? R.drawable.common_list_item_round_rect_top_selector : R.drawable.common_list_item_round_rect_selector);
        holder.divider.setVisibility(drawDivider ? View.VISIBLE : View.GONE);

        holder.icon.setImageResource(group.getIconRes());
        holder.title.setText(group.getTitle());
        holder.tips.setText(group.getTips());

        // The group shows the sum of selected sizes, not scanned sizes.
        FileSizeFormatter.FormattedSize fsize = FileSizeFormatter.formatSize(sumGroupSize(group));
        holder.size.setText(fsize.toString());

        // While scanning, this shows the progress wheel and hides the checkbox.
        holder.setProgressVisible(!group.isScanFinished());
        holder.checkBox.setState(group.getSelectState());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGroupClick(group);
            }
        });

        // This runs after setProgressVisible and overrides its checkbox choice. A cleanType 1
        // group never shows a checkbox, and other groups show one even while scanning.
        if (group.getCleanType() == 1) {
            holder.checkBox.setVisibility(View.GONE);
        }else{
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * A missing LiveData or a null value counts as 0. For example, types {0, 2} with values 2048
     * and null sum to 2048.
     */
    private long sumGroupSize(WeChatCleanMainGroup group) {
        long sum = 0;
        for (int type : group.getTypes()) {
            LiveData<Long> size = cleanViewModel.getSelectedSize(type);
            sum += (size != null && size.getValue() != null) ? size.getValue() : 0;
        }
        return sum;
    }

    /**
     * Entry point for item state changes from outside the adapter. For types 0 to 3 it refreshes
     * the item and toggles it through onChildClick, which calls notifyDataSetChanged whatever
     * needRefresh is. For other types it only recomputes the group state.
     */
    public void onItemCheckChanged(int type, CleanCategory category, boolean needRefresh) {
        WeChatCleanMainGroup group = findGroupOfItem(type);

        boolean needCallback = false;
        for (int i : CLEAN_TYPES) {
            if (type == i) {
                needCallback = true;
                break;
            }
        }

        WeChatCleanItem item = group.getItem(type);
        group.refreshItem(type);
        if (needCallback) {
            onChildClick(group, item);
        } else {
            group.updateSelectState();
        }

        if (needRefresh) {
            // 数据设置完成，通知刷新
            notifyDataSetChanged();
        }
    }

    /**
     * Falls back to the first group when no group lists the type.
     */
    private WeChatCleanMainGroup findGroupOfItem(int type) {
        for (int i = 0; i < getGroupCount(); i++) {
            WeChatCleanMainGroup group = getGroupItem(i);
            if (group.containsType(type)) {
                return group;
            }
        }

        return getGroupItem(0);
    }

    @Override
    public View getChildItemView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        WeChatCleanMainGroup group = getGroupItem(groupPosition);
        // Assumes every child of a group is a WeChatCleanItem.
        WeChatCleanItem item = (WeChatCleanItem) getChild(groupPosition, childPosition);

        return bindChildView(convertView, parent, group, item);
    }

    private View bindChildView(View convertView, ViewGroup parent, final WeChatCleanMainGroup group, final WeChatCleanItem item) {
        // ImageLoaderUtil.init is called on every child bind.
        ImageLoaderUtil.init(mContext);
        ViewHolder holder = convertView != null ? (ViewHolder) convertView.getTag(R.layout.fragment_wechat_clean_main_list_item) : null;
        if (holder == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wechat_clean_main_list_item, parent, false);
            holder.bindItemViews(convertView);
        }

        holder.title.setText(getItemTitle(item));
        holder.setProgressVisible(!item.isLoaded());

        //当前选中的
        Long size = cleanViewModel.getSelectedSize(item.getType()).getValue();
        //当前扫描的总数
        long scanSize = scanViewModel.getScannedSize(item.getType());
        // A null selected size is formatted as 0.
        FileSizeFormatter.FormattedSize fsize = FileSizeFormatter.formatSize(size == null ? 0 : size);
        FileSizeFormatter.FormattedSize fScansize = FileSizeFormatter.formatSize(scanSize);
        // Checkable types show only the selected size. Other types show the scanned size in the
        // main slot and the selected size in a second block.
        if (isValidType(item.getType())) {
            holder.selectedSizeLayout.setVisibility(View.GONE);
            holder.size.setText(fsize.value);
            holder.unit.setText(fsize.unit);
        } else {
            holder.selectedSizeLayout.setVisibility(View.VISIBLE);
            holder.size.setText(fScansize.value);
            holder.unit.setText(fScansize.unit);
            holder.selectedSize.setText(fsize.value);
            holder.selectedUnit.setText(fsize.unit);
            // The formatted selected value decides dimming. "0", or text that fails to parse,
            // gives alpha 0.5 and the list text colour; a value such as "12.5" gives full alpha
            // and the highlight colour.
            float selectSizeFloat = 0;
            try {
                selectSizeFloat = Float.valueOf(fsize.value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            int color = 0;
            if (selectSizeFloat == 0) {
                color = holder.selectedUnit.getResources().getColor(R.color.common_list_item_text_color);
                holder.selectedSizeLayout.setAlpha(0.5f);
            } else {
                color = holder.selectedUnit.getResources().getColor(R.color.boost_memory_narmol_color);
                holder.selectedSizeLayout.setAlpha(1f);
            }
            holder.selectedTips.setTextColor(color);
            holder.selectedSize.setTextColor(color);
            holder.selectedUnit.setTextColor(color);

        }
        holder.icon.setImageResource(item.getIconId());
        holder.checkBox.setState(item.getCheckState());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildClick(group, item);
            }
        });

        // This overrides the checkbox visibility set by setProgressVisible above, so it depends
        // only on type.
        if (isValidType(item.getType())) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // The last item in the group gets the bottom-rounded background; earlier items get the
        // plain white one.
        List items = group.getItems();
        boolean hasDivider = items.indexOf(item) != items.size() - 1;
        holder.background.setBackgroundResource(hasDivider ? R.drawable.common_list_item_white_selector : R.drawable.common_list_item_round_rect_bottom_selector);
        // A row click toggles checkable types and only reports clicks on other types.
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidType(item.getType())) {
                    onChildClick(group, item);
                } else {
                    reportChildClick(group, item);
                }
            }
        });
        return convertView;
    }

    /**
     * RESIDUE items are cast to ResidueItem for their display title; all others use getName.
     */
    private String getItemTitle(CleanItem item) {
        if (item.getGroupType().equals(CleanGroupType.RESIDUE)) {
            return ((ResidueItem) item).getDisplayTitle();
        }
        return item.getName();
    }

    private void onGroupClick(WeChatCleanMainGroup group) {
        toggleGroupSelection(group);
    }

    /**
     * 设置此组所有选项(不包括不可选.)
     */
    private void toggleGroupSelection(WeChatCleanMainGroup group) {
        // 点击check状态改变
        group.switchSelectState(group.getSelectState());
        //改变所有的child view选中状态
        for (WeChatCleanItem item : group.getItems()) {
            // Non-checkable items keep their state when the group toggles.
            if (item.isCheckable()) {
                item.setCheckState(group.getSelectState());

            }
        }

        // 开始更新所有选中内容
        for (int type : group.getTypes()) {


            // The state read here is the one after switchSelectState. Only the all and none states
            // change the clean model; any other group state leaves the selection untouched.
            if (group.getSelectState() == GroupSelectBox.SelectState.ALL_SELECTED) {
                List<File> files = getCleanFiles(group.getCleanType(), type);
                cleanViewModel.selectAll(type, files);
            } else if (group.getSelectState() == GroupSelectBox.SelectState.NONE_SELECTED) {
                List<File> files = getCleanFiles(group.getCleanType(), type);
                cleanViewModel.unselect(type, files);
            }

        }
        // 完成更新
        notifyDataSetChanged();
    }


    /**
     * cleanType 0 reads a CleanCategory and any other value reads a CleanMediaCategory. The method
     * returns null when the LiveData or its value is absent, and that null is passed on to the
     * clean model.
     */
    private List<File> getCleanFiles(int cleanType, int type) {
        List<File> files = null;
        if (cleanType == 0) {
            LiveData<CleanCategory> category = scanViewModel.getCategory(type);
            files = category == null || category.getValue() == null ? null : category.getValue().getFiles();
        } else {
            LiveData<CleanMediaCategory> category = scanViewModel.getMediaCategory(type);
            files = category == null || category.getValue() == null ? null : category.getValue().getFiles();
        }

        return files;
    }

    private void onChildClick(WeChatCleanMainGroup group, WeChatCleanItem item) {
        toggleChildSelection(group, item);
    }

    /**
     * 设置此通道选项选中状态
     */
    private void toggleChildSelection(WeChatCleanMainGroup group, WeChatCleanItem item) {
        // The group state is recomputed from the children before the selection is pushed.
        // isChecked then reads the state after the toggle.
        item.toggleSelectState(item.getCheckState());
        group.updateSelectState();

        if (item.isChecked()) {
            //需要选中
            cleanViewModel.select(item.getType(), getCleanFiles(group.getCleanType(), item.getType()));
        } else {
            //需要去掉勾选
            cleanViewModel.unselect(item.getType(), getCleanFiles(group.getCleanType(), item.getType()));
        }

        notifyDataSetChanged();
    }

    /**
     * Types 6 and 7 are reported as media clicks and types 4 and 5 as file clicks. Every type is
     * also sent to uploadWeChatItemClick.
     */
    private void reportChildClick(WeChatCleanMainGroup group, WeChatCleanItem item) {
        // 根据清理类型上报点击
        if (item.getType() == 7 || item.getType() == 6) {
            WeChatCleanReporter.reportMediaClick(item.getType());
        } else if (item.getType() == 5 || item.getType() == 4) {
            WeChatCleanReporter.reportFileClick(item.getType());
        }
        Statistic103.uploadWeChatItemClick(item.getType());
    }

    /**
     * The arguments are not read. Sizes are fetched from the view models at bind time, so a
     * refresh is enough.
     */
    public void onSizeChanged(int type, long newSize) {
        notifyDataSetChanged();
    }

    /**
     * 是否是可直接勾选的类型
     */
    private boolean isValidType(int type) {
        return type == 0
                || type == 2
                || type == 1
                || type == 3;
    }

    /**
     * One holder class serves both layouts. Fields that a layout does not bind stay null; for
     * example, group rows have no unit and item rows have no divider or tips.
     */
    private class ViewHolder {
        private View background;
        private ImageView icon;
        private TextView title;
        private TextView tips;
        private TextView size;
        private TextView unit;
        private TextView selectedSize;
        private TextView selectedTips;
        private TextView selectedUnit;
        private View selectedSizeLayout;
        private GroupSelectBox checkBox;
        private ProgressWheel progress;
        private View divider;

        private View clickMask;

        private View foreground;

        private void bindGroupViews(View convertView) {
            background = convertView.findViewById(R.id.clean_main_list_group_bg);
            icon = convertView.findViewById(R.id.clean_main_list_group_icon);
            title = convertView.findViewById(R.id.clean_main_list_group_title);
            tips = convertView.findViewById(R.id.clean_main_list_group_tips);
            progress = convertView.findViewById(R.id.clean_main_list_group_progress);
            checkBox = convertView.findViewById(R.id.clean_main_list_group_check);
            size = convertView.findViewById(R.id.clean_main_list_group_size);
            clickMask = convertView.findViewById(R.id.click_mask);
            // The three drawables are for the none, partial and all select states.
            checkBox.setImageSource(R.drawable.common_select_empty, R.drawable.common_select_mult, R.drawable.common_select_all);
            divider = convertView.findViewById(R.id.clean_main_list_group_divider);

            // Read back under the same key in getGroupItemView.
            convertView.setTag(R.layout.fragment_wechat_clean_main_group, this);
            checkBox.setVisibility(View.VISIBLE);
        }

        private void bindItemViews(View convertView) {
            background = convertView.findViewById(R.id.clean_main_list_item_bg);
            icon = convertView.findViewById(R.id.clean_main_list_item_icon);
            title = convertView.findViewById(R.id.clean_main_list_item_title);
            checkBox = convertView.findViewById(R.id.clean_main_list_item_check);
            checkBox.setImageSource(R.drawable.common_select_empty, R.drawable.common_select_mult, R.drawable.common_select_all);
            // Item rows look up the progress wheel under the same id as group rows.
            progress = convertView.findViewById(R.id.clean_main_list_group_progress);
            size = convertView.findViewById(R.id.clean_main_list_item_size);
            unit = convertView.findViewById(R.id.clean_main_list_item_unit);
            selectedSize = convertView.findViewById(R.id.clean_item_selected_size);
            selectedTips = convertView.findViewById(R.id.tv_selected_tips);
            selectedUnit = convertView.findViewById(R.id.clean_item_selected_unit);
            foreground = convertView.findViewById(R.id.clean_main_list_item_foreground);
            convertView.setTag(R.layout.fragment_wechat_clean_main_list_item, this);
            clickMask = convertView.findViewById(R.id.click_mask);
            // 设置默认
            foreground.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
            selectedSizeLayout = convertView.findViewById(R.id.ll_size_selected);
        }

        /**
         * Progress and checkbox are shown one at a time, but callers may change the checkbox
         * visibility afterwards.
         */
        private void setProgressVisible(boolean running) {
            progress.setVisibility(running ? View.VISIBLE : View.GONE);
            checkBox.setVisibility(running ? View.GONE : View.VISIBLE);
        }
    }
}
