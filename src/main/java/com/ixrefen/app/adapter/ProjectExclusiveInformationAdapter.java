/*
 * Binds each tree node to an exclusive-folder row. The row is indented by the node's level, shows
 * the open or closed icon, and gives the node's name followed by its display name, with an
 * optional direct-child count and menu icon. The folder icon and the menu icon are both handed to
 * the inherited childClick for the same node. displayName and hasMenu are hooks: the dictionary
 * subclass reads its name from a different bean type and turns the menu off.
 */
package com.ixrefen.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrefen.R;
import com.ixrefen.app.view.treelist.Node;
import com.ixrefen.app.view.treelist.TreeRecyclerAdapter;
import com.ixrefen.model.SelectFolder;

import java.util.List;

/**
 * The folder tree of a project's exclusive folders: each row shows its number and name, indented by
 * level; the folder icon (open or closed) and the menu icon report child clicks.
 */
public class ProjectExclusiveInformationAdapter extends TreeRecyclerAdapter {

    public ProjectExclusiveInformationAdapter(RecyclerView tree, Context context, List<Node> datas, int defaultExpandLevel,
                                              int iconExpand, int iconNoExpand) {
        super(tree, context, datas, defaultExpandLevel, iconExpand, iconNoExpand);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // row; the child views are looked up again on every bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_exclusive_folder, parent, false)) {
        };
    }

    @Override
    protected void onBindNode(RecyclerView.ViewHolder holder, Node node, int position) {
        View row = holder.itemView;
        float density = mContext.getResources().getDisplayMetrics().density;
        // Left padding is 16dp per level plus one, so a level-1 node on a density-2 screen gets 16
        // × 2 × 2 = 64 px; the other three paddings are kept.
        row.setPadding((int) (16 * density * (node.getLevel() + 1)), row.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom());
        ImageView fileIv = row.findViewById(R.id.file_iv);
        fileIv.setImageResource(node.isExpand() ? iconExpand : iconNoExpand);
        ((TextView) row.findViewById(R.id.folder_name_tv)).setText(node.getName() + " " + displayName(node));
        TextView numTv = row.findViewById(R.id.children_num_tv);
        numTv.setVisibility(isShowFileChildrenNum ? View.VISIBLE : View.GONE);
        // Counts only direct children, and the text is set even while the count is hidden.
        numTv.setText("(" + node.getChildren().size() + ")");
        View menuIv = row.findViewById(R.id.menu_iv);
        menuIv.setVisibility(hasMenu() ? View.VISIBLE : View.GONE);
        childClick(holder, fileIv, node);
        childClick(holder, menuIv, node);
    }

    /**
     * Expects every node's bean to be a SelectFolder, and any other bean type throws
     * ClassCastException, so a subclass with other beans overrides this.
     */
    protected String displayName(Node node) {
        return ((SelectFolder) node.bean).getDisplayName();
    }

    protected boolean hasMenu() {
        return true;
    }
}
