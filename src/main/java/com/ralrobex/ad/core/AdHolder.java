/*
 * A handle to one ad that its owner releases through destroy.
 */
package com.ralrobex.ad.core;

/**
 * 持有一个广告，不再使用时销毁
 */
public interface AdHolder {
    void destroy();
}
