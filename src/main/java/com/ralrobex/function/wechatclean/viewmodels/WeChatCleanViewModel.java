/*
 * Tracks a set of selected files for each type and publishes their total size as LiveData. select
 * adds, selectAll replaces, and unselect removes; every change recomputes the size from the files
 * on disk. Sets and LiveData for a type are created on first use.
 */
package com.ralrobex.function.wechatclean.viewmodels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.SparseArray;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 各类型已选中的文件及其大小（主线程调用）
 */
public class WeChatCleanViewModel extends ViewModel {

    /**
     * LinkedHashSet drops a file added twice, since File compares by path, and keeps the order of
     * adding.
     */
    private final SparseArray<Set<File>> mSelectedFiles = new SparseArray<>();
    private final SparseArray<MutableLiveData<Long>> mSelectedSizes = new SparseArray<>();

    public LiveData<Long> getSelectedSize(int type) {
        MutableLiveData<Long> size = mSelectedSizes.get(type);
        if (size == null) {
            size = new MutableLiveData<>();
            mSelectedSizes.put(type, size);
        }
        return size;
    }

    /** 加选这些文件 */
    public void select(int type, List<File> files) {
        // A null list changes nothing but still republishes the size.
        if (files != null) {
            getFiles(type).addAll(files);
        }
        updateSize(type);
    }

    /** 选中的恰为这些文件 */
    public void selectAll(int type, List<File> files) {
        getFiles(type).clear();
        select(type, files);
    }

    public void unselect(int type, List<File> files) {
        if (files != null) {
            getFiles(type).removeAll(files);
        }
        updateSize(type);
    }

    private Set<File> getFiles(int type) {
        Set<File> files = mSelectedFiles.get(type);
        if (files == null) {
            files = new LinkedHashSet<>();
            mSelectedFiles.put(type, files);
        }
        return files;
    }

    private void updateSize(int type) {
        // Lengths are re-read every time. Selecting a (100) and b (200) gives 300, re-adding a
        // keeps 300, and a file deleted since then reads 0.
        long size = 0;
        for (File file : getFiles(type)) {
            size += file.length();
        }
        ((MutableLiveData<Long>) getSelectedSize(type)).setValue(size);
    }
}
