/*
 * Hosts the accessibility guide dialog and lives as long as it does. start builds the intent with
 * a source code and onCreate shows the dialog. Dismissing the dialog finishes the activity, and
 * destroying the activity dismisses a dialog still on screen.
 */
package com.ralrobex.function.boost.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralrobex.function.boost.accessibility.AccessibilityGuideDialog;

/**
 * 开启超级加速（辅助功能）的引导页，显示引导弹窗，弹窗关闭即结束
 */
public class EnableSuperBoostAccessActivity extends Activity {
    private static final String EXTRA_SOURCE = "extra_source";
    private AccessibilityGuideDialog mDialog;

    /**
     * The source reads as 0 when absent. Non-Activity callers get FLAG_ACTIVITY_NEW_TASK because
     * Android requires it there.
     */
    public static void start(Context context, int source) {
        Intent intent = new Intent(context, EnableSuperBoostAccessActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialog = new AccessibilityGuideDialog(this, getIntent().getIntExtra(EXTRA_SOURCE, 0));
        mDialog.setOnDismissListener(dialog -> finish());
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from leaking when the system destroys the
        // activity while the dialog is up.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
