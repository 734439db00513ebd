package com.ixrefen.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.model.AllLabel;
import com.ixrefen.model.AllLabelChild;

import java.util.List;

/**
 * The company's type tags: each group with its child tags; the arrow shows whether a group with
 * children is open.
 */
public class TypeTagAdapter extends BaseExpandableListAdapter {
    private final Context mContext;
    private final List<AllLabel> mAllLabels;

    public TypeTagAdapter(Context context, List<AllLabel> allLabels) {
        mContext = context;
        mAllLabels = allLabels;
    }

    @Override
    public int getGroupCount() {
        return mAllLabels.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<AllLabelChild> children = mAllLabels.get(groupPosition).getLabelList();
        return children == null ? 0 : children.size();
    }

    @Override
    public AllLabel getGroup(int groupPosition) {
        return mAllLabels.get(groupPosition);
    }

    @Override
    public AllLabelChild getChild(int groupPosition, int childPosition) {
        return mAllLabels.get(groupPosition).getLabelList().get(childPosition);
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
        AllLabel label = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tag_name_tv)).setText(label.getLabelName());
        // 子标签数；没有子标签的组不展开，也不显示箭头
        String cNum = label.getcNum();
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
        ((TextView) convertView.findViewById(R.id.tag_name_tv)).setText(getChild(groupPosition, childPosition).getLabelName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
