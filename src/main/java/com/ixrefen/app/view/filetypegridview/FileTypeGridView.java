/*
 * Shows a form's attachments as rows of four cells, followed by an add cell, and rebuilds every
 * cell from the shared list on each refresh. The host fills the grid through setNewData and sets
 * the Delegate and listeners; taps go back to it with the tapped position, the file, the list and
 * the group position. Before each grid tap reaches the Delegate, ChildColumnInfo first hears which
 * child group (template id and group position) was touched. The top row and bottom line are shown
 * or hidden only through their setters; refresh leaves them as they are.
 */
package com.ixrefen.app.view.filetypegridview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrefen.R;
import com.ixrefen.app.nim_demo.file.FileIcons;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.MapRoles;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments of a form as a grid of cells (a picture's thumbnail or a file's icon, its name, a
 * remove mark in editable mode) with an add cell after them. Above the grid a top row can show the
 * receipts (票据) handed in with a child group and a mark that removes them all. The grid keeps the
 * list it is given (not a copy), so removeItem takes the file out of the host's list too.
 */
public class FileTypeGridView extends LinearLayout {
    /**
     * Cells per row; each row gets a weight sum of this and each cell a weight of 1, so a short
     * last row keeps quarter-width cells.
     */
    private static final int COLUMNS = 4;

    /** Taps on the grid: the add cell, a cell's remove mark, a cell. tag is the child group set in setChildColumnFilesInfo ("" otherwise). */
    public interface Delegate {
        void onClickAddNinePhotoItem(FileTypeGridView view, View addView, int position, List<AttachmentBean> models, String tag);

        void onClickDeleteNinePhotoItem(FileTypeGridView view, View deleteView, int position, AttachmentBean model, List<AttachmentBean> models, String tag);

        void onClickNinePhotoItem(FileTypeGridView view, View itemView, int position, AttachmentBean model, List<AttachmentBean> models, String tag);
    }

    /** Told which child group's grid was touched, before the Delegate hears of the tap. */
    public interface ChildColumnInfo {
        void onSelectChildColumnFiles(String childWorkTemId, String groupPos);
    }

    /**
     * Gets mGroupPos when the remove-group mark in the top row is tapped.
     */
    public interface OnDeleteGroupFiles {
        void deleteGroupOnclickListener(String deleteGroup);
    }

    /**
     * Called with no arguments when the receipt count text is tapped.
     */
    public interface OnReceiptFilesTextClickListener {
        void onReceiptFilesTextClickListener();
    }

    private final View mTopRl;
    private final TextView mReceiptFilesTv;
    private final ImageView mDeleteGroupIv;
    private final LinearLayout mGridLl;
    private final View mBottomLine;
    /**
     * The host's own list after setNewData, and the list handed to every Delegate call; refresh
     * reads it afresh each time.
     */
    private List<AttachmentBean> mData = new ArrayList<>();
    /**
     * Only stored and handed back; nothing here draws it or counts it.
     */
    private List<AttachmentBean> mChildReceiptAttachmentList;
    private Delegate mDelegate;
    private ChildColumnInfo mChildColumnInfo;
    private OnDeleteGroupFiles mOnDeleteGroupFiles;
    private OnReceiptFilesTextClickListener mOnReceiptFilesTextClickListener;
    /**
     * Both ids default to "" and setChildColumnFilesInfo maps null to "", so the callbacks never
     * get null.
     */
    private String mChildWorkTemId = "";
    private String mGroupPos = "";
    /**
     * Once the file count reaches this, refresh leaves out the add cell.
     */
    private int mMaxItemCount = 50;
    private boolean mEditable = true;
    private boolean mPlusEnable = true;
    /** The work the files belong to, for the hosts that open them from here. */
    private String mProjectName, mProjectId, mInfoId;
    private MapRoles mMapRoles;

    public FileTypeGridView(Context context) {
        this(context, null);
    }

