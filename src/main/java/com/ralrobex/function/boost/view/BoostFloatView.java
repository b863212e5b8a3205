/*
 * Drives the boost floating window. startBoost loads a list of apps; boostNext then stops one
 * app's background processes, shows progress, and reposts itself on a main-thread handler every
 * STEP_DELAY until the list is used up. release must be called when the window goes away, to drop
 * pending steps and the title listener.
 */
package com.ralrobex.function.boost.view;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrobex.common.ui.CommonTitle;
import com.ralrobex.model.app.AppInfo;
import com.garvira.R;

import java.util.List;

/**
 * 加速浮窗的内容：逐个结束列表中应用的后台进程并显示进度
 */
public class BoostFloatView {
    /** One app is stopped per step, so the progress can be seen. */
    private static final long STEP_DELAY = 500L;

    private final Context mContext;
    private final View mContentView;
    private final TextView mStateView;
    private final View mBoostButton;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CommonTitle mTitle;
    private List<AppInfo> mApps;
    /**
     * Index of the next app to stop. After each step it also equals the 1-based count of apps
     * stopped, as shown in the progress text.
     */
    private int mIndex;

    public static View inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        return inflater.inflate(R.layout.view_float_boost, parent, attachToRoot);
    }

    public BoostFloatView(Context context, View contentView) {
        mContext = context;
        mContentView = contentView;
        mStateView = contentView.findViewById(R.id.tv_float_state);
        mBoostButton = contentView.findViewById(R.id.tv_float_boost);
        mBoostButton.setOnClickListener(v -> boostNext());
        mTitle = contentView.findViewById(R.id.float_title);
        mTitle.setTitleName(context.getString(R.string.boost_title));
        mTitle.setExtraBtnEnabled(false);
        mTitle.updateView();
    }

    public void setOnTitleClickListener(CommonTitle.OnTitleClickListener listener) {
        mTitle.setOnTitleClickListener(listener);
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * Auto mode starts at once; otherwise the boost button starts it.
     */
    public void startBoost(List<AppInfo> list, boolean autoBoost) {
        mApps = list;
        mIndex = 0;
        mStateView.setText(mContext.getString(R.string.boost_apps_found, list.size()));
        mBoostButton.setVisibility(autoBoost ? View.GONE : View.VISIBLE);
        if (autoBoost) {
            boostNext();
        }
    }

    private void boostNext() {
        // Hidden on every step so that the button cannot start a second chain.
        mBoostButton.setVisibility(View.GONE);
        // An empty list reaches this branch at once and reports 0 apps done.
        if (mIndex >= mApps.size()) {
            mStateView.setText(mContext.getString(R.string.boost_float_done, mApps.size()));
            return;
        }
        // The post-increment makes mIndex the count stopped so far. For 3 apps the text reads 1/3,
        // 2/3, 3/3, and the fourth call shows the done text with 3.
        AppInfo app = mApps.get(mIndex++);
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Needs the KILL_BACKGROUND_PROCESSES permission.
        am.killBackgroundProcesses(app.getPackageName());
        mStateView.setText(mContext.getString(R.string.boost_float_stopping, app.getName(), mIndex, mApps.size()));
        mHandler.postDelayed(this::boostNext, STEP_DELAY);
    }

    public void release() {
        // Pending steps reference this view, so removing them ends the chain and lets the view be
        // collected.
        mHandler.removeCallbacksAndMessages(null);
        mTitle.setOnTitleClickListener(null);
    }
}
