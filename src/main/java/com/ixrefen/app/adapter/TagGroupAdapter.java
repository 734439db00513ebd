/*
 * Renders any group/child pair as a two-level list, leaving the data shape to four abstract
 * accessors that a subclass implements. The row count and the child rows come from the children
 * list. The group row's count label and arrow come from the separate childCount string instead.
 * Child rows show only a name and cannot be selected.
 */
package com.ixrefen.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrefen.R;

import java.util.List;

/**
 * Tags in groups (location or type tags): each group with its child tags; the arrow shows whether a
 * group with children is open. A subclass says where a group's children, names and child count
 * (as the server counts them) are.
 */
public abstract class TagGroupAdapter<G, C> extends BaseExpandableListAdapter {
    private final Context mContext;
    /**
     * Held as given, not copied, and there is no setter, so a changed list shows only after the
     * owner calls notifyDataSetChanged.
     */
    private final List<G> mGroups;

    protected TagGroupAdapter(Context context, List<G> groups) {
        mContext = context;
        mGroups = groups;
    }

    protected abstract List<C> children(G group);

    protected abstract String groupName(G group);

    protected abstract String childCount(G group);

    protected abstract String childName(C child);

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<C> children = children(mGroups.get(groupPosition));
        // A subclass may return null for a group without children, and that counts as zero.
        return children == null ? 0 : children.size();
    }

    @Override
    public G getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public C getChild(int groupPosition, int childPosition) {
        return children(mGroups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tag_group, parent, false);
        }
        G group = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tag_name_tv)).setText(groupName(group));
        // 子标签数；没有子标签的组不展开，也不显示箭头
        String cNum = childCount(group);
        // Only null or exactly "0" means no children. Any other string counts as children, so "3"
        // shows as "(3)" with the arrow.
        boolean hasChildren = cNum != null && !"0".equals(cNum);
        ((TextView) convertView.findViewById(R.id.tag_count_tv)).setText(hasChildren ? "(" + cNum + ")" : "");
        ImageView arrow = convertView.findViewById(R.id.tag_arrow_iv);
        // INVISIBLE keeps the arrow's space in the row.
        arrow.setVisibility(hasChildren ? View.VISIBLE : View.INVISIBLE);
        arrow.setImageResource(isExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tag_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tag_name_tv)).setText(childName(getChild(groupPosition, childPosition)));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
