/*
 * Reads data-partition usage in the background and publishes it through one LiveData. Each
 * getStorageData call cancels any pending read, starts a new one and returns the same LiveData at
 * once, so observers receive the value later. stop and onCleared cancel a read that has not yet
 * returned.
 */
package com.garvira.ui.activity.main.top;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.Environment;
import android.os.StatFs;

import com.garvira.data.model.usage.StorageUsageData;
import com.garvira.util.RxUtil;

import java.util.concurrent.Callable;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 主界面上半部分的 ViewModel: 数据分区的存储使用情况
 */
public class TopPanelViewModel extends ViewModel {

    private final MutableLiveData<StorageUsageData> mStorageData = new MutableLiveData<>();
    /**
     * The only read in flight, or the last one started.
     */
    private Disposable mDisposable;

    /**
     * 在 io 线程读取 StatFs, 结果回到主线程
     */
    public LiveData<StorageUsageData> getStorageData() {
        // Disposing the previous read first keeps two reads from racing to set the value.
        stop();
        mDisposable = Flowable.fromCallable(new Callable<StorageUsageData>() {
            @Override
            public StorageUsageData call() {
                StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
                long total = statFs.getTotalBytes();
                // Used bytes are the total minus the bytes available. Example: 64 GB total with 20
                // GB available gives 44 GB used.
                return new StorageUsageData(total - statFs.getAvailableBytes(), total);
            }
        }).compose(RxUtil.<StorageUsageData>withBreadcrumb())
                .subscribe(new Consumer<StorageUsageData>() {
                    @Override
                    public void accept(StorageUsageData data) {
                        // LiveData.setValue is only allowed on the main thread, so this delivery
                        // must arrive there.
                        mStorageData.setValue(data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // 读取失败时保留上次的数据
                    }
                });
        // Returned before the read finishes. On the first call its value is still null; later it
        // holds the previous result until the new one lands.
        return mStorageData;
    }

    /**
     * 取消尚未返回的读取
     */
    public void stop() {
        if (mDisposable != null) {
            // The field is not cleared, and disposing an already disposed Disposable does nothing.
            mDisposable.dispose();
        }
    }

    @Override
    protected void onCleared() {
        // Cancels a pending read when the owner finishes, so the callback does not run after the
        // ViewModel is gone.
        stop();
    }
}
