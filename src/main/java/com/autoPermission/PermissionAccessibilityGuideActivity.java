/*
 * Shows the accessibility setup steps with the app name filled in, plus a button. The button flags
 * the boost accessibility service as started from this guide, opens the system accessibility
 * settings and closes this page. Callers open the page through start, which puts a source number
 * into the intent.
 */
package com.autoPermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ralrobex.function.boost.accessibility.AccessibilityUtils;
import com.ralrobex.function.boost.accessibility.BoostAccessibilityService;
import com.garvira.R;

/**
 * 华为系统的辅助功能开启步骤，按钮打开辅助功能设置
 */
public class PermissionAccessibilityGuideActivity extends Activity {
    /**
     * Intent key for the int passed to start.
     */
    private static final String EXTRA_SOURCE = "extra_source";

    public static void start(Context context, int source) {
        Intent intent = new Intent(context, PermissionAccessibilityGuideActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_guide_boost);
        ((TextView) findViewById(R.id.tv_guide_steps)).setText(getString(R.string.boost_huawei_steps, getString(R.string.app_name)));
        findViewById(R.id.tv_guide_go).setOnClickListener(v -> {
            // 开启后服务把用户带回加速页
            BoostAccessibilityService.setFromGuide(true);
            // The flag is set before the settings open, so the service already sees it when the
            // user turns it on.
            AccessibilityUtils.openAccessibilitySettings(this);
            // Finishing removes the guide from the back stack, so pressing back in settings does
            // not return here.
            finish();
        });
    }
}
