package com.garvira.ui.activity.main;

/**
 * 主界面向各个 tab 询问状态
 */
public interface MainTabCallback {

    boolean isToolAdShown();
}
