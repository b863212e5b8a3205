/*
 * One WeChat clean type shown as a list item. It holds the type, the icon, whether the type's scan
 * has finished, and the check state. The group sets the loaded flag through the package-private
 * setLoaded.
 */
package com.ralrobex.function.wechatclean.entites;

import com.ralrobex.function.clean.bean.CleanGroupType;
import com.ralrobex.function.clean.bean.CleanItem;
import com.ralrobex.view.GroupSelectBox.SelectState;

/**
 * 微信清理的一项（一种类型），0-3 可勾选
 */
public class WeChatCleanItem extends CleanItem {

    private final int mType;
    private final int mIconId;
    private boolean mLoaded;
    private SelectState mCheckState = SelectState.NONE_SELECTED;

    public WeChatCleanItem(int type, String name, int iconId) {
        // Every WeChat item is filed under APP_CACHE, whatever its type.
        super(CleanGroupType.APP_CACHE, name);
        mType = type;
        mIconId = iconId;
    }

    public int getType() {
        return mType;
    }

    public int getIconId() {
        return mIconId;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    void setLoaded(boolean loaded) {
        mLoaded = loaded;
    }

    public boolean isCheckable() {
        return mType >= 0 && mType <= 3;
    }

    public SelectState getCheckState() {
        return mCheckState;
    }

    public void setCheckState(SelectState checkState) {
        mCheckState = checkState;
    }

    /** 由当前状态切换：全选变未选，其余变全选 */
    public void toggleSelectState(SelectState current) {
        // The passed state decides, not the stored one, so a partial MULT_SELECTED becomes
        // ALL_SELECTED.
        mCheckState = current == SelectState.ALL_SELECTED ? SelectState.NONE_SELECTED : SelectState.ALL_SELECTED;
    }

    public boolean isChecked() {
        // Only ALL_SELECTED counts as checked; a partial state does not.
        return mCheckState == SelectState.ALL_SELECTED;
    }
}
