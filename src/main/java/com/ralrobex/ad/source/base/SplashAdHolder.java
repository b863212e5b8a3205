/*
 * Marker interface tagging an AdHolder as holding a splash ad.
 */
package com.ralrobex.ad.source.base;

import com.ralrobex.ad.core.AdHolder;

public interface SplashAdHolder<T> extends AdHolder {
}
