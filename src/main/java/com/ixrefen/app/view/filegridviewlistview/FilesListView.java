package com.ixrefen.app.view.filegridviewlistview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.app.nim_demo.file.FileIcons;
import com.ixrefen.app.uikit.common.util.file.FileUtil;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.app.activity.ImageViewGlideActivity;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.eventModels.EventAttachmentListBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The attachments of a form, grouped by their attachment group (workTemplateEnclosureGroupId): a
 * header per group with its name and count, then a row per file (icon, name, size). In editable
 * mode each row has a remove button.
 */
public class FilesListView extends LinearLayout {
    /** A choice made in a bottom picker: the index of the chosen entry, or the picker closed. */
    public interface BottomDialogSelectListener {
        void onSelect(int position);

        void onDismiss();
    }

    /**
     * What a screen does with the list's files: open one, add to a group, remove one, drop a group.
     * Set, it takes over removing (the screen updates its own list and sets it again).
     */
    public interface FliesListOnClickListener {
        void clickItemOnclickListener(FileTypeGridView gridView, View view, int position, AttachmentBean fileBean,
                                      List<AttachmentBean> data, String groupId);

        void addFileOnClickListener(FileTypeGridView gridView, View view, int position, List<AttachmentBean> data, String groupId);

        void deleteFileOnClickListener(FileTypeGridView gridView, View view, int position, AttachmentBean fileBean,
                                       List<AttachmentBean> data, String groupId);

        void deleteGroupOnclickListener(String groupId);
    }

    private FliesListOnClickListener mListener;
    private String mProjectName, mProjectId;
    /** "statistics": the files of the works counted with a form, only opened. */
    private String mMode = "";
    private final View mTopRl;
    private final TextView mTitleTv;
    private final LinearLayout mGroupsLl;
    private final List<String> mGroupIds = new ArrayList<>();
    private Map<String, String> mDataMap = new HashMap<>();
    private final List<AttachmentBean> mData = new ArrayList<>();
    private boolean mEditable;

    public FilesListView(Context context) {
        this(context, null);
    }

    public FilesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_files_list, this, true);
        mTopRl = findViewById(R.id.files_top_rl);
        mTitleTv = findViewById(R.id.files_title_tv);
        mGroupsLl = findViewById(R.id.files_groups_ll);
    }

    public void setOnItemClickListener(FliesListOnClickListener listener) {
        mListener = listener;
    }

    /** The project the files belong to; the viewer opened from the list (without a listener) gets it. */
    public void setProjectInfo(String projectName, String projectId, MapRoles mapRoles, String infoId) {
        mProjectName = projectName;
        mProjectId = projectId;
    }

    public void setMode(String mode) {
        mMode = mode == null ? "" : mode;
    }

    /** Shows or hides the top row (the attachment header). */
    public void setTopRlVis(boolean visible) {
        mTopRl.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleVisible(boolean visible) {
        mTitleTv.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Group id to the group's name. */
    public void setDataMap(HashMap<String, String> dataMap) {
        mDataMap = dataMap == null ? new HashMap<String, String>() : dataMap;
    }

    /**
     * Sets the groups (ids in order; groups named in dataMap but not listed follow in the map's
     * order), their names and files, and whether files can be removed here; then redraws.
     */
    public void buildGroupAndData(List<String> groupIds, HashMap<String, String> dataMap, List<AttachmentBean> data, boolean editable) {
        mGroupIds.clear();
        if (groupIds != null) {
            mGroupIds.addAll(groupIds);
        }
        setDataMap(dataMap);
        for (String id : mDataMap.keySet()) {
            if (!mGroupIds.contains(id)) {
                mGroupIds.add(id);
            }
        }
        mEditable = editable;
        setData(data);
    }

    /** Replaces the files and redraws the groups. */
    public void setData(List<AttachmentBean> data) {
        if (data != mData) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }
        Map<String, List<AttachmentBean>> groups = new LinkedHashMap<>();
        for (String id : mGroupIds) {
            groups.put(id, new ArrayList<AttachmentBean>());
        }
        for (AttachmentBean bean : mData) {
            String id = bean.getWorkTemplateEnclosureGroupId() == null ? "" : bean.getWorkTemplateEnclosureGroupId();
            if (!groups.containsKey(id)) {
                groups.put(id, new ArrayList<AttachmentBean>());
            }
            groups.get(id).add(bean);
        }
        mGroupsLl.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Map.Entry<String, List<AttachmentBean>> group : groups.entrySet()) {
            View header = inflater.inflate(R.layout.item_files_list_group, mGroupsLl, false);
            String name = mDataMap.get(group.getKey());
            ((TextView) header.findViewById(R.id.files_group_name_tv)).setText(
                    (TextUtils.isEmpty(name) ? getContext().getString(R.string.attachment) : name) + "（" + group.getValue().size() + "）");
            mGroupsLl.addView(header);
            final List<AttachmentBean> files = group.getValue();
            header.setOnClickListener(v -> {
                if (mListener != null && mEditable && !"statistics".equals(mMode)) {
                    mListener.addFileOnClickListener(null, v, files.size(), files, group.getKey());
                }
            });
            for (final AttachmentBean bean : files) {
                View row = inflater.inflate(R.layout.item_files_list_file, mGroupsLl, false);
                String path = !TextUtils.isEmpty(bean.getFilePath()) ? bean.getFilePath()
                        : !TextUtils.isEmpty(bean.getLocalPath()) ? bean.getLocalPath() : bean.getDisplayName();
                ((ImageView) row.findViewById(R.id.files_icon_iv)).setImageResource(FileIcons.bigIcon(path));
                ((TextView) row.findViewById(R.id.files_name_tv)).setText(bean.getDisplayName());
                long size = 0;
                try {
                    size = Long.parseLong(bean.getFileSize());
                } catch (NumberFormatException e) {
                    size = 0;
                }
                ((TextView) row.findViewById(R.id.files_size_tv)).setText(size > 0 ? FileUtil.formatFileSize(size) : "");
                View remove = row.findViewById(R.id.files_remove_tv);
                remove.setVisibility(mEditable ? VISIBLE : GONE);
                remove.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.deleteFileOnClickListener(null, v, files.indexOf(bean), bean, files, group.getKey());
                    } else {
                        mData.remove(bean);
                        setData(mData);
                    }
                });
                row.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.clickItemOnclickListener(null, v, files.indexOf(bean), bean, files, group.getKey());
                    } else {
                        EventBus.getDefault().postSticky(new EventAttachmentListBean(new ArrayList<>(files)));
                        getContext().startActivity(new Intent(getContext(), ImageViewGlideActivity.class)
                                .putExtra("position", files.indexOf(bean)).putExtra("edit", false).putExtra("isSelect", false)
                                .putExtra("projectId", mProjectId).putExtra("projectName", mProjectName));
                    }
                });
                mGroupsLl.addView(row);
            }
        }
    }
}
