package com.ixrefen.event;

import android.os.Bundle;

import com.ixrefen.model.MapRoles;

/**
 * The work list's search posted as a sticky event: the list (TaskFragment) that loads next takes
 * it once. Position -1 means search mode, with the filter values in the bundle under the keys of
 * TaskFragment.getSearchKey().
 */
public class TaskInfoSearchEvent {
    private final int position;
    private final String mProjectName;
    private final String mProjectId;
    private final MapRoles mMapRoles;
    private final String mViewType;
    private final String tempId;
    private final Bundle bundleExtra;

    public TaskInfoSearchEvent(int position, String projectName, String projectId, MapRoles mapRoles,
                               String viewType, String tempId, Bundle bundleExtra) {
        this.position = position;
        this.mProjectName = projectName;
        this.mProjectId = projectId;
        this.mMapRoles = mapRoles;
        this.mViewType = viewType;
        this.tempId = tempId;
        this.bundleExtra = bundleExtra;
    }

    public int getPosition() {
        return position;
    }

    public String getmProjectName() {
        return mProjectName;
    }

    public String getmProjectId() {
        return mProjectId;
    }

    public MapRoles getmMapRoles() {
        return mMapRoles;
    }

    public String getmViewType() {
        return mViewType;
    }

    public String getTempId() {
        return tempId;
    }

    public Bundle getBundleExtra() {
        return bundleExtra;
    }
}
