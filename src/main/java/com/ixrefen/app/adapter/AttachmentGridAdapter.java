/*
 * Shows attachments in a grid, copying the beans passed in into its own list. Beans that isTitle
 * recognizes get the title layout, and the SpanSizeLookup from spanSizeLookup makes them span the
 * full width once the host sets it on its GridLayoutManager. Other beans become cells with a
 * thumbnail or file icon, a name and a tick. Clicks and long clicks pass the position and bean to
 * the host's listeners. After the host changes a bean's checked flag, it calls refresh to redraw
 * that cell.
 */
package com.ixrefen.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixrefen.R;
import com.ixrefen.app.nim_demo.file.FileIcons;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.model.AttachmentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachment grid of AttachmentGridShowActivity and AttachmentGridActivity: a cell per
 * attachment (picture thumbnail or file icon, name, a tick when chosen); a title row
 * (statisticsTitle / titleTxt) spans the whole width.
 */
public class AttachmentGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One interface serves both the click and the long-click listener.
     */
    public interface OnAttachmentClickListener {
        void onAttachmentClick(int position, AttachmentBean bean);
    }

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CELL = 1;
    private final Context mContext;
    /**
     * Later changes to the caller's list are not seen, but the beans themselves are shared, so a
     * changed checked flag shows after refresh.
     */
    private final List<AttachmentBean> mData = new ArrayList<>();
    private OnAttachmentClickListener mListener;
    private OnAttachmentClickListener mLongListener;

    public AttachmentGridAdapter(Context context, List<AttachmentBean> data) {
        mContext = context;
        mData.addAll(data);
    }

    public void setOnAttachmentClickListener(OnAttachmentClickListener listener) {
        mListener = listener;
    }

    public void setOnAttachmentLongClickListener(OnAttachmentClickListener listener) {
        mLongListener = listener;
    }

    public static boolean isTitle(AttachmentBean bean) {
        // A bean is a title when it is a statistics title or has a non-empty titleTxt.
        return bean.isStatisticsTitle() || !TextUtils.isEmpty(bean.getTitleTxt());
    }

    /** Title rows take all columns of the grid. */
    public GridLayoutManager.SpanSizeLookup spanSizeLookup(final int columns) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with 4 columns a title takes 4 spans and a cell takes 1.
                return isTitle(mData.get(position)) ? columns : 1;
            }
        };
    }

    /** Redraws the cell of a bean whose chosen state changed. */
    public void refresh(int position) {
        // Only redraws the cell; the bean must already be changed.
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        return isTitle(mData.get(position)) ? TYPE_TITLE : TYPE_CELL;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout follows the view type. The holder is an empty subclass because views are
        // looked up on each bind.
        View view = LayoutInflater.from(mContext).inflate(
                viewType == TYPE_TITLE ? R.layout.item_attachment_grid_title : R.layout.item_attachment_grid, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final AttachmentBean bean = mData.get(position);
        View view = holder.itemView;
        // Title rows show only titleTxt and get no click listeners.
        if (isTitle(bean)) {
            ((TextView) view.findViewById(R.id.grid_title_tv)).setText(bean.getTitleTxt());
            return;
        }
        ImageView icon = view.findViewById(R.id.grid_icon_iv);
        // The remote filePath is preferred, and localPath is used when it is empty.
        String path = !TextUtils.isEmpty(bean.getFilePath()) ? bean.getFilePath() : bean.getLocalPath();
        // Pictures load through Glide with p49 as placeholder and error image. Other files get an
        // icon chosen from the display name, or from the path when the name is empty.
        if (ImageUtils.isImage(path)) {
            Glide.with(mContext).load(path).placeholder(R.drawable.p49).error(R.drawable.p49).into(icon);
        } else {
            icon.setImageResource(FileIcons.bigIcon(TextUtils.isEmpty(bean.getDisplayName()) ? path : bean.getDisplayName()));
        }
        ((TextView) view.findViewById(R.id.grid_name_tv)).setText(bean.getDisplayName());
        // The tick is set on every bind because cell views are recycled.
        view.findViewById(R.id.grid_check_iv).setVisibility(bean.isChecked() ? View.VISIBLE : View.GONE);
        // The position passed on is the one captured when this cell was bound.
        view.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAttachmentClick(position, bean);
            }
        });
        view.setOnLongClickListener(v -> {
            // Returning false leaves the long press unconsumed when no listener is set. Returning
            // true consumes it, so no click follows the long press.
            if (mLongListener == null) {
                return false;
            }
            mLongListener.onAttachmentClick(position, bean);
            return true;
        });
    }
}
