/*
 * Host activity for the main screen, acting as the root ViewController. Child controllers built
 * with it receive this activity, its ViewModels and its lifecycle back through it. onCreate builds
 * the top panel controller over its view, adds the tool tab fragment once, and turns taps on the
 * tool tab button into an event on the app event bus.
 */
package com.garvira.ui.activity.main;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralrobex.eventbus.event.TabToolClickEvent;
import com.ralrobex.function.tool.fragments.ToolCabinetFragment;
import com.garvira.R;
import com.garvira.application.SecureApplication;
import com.garvira.arch.ViewController;
import com.garvira.ui.activity.main.top.TopPanelVC;

/**
 * 主界面: 上半部分为内存/存储面板 (TopPanelVC), 下半部分为工具箱 tab
 */
public class MainActivity extends FragmentActivity implements ViewController {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The controller is not stored. It stays reachable through the lifecycle observer it
        // registers in ViewControllerBase.
        new TopPanelVC(this, findViewById(R.id.main_top_panel));
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_tab_container, new ToolCabinetFragment())
                    .commit();
        }
        findViewById(R.id.main_tab_tool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted on the app bus rather than the global one.
                SecureApplication.getEventBus().post(new TabToolClickEvent());
            }
        });
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    /**
     * ViewModelProviders scopes instances to this activity. Every controller asking for the same
     * class gets the same object, and it survives configuration changes.
     */
    @Override
    public <T extends ViewModel> T getViewModel(Class<T> cls) {
        return ViewModelProviders.of(this).get(cls);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
