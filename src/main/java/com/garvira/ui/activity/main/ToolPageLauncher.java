/*
 * Static helpers that each start one tool activity from the calling Activity with an explicit
 * intent.
 */
package com.garvira.ui.activity.main;

import android.app.Activity;
import android.content.Intent;

import com.ralrobex.function.wechatclean.activity.WeChatCleanActivity;
import com.garvira.ui.activity.tool.AppToolsActivity;
import com.garvira.ui.activity.tool.RedPaperActivity;

/**
 * 工具页面入口
 */
public class ToolPageLauncher {

    /**
     * Starting from an Activity context needs no NEW_TASK flag.
     */
    public static void launchToolApp(Activity activity, int entrance) {
        activity.startActivity(new Intent(activity, AppToolsActivity.class));
    }

    public static void launchDeepClean(Activity activity, int entrance) {
        // The deep clean entry opens WeChatCleanActivity.
        activity.startActivity(new Intent(activity, WeChatCleanActivity.class));
    }

    public static void launchRedPaper(Activity activity) {
        activity.startActivity(new Intent(activity, RedPaperActivity.class));
    }
}
