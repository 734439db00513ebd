package com.ixrefen.app.view.treelist;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder tree on a RecyclerView: nodes are added level by level (roots, then a folder's children
 * when it is first opened), linked by id and parent id and shown depth first; only the rows under
 * open folders are visible. Subclasses bind the rows.
 */
public abstract class TreeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void OnItemClick(Node node, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(Node node, View view, int position);
    }

    protected final Context mContext;
    protected final int iconExpand;
    protected final int iconNoExpand;
    /** Folders down to this level start open (0: all closed). */
    private final int defaultExpandLevel;
    private List<Node> mAllNodes = new ArrayList<>();
    protected List<Node> mNodes = new ArrayList<>();
    protected boolean isShowFileChildrenNum = true;
    protected OnItemClickListener onItemClickListener;
    protected OnItemChildClickListener onItemChildClickListener;

    public TreeRecyclerAdapter(RecyclerView tree, Context context, List<Node> datas, int defaultExpandLevel,
                               int iconExpand, int iconNoExpand) {
        mContext = context;
        this.defaultExpandLevel = defaultExpandLevel;
        this.iconExpand = iconExpand;
        this.iconNoExpand = iconNoExpand;
        addData(datas);
    }

    /** Adds nodes (copied from the list) and places them under their parents. */
    public void addData(List<Node> nodes) {
        List<Node> all = new ArrayList<>(mAllNodes);
        all.addAll(nodes);
        for (Node node : all) {
            node.getChildren().clear();
            node.setParent(null);
        }
        for (Node child : all) {
            for (Node parent : all) {
                if (parent != child && parent.getId() != null && parent.getId().equals(child.getpId())) {
                    parent.getChildren().add(child);
                    child.setParent(parent);
                    break;
                }
            }
        }
        mAllNodes = new ArrayList<>();
        for (Node node : all) {
            if (node.getParent() == null) {
                addSorted(node);
            }
        }
        for (Node node : nodes) {
            if (node.getLevel() < defaultExpandLevel) {
                node.setExpand(true);
            }
        }
        refreshVisible();
    }

    private void addSorted(Node node) {
        mAllNodes.add(node);
        for (Node child : node.getChildren()) {
            addSorted(child);
        }
    }

    private void refreshVisible() {
        mNodes = new ArrayList<>();
        for (Node node : mAllNodes) {
            if (node.isVisible()) {
                mNodes.add(node);
            }
        }
        notifyDataSetChanged();
    }

    /** Opens or closes the folder shown at the position; a folder without children stays as it is. */
    public void expandOrCollapse(int position) {
        Node node = mNodes.get(position);
        if (!node.isLeaf()) {
            node.setExpand(!node.isExpand());
            refreshVisible();
        }
    }

    public void setIsShowFileChildrenNum(boolean show) {
        isShowFileChildrenNum = show;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mNodes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Node node = mNodes.get(position);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.OnItemClick(node, holder.getAdapterPosition());
            }
        });
        onBindNode(holder, node, position);
    }

    /** Lets a row's view report a child click for its node. */
    protected void childClick(RecyclerView.ViewHolder holder, View view, Node node) {
        view.setOnClickListener(v -> {
            if (onItemChildClickListener != null) {
                onItemChildClickListener.onItemChildClick(node, v, holder.getAdapterPosition());
            }
        });
    }

    protected abstract void onBindNode(RecyclerView.ViewHolder holder, Node node, int position);
}
