/*
 * Base for child controllers. It hands the activity, ViewModel and lifecycle lookups to a parent
 * controller, so a chain of controllers ends at the host activity. The constructor subscribes to
 * that lifecycle so subclasses receive onStart and onStop.
 */
package com.garvira.arch;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ViewModel;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 子控制器基类: 通过父控制器取得宿主 Activity, onStart/onStop 跟随宿主生命周期
 */
public class ViewControllerBase implements ViewController {

    /**
     * Must not be null, because every lookup delegates to it.
     */
    private final ViewController mParent;

    public ViewControllerBase(ViewController parent, View layout) {
        mParent = parent;
        // getLifecycleOwner reads mParent, so mParent must be assigned first. addObserver replays
        // events up to the owner's current state at once. If the owner is already started, onStart
        // therefore runs here, before the subclass constructor has set its fields.
        getLifecycleOwner().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void start() {
                onStart();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            void stop() {
                onStop();
            }
        });
    }

    @Override
    public FragmentActivity getActivity() {
        return mParent.getActivity();
    }

    @Override
    public <T extends ViewModel> T getViewModel(Class<T> cls) {
        return mParent.getViewModel(cls);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return mParent.getLifecycleOwner();
    }

    /**
     * Empty hooks for subclasses, called on the owner's ON_START and ON_STOP.
     */
    protected void onStart() {
    }

    protected void onStop() {
    }
}
