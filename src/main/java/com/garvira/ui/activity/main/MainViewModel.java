/*
 * Shared main-screen ViewModel. It recomputes RAM usage each time the data is requested and maps
 * function ids to page launchers.
 */
package com.garvira.ui.activity.main;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.ralrobex.function.boost.BoostLauncher;
import com.ralrobex.function.boost.BoostProtector;
import com.ralrobex.manager.MemoryManager;
import com.garvira.application.SecureApplication;
import com.garvira.data.model.usage.RamUsageData;

/**
 * 主界面共用的 ViewModel: 内存数据与功能入口
 */
public class MainViewModel extends ViewModel {

    public static final int FUNCTION_BOOST = 2;
    public static final int FUNCTION_CLEAN = 7;

    /**
     * The same LiveData is returned on every call, so observers stay attached across refreshes.
     */
    private final MutableLiveData<RamUsageData> mRamData = new MutableLiveData<>();

    /**
     * 每次取用时重新读取; 可用内存取 BoostProtector 的估算值 (加速保护期内计入刚释放的内存)
     */
    public LiveData<RamUsageData> getRamData() {
        long total = MemoryManager.getInstance(SecureApplication.getAppContext()).getTotalMemory();
        long available = BoostProtector.getInstance().getEstimatedMemory();
        // Used memory is the total minus the estimate, clamped at 0. Example: 4 GB total with 1 GB
        // estimated gives 3 GB used (75%). setValue must run on the main thread.
        mRamData.setValue(new RamUsageData(Math.max(0L, total - available), total));
        return mRamData;
    }

    /**
     * function 2 打开加速, 7 打开清理页; entrance 为入口来源
     */
    public void openFunction(Activity activity, int function, int entrance) {
        // Any other function value does nothing. Only the clean launcher receives the entrance.
        if (function == FUNCTION_BOOST) {
            BoostLauncher.launchBoost(activity);
        } else if (function == FUNCTION_CLEAN) {
            ToolPageLauncher.launchDeepClean(activity, entrance);
        }
    }
}
