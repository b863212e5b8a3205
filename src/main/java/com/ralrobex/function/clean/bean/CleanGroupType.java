/*
 * Tags a clean item with its category; each CleanItem subclass fixes it.
 */
package com.ralrobex.function.clean.bean;

/**
 * 清理项所属的类别
 */
public enum CleanGroupType {
    APP_CACHE,
    RESIDUE
}
