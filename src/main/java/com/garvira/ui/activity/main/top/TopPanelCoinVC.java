/*
 * Child controller that shows or hides the coin entry once, at construction, based on
 * LuckyDogManager.
 */
package com.garvira.ui.activity.main.top;

import android.view.View;

import com.ralrobex.function.coin.LuckyDogManager;
import com.garvira.R;
import com.garvira.arch.ViewController;
import com.garvira.arch.ViewControllerBase;

/**
 * 主界面上半部分的金币入口, 仅在 LuckyDogManager 开启时显示
 */
public class TopPanelCoinVC extends ViewControllerBase {

    public TopPanelCoinVC(ViewController parent, View layout) {
        super(parent, layout);
        // The check runs only here, so a later change in LuckyDogManager shows up only when the
        // controller is rebuilt. GONE also frees the view's space.
        layout.findViewById(R.id.main_top_panel_coin)
                .setVisibility(LuckyDogManager.isEnabled() ? View.VISIBLE : View.GONE);
    }
}
