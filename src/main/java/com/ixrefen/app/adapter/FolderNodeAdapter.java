/*
 * Shows a folder's change records as an expandable list. Each record is a group row with title,
 * person and date, and has exactly one child row holding its content. All counts and rows are read
 * live from the current FolderNodeRecordBean's related-status list. UpDate swaps the record and
 * redraws.
 */
package com.ixrefen.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.model.FolderNodeRecordBean;

import java.util.List;

/**
 * A folder's change records: one group per record (who, when, what kind of change), opening to the
 * change itself.
 */
public class FolderNodeAdapter extends BaseExpandableListAdapter {
    private final Context mContext;
    private FolderNodeRecordBean mRecord;

    public FolderNodeAdapter(Context context, FolderNodeRecordBean record, String infoType) {
        mContext = context;
        mRecord = record;
    }

    /**
     * Replaces the record; the list is redrawn from the new record's status list.
     */
    public void UpDate(FolderNodeRecordBean record) {
        mRecord = record;
        notifyDataSetChanged();
    }

    /**
     * mRecord must be non-null, since every count and row goes through here.
     */
    private List<FolderNodeRecordBean.RelatedStatusListBean> records() {
        return mRecord.getAllRelatedStatusList();
    }

    @Override
    public int getGroupCount() {
        // A null status list shows no groups instead of failing.
        return records() == null ? 0 : records().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every record has exactly one child, its content text.
        return 1;
    }

    @Override
    public FolderNodeRecordBean.RelatedStatusListBean getGroup(int groupPosition) {
        return records().get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getContent();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds reports false.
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
        // A recycled group view is reused and only its three texts are rewritten.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_folder_node_group, parent, false);
        FolderNodeRecordBean.RelatedStatusListBean record = getGroup(groupPosition);
        ((TextView) view.findViewById(R.id.node_title_tv)).setText(record.getTitle());
        ((TextView) view.findViewById(R.id.node_person_tv)).setText(record.getUserName());
        ((TextView) view.findViewById(R.id.node_date_tv)).setText(record.getCreateDate());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_folder_node_child, parent, false);
        ((TextView) view.findViewById(R.id.node_content_tv)).setText(getChild(groupPosition, childPosition));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The content row is display only.
        return false;
    }
}
