package com.ralrobex.function.boost.accessibility;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.ralrobex.common.ui.CommonTitle;
import com.ralrobex.function.boost.view.BoostFloatView;
import com.ralrobex.model.app.AppInfo;
import com.ralrobex.util.WindowUtils;

import java.util.List;

public class BoostFloatWindow {
	private final WindowManager mWindowManager;
	private BoostFloatView mView;
	private boolean mAdded = false;

	/**
	 * The window manager and inflater come from the application context, while the view is built
	 * with the passed context.
	 */
	public BoostFloatWindow(Context context) {
		Context appContext = context.getApplicationContext();
		mWindowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = new BoostFloatView(context, BoostFloatView.inflate(inflater, null, true));
	}

	public void setOnTitleClickListener(CommonTitle.OnTitleClickListener listener) {
		mView.setOnTitleClickListener(listener);
	}

	/**
	 * Ignored while already added. If addView throws, mAdded stays false and startBoost is
	 * skipped, so a later call can retry; once the view is added, hide removes it even if
	 * startBoost throws.
	 */
	public void show(List<AppInfo> list, boolean autoBoost) {
		if (mAdded) {
			return;
		}

		// make a window object, not focusable and topmost.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, 
				WindowManager.LayoutParams.MATCH_PARENT, 
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowUtils.getCompatFlags() |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);

		// Full-screen, fully opaque overlay locked to portrait, added without taking focus.
		lp.alpha = 1.0f;
		lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		// show
		try {
			mWindowManager.addView(mView.getContentView(), lp);
			mAdded = true;
			mView.startBoost(list,autoBoost);
		} catch (Exception e) {
			// ignore failure to add the view
		}
	}

	/**
	 * Does nothing unless show succeeded. The view is released before it is removed from the
	 * window manager.
	 */
	public void hide() {
		if (!mAdded) {
			return;
		}
		mView.release();
		mWindowManager.removeView(mView.getContentView());
		mAdded = false;
	}
}
