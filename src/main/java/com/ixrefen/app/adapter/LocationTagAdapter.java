package com.ixrefen.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.model.AllPosition;
import com.ixrefen.model.AllPositionChild;

import java.util.List;

/**
 * The project's location tags: each group with its child locations; the arrow shows whether a group
 * with children is open.
 */
public class LocationTagAdapter extends BaseExpandableListAdapter {
    private final Context mContext;
    private final List<AllPosition> mAllPositions;

    public LocationTagAdapter(Context context, List<AllPosition> allPositions) {
        mContext = context;
        mAllPositions = allPositions;
    }

    @Override
    public int getGroupCount() {
        return mAllPositions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<AllPositionChild> children = mAllPositions.get(groupPosition).getPositionList();
        return children == null ? 0 : children.size();
    }

    @Override
    public AllPosition getGroup(int groupPosition) {
        return mAllPositions.get(groupPosition);
    }

    @Override
    public AllPositionChild getChild(int groupPosition, int childPosition) {
        return mAllPositions.get(groupPosition).getPositionList().get(childPosition);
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
        AllPosition position = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tag_name_tv)).setText(position.getPositionName());
        // 子标签数；没有子标签的组不展开，也不显示箭头
        String cNum = position.getcNum();
        boolean hasChildren = cNum != null && !"0".equals(cNum);
        ((TextView) convertView.findViewById(R.id.tag_count_tv)).setText(hasChildren ? "(" + cNum + ")" : "");
        ImageView arrow = convertView.findViewById(R.id.tag_arrow_iv);
        arrow.setVisibility(hasChildren ? View.VISIBLE : View.INVISIBLE);
        arrow.setImageResource(isExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tag_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tag_name_tv)).setText(getChild(groupPosition, childPosition).getPositionName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
