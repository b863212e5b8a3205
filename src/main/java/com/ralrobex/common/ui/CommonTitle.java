/*
 * A horizontal title bar with a back button, a weighted title and an extra button, all built in
 * code. The text, transparency and extra-button setters only store values. They take effect at the
 * next updateView call, which the constructor also runs once for the defaults: an empty title, the
 * colored background with white text, and the extra button shown. The listener setter is the only
 * one that acts at once, showing or hiding the back button.
 */
package com.ralrobex.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvira.R;

/**
 * 通用标题栏: 返回键, 标题, 右侧按钮. set 系列方法记录状态, updateView 时生效.
 */
public class CommonTitle extends LinearLayout {

    public interface OnTitleClickListener {
        void onBackClick();

        void onExtraBtnClick();
    }

    private final View mBackBtn;
    private final TextView mTitleView;
    private final View mExtraBtn;
    private OnTitleClickListener mListener;
    private String mTitleName = "";
    private boolean mTransparent;
    private boolean mExtraBtnEnabled = true;

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The same 12dp padding is used on the bar's sides and around the title.
        int pad = dp(12);
        setPadding(pad, 0, pad, 0);
        mBackBtn = addButton(R.string.common_title_back);
        // 没有监听时返回键不显示
        mBackBtn.setVisibility(GONE);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setPadding(pad, 0, pad, 0);
        // Width 0 with weight 1 makes the title take all the width the two 24dp buttons leave. It
        // also sits between them, because children are added in order: back, title, extra.
        addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mExtraBtn = addButton(R.string.common_title_extra);
        updateView();
    }

    private View addButton(int descRes) {
        View btn = new View(getContext());
        btn.setBackgroundResource(R.drawable.common_title_btn);
        btn.setContentDescription(getContext().getString(descRes));
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is set are ignored. Both buttons share this handler and
                // are told apart by identity.
                if (mListener == null) {
                    return;
                }
                if (v == mBackBtn) {
                    mListener.onBackClick();
                } else {
                    mListener.onExtraBtnClick();
                }
            }
        });
        addView(btn, new LayoutParams(dp(24), dp(24)));
        return btn;
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel. At density 2.75, dp(12) gives 12 × 2.75 + 0.5 = 33.5, which
        // truncates to 33.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The title is not shown until updateView runs.
     */
    public void setTitleName(String name) {
        mTitleName = name;
    }

    public void setBackGroundTransparent() {
        mTransparent = true;
    }

    public void setExtraBtnEnabled(boolean enabled) {
        mExtraBtnEnabled = enabled;
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        mListener = listener;
        // Unlike the other setters, this applies at once, and clearing the listener hides the back
        // button again.
        mBackBtn.setVisibility(listener != null ? VISIBLE : GONE);
    }

    /**
     * 透明背景时标题用深色字, 保持可读
     */
    public void updateView() {
        mTitleView.setText(mTitleName);
        if (mTransparent) {
            setBackgroundColor(Color.TRANSPARENT);
            mTitleView.setTextColor(getResources().getColor(R.color.common_title_text_dark));
        } else {
            setBackgroundColor(getResources().getColor(R.color.common_title_bg));
            mTitleView.setTextColor(Color.WHITE);
        }
        mExtraBtn.setVisibility(mExtraBtnEnabled ? VISIBLE : GONE);
    }
}
