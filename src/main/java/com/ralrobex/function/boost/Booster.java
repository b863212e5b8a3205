/*
 * Performs a boost. It lists running apps other than this one, grouped by package, with their
 * memory summed in bytes. It reports them and their total to the listener, asks the system to kill
 * each package's background processes, then signals finish. Callbacks run in a fixed order:
 * onAppsLoaded, onBoostStart, then onBoostFinish. Finish comes at once in auto mode, or
 * SHOW_DURATION later through SecureApplication.postDelayed. Listener and mode are plain fields,
 * so set them before startBoost.
 */
package com.ralrobex.function.boost;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.ralrobex.core.CoreManager;
import com.ralrobex.model.app.AppInfo;
import com.garvira.application.SecureApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 加速器：找出本应用以外正在运行的应用，结束它们的后台进程，报告它们占用的内存。
 * Callbacks run on the caller's thread (the main thread).
 */
public class Booster {

    public interface BoostListener {
        void onAppsLoaded(List<AppInfo> appInfoList);

        /**
         * @param boostSize bytes held by the apps being stopped
         */
        void onBoostStart(long boostSize);

        void onBoostFinish();
    }

    /**
     * Outside auto mode the finish is held back this long, so the boost screen can show the work.
     */
    private static final long SHOW_DURATION = 2000L;

    private BoostListener mListener;
    private boolean mAutoMode;

    public void setBoostListener(BoostListener listener) {
        mListener = listener;
    }

    public void setAutoMode(boolean autoMode) {
        mAutoMode = autoMode;
    }

    /**
     * Marks a boost as just started; BoostLauncher reads this time.
     */
    public void markStarted() {
        // The wall-clock time in milliseconds is stored under "key_boost_time".
        CoreManager.getInstance().getPreferenceHelper().putLong("key_boost_time", System.currentTimeMillis());
    }

    public void startBoost() {
        Context context = SecureApplication.getAppContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list can be empty when the system returns no processes. The listener then gets an
        // empty list, a size of 0, and still a finish.
        List<AppInfo> apps = loadApps(context, am);
        if (mListener != null) {
            mListener.onAppsLoaded(apps);
        }
        // The total is summed before anything is killed, so it reflects memory held at listing
        // time.
        long size = 0;
        for (AppInfo app : apps) {
            size += app.getMemory();
        }
        if (mListener != null) {
            mListener.onBoostStart(size);
        }
        for (AppInfo app : apps) {
            am.killBackgroundProcesses(app.getPackageName());
        }
        if (mAutoMode) {
            finish();
        } else {
            // The listener is read when the delayed finish runs, so a listener replaced or cleared
            // during those 2000 ms gets the finish or no finish accordingly.
            SecureApplication.postDelayed(this::finish, SHOW_DURATION);
        }
    }

    private void finish() {
        if (mListener != null) {
            mListener.onBoostFinish();
        }
    }

    /**
     * One entry per package, with the PSS of all its processes.
     */
    private static List<AppInfo> loadApps(Context context, ActivityManager am) {
        List<AppInfo> apps = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return apps;
        }
        // Pids keep the process list order, so entry i of the returned memory array belongs to
        // process i.
        int[] pids = new int[processes.size()];
        for (int i = 0; i < pids.length; i++) {
            pids[i] = processes.get(i).pid;
        }
        Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(pids);
        Map<String, Long> memories = new LinkedHashMap<>();
        for (int i = 0; i < pids.length; i++) {
            ActivityManager.RunningAppProcessInfo process = processes.get(i);
            // Without a package list, the package comes from the process name before any ":"
            // suffix. For example, "com.x.app:remote" becomes "com.x.app".
            String pkg = process.pkgList != null && process.pkgList.length > 0
                    ? process.pkgList[0] : process.processName.split(":")[0];
            if (context.getPackageName().equals(pkg)) {
                continue;
            }
            // getTotalPss is in kilobytes, hence × 1024. Missing or short memory data counts as 0
            // rather than failing.
            long pss = memoryInfos != null && i < memoryInfos.length && memoryInfos[i] != null
                    ? memoryInfos[i].getTotalPss() * 1024L : 0L;
            Long held = memories.get(pkg);
            // Processes of one package add up. For example, two processes with 30000 KB and 10000
            // KB give 40000 × 1024 = 40960000 bytes. The linked map keeps first-seen order.
            memories.put(pkg, (held == null ? 0L : held) + pss);
        }
        PackageManager pm = context.getPackageManager();
        for (Map.Entry<String, Long> entry : memories.entrySet()) {
            apps.add(new AppInfo(entry.getKey(), getLabel(pm, entry.getKey()), entry.getValue()));
        }
        return apps;
    }

    private static String getLabel(PackageManager pm, String pkg) {
        try {
            return pm.getApplicationInfo(pkg, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled or unknown package falls back to its package name as the label.
            return pkg;
        }
    }
}
