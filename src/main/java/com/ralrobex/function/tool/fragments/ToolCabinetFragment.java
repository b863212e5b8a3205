/*
 * Shows the tool tab as a set of entries, each of which either opens a tool screen or shows a
 * toast, and reports the click to Statistic103. The fragment registers with the application event
 * bus in onCreate and unregisters in onDestroy. ButterKnife binds its views in onCreateView and
 * unbinds them in onDestroyView, so bus events can reach it while no view is bound. Each view
 * creation and each TabToolClickEvent empties the ad container.
 */
package com.ralrobex.function.tool.fragments;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralrobex.common.ui.CommonTitle;
import com.ralrobex.eventbus.event.TabToolClickEvent;
import com.ralrobex.function.boost.BoostLauncher;
import com.cs.bd.commerce.util.LogUtils;
import com.garvira.R;
import com.garvira.application.SecureApplication;
import com.garvira.data.AppConfig;
import com.garvira.statistic.Statistic103;
import com.garvira.ui.activity.main.ToolPageLauncher;
import com.garvira.ui.activity.main.MainTabCallback;

/**
 * 工具箱
 */

public class ToolCabinetFragment extends Fragment implements View.OnClickListener,
        MainTabCallback {

    /**
     * The fields below are injected by ButterKnife.bind in onCreateView and are only usable until
     * unbind runs in onDestroyView.
     */
    @BindView(R.id.common_title)
    CommonTitle mCommonTitle;
    @BindView(R.id.cl_deep_clean)
    ConstraintLayout cl_deep_clean;
    @BindView(R.id.cl_red_paper)
    ConstraintLayout cl_red_paper;
    /**
     * 小卡片广告容器
     */
    @BindView(R.id.fl_container)
    FrameLayout mAdContainer;

    @BindView(R.id.ll_tool_speed)
    LinearLayout ll_tool_speed;

    @BindView(R.id.ll_tool_phone)
    LinearLayout ll_tool_phone;

    @BindView(R.id.ll_tool_app)
    LinearLayout ll_tool_app;

    /**
     * The Unbinder returned by ButterKnife.bind in onCreateView.
     */
    Unbinder unbinder;
    /**
     * Holds the last first child taken out of mAdContainer by clearAdContainer.
     */
    private View adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bus registration spans the whole fragment lifetime, not just the view's lifetime.
        SecureApplication.getEventBus().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.activity_tool_cabinet, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Keeps the first child in adView before emptying the container. The container is null when no
     * view is bound, for example when the event arrives early or after the view is destroyed.
     */
    private void clearAdContainer() {
        if (mAdContainer == null) {
            return;
        }
        if (mAdContainer.getChildCount() > 0) {
            adView = mAdContainer.getChildAt(0);
        }
        mAdContainer.removeAllViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        // Empties the ad container each time a new view is created.
        refreshAdContainer(true);
    }

    private void setupViews(View view) {

        ll_tool_speed.setOnClickListener(this);
        ll_tool_phone.setOnClickListener(this);

        // When app tools are disabled, the item keeps its layout space (INVISIBLE) and gets no
        // listener, so onClick never sees its id.
        boolean isShowAppTools = AppConfig.getInstance().isAppToolsEnabled();
        if (isShowAppTools) {
            ll_tool_app.setOnClickListener(this);
            ll_tool_app.setVisibility(View.VISIBLE);
        } else {
            ll_tool_app.setVisibility(View.INVISIBLE);
        }
        cl_deep_clean.setOnClickListener(this);
        // The red-paper card is removed only when both the hide flag is set and app tools are off;
        // its listener is still set either way.
        if (AppConfig.getInstance().shouldHideRedPaper() && !isShowAppTools) {
            cl_red_paper.setVisibility(View.GONE);
        }
        cl_red_paper.setOnClickListener(this);

        mCommonTitle.setTitleName("工具箱");

        mCommonTitle.setBackGroundTransparent();

        mCommonTitle.setExtraBtnEnabled(false);
        mCommonTitle.updateView();
    }

    @Override
    public void onClick(View v) {
        // Tool items report "1" to "3" through uploadToolItemClick, while cards report "1" and "2"
        // through uploadToolCardClick, so the same code means different things in the two calls.
        switch (v.getId()) {
            case R.id.ll_tool_speed:
                BoostLauncher.launchBoost(getActivity());
                Statistic103.uploadToolItemClick("1");
                break;
            case R.id.ll_tool_phone:
                // The phone item opens no screen; it only shows a toast.
                Toast.makeText(getActivity(), "已为您开启通话助手，正在保护您的通话安全", Toast.LENGTH_SHORT).show();
                Statistic103.uploadToolItemClick("2");
                break;
            case R.id.ll_tool_app:
                ToolPageLauncher.launchToolApp(getActivity(), 1);
                Statistic103.uploadToolItemClick("3");
                break;

            case R.id.cl_deep_clean:
                ToolPageLauncher.launchDeepClean(getActivity(), 1);
                Statistic103.uploadToolCardClick("1");
                break;
            case R.id.cl_red_paper:
                ToolPageLauncher.launchRedPaper(getActivity());
                Statistic103.uploadToolCardClick("2");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SecureApplication.getEventBus().unregister(this);
    }


    /**
     * Logs the event and empties the ad container; mAdContainer may be null here, which
     * clearAdContainer tolerates.
     */
    public void onEventMainThread(TabToolClickEvent event) {
        LogUtils.i("yzhAd", "OnTabToolClickEvent");
        refreshAdContainer(true);
    }


    /**
     * Only empties the container through clearAdContainer; every caller in this class passes true.
     */
    private void refreshAdContainer(boolean isDoAnim) {
        clearAdContainer();
    }

    @Override
    public boolean isToolAdShown() {
        return false;
    }

}
