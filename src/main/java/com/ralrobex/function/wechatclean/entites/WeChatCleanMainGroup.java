/*
 * Holds one group of WeChat clean items and derives its state from them. getItem finds an item by
 * type, and refreshItem marks that type's scan as done. isScanFinished checks every item, and
 * updateSelectState recomputes the group's check state from the checkable items. Lookups go by
 * item type, not list position, so a type outside the group yields null or no change.
 */
package com.ralrobex.function.wechatclean.entites;

import com.ralrobex.base.adapter.BaseGroupedAdapter;
import com.ralrobex.view.GroupSelectBox.SelectState;

import java.util.List;

/**
 * 微信清理主列表的一组；cleanType 0 为垃圾（可勾选），1 为文件和媒体
 */
public class WeChatCleanMainGroup implements BaseGroupedAdapter.Group {

    private final int mCleanType;
    private final int mIconRes;
    private final String mTitle;
    private final String mTips;
    private final List<WeChatCleanItem> mItems;
    private SelectState mSelectState = SelectState.NONE_SELECTED;

    public WeChatCleanMainGroup(int cleanType, int iconRes, String title, String tips, List<WeChatCleanItem> items) {
        mCleanType = cleanType;
        mIconRes = iconRes;
        mTitle = title;
        mTips = tips;
        mItems = items;
    }

    public int getCleanType() {
        return mCleanType;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTips() {
        return mTips;
    }

    @Override
    public List<WeChatCleanItem> getItems() {
        return mItems;
    }

    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Item types in list order; the file-and-media group built by the activity gives [4, 5, 6, 7].
     */
    public int[] getTypes() {
        int[] types = new int[mItems.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = mItems.get(i).getType();
        }
        return types;
    }

    public boolean containsType(int type) {
        return getItem(type) != null;
    }

    /**
     * A linear search that returns the first item with this type, or null.
     */
    public WeChatCleanItem getItem(int type) {
        for (WeChatCleanItem item : mItems) {
            if (item.getType() == type) {
                return item;
            }
        }
        return null;
    }

    /** 该类型扫描完成 */
    public void refreshItem(int type) {
        WeChatCleanItem item = getItem(type);
        // Types outside this group are ignored, so a result can safely be handed to every group.
        if (item != null) {
            item.setLoaded(true);
        }
    }

    /**
     * An empty group counts as finished.
     */
    public boolean isScanFinished() {
        for (WeChatCleanItem item : mItems) {
            if (!item.isLoaded()) {
                return false;
            }
        }
        return true;
    }

    public SelectState getSelectState() {
        return mSelectState;
    }

    /** 由当前状态切换：全选变未选，其余变全选 */
    public void switchSelectState(SelectState current) {
        mSelectState = current == SelectState.ALL_SELECTED ? SelectState.NONE_SELECTED : SelectState.ALL_SELECTED;
    }

    /** 按可勾选项重新计算组的状态 */
    public void updateSelectState() {
        int checkable = 0;
        int checked = 0;
        for (WeChatCleanItem item : mItems) {
            if (item.isCheckable()) {
                checkable++;
                if (item.isChecked()) {
                    checked++;
                }
            }
        }
        // 4 checkable with 2 checked gives MULT_SELECTED, and 4 of 4 gives ALL_SELECTED. With no
        // checkable items the checked count stays 0, so a media-only group always reads
        // NONE_SELECTED.
        mSelectState = checked == 0 ? SelectState.NONE_SELECTED
                : checked == checkable ? SelectState.ALL_SELECTED : SelectState.MULT_SELECTED;
    }
}
