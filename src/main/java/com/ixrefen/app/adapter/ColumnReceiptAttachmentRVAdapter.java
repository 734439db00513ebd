/*
 * Flattens the receipt drawings into one list of rows for a RecyclerView. Each folder contributes
 * a String header row holding its dirId, followed by its AttachmentBean rows. getItemViewType
 * tells the two apart by row class. onBindViewHolder uses that class to choose the group name,
 * looked up in the dirId-to-name map, or the drawing's name, amount and remarks. setData rebuilds
 * the rows. setDirNameMap and setEditable only change how existing rows are drawn. The group
 * delete button hands the dirId back to the listener.
 */
package com.ixrefen.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrefen.R;
import com.ixrefen.app.utils.NumberFormatUtils;
import com.ixrefen.model.AttachmentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 票据表: the receipt drawings grouped by their folder (one receipt group each, in the order they
 * first appear): a header row with the group's name (and, when editable, a delete button for the
 * whole group), then one row per drawing with its name, amount and remarks.
 */
public class ColumnReceiptAttachmentRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the dirId of the group whose delete button was tapped; for drawings without a
     * folder this is the empty string.
     */
    public interface OnDeleteFileGroupClickListener {
        void onDeleteFileGroupClickListener(String dirId);
    }

    /**
     * A header row is any String in mRows, and a drawing row is any AttachmentBean.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_ITEM = 1;

    private final Context mContext;
    /** Flattened rows: a String is a group's dirId, an AttachmentBean a drawing. */
    private final List<Object> mRows = new ArrayList<>();
    /**
     * Held by reference; a dirId missing from the map shows the default name "票据".
     */
    private Map<String, String> mDirNameMap = new HashMap<>();
    private boolean mEditable;
    private OnDeleteFileGroupClickListener mListener;

    public ColumnReceiptAttachmentRVAdapter(Context context) {
        mContext = context;
    }

    /** Folder id to the group's name. */
    public void setDirNameMap(Map<String, String> dirNameMap) {
        mDirNameMap = dirNameMap == null ? new HashMap<String, String>() : dirNameMap;
        notifyDataSetChanged();
    }

    /**
     * beans must be non-null. Drawings whose dirId is null are grouped under "", which then is
     * also the key looked up in the name map.
     */
    public void setData(List<AttachmentBean> beans) {
        // A LinkedHashMap keeps groups in first-appearance order. For example, drawings with
        // dirIds A, B, A give the rows A, a1, a3, B, b2.
        Map<String, List<AttachmentBean>> groups = new LinkedHashMap<>();
        for (AttachmentBean bean : beans) {
            String dirId = bean.getDirId() == null ? "" : bean.getDirId();
            if (!groups.containsKey(dirId)) {
                groups.put(dirId, new ArrayList<AttachmentBean>());
            }
            groups.get(dirId).add(bean);
        }
        // Rows are cleared only after grouping, so the old rows stay in place until the new ones
        // are built.
        mRows.clear();
        for (Map.Entry<String, List<AttachmentBean>> group : groups.entrySet()) {
            mRows.add(group.getKey());
            mRows.addAll(group.getValue());
        }
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
        notifyDataSetChanged();
    }

    public void setOnDeleteFileGroupClickListener(OnDeleteFileGroupClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return mRows.get(position) instanceof String ? TYPE_GROUP : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(viewType == TYPE_GROUP ? R.layout.item_receipt_group : R.layout.item_receipt_attachment, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass is used; views are found at bind
        // time instead.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        Object row = mRows.get(position);
        if (row instanceof String) {
            final String dirId = (String) row;
            // A missing or empty name falls back to "票据".
            String name = mDirNameMap.get(dirId);
            ((TextView) view.findViewById(R.id.receipt_group_name_tv)).setText(TextUtils.isEmpty(name) ? "票据" : name);
            View delete = view.findViewById(R.id.receipt_group_delete_tv);
            // The delete button is gone in read-only mode, so the listener cannot fire there.
            delete.setVisibility(mEditable ? View.VISIBLE : View.GONE);
            // The listener is set again on each bind with this row's dirId. mListener is read when
            // the tap happens, so a listener set later still applies.
            delete.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onDeleteFileGroupClickListener(dirId);
                }
            });
        } else {
            AttachmentBean bean = (AttachmentBean) row;
            ((TextView) view.findViewById(R.id.receipt_name_tv)).setText(bean.getDisplayName());
            String money = "";
            try {
                // An empty or null amount stays "". A numeric one is parsed and passed to
                // NumberFormatUtils.roundString with 2 digits.
                if (!TextUtils.isEmpty(bean.getAmount())) {
                    money = NumberFormatUtils.roundString(Double.parseDouble(bean.getAmount()), 2);
                }
            } catch (NumberFormatException e) {
                money = bean.getAmount();
            }
            ((TextView) view.findViewById(R.id.receipt_money_tv)).setText(money);
            ((TextView) view.findViewById(R.id.receipt_remarks_tv)).setText(bean.getFileVersionName());
        }
    }
}
