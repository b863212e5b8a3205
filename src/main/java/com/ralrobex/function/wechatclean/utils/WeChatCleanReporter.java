/*
 * Sends one statistic per click. The event name tells media from file, and the item type goes as
 * the text value.
 */
package com.ralrobex.function.wechatclean.utils;

import com.garvira.statistic.Statistic103;

/**
 * 微信清理列表的点击上报
 */
public class WeChatCleanReporter {

    public static void reportMediaClick(int type) {
        Statistic103.upload("wechat_media_cli", String.valueOf(type));
    }

    public static void reportFileClick(int type) {
        Statistic103.upload("wechat_file_cli", String.valueOf(type));
    }
}
