package com.ixrefen.app.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrefen.R;
import com.ixrefen.app.view.treelist.Node;
import com.ixrefen.model.SelectFolder;

import java.util.List;

/**
 * The folders being put in order: number and name per row, dragged by the handle at the row's end.
 */
public class SortFolderRvAdapter extends BaseItemDraggableAdapter<Node, BaseViewHolder> {

    public SortFolderRvAdapter(Context context, List<Node> data) {
        super(R.layout.item_sort_folder, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Node item) {
        helper.setText(R.id.folder_name_tv, item.getName() + " " + ((SelectFolder) item.bean).getDisplayName());
    }
}
