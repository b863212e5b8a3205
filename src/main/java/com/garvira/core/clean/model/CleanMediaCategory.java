/*
 * Carries the same file list and total size as CleanCategory. Its separate type marks results that
 * need the user to review them.
 */
package com.garvira.core.clean.model;

import java.io.File;
import java.util.List;

/**
 * 文件、图片、视频等需用户查看后再清理的扫描结果
 */
public class CleanMediaCategory extends CleanCategory {

    public CleanMediaCategory(List<File> files) {
        super(files);
    }
}
