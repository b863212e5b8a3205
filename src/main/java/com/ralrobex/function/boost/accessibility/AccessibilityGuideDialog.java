/*
 * Shows a modal dialog that sends the user to turn on the boost accessibility service, and reports
 * each step to Statistic103 with the source code, brand and OS release. Building the dialog
 * records the source in preferences and reports a show. When DeviceSupportChecker allows it, the
 * OK button opens a guide activity or the system accessibility screens, sets
 * key_back_for_accessibility and dismisses the dialog. Back dismisses it and stores the close
 * time. The OK button is kept in a static field so clickOkDelayed can press it from outside.
 */
package com.ralrobex.function.boost.accessibility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.autoPermission.PermissionAccessibilityGuideActivity;
import com.autoPermission.util.RomUtils;
import com.ralrobex.core.CoreManager;
import com.ralrobex.util.DeviceSupportChecker;
import com.cs.bd.commerce.util.LogUtils;
import com.garvira.R;
import com.garvira.statistic.Statistic103;

/**
 * 权限引导弹窗（属于强引导的弹窗界面）
 *
 */
public class AccessibilityGuideDialog extends Dialog {
    /**
     * The field is static and overwritten by each new dialog, so clickOkDelayed acts on the most
     * recently built one and needs at least one to have been built.
     */
    private static TextView sOkButton;
    private int mSource = 0;

    /**
     * 服务主弹窗，辅助功能引导弹窗
     */
    public AccessibilityGuideDialog(Activity context, int source) {
        // A full-screen theme, so the dim background covers the screen and the card sits in its centre.
        super(context, R.style.AppTheme);
        mSource = source;
        setupViews(context);
    }

    private void setupViews(Activity context) {
        setContentView(R.layout.dialog_super_boost_access);
        sOkButton = findViewById(R.id.dialog_ignore_list_ok);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(R.color.color_30p_black);
        getWindow().setWindowAnimations(R.style.animation_main_menu_dialog);
        sOkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Statistic103.uploadGuideClick(mSource, Build.BRAND, Build.VERSION.RELEASE);

                LogUtils.i("引导弹窗", "系统版本满足");
                // On unsupported devices a click reports only the click event, and the dialog
                // stays open.
                if (DeviceSupportChecker.getInstance(context).isSupported()) {
                    //判断是否为华为系统
                    Statistic103.uploadGuideJump(mSource, Build.BRAND, Build.VERSION.RELEASE);
                    // When RomUtils.isHuaweiSystem is true, the in-app guide activity opens with a
                    // tip and the dialog is dismissed without checking the outcome. Otherwise the
                    // service's own toggle page is tried first and then the general accessibility
                    // settings; if both fail, the dialog stays open and nothing is stored.
                    if (RomUtils.isHuaweiSystem()) {
                        LogUtils.i("lmtPerm", "isHuaweiSystem");
                        AccessibilityGuideTip.show(context);
                        PermissionAccessibilityGuideActivity.start(context, AccessibilityGuideDialog.this.mSource);
                        //跳过辅助功能弹窗的标记
                        CoreManager.getInstance().getPreferenceHelper().putBoolean("key_back_for_accessibility", true);
                        AccessibilityGuideDialog.this.dismiss();
                    } else {
                        //跳转手机的辅助功能界面
                        if (AccessibilityUtils.openAccessibilityToggle(context)) {
                            LogUtils.e("lmtPerm", "not HuaweiSystem");
                            BoostAccessibilityService.setFromGuide(false);
                            //跳过辅助功能弹窗的标记
                            CoreManager.getInstance().getPreferenceHelper().putBoolean("key_back_for_accessibility", true);
                            AccessibilityGuideDialog.this.dismiss();
                        } else if (openAccessibilitySettings(context)) {
                            LogUtils.e("lmtPerm", "not HuaweiSystem");
                            AccessibilityGuideTip.show(context);
                            BoostAccessibilityService.setFromGuide(false);
                            CoreManager.getInstance().getPreferenceHelper().putBoolean("key_back_for_accessibility", true);
                            AccessibilityGuideDialog.this.dismiss();
                        }
                    }
                }
            }
        });

        //监听返回键事件
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the first key-up of Back acts, so holding or repeating the key records
                    // no more than one close.
                    if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
                        LogUtils.i("引导弹窗", "返回");
                        AccessibilityGuideDialog.this.dismiss();
                        CoreManager.getInstance().getPreferenceHelper().putLong("key_close_accessibility", System.currentTimeMillis());
                        Statistic103.uploadGuideBack(mSource, Build.BRAND, Build.VERSION.RELEASE);
                    }
                    return true;
                }
                // Returning true for every key consumes them all, so Back never reaches the
                // default cancel handling and other keys do nothing.
                return true;
            }
        });
        //辅助功能弹窗的标记
        CoreManager.getInstance().getPreferenceHelper().putInt("key_box_or_auto", mSource);
        // This runs once per construction, so each new dialog counts as one show even if show() is
        // never called.
        Statistic103.uploadGuideShow(mSource, Build.BRAND, Build.VERSION.RELEASE);
    }

    public boolean openAccessibilitySettings(Context context) {
        return AccessibilityUtils.openAccessibilitySettings(context);
    }

    public static void clickOkDelayed() {
        // After a 500 ms delay, performClick runs the same OK handler as a real tap.
        sOkButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                sOkButton.performClick();
            }
        }, 500);
    }

}
