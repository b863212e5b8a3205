/*
 * Scan result group that keeps a list of files and sums their lengths once, at construction.
 */
package com.garvira.core.clean.model;

import java.io.File;
import java.util.List;

/**
 * 一类扫描结果：文件及其总大小
 */
public class CleanCategory {

    private final List<File> mFiles;
    private final long mSize;

    public CleanCategory(List<File> files) {
        mFiles = files;
        long size = 0;
        for (File file : files) {
            // File.length() is 0 for missing files, so they add nothing. The total is fixed, and
            // later changes to the list or the files do not update it.
            size += file.length();
        }
        mSize = size;
    }

    public List<File> getFiles() {
        return mFiles;
    }

    public long getSize() {
        return mSize;
    }
}
