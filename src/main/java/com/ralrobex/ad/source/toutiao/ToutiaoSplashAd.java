/*
 * Toutiao splash ad source that binds SDK interaction callbacks to the AdSource notifications and
 * replaces the SDK countdown with its own six-second timer. attachTo inserts the SDK splash view
 * and restarts the timer. The timer forwards ticks while a listener exists and then reports
 * finish. destroy cancels and drops the timer.
 */
package com.ralrobex.ad.source.toutiao;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.ralrobex.ad.commerce.splash.SplashViewHelper;
import com.ralrobex.ad.source.base.SplashAdBase;
import com.ralrobex.ad.source.base.SplashAdListener;
import com.ralrobex.ad.source.base.SplashAdView;
import com.cs.bd.ad.bean.AdModuleInfoBean;

public class ToutiaoSplashAd extends SplashAdBase<SplashAdListener, TTSplashAd> implements SplashAdView {

    private CountDownTimer countDownTimer = new CountDownTimer(6000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks arrive about once a second with the remaining time; with no listener the timer
            // is cancelled, so onFinish is not reported.
            if (listener != null) {
                notifyTick(millisUntilFinished);
            } else {
                cancel();
            }
        }

        @Override
        public void onFinish() {
            notifyFinished();
        }
    };

    public ToutiaoSplashAd(AdModuleInfoBean adInfo) {
        super(adInfo);
    }

    @Override
    protected void bindAd(TTSplashAd splashAD) {
        splashAD.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                notifyClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                notifyShown();
            }

            // Skipping and the SDK time-over both report dismissal, so listeners cannot tell them
            // apart.
            @Override
            public void onAdSkip() {
                notifyDismissed();
            }

            @Override
            public void onAdTimeOver() {
                notifyDismissed();
            }
        });

        splashAD.setNotAllowSdkCountdown(); // 不允许SDK自己倒计时
    }

    @Override
    public void attachTo(ViewGroup parent) {
        View splashView = splashAd.getSplashView();
        // With no splash view, nothing is attached and the countdown does not start.
        if (splashView != null) {
            SplashViewHelper.prepareView(splashView);
            // Clearing the parent first leaves the splash view as its only child.
            parent.removeAllViews();
            parent.addView(splashView);
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer.start();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
