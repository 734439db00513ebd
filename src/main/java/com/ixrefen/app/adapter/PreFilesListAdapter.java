/*
 * Shows the files of the earlier works that filled a form's pre-templates. setData walks the ids
 * in order and adds, for each id with files, a String header holding the work's name followed by
 * that id's files as AttachmentBean rows. It also maps each file to its group list. A tap on a
 * file posts its whole group as a sticky EventBus event, then opens ImageViewGlideActivity at the
 * file's index, read-only. setProjectInfo should come first so the viewer gets the project.
 */
package com.ixrefen.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrefen.R;
import com.ixrefen.app.activity.ImageViewGlideActivity;
import com.ixrefen.app.nim_demo.file.FileIcons;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.eventModels.EventAttachmentListBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The files of the earlier works a form's pre-templates were filled from: per pre-template (in the
 * order of ids) a header with the earlier work's name, then its files. A file opens the files of its
 * group in the viewer, read-only.
 */
public class PreFilesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FILE = 1;

    private final Context mContext;
    /** Rows: a String is a header (the work's name), an AttachmentBean a file. */
    private final List<Object> mRows = new ArrayList<>();
    /**
     * Each file maps to the list of its own group, so a tap can show its siblings and find its
     * index.
     */
    private final Map<AttachmentBean, List<AttachmentBean>> mGroupOf = new HashMap<>();
    private String mProjectName, mProjectId;

    public PreFilesListAdapter(Context context) {
        mContext = context;
    }

    /** The project and work the files are shown for; the viewer gets the project. */
    public void setProjectInfo(String projectName, String projectId, MapRoles mapRoles, String infoId) {
        mProjectName = projectName;
        mProjectId = projectId;
    }

    public void setData(List<String> ids, Map<String, String> names, Map<String, List<AttachmentBean>> files) {
        mRows.clear();
        mGroupOf.clear();
        // Without both ids and files, the list ends up empty.
        if (ids != null && files != null) {
            for (String id : ids) {
                List<AttachmentBean> group = files.get(id);
                // Ids with no files are skipped, so no header ever appears without files under it.
                if (group == null || group.isEmpty()) {
                    continue;
                }
                String name = names == null ? null : names.get(id);
                // A missing or empty name gives an empty header, so the group keeps its separator.
                mRows.add(TextUtils.isEmpty(name) ? "" : name);
                for (AttachmentBean file : group) {
                    mRows.add(file);
                    mGroupOf.put(file, group);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mRows.get(position) instanceof String ? TYPE_HEADER : TYPE_FILE;
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_files_list_group : R.layout.item_files_list_file;
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = mRows.get(position);
        View view = holder.itemView;
        if (row instanceof String) {
            ((TextView) view.findViewById(R.id.files_group_name_tv)).setText((String) row);
            return;
        }
        AttachmentBean file = (AttachmentBean) row;
        ((ImageView) view.findViewById(R.id.files_icon_iv)).setImageResource(FileIcons.bigIcon(
                TextUtils.isEmpty(file.getFilePath()) ? file.getDisplayName() : file.getFilePath()));
        ((TextView) view.findViewById(R.id.files_name_tv)).setText(file.getDisplayName());
        ((TextView) view.findViewById(R.id.files_size_tv)).setText("");
        // Hidden because these files are read-only here.
        view.findViewById(R.id.files_remove_tv).setVisibility(View.GONE);
        view.setOnClickListener(v -> {
            List<AttachmentBean> group = mGroupOf.get(file);
            // The sticky event is posted before the activity starts, so the viewer can pick it up
            // when it subscribes. A copy is posted so the viewer never holds the adapter's own
            // list.
            EventBus.getDefault().postSticky(new EventAttachmentListBean(new ArrayList<>(group)));
            Intent intent = new Intent(mContext, ImageViewGlideActivity.class);
            // The index within the group, not within the rows. For example, for group [a, b, c],
            // tapping b gives 1.
            intent.putExtra("position", group.indexOf(file));
            intent.putExtra("edit", false);
            intent.putExtra("isSelect", false);
            intent.putExtra("projectId", mProjectId);
            intent.putExtra("projectName", mProjectName);
            mContext.startActivity(intent);
        });
    }
}
