/*
 * Immutable base for clean items: the group type and name are set once in the constructor and only
 * read afterwards.
 */
package com.ralrobex.function.clean.bean;

/**
 * 清理项：类别与名称
 */
public class CleanItem {

    private final CleanGroupType mGroupType;
    private final String mName;

    public CleanItem(CleanGroupType groupType, String name) {
        mGroupType = groupType;
        mName = name;
    }

    public CleanGroupType getGroupType() {
        return mGroupType;
    }

    public String getName() {
        return mName;
    }
}