    public FileTypeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_file_type_grid, this, true);
        mTopRl = findViewById(R.id.file_type_top_rl);
        mReceiptFilesTv = findViewById(R.id.file_type_receipt_files_tv);
        mDeleteGroupIv = findViewById(R.id.file_type_delete_group_iv);
        mGridLl = findViewById(R.id.file_type_grid_ll);
        mBottomLine = findViewById(R.id.file_type_bottom_line);
        // Both listeners read their field when clicked, so a listener set after construction still
        // takes effect.
        mReceiptFilesTv.setOnClickListener(v -> {
            if (mOnReceiptFilesTextClickListener != null) {
                mOnReceiptFilesTextClickListener.onReceiptFilesTextClickListener();
            }
        });
        mDeleteGroupIv.setOnClickListener(v -> {
            if (mOnDeleteGroupFiles != null) {
                mOnDeleteGroupFiles.deleteGroupOnclickListener(mGroupPos);
            }
        });
        // With an empty list and the plus enabled, the first pass shows the add cell alone.
        refresh();
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setChildColumnFilesListener(ChildColumnInfo childColumnInfo) {
        mChildColumnInfo = childColumnInfo;
    }

    /** The child group (template id and group position) this grid shows the files of; type names the kind of files. */
    public void setChildColumnFilesInfo(String childWorkTemId, String groupPos, String type) {
        mChildWorkTemId = childWorkTemId == null ? "" : childWorkTemId;
        mGroupPos = groupPos == null ? "" : groupPos;
    }

    public void setProjectInfo(String projectName, String projectId, MapRoles mapRoles, String infoId) {
        mProjectName = projectName;
        mProjectId = projectId;
        mMapRoles = mapRoles;
        mInfoId = infoId;
    }

    /** Shows these files (the list itself is kept); null shows none. */
    public void setNewData(List<AttachmentBean> data) {
        // A null argument gets a fresh list, so later removals here do not reach any host list.
        mData = data == null ? new ArrayList<AttachmentBean>() : data;
        refresh();
    }

    public void removeItem(int position) {
        // An out-of-range position changes nothing and does not redraw.
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            refresh();
        }
    }

    public int getMaxItemCount() {
        return mMaxItemCount;
    }

    public void setMaxItemCount(int maxItemCount) {
        // No range check: zero or a negative value hides the add cell even when the grid is empty.
        mMaxItemCount = maxItemCount;
        refresh();
    }

    /** Whether each file shows its remove mark. */
    public void setEditable(boolean editable) {
        mEditable = editable;
        refresh();
    }

    /** Whether the add cell shows (while fewer files than the maximum are there). */
    public void setPlusEnable(boolean plusEnable) {
        mPlusEnable = plusEnable;
        refresh();
    }

    /** Acts as a tap on the add cell, for hosts with their own add button. */
    public void selectAttachment() {
        // Keeps the add cell's order, ChildColumnInfo first and then the Delegate, but passes this
        // whole view as the add view; the position is the current file count, e.g. 3 with three
        // files.
        if (mChildColumnInfo != null) {
            mChildColumnInfo.onSelectChildColumnFiles(mChildWorkTemId, mGroupPos);
        }
        if (mDelegate != null) {
            mDelegate.onClickAddNinePhotoItem(this, this, mData.size(), mData, mGroupPos);
        }
    }

    public void setTopRlVis(boolean visible) {
        mTopRl.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTopRlBackgroundColor(int color) {
        mTopRl.setBackgroundColor(color);
    }

    public void setBottomLineVis(boolean visible) {
        mBottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setChildReceiptAttachmentList(List<AttachmentBean> childReceiptAttachmentList) {
        mChildReceiptAttachmentList = childReceiptAttachmentList;
    }

    public List<AttachmentBean> getChildReceiptAttachmentList() {
        return mChildReceiptAttachmentList;
    }

    public void setReceiptFilesTextVis(boolean visible) {
        mReceiptFilesTv.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setReceiptFilesNum(int num) {
        // Fills the count into the formatted receipt string resource.
        mReceiptFilesTv.setText(getContext().getString(R.string.receipt_files_num, num));
    }

    public void setDeleteGroupDrawableVis(boolean visible) {
        mDeleteGroupIv.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnReceiptFilesTextClickListener(OnReceiptFilesTextClickListener listener) {
        mOnReceiptFilesTextClickListener = listener;
    }

    public void setOnDeleteGroupDrawableClickListener(OnDeleteGroupFiles listener) {
        mOnDeleteGroupFiles = listener;
    }

    /**
     * Run first by every cell tap so the host knows which group's grid it is before the Delegate
     * acts.
     */
    private void touched() {
        if (mChildColumnInfo != null) {
            mChildColumnInfo.onSelectChildColumnFiles(mChildWorkTemId, mGroupPos);
        }
    }

    /**
     * Drops and re-inflates every cell on each call. Each cell's listeners capture its position
     * and file at build time, so a host that changes the list some other way must call setNewData
     * again or the positions it gets back go stale.
     */
    private void refresh() {
        mGridLl.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            final int position = i;
            final AttachmentBean bean = mData.get(i);
            View cell = inflater.inflate(R.layout.item_file_type_grid, mGridLl, false);
            ImageView iconIv = cell.findViewById(R.id.file_type_iv);
            // Picks the local path, else the server path, else the display name; e.g. an empty
            // local path and a file path "a/b.pdf" gives "a/b.pdf".
            String path = !TextUtils.isEmpty(bean.getLocalPath()) ? bean.getLocalPath()
                    : !TextUtils.isEmpty(bean.getFilePath()) ? bean.getFilePath() : bean.getDisplayName();
            // With no display name, the name shown is the file name taken from the chosen path.
            String name = !TextUtils.isEmpty(bean.getDisplayName()) ? bean.getDisplayName() : ImageUtils.getFileName(path);
            // A custom type of 1 or an image-like path loads a Glide thumbnail with p49 as
            // placeholder and error image; any other file gets an icon picked from its path. A
            // null path is passed as "".
            if (bean.getCustomFileType() == 1 || ImageUtils.isImage(path == null ? "" : path)) {
                Glide.with(getContext()).load(path).placeholder(R.drawable.p49).error(R.drawable.p49).into(iconIv);
            } else {
                iconIv.setImageResource(FileIcons.bigIcon(path == null ? "" : path));
            }
            ((TextView) cell.findViewById(R.id.file_type_name_tv)).setText(name);
            View deleteIv = cell.findViewById(R.id.file_type_delete_iv);
            // The remove mark follows mEditable; the cell itself stays tappable either way.
            deleteIv.setVisibility(mEditable ? VISIBLE : GONE);
            deleteIv.setOnClickListener(v -> {
                touched();
                if (mDelegate != null) {
                    mDelegate.onClickDeleteNinePhotoItem(this, v, position, bean, mData, mGroupPos);
                }
            });
            cell.setOnClickListener(v -> {
                touched();
                if (mDelegate != null) {
                    mDelegate.onClickNinePhotoItem(this, v, position, bean, mData, mGroupPos);
                }
            });
            cells.add(cell);
        }
        // E.g. with the maximum of 50 and 49 files the add cell is the 50th cell; with 50 files it
        // is left out.
        if (mPlusEnable && mData.size() < mMaxItemCount) {
            View add = inflater.inflate(R.layout.item_file_type_grid, mGridLl, false);
            ((ImageView) add.findViewById(R.id.file_type_iv)).setImageResource(R.drawable.ic_add_attachment);
            ((TextView) add.findViewById(R.id.file_type_name_tv)).setText(R.string.add_attachment);
            add.findViewById(R.id.file_type_delete_iv).setVisibility(GONE);
            add.setOnClickListener(v -> {
                touched();
                if (mDelegate != null) {
                    // The size is read at tap time, so it is the index a new file would take.
                    mDelegate.onClickAddNinePhotoItem(this, v, mData.size(), mData, mGroupPos);
                }
            });
            cells.add(add);
        }
        // Starts a new row at every fourth cell; e.g. 5 files plus the add cell give a row of four
        // and a row of two.
        LinearLayout row = null;
        for (int i = 0; i < cells.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(COLUMNS);
                mGridLl.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Zero width with weight 1 makes each cell take exactly a quarter of the row.
            row.addView(cells.get(i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
