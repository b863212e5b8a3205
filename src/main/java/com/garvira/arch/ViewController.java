/*
 * Contract through which UI controllers reach their host activity, its ViewModels and its
 * lifecycle owner. MainActivity implements it directly, and ViewControllerBase forwards each call
 * to a parent.
 */
package com.garvira.arch;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.ViewModel;
import android.support.v4.app.FragmentActivity;

/**
 * 界面控制器: 由宿主 Activity 提供 ViewModel 与生命周期
 */
public interface ViewController {

    FragmentActivity getActivity();

    <T extends ViewModel> T getViewModel(Class<T> cls);

    LifecycleOwner getLifecycleOwner();
}
