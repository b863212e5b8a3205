/*
 * Runs one manual boost on the shared booster and shows it on screen. onCreate shows the
 * used-memory percentage from the intent, registers this activity as listener and starts the
 * boost. onAppsLoaded shows how many apps were found, onBoostStart records memory and timing, and
 * onBoostFinish shows the freed size. The listener is cleared at finish and at destroy so the
 * booster stops calling this activity.
 */
package com.ralrobex.function.boost.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import com.ralrobex.function.boost.BoostLauncher;
import com.ralrobex.function.boost.BoostManager;
import com.ralrobex.function.boost.BoostProtector;
import com.ralrobex.function.boost.Booster;
import com.ralrobex.manager.MemoryManager;
import com.ralrobex.model.app.AppInfo;
import com.garvira.R;
import com.garvira.application.SecureApplication;

import java.util.List;

/**
 * 加速页：显示已用内存比例，结束后台应用并显示释放的内存
 */
public class BoostMainActivity extends Activity implements Booster.BoostListener {
    private static final String EXTRA_USED_RATIO = "extra_used_ratio";
    private static final String EXTRA_ENTRANCE = "extra_entrance";
    private static final String EXTRA_IS_FIRST_CLEAN = "extra_key_is_first_clean";
    /** A first-clean boost closes itself this long after showing its result. */
    private static final long FIRST_CLEAN_CLOSE_DELAY = 2000L;

    private TextView mStateView;
    private Booster mBooster;
    private long mBoostSize;

    /**
     * Callers pass usedRatio as a fraction of one. Starting from a non-Activity context such as a
     * service needs FLAG_ACTIVITY_NEW_TASK, or startActivity fails.
     */
    public static Intent createIntent(Context context, float usedRatio, int entrance) {
        Intent intent = new Intent(context, BoostMainActivity.class);
        intent.putExtra(EXTRA_USED_RATIO, usedRatio);
        intent.putExtra(EXTRA_ENTRANCE, entrance);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost);
        float usedRatio = getIntent().getFloatExtra(EXTRA_USED_RATIO, 0f);
        ((TextView) findViewById(R.id.tv_boost_used)).setText(getString(R.string.boost_used, Math.round(usedRatio * 100)));
        mStateView = findViewById(R.id.tv_boost_state);
        findViewById(R.id.tv_boost_done).setOnClickListener(v -> finish());

        // The listener is set before startBoost so that callbacks raised by the boost reach this
        // activity.
        mBooster = BoostManager.getInstance().getBooster();
        mBooster.setBoostListener(this);
        mBooster.setAutoMode(false);
        mBooster.startBoost();
    }

    @Override
    public void onAppsLoaded(List<AppInfo> appInfoList) {
        mStateView.setText(getString(R.string.boost_apps_found, appInfoList.size()));
    }

    @Override
    public void onBoostStart(long boostSize) {
        // Kept for onBoostFinish, which formats it as the freed size.
        mBoostSize = boostSize;
        // 先记可用内存，再记加速大小
        BoostProtector.getInstance().recordAvailMemory(MemoryManager.getInstance(this).getAvailableMemory(false));
        BoostProtector.getInstance().recordBoost(boostSize);
        BoostLauncher.markBoostTime();
        mBooster.markStarted();
    }

    @Override
    public void onBoostFinish() {
        // Cleared first so that no later booster callback reaches this activity once the result is
        // shown.
        mBooster.setBoostListener(null);
        mStateView.setText(getString(R.string.boost_freed, Formatter.formatShortFileSize(this, mBoostSize)));
        // Only an intent carrying this flag closes itself; any other stays until the done button
        // is tapped.
        if (getIntent().getBooleanExtra(EXTRA_IS_FIRST_CLEAN, false)) {
            SecureApplication.postDelayed(this::finish, FIRST_CLEAN_CLOSE_DELAY);
        }
    }

    @Override
    protected void onDestroy() {
        // The booster is a shared instance that can outlive this activity, so the listener is
        // dropped here to stop it holding or calling a destroyed activity.
        mBooster.setBoostListener(null);
        super.onDestroy();
    }
}
