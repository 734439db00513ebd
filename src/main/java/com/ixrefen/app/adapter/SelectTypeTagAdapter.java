/*
 * Drives a two-level checklist of labels and their child labels, keeping the tick state in the
 * model objects rather than in the views. Ticking a group sets all its children and its selectNum
 * in one step, and may ask the registered ExpandGroup to open the group. Ticking a child moves the
 * group's selectNum by one, and the group's tick follows from that count. Each click ends with
 * notifyDataSetChanged, so every visible checkbox is rebound from the model.
 */
package com.ixrefen.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.model.AllLabel;
import com.ixrefen.model.AllLabelChild;

import java.util.ArrayList;
import java.util.List;

/**
 * The type tags to choose from: a group's box ticks or clears all its child tags (and opens the
 * group), a child's box ticks that tag; a group counts as ticked while any of its children is
 * (selectNum of them), a group without children by its own box.
 */
public class SelectTypeTagAdapter extends BaseExpandableListAdapter {

    /** Asks the list to open a group. */
    public interface ExpandGroup {
        void expandGroup(int groupPosition);
    }

    private final Context mContext;
    /**
     * setAllLabels replaces this with the caller's own list, not a copy.
     */
    private List<AllLabel> mAllLabels = new ArrayList<>();
    private ExpandGroup mExpandGroup;

    public SelectTypeTagAdapter(Context context) {
        mContext = context;
    }

    public void setAllLabels(List<AllLabel> allLabels) {
        mAllLabels = allLabels;
        notifyDataSetChanged();
    }

    public void setExpandGroupListener(ExpandGroup expandGroup) {
        mExpandGroup = expandGroup;
    }

    private static List<AllLabelChild> children(AllLabel label) {
        // A null child list reads as a fresh empty list, so nothing added to it is kept.
        return label.getLabelList() == null ? new ArrayList<>() : label.getLabelList();
    }

    @Override
    public int getGroupCount() {
        return mAllLabels.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children(mAllLabels.get(groupPosition)).size();
    }

    @Override
    public AllLabel getGroup(int groupPosition) {
        return mAllLabels.get(groupPosition);
    }

    @Override
    public AllLabelChild getChild(int groupPosition, int childPosition) {
        return children(mAllLabels.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at zero in every group, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_tag_group, parent, false);
        }
        final AllLabel label = getGroup(groupPosition);
        // The children are read once per bind and captured by the click handler. The count beside
        // the name shows ticked over total, such as 2/5, and stays blank for a group without
        // children.
        List<AllLabelChild> children = children(label);
        ((TextView) convertView.findViewById(R.id.tag_name_tv)).setText(label.getLabelName());
        ((TextView) convertView.findViewById(R.id.tag_count_tv)).setText(children.isEmpty() ? "" : label.getSelectNum() + "/" + children.size());
        CheckBox checkBox = convertView.findViewById(R.id.tag_cb);
        checkBox.setChecked(label.isChecked());
        // Listeners are set on every bind because rows are recycled. The new state is taken from
        // the model, not from the checkbox.
        checkBox.setOnClickListener(v -> {
            boolean checked = !label.isChecked();
            label.setChecked(checked);
            for (AllLabelChild child : children) {
                child.setChecked(checked);
            }
            // With 5 children, ticking the group gives 5/5 and unticking it gives 0/5.
            label.setSelectNum(checked ? children.size() : 0);
            // Opens the group only when it was just ticked, has children and a listener is set.
            if (checked && !children.isEmpty() && mExpandGroup != null) {
                mExpandGroup.expandGroup(groupPosition);
            }
            notifyDataSetChanged();
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_tag_child, parent, false);
        }
        final AllLabel label = getGroup(groupPosition);
        final AllLabelChild child = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tag_name_tv)).setText(child.getLabelName());
        CheckBox checkBox = convertView.findViewById(R.id.tag_cb);
        checkBox.setChecked(child.isChecked());
        checkBox.setOnClickListener(v -> {
            child.setChecked(!child.isChecked());
            // Each child click moves the count by one. At 2/5, ticking a child gives 3/5;
            // unticking the last ticked child brings the count to 0, and the group unticks.
            label.setSelectNum(label.getSelectNum() + (child.isChecked() ? 1 : -1));
            label.setChecked(label.getSelectNum() > 0);
            notifyDataSetChanged();
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
