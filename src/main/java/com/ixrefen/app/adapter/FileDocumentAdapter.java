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
 * The folder tree of the documents: each row shows its number and name, indented by level; the
 * folder icon (open or closed) reports a child click (open the folder), a tap on the row opens what
 * the folder holds, named at the row's end after the content type.
 */
public class FileDocumentAdapter extends TreeRecyclerAdapter {
    private String mContentType;

    public FileDocumentAdapter(RecyclerView tree, Context context, List<Node> datas, int defaultExpandLevel,
                               int iconExpand, int iconNoExpand) {
        super(tree, context, datas, defaultExpandLevel, iconExpand, iconNoExpand);
    }

    /** The content type of the tree's folders ("2" terms, 33-38 and 63-65 templates, else files). */
    public void setContentType(String contentType) {
        mContentType = contentType;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_file_document, parent, false)) {
        };
    }

    @Override
    protected void onBindNode(RecyclerView.ViewHolder holder, Node node, int position) {
        View row = holder.itemView;
        float density = mContext.getResources().getDisplayMetrics().density;
        row.setPadding((int) (16 * density * (node.getLevel() + 1)), row.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom());
        ImageView fileIv = row.findViewById(R.id.file_iv);
        fileIv.setImageResource(node.isExpand() ? iconExpand : iconNoExpand);
        ((TextView) row.findViewById(R.id.folder_name_tv)).setText(node.getName() + " " + ((SelectFolder) node.bean).getDisplayName());
        ((TextView) row.findViewById(R.id.folder_content_tv)).setText(contentName());
        childClick(holder, fileIv, node);
    }

    private String contentName() {
        if ("2".equals(mContentType)) {
            return "常用语";
        }
        if (mContentType != null && mContentType.matches("3[3-8]|6[3-5]")) {
            return "模板";
        }
        return "文件";
    }
}
