/*
 * TextView that paints a gauge behind its own text: a track arc, then a value arc whose length
 * follows mPercent. setPercentWithAnim animates mPercent and invalidates on each frame. onDraw
 * reads mPercent and the threshold to pick the value arc's color, then lets TextView draw the
 * centred text on top.
 */
package com.garvira.ui.view.dashboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.garvira.R;

/**
 * 仪表盘: 270 度圆弧表示占比 (0~100), 中间显示百分比文字; 达到阈值后圆弧换成警示色
 */
public class DashboardView extends TextView {

    /**
     * Angles are in degrees, clockwise from 3 o'clock. Starting at 135 and sweeping 270 ends at 45
     * and leaves a 90-degree gap centred at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * With the default of 100, the warning color appears only at 100 or more.
     */
    private int mThreshold = 100;
    /**
     * The value currently drawn, which lags the text while an animation runs.
     */
    private float mPercent;
    private ValueAnimator mAnimator;

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // 8 dp converted to pixels, for example 24 px at density 3.
        mPaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public void setThresholdValue(int threshold) {
        mThreshold = threshold;
        invalidate();
    }

    /**
     * 文字立即显示目标值, 圆弧从当前值动画到目标值
     */
    public void setPercentWithAnim(float percent) {
        // The text shows the rounded target at once, so 72.6 becomes "73%".
        setText(Math.round(percent) + "%");
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starting from the current mPercent, even mid-animation, keeps the arc from jumping when
        // a new value arrives.
        mAnimator = ValueAnimator.ofFloat(mPercent, percent);
        mAnimator.setDuration(800);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPercent = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops redraws of a detached view. mPercent keeps its last animated value.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so insetting by the full width keeps it inside
        // the view.
        float inset = mPaint.getStrokeWidth();
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        mPaint.setColor(getResources().getColor(R.color.dashboard_track));
        canvas.drawArc(mRect, START_ANGLE, SWEEP_ANGLE, false, mPaint);
        // The color compares the animated value, so the arc switches color when the animation
        // passes the threshold, not when the target is set.
        mPaint.setColor(getResources().getColor(mPercent >= mThreshold
                ? R.color.dashboard_warning : R.color.dashboard_normal));
        // Capped at 100 so the arc never runs past the track. Example: 50% sweeps 135 degrees.
        canvas.drawArc(mRect, START_ANGLE, SWEEP_ANGLE * Math.min(mPercent, 100f) / 100f, false, mPaint);
        // Called last so the text draws over both arcs.
        super.onDraw(canvas);
    }
}
