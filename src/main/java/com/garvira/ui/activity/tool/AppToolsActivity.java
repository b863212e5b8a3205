/*
 * Shows the shared tool page layout with the app tools title. RedPaperActivity uses the same
 * layout with a different title.
 */
package com.garvira.ui.activity.tool;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.garvira.R;

/**
 * 应用工具页: 显示页面标题
 */
public class AppToolsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_page);
        ((TextView) findViewById(R.id.tool_page_title)).setText(R.string.tool_page_app_tools);
    }
}
