/*
 * GDT splash ad source whose only added behavior is a six-second countdown. attachTo restarts the
 * countdown, its end notifies listeners that the ad finished, and destroy cancels and drops it.
 */
package com.ralrobex.ad.source.gdt;

import android.os.CountDownTimer;
import android.view.ViewGroup;

import com.ralrobex.ad.source.base.SplashAdBase;
import com.ralrobex.ad.source.base.SplashAdListener;
import com.ralrobex.ad.source.base.SplashAdView;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.qq.e.ads.splash.SplashAD;

public class GdtSplashAd extends SplashAdBase<SplashAdListener, SplashAD> implements SplashAdView {

    // 6秒倒计时, 结束时通知监听者
    private CountDownTimer countDownTimer = new CountDownTimer(6000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks are not forwarded here; with no listener the countdown stops, so onFinish
            // never fires.
            if (listener == null) {
                cancel();
            }
        }

        @Override
        public void onFinish() {
            notifyFinished();
        }
    };

    public GdtSplashAd(AdModuleInfoBean adInfo) {
        super(adInfo);
    }

    @Override
    protected void bindAd(SplashAD splashAD) {
    }

    @Override
    public void attachTo(ViewGroup parent) {
        // After destroy the timer is null and attaching does nothing; cancel then start restarts
        // the count from 6000 ms.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.start();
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
