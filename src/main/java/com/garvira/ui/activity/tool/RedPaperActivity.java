/*
 * Shows the shared tool page layout with the red paper title. AppToolsActivity uses the same
 * layout with a different title.
 */
package com.garvira.ui.activity.tool;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.garvira.R;

/**
 * 红包页: 显示页面标题
 */
public class RedPaperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_page);
        ((TextView) findViewById(R.id.tool_page_title)).setText(R.string.tool_page_red_paper);
    }
}
