/*
 * Image view that shows one of three drawables for a selection state. setState stores the state
 * and swaps the image, and setImageSource replays the current state so that new drawables show at
 * once.
 */
package com.ralrobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 三态选择框：未选、部分选中、全选
 */
public class GroupSelectBox extends ImageView {

    public enum SelectState {
        NONE_SELECTED,
        MULT_SELECTED,
        ALL_SELECTED
    }

    private int mEmptyRes;
    private int mMultRes;
    private int mAllRes;
    private SelectState mState = SelectState.NONE_SELECTED;

    public GroupSelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageSource(int emptyRes, int multRes, int allRes) {
        mEmptyRes = emptyRes;
        mMultRes = multRes;
        mAllRes = allRes;
        setState(mState);
    }

    public void setState(SelectState state) {
        mState = state;
        // Any state other than ALL_SELECTED or MULT_SELECTED, null included, picks the empty
        // drawable. All three ids are 0 until setImageSource runs.
        setImageResource(state == SelectState.ALL_SELECTED ? mAllRes
                : state == SelectState.MULT_SELECTED ? mMultRes : mEmptyRes);
    }
}
