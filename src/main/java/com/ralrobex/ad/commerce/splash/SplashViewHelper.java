/*
 * Detaches a view from its parent ViewGroup, if it has one, so the view can be added to a new
 * container. Android refuses to add a view that still has a parent.
 */
package com.ralrobex.ad.commerce.splash;

import android.view.View;
import android.view.ViewGroup;

/**
 * 开屏广告 View 处理
 */
public class SplashViewHelper {

    /**
     * 从原父容器中移除，使 View 可以加入新的容器
     */
    public static void prepareView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
