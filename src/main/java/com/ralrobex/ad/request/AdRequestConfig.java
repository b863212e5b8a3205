/*
 * Holds the parameters of one ad request: position, count, cache use, icon download, filters and a
 * global or per-position mode. Instances come only from create and start with defaults, and
 * setUseCache returns this for chaining. toString renders the values as a readable log line.
 */
package com.ralrobex.ad.request;

/**
 * 可以配置一些请求参数
 */
public class AdRequestConfig {

    private int adPosition; // 广告位
    private boolean useCache; // 是否使用缓存
    private boolean cacheRequest; // 是否只是缓存请求
    private boolean downloadIcon; // 是否下载广告的图标
    private int adCount; // 请求的广告数量
    private int virtualId; // 虚拟广告id
    private boolean enabled;
    private int[] filters;// 广告过滤
    private int mode; // 1: 全局模式, 0: 广告位模式

    /**
     * 创建请求配置
     */
    public static AdRequestConfig create(int adPosition, int adCount) {
        return new AdRequestConfig(adPosition, adCount);
    }

    /**
     * Defaults are no cache use, a real rather than cache-only request, no icon download, no
     * filters, enabled, and per-position mode 0; virtualId stays 0.
     */
    private AdRequestConfig(int adPosition,
                            int adCount) {
        this.adPosition = adPosition;
        this.adCount = adCount;
        this.useCache = false;
        this.cacheRequest = false;
        this.downloadIcon = false;
        filters = null;
        enabled = true;
        mode = 0;
    }

    // 设置能否使用已缓存的广告
    public AdRequestConfig setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    // 打印信息
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("请求参数为----->");
        // A mode other than 0 or 1 prints no mode label.
        if (mode == 1) {
            buffer.append("全局模式  ");
        } else if (mode == 0) {
            buffer.append("广告位模式  ");
        }
        buffer.append("广告位： " + adPosition + " ;");
        buffer.append("广告数量： " + adCount + " ;虚拟ID： " + virtualId + " ;");
        if (cacheRequest) {
            buffer.append("缓存请求 ;");
        } else {
            buffer.append("广告请求 ;");
        }
        if (useCache) {
            buffer.append("使用缓存 ;");
        }
        if (downloadIcon) {
            buffer.append("下载广告图标 ;");
        }
        // Only filter value 21 adds a label between the prefix and the suffix. Other values still
        // print both, e.g. filters {5} give the prefix followed directly by the suffix.
        if (filters != null && filters.length > 0) {
            buffer.append("过滤");
            for (int filter : filters) {
                if (filter == 21) {
                    buffer.append("CM");
                }
            }
            buffer.append("广告源广告");
        }
        return buffer.toString();
    }
}
