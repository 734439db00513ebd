/*
 * Feeds an expandable list with exactly three groups built from one TaskNodeRecordModel: the
 * work's own changes, then executors or approvers (chosen by infoType), then cc persons. fill()
 * rebuilds two parallel lists so that group i has title mTitles[i] and rows mGroups[i]; both the
 * constructor and UpDate go through it. Headers show the title, the row count and an expand arrow,
 * and child rows show content, operator and time but are not selectable.
 */
package com.ixrefen.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.model.InfoStatusList;
import com.ixrefen.model.TaskNodeRecordModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The change records of a work in three groups: the work's own changes (infoStatusList), its
 * approvers (executors of a task, infoType "1") and its cc persons, each group with its count and a
 * row per change (what, who, when).
 */
public class TaskNodeRecordAdapter extends BaseExpandableListAdapter {
    private final Context mContext;
    /**
     * Only the value "1" labels the middle group as executors; any other value, null included,
     * labels it as approvers, because the comparison is made on the literal.
     */
    private final String mInfoType;
    private final List<String> mTitles = new ArrayList<>();
    /**
     * Kept the same length as mTitles by add(), which appends to both lists together.
     */
    private final List<List<InfoStatusList>> mGroups = new ArrayList<>();

    public TaskNodeRecordAdapter(Context context, TaskNodeRecordModel model, String infoType) {
        mContext = context;
        mInfoType = infoType;
        fill(model);
    }

    /** Shows the given records instead of the current ones. */
    public void UpDate(TaskNodeRecordModel model) {
        fill(model);
        notifyDataSetChanged();
    }

    /**
     * Both lists are cleared first, so a second call replaces the groups instead of appending
     * three more; the order of the add calls fixes the group positions at 0, 1 and 2.
     */
    private void fill(TaskNodeRecordModel model) {
        mTitles.clear();
        mGroups.clear();
        add(mContext.getString(R.string.record_work_changes), model.getInfoStatusList());
        add(mContext.getString("1".equals(mInfoType) ? R.string.record_executors : R.string.record_approvers), model.getExeStatus());
        add(mContext.getString(R.string.record_cc), model.getCcStatus());
    }

    private void add(String title, List<InfoStatusList> rows) {
        mTitles.add(title);
        // A null list becomes an empty group, so its header reads "（0）" instead of the count
        // throwing; a non-null list is stored as the model's own list, not a copy.
        mGroups.add(rows == null ? new ArrayList<InfoStatusList>() : rows);
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroups.get(groupPosition).size();
    }

    @Override
    public List<InfoStatusList> getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public InfoStatusList getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false since every fill()
        // replaces the rows.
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
        // A recycled view is reused as is; the list only hands back views this method inflated
        // from the group layout.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_task_node_record_group, parent, false);
        ((TextView) view.findViewById(R.id.record_group_title_tv)).setText(
                mTitles.get(groupPosition) + "（" + getChildrenCount(groupPosition) + "）");
        ((TextView) view.findViewById(R.id.record_group_arrow_tv)).setText(isExpanded ? "▲" : "▼");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_task_node_record_child, parent, false);
        // The row comes from the same group list that getChildrenCount sized, so childPosition is
        // always within range.
        InfoStatusList row = getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.record_content_tv)).setText(row.getContent());
        ((TextView) view.findViewById(R.id.record_operator_tv)).setText(row.getOperatorName());
        ((TextView) view.findViewById(R.id.record_time_tv)).setText(row.getCreateDate());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are read-only, so child clicks are not reported as selections.
        return false;
    }
}
