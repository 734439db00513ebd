package com.ixrefen.app.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrefen.app.view.treelist.Node;
import com.ixrefen.model.DictionaryListBean;

import java.util.List;

/**
 * The data-dictionary folders of a project, as rows like the exclusive folder tree; a dictionary
 * folder has no menu.
 */
public class ProjectExclusiveDictionaryInformationAdapter extends ProjectExclusiveInformationAdapter {

    public ProjectExclusiveDictionaryInformationAdapter(RecyclerView tree, Context context, List<Node> datas, int defaultExpandLevel,
                                                        int iconExpand, int iconNoExpand) {
        super(tree, context, datas, defaultExpandLevel, iconExpand, iconNoExpand);
    }

    @Override
    protected String displayName(Node node) {
        return ((DictionaryListBean.AttachmentDirListBean) node.bean).getDisplayName();
    }

    @Override
    protected boolean hasMenu() {
        return false;
    }
}
