package com.ralrobex.function.boost.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import com.ralrobex.eventbus.event.ForegroundAppEvent;
import com.ralrobex.function.boost.BoostLauncher;
import com.garvira.application.SecureApplication;

/**
 * 加速辅助服务：把前台应用的切换发到全局总线
 */
public class BoostAccessibilityService extends AccessibilityService {
    private static boolean sFromGuide;

    /**
     * true when the user went to switch the service on from the guide, who then gets the boost
     * screen once the service is on.
     */
    public static void setFromGuide(boolean fromGuide) {
        sFromGuide = fromGuide;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        if (sFromGuide) {
            sFromGuide = false;
            BoostLauncher.launchBoost(this);
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && event.getPackageName() != null) {
            SecureApplication.getGlobalEventBus().post(new ForegroundAppEvent(event.getPackageName().toString()));
        }
    }

    @Override
    public void onInterrupt() {
    }
}
