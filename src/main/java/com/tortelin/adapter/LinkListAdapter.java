/*
 * Feeds an expandable list from named groups, each holding lines that have a name and a URL. The
 * child count and child lookups go through lines(), so a group whose list is null shows as empty
 * instead of failing. Group rows show the group name. Child rows show the line name and keep its
 * URL in the view's tag for a click handler to read. Ids are plain positions.
 */
package com.tortelin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.tortelin.R;
import com.tortelin.model.RelatedEntity;

import java.util.Collections;
import java.util.List;

/**
 * Groups of access lines. Each child row carries its line's URL as its tag.
 */
public class LinkListAdapter extends BaseExpandableListAdapter {
    /**
     * Kept as passed in, not copied, and must not be null because getGroupCount reads its size.
     */
    private final List<RelatedEntity.ParentRelate> list;

    public LinkListAdapter(List<RelatedEntity.ParentRelate> list) {
        this.list = list;
    }

    /**
     * A group with null lines gets an empty list, so getChildrenCount gives 0 and expanding the
     * group shows no rows.
     */
    private List<RelatedEntity.Relate> lines(int groupPosition) {
        List<RelatedEntity.Relate> lines = list.get(groupPosition).getList();
        return lines == null ? Collections.emptyList() : lines;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return lines(groupPosition).size();
    }

    @Override
    public RelatedEntity.ParentRelate getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public RelatedEntity.Relate getChild(int groupPosition, int childPosition) {
        return lines(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups (the first child of every group is 0) and shift when the
        // data moves, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A given convertView is reused as it is, and the cast expects the root of item_link_group
        // to be a TextView.
        TextView tv = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_link_group, parent, false));
        tv.setText(getGroup(groupPosition).getName());
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView tv = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_link_child, parent, false));
        RelatedEntity.Relate line = getChild(groupPosition, childPosition);
        tv.setText(line.getName());
        // The tag is set on every bind, so a reused row never keeps the URL of the line it showed
        // before.
        tv.setTag(line.getUrl());
        return tv;
    }

    /**
     * Must be true, or the list never reports child clicks.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
