/*
 * Shows, read-only, the files of the works a statistics record counts, one group per work.
 * onCreate takes the sticky EventAttachmentListBean off the bus and flattens each work's
 * attachments into one list, tagging each file with its work's id. It then hands FilesListView the
 * ids, an id-to-title map and the files, in statistics mode. An empty-state text shows when no
 * files came.
 */
package com.ixrefen.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.SourBasicInfo;
import com.ixrefen.model.eventModels.EventAttachmentListBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The files a work's statistics carries over (统计信息共享), from the works it counts: a group per
 * work (its title), read-only; a file opens in the viewer. The works come in the sticky
 * EventAttachmentListBean (statisticsBasicInformationList) the detail posts before starting it.
 */
public class AttachmentGridForStatisticsCopyActivity extends TitleBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_grid_for_statistics_copy);
        initActionBar(getWindow().getDecorView(), getIntent().getStringExtra("statisticsName"), R.drawable.ic_go_back, -1, -1);
        // removeStickyEvent both reads and clears the event, so a later start with no fresh post
        // gets null and shows an empty list rather than old works.
        EventAttachmentListBean event = EventBus.getDefault().removeStickyEvent(EventAttachmentListBean.class);
        ArrayList<String> groupIds = new ArrayList<>();
        HashMap<String, String> titles = new HashMap<>();
        ArrayList<AttachmentBean> files = new ArrayList<>();
        if (event != null && event.getStatisticsBasicInformationList() != null) {
            for (SourBasicInfo work : event.getStatisticsBasicInformationList()) {
                // A work with no attachments still gets a group id and a title; only the file list
                // decides whether the empty text shows.
                groupIds.add(work.getId());
                titles.put(work.getId(), work.getTitle());
                if (work.getAttachmentList() != null) {
                    for (AttachmentBean file : work.getAttachmentList()) {
                        // The file carries its work's id as its group id, the same key used in
                        // groupIds and titles.
                        file.setWorkTemplateEnclosureGroupId(work.getId());
                        files.add(file);
                    }
                }
            }
        }
        FilesListView list = findViewById(R.id.statistics_copy_files_view);
        list.setTopRlVis(false);
        list.setMode("statistics");
        list.setProjectInfo(getIntent().getStringExtra("projectName"), getIntent().getStringExtra("projectId"),
                (MapRoles) getIntent().getSerializableExtra("mapRoles"), getIntent().getStringExtra("infoId"));
        list.buildGroupAndData(groupIds, titles, files, false);
        ((TextView) findViewById(R.id.statistics_copy_empty_tv)).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The back icon closes the screen; the two right actions stay empty since initActionBar got -1
     * for both.
     */
    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRight1TextClick() {
    }

    @Override
    public void onRight2ButtonClick() {
    }
}
