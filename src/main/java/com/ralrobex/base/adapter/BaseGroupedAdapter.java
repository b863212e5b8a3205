/*
 * A base class for ExpandableListView adapters. It takes groups from a list, and each group
 * supplies its children through getItems(). Counts and children are looked up in the list on every
 * call, so list changes show after the adapter is notified. Subclasses only build the group and
 * child views.
 */
package com.ralrobex.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * 分组列表适配器基类：组数据由 G 提供，子项为组的 getItems()
 */
public abstract class BaseGroupedAdapter<G extends BaseGroupedAdapter.Group> extends BaseExpandableListAdapter {

    /** 分组数据：子项列表 */
    public interface Group {
        /**
         * This is read again for every count and child lookup, not cached.
         */
        List<?> getItems();
    }

    protected List<G> mGroups;
    protected Context mContext;

    public BaseGroupedAdapter(List<G> groups, Context context) {
        mGroups = groups;
        mContext = context;
    }

    public G getGroupItem(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    public abstract View getGroupItemView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    public abstract View getChildItemView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroupItem(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getGroupItem(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions and are declared unstable. A child's id repeats across groups;
        // child 0 of every group is 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The framework view callbacks are forwarded unchanged to the subclass's abstract
        // builders.
        return getGroupItemView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return getChildItemView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so child click listeners on the list fire.
        return true;
    }
}
