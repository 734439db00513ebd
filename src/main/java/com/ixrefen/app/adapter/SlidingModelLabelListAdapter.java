/*
 * Feeds an ExpandableListView with label groups and their child entries. A group or child is
 * marked as selected when its labelId equals the stored selected id. Taps on a group row are split
 * by area: the row background reports the group to the sliding-item listener and the arrow area
 * reports it to the collect listener, each only if that listener is set. Child rows get no click
 * handling here. Group titles come from groupName, which builds them differently for position
 * labels.
 */
package com.ixrefen.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.model.LabelUserListBean;
import com.ixrefen.model.LabelUserListBeanX;

import java.util.ArrayList;
import java.util.List;

/**
 * The project's module / label tree in the project page's drawer: a row per label group, its child
 * labels (and report modules) under it. The selected label is drawn in the theme colour.
 */
public class SlidingModelLabelListAdapter extends BaseExpandableListAdapter {

    /** A tap on a group row's name. */
    public interface OnSlidingItemViewClickListener {
        void onGroupViewClickListener(int groupPosition);
    }

    /** A tap on a group row's expand arrow. */
    public interface OnCollectItemClickListener {
        void onCollectItemClickListener(int groupPosition);
    }

    private final Context mContext;
    private List<LabelUserListBeanX> mLabelUserList = new ArrayList<>();
    /**
     * Compared with labelIds on each bind. setSelectLabelId does not refresh the list, so the
     * caller must call notifyDataSetChanged before a change shows.
     */
    private String mSelectLabelId;
    private OnSlidingItemViewClickListener mOnSlidingItemViewClickListener;
    private OnCollectItemClickListener mOnCollectItemClickListener;

    public SlidingModelLabelListAdapter(Context context) {
        mContext = context;
    }

    public void setOnSlidingItemViewClickListener(OnSlidingItemViewClickListener listener) {
        mOnSlidingItemViewClickListener = listener;
    }

    public void setOnCollectItemClickListener(OnCollectItemClickListener listener) {
        mOnCollectItemClickListener = listener;
    }

    public void setSelectLabelId(String selectLabelId) {
        mSelectLabelId = selectLabelId;
    }

    public void setmLabelUserList(List<LabelUserListBeanX> labelUserList) {
        // Keeps the caller's list itself, and getData returns that same list, so changes made
        // through it show after the next refresh.
        mLabelUserList = labelUserList == null ? new ArrayList<>() : labelUserList;
        notifyDataSetChanged();
    }

    public List<LabelUserListBeanX> getData() {
        return mLabelUserList;
    }

    @Override
    public int getGroupCount() {
        return mLabelUserList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<LabelUserListBean> children = mLabelUserList.get(groupPosition).getLabelUserList();
        // A group whose child list is null counts as having no children.
        return children == null ? 0 : children.size();
    }

    @Override
    public LabelUserListBeanX getGroup(int groupPosition) {
        return mLabelUserList.get(groupPosition);
    }

    @Override
    public LabelUserListBean getChild(int groupPosition, int childPosition) {
        return mLabelUserList.get(groupPosition).getLabelUserList().get(childPosition);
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_model_label_list_header, parent, false);
        }
        LabelUserListBeanX group = getGroup(groupPosition);
        TextView nameTv = convertView.findViewById(R.id.office_name_tv);
        ImageView stateIv = convertView.findViewById(R.id.group_iv);
        ImageView arrowIv = convertView.findViewById(R.id.project_list_item);
        nameTv.setText(groupName(group));
        // A null labelId is never selected, and a null selected id matches nothing.
        boolean selected = group.getLabelId() != null && group.getLabelId().equals(mSelectLabelId);
        stateIv.setImageResource(selected ? R.drawable.ic_my_project_item_full_blue : R.drawable.ic_my_project_item_blue);
        nameTv.setTextColor(mContext.getResources().getColor(selected ? R.color.theme_blue : R.color.default_black_color));
        arrowIv.setImageResource(isExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        // INVISIBLE rather than GONE keeps the arrow area's space in the row's layout.
        convertView.findViewById(R.id.project_list_item_rl).setVisibility(getChildrenCount(groupPosition) > 0 ? View.VISIBLE : View.INVISIBLE);
        // Both click listeners are rebound on every call because convertView may last have shown
        // another group.
        convertView.findViewById(R.id.bg_cl).setOnClickListener(v -> {
            if (mOnSlidingItemViewClickListener != null) {
                mOnSlidingItemViewClickListener.onGroupViewClickListener(groupPosition);
            }
        });
        convertView.findViewById(R.id.project_list_item_rl).setOnClickListener(v -> {
            if (mOnCollectItemClickListener != null) {
                mOnCollectItemClickListener.onCollectItemClickListener(groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_model_label_list_child, parent, false);
        }
        LabelUserListBean child = getChild(groupPosition, childPosition);
        TextView nameTv = convertView.findViewById(R.id.child_name_tv);
        // An empty label name falls back to the template name.
        nameTv.setText(TextUtils.isEmpty(child.getLabelName()) ? child.getTemplateName() : child.getLabelName());
        // Uses the same rule as the group row, so a child and its group are both marked if they
        // share the selected id.
        boolean selected = child.getLabelId() != null && child.getLabelId().equals(mSelectLabelId);
        nameTv.setTextColor(mContext.getResources().getColor(selected ? R.color.theme_blue : R.color.default_black_color));
        ((ImageView) convertView.findViewById(R.id.child_iv)).setImageResource(
                selected ? R.drawable.ic_my_project_item_full_blue : R.drawable.ic_my_project_item_blue);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /** Position labels (type "4") show their position names, others parentName_labelName. */
    private static String groupName(LabelUserListBeanX group) {
        if ("4".equals(group.getLabelType())) {
            String parent = TextUtils.isEmpty(group.getParentPositionName()) ? "" : group.getParentPositionName();
            String position = TextUtils.isEmpty(group.getPositionName()) ? "" : group.getPositionName();
            // For type "4", parent "A" and position "B" give "A_B". When only one of them is
            // non-empty, that one is used alone, and when both are empty the title is empty. For
            // other types, parent "P" and label "L" give "P_L", and an empty parent gives just
            // "L".
            if (parent.isEmpty() || position.isEmpty()) {
                return parent.isEmpty() ? position : parent;
            }
            return parent + "_" + position;
        }
        return TextUtils.isEmpty(group.getParentName()) ? group.getLabelName() : group.getParentName() + "_" + group.getLabelName();
    }
}
