/*
 * Scans WeChat's storage folder once on an RxJava io thread and publishes one result per type as
 * LiveData. TYPE_DIRS lists each type's folders. collectDir resolves them under MicroMsg,
 * expanding starred entries into each account folder, and collectFiles gathers the regular files
 * beneath them. Types below MEDIA_START go to mCategories at index type; the rest go to
 * mMediaCategories at index type minus MEDIA_START.
 */
package com.ralrobex.function.wechatclean.viewmodels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.Environment;

import com.garvira.core.clean.model.CleanCategory;
import com.garvira.core.clean.model.CleanMediaCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * 扫描外部存储 tencent/MicroMsg 下的微信文件，按类型给出结果：
 * 0-3 垃圾（CleanCategory），4-5 文件、6-7 媒体（CleanMediaCategory）
 */
public class WeChatScanViewModel extends ViewModel {

    /** 各类型的目录（相对 MicroMsg）；星号开头的在每个账号目录下 */
    private static final String[][] TYPE_DIRS = {
            {"xlog", "crash"},  // 0 日志
            {"*/sns"},          // 1 朋友圈缓存
            {"*/avatar"},       // 2 头像缓存
            {"*/emoji"},        // 3 表情缓存
            {"Download"},       // 4 聊天文件
            {"*/voice2"},       // 5 语音
            {"*/image2"},       // 6 聊天图片
            {"*/video"},        // 7 聊天视频
    };
    /**
     * The first media type. It sets the split between the two LiveData lists and the getters'
     * ranges.
     */
    private static final int MEDIA_START = 4;
    /** 账号目录名：32 位十六进制 */
    private static final String ACCOUNT_DIR = "[0-9a-f]{32}";

    /**
     * Both lists are filled only in the constructor, so their sizes and indexes stay fixed
     * afterwards.
     */
    private final List<MutableLiveData<CleanCategory>> mCategories = new ArrayList<>();
    private final List<MutableLiveData<CleanMediaCategory>> mMediaCategories = new ArrayList<>();
    private boolean mStarted;

    public WeChatScanViewModel() {
        for (int type = 0; type < TYPE_DIRS.length; type++) {
            if (type < MEDIA_START) {
                mCategories.add(new MutableLiveData<CleanCategory>());
            } else {
                mMediaCategories.add(new MutableLiveData<CleanMediaCategory>());
            }
        }
    }

    public LiveData<CleanCategory> getCategory(int type) {
        // Types outside 0-3 give null rather than throwing.
        return type >= 0 && type < MEDIA_START ? mCategories.get(type) : null;
    }

    public LiveData<CleanMediaCategory> getMediaCategory(int type) {
        // Type 6 maps to mMediaCategories index 2; types outside 4-7 give null.
        return type >= MEDIA_START && type < TYPE_DIRS.length ? mMediaCategories.get(type - MEDIA_START) : null;
    }

    public long getScannedSize(int type) {
        LiveData<? extends CleanCategory> data = type < MEDIA_START ? getCategory(type) : getMediaCategory(type);
        // Returns 0 for a type not yet scanned or out of range.
        return data == null || data.getValue() == null ? 0 : data.getValue().getSize();
    }

    /** 在 io 线程扫描一次，每个类型扫完即发布结果 */
    public void startScan() {
        // Stops this instance from scanning twice, for example when an activity recreated on
        // rotation calls startScan again.
        if (mStarted) {
            return;
        }
        mStarted = true;
        // postValue is used because this runs off the main thread. Each type has its own LiveData,
        // so every type's result is delivered.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                File root = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg");
                for (int type = 0; type < TYPE_DIRS.length; type++) {
                    List<File> files = new ArrayList<>();
                    for (String dir : TYPE_DIRS[type]) {
                        collectDir(root, dir, files);
                    }
                    if (type < MEDIA_START) {
                        mCategories.get(type).postValue(new CleanCategory(files));
                    } else {
                        mMediaCategories.get(type - MEDIA_START).postValue(new CleanMediaCategory(files));
                    }
                }
            }
        });
    }

    private static void collectDir(File root, String dir, List<File> out) {
        if (!dir.startsWith("*/")) {
            collectFiles(new File(root, dir), out);
            return;
        }
        File[] accounts = root.listFiles();
        // listFiles returns null when MicroMsg is missing or unreadable, which leaves the type
        // empty.
        if (accounts == null) {
            return;
        }
        for (File account : accounts) {
            if (account.isDirectory() && account.getName().matches(ACCOUNT_DIR)) {
                collectFiles(new File(account, dir.substring(2)), out);
            }
        }
    }

    private static void collectFiles(File file, List<File> out) {
        // A path that does not exist is neither a file nor listable, so it adds nothing.
        if (file.isFile()) {
            out.add(file);
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                collectFiles(child, out);
            }
        }
    }
}
