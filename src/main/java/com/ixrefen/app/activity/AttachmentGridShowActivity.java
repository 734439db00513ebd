/*
 * Shows a read-only grid of attachments handed over as a sticky EventAttachmentListBean, with
 * group title rows sized through the adapter's span lookup. Tapping an item posts the whole list
 * again as a new sticky event. It then opens ImageViewGlideActivity at that item's index among the
 * non-title entries, with editing and selection off.
 */
package com.ixrefen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrefen.R;
import com.ixrefen.app.adapter.AttachmentGridAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.eventModels.EventAttachmentListBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 附件 (show only): the attachments posted as a sticky EventAttachmentListBean before the start,
 * in a grid with their group titles; tapping one opens it in the viewer.
 */
public class AttachmentGridShowActivity extends BaseActivity {
    /**
     * Grid width in cells; the same number goes to the layout manager and to the adapter's span
     * lookup so rows are sized against one width.
     */
    private static final int COLUMNS = 4;
    private ArrayList<AttachmentBean> mAttachments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_grid);
        // Reading the event also clears it; with no event the grid starts from the empty list.
        EventAttachmentListBean event = EventBus.getDefault().removeStickyEvent(EventAttachmentListBean.class);
        if (event != null && event.getAttachmentBeen() != null) {
            mAttachments = event.getAttachmentBeen();
        }
        ((TextView) findViewById(R.id.grid_title_bar_tv)).setText(R.string.attachment);
        findViewById(R.id.grid_back_iv).setOnClickListener(v -> finish());
        // No confirm action on this show-only screen.
        findViewById(R.id.grid_confirm_tv).setVisibility(android.view.View.GONE);
        RecyclerView recyclerView = findViewById(R.id.attachment_grid_rv);
        AttachmentGridAdapter adapter = new AttachmentGridAdapter(this, mAttachments);
        GridLayoutManager layoutManager = new GridLayoutManager(this, COLUMNS);
        layoutManager.setSpanSizeLookup(adapter.spanSizeLookup(COLUMNS));
        recyclerView.setLayoutManager(layoutManager);
        adapter.setOnAttachmentClickListener((position, bean) -> openViewer(position));
        recyclerView.setAdapter(adapter);
    }

    /** The viewer drops the title rows, so its position counts only the attachments before this one. */
    private void openViewer(int position) {
        // Example: list [title, a, b, title, c] and a tap on c at position 4; entries 0 to 3 hold
        // two non-titles, so the viewer opens at index 2.
        int index = 0;
        for (int i = 0; i < position; i++) {
            if (!AttachmentGridAdapter.isTitle(mAttachments.get(i))) {
                index++;
            }
        }
        // The list, title rows included, is posted as a new ArrayList, so the viewer gets its own
        // list object and this grid's list is left as is.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(new ArrayList<>(mAttachments)));
        Intent intent = new Intent(this, ImageViewGlideActivity.class);
        intent.putExtra("position", index);
        intent.putExtra("edit", false);
        intent.putExtra("isSelect", false);
        startActivity(intent);
    }
}
