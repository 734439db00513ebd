/*
 * Lists the works linked to a flow chart node. Each row shows the work's title and project, and a
 * tap opens TaskDetailsActivity. Project id, name, role map and view type come from the
 * constructor and are the same for all rows. The project name and id only fill in where a work
 * lacks its own. setData copies the given works into the adapter's list.
 */
package com.ixrefen.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrefen.R;
import com.ixrefen.app.activity.TaskDetailsActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.SourBasicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程图节点的关联工作：每行一条工作，点开进入工作详情
 */
public class FlowAllWorkListAdapter extends RecyclerView.Adapter<FlowAllWorkListAdapter.Holder> {
    private final Context mContext;
    private final String mProjectId;
    private final String mProjectName;
    private final MapRoles mMapRoles;
    private final String mViewType;
    /**
     * Owned by the adapter; setData copies into it, so later changes to the caller's list do not
     * show.
     */
    private final List<SourBasicInfo> mData = new ArrayList<>();

    public FlowAllWorkListAdapter(Context context, String projectId, String projectName, MapRoles mapRoles, String viewType) {
        mContext = context;
        mProjectId = projectId;
        mProjectName = projectName;
        mMapRoles = mapRoles;
        mViewType = viewType;
    }

    /**
     * Null clears the list.
     */
    public void setData(List<SourBasicInfo> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_flow_all_work, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SourBasicInfo item = mData.get(position);
        holder.title.setText(item.getTitle());
        // A work without its own project name shows the node's project name.
        holder.projectName.setText(item.getProjectName() != null ? item.getProjectName() : mProjectName);
        // The listener is set on each bind, so each row opens the work it currently shows.
        holder.itemView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // Type 3 and the keys below are what the details screen is handed for a flow work.
            bundle.putInt("type", 3);
            bundle.putString("viewType", mViewType);
            bundle.putString("tid", item.getYunxinId());
            bundle.putString("infoType", item.getInfoType());
            // Same fallback as the name: the work's own project id, else the node's.
            bundle.putString("projectId", item.getProjectId() != null ? item.getProjectId() : mProjectId);
            // Read from the shown text, so it is always the same name as the row displays.
            bundle.putString("projectName", holder.projectName.getText().toString());
            bundle.putString("id", item.getId());
            bundle.putString("title", item.getTitle());
            bundle.putString("flag", item.getStatusFlag());
            // "1" when the signed-in user created the work, else "2".
            bundle.putString("currType", Preferences.getUserID().equals(item.getOperatorId()) ? "1" : "2");
            bundle.putSerializable("map", mMapRoles);
            mContext.startActivity(new Intent(mContext, TaskDetailsActivity.class).putExtras(bundle));
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Keeps the two text views found once per holder.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView projectName;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_tv);
            projectName = itemView.findViewById(R.id.project_name_tv);
        }
    }
}
