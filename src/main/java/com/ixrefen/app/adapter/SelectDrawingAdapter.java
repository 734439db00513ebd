/*
 * Binds attachment records to the rows of a draggable RecyclerView list and runs single- or
 * multi-selection over them. For each row, convert shows a thumbnail or file-type icon, a history
 * marker, upload details, and either size and version text or amount and note text. It then
 * decides whether the row's check box and counter are shown and whether tapping the select area
 * does anything. Selection state lives on the AttachmentBean items (checked flag, select status,
 * child select number), while the adapter keeps position and count fields that the click handlers
 * update and report through OnSelectClickListener. The mode flags and counters are read during
 * binding, so setter changes reach only rows bound afterwards.
 */
package com.ixrefen.app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrefen.R;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.file.FileIcons;
import com.ixrefen.app.nim_demo.main.helper.GlideApp;
import com.ixrefen.app.uikit.common.util.media.ImageUtil;
import com.ixrefen.app.utils.DateTimeUtil;
import com.ixrefen.app.utils.NumberFormatUtils;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.StatusCheckBox;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.AttachmentChildBean;

import java.util.List;

/**
 * Row layout is item_select_drawing. Drag support comes from the base adapter, and selection
 * handling is layered on top in convert.
 */
public class SelectDrawingAdapter extends BaseItemDraggableAdapter<AttachmentBean, BaseViewHolder> {
    /**
     * Master switch for selection: while false, no row shows its check box or counter, and no row
     * gets a select click handler.
     */
    private boolean isSelect = false;
    /**
     * When true, one row at a time is chosen and the previous one is cleared. When false, rows are
     * toggled freely up to the mMaxSelectSize cap.
     */
    private boolean isSingle = false;
    /**
     * When true, selectability is narrowed further by the CAD-uploader rule or the fromType
     * "4"/"5" rule.
     */
    private boolean mCancel;
    /**
     * Adapter position of the row last chosen in single mode. It starts at 0, so a first click on
     * row 0 toggles that row instead of clearing another.
     */
    private int mSelectedPos = 0;
    /**
     * Cap checked against mHasSelectSize + mChildTempSelectSize before a row is checked. Example:
     * max 9, has 6, temp 3 gives 9 >= 9, so a toast is shown and the click is ignored. With the
     * default 0, every new check is refused.
     */
    private int mMaxSelectSize = 0;
    /**
     * Count of checked rows that have no history children; each check or uncheck of such a row
     * changes it by one.
     */
    private int mHasSelectSize = 0;
    /**
     * Count contributed by rows that have history children; it is reported through
     * OnChildSelectSizeChangeListener whenever it changes.
     */
    private int mChildTempSelectSize = 0;
    /**
     * Used by getViewByPosition to reach the previously chosen row's views in single mode.
     */
    private RecyclerView mRecyclerView;
    private OnSelectClickListener mSelectClickListener;
    private String mItemType, mFromType; // mFromType 为 "4" 或 "5" 时,仅未关联业务的附件可选
    private boolean mIsReceiptView;// 是否作为报销附件显示(显示金额与备注)
    private boolean mShowMobile; // 判断 是否显示 手机选择 图标
    private boolean mIsCADDrawing = false; // 是否是CAD图纸,如果是,仅上传人可选中

    public void setCancel(boolean cancel) {
        this.mCancel = cancel;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }

    public void setItemType(String type) {
        this.mItemType = type;
    }

    public void setIsReceiptView(boolean isReceiptView) {
        this.mIsReceiptView = isReceiptView;
    }

    public void setIsCADDrawing(boolean isCADDrawing) {
        this.mIsCADDrawing = isCADDrawing;
    }

    public void setShowMobile(boolean showMobile) {
        this.mShowMobile = showMobile;
    }

    public boolean isShowMobile() {
        return mShowMobile;
    }

    public void setSelectClickListener(OnSelectClickListener listener) {
        this.mSelectClickListener = listener;
    }

    public void setSelectedPos(int pos) {
        this.mSelectedPos = pos;
    }

    public void setMaxSelectSize(int maxSelectSize) {
        this.mMaxSelectSize = maxSelectSize;
    }

    /**
     * Sets both counters that the multi-select cap is measured against, so they match any
     * selections made elsewhere before this list opens.
     */
    public void setHasSelectSize(int size, int tempSelectSize) {
        this.mHasSelectSize = size;
        this.mChildTempSelectSize = tempSelectSize;
    }

    public void setChildTempSelectSize(int tempSize) {
        this.mChildTempSelectSize = tempSize;
    }

    public SelectDrawingAdapter(List<AttachmentBean> data, RecyclerView recyclerView, boolean isSelect,
                                boolean isSingle, String fromType) {
        super(R.layout.item_select_drawing, data);
        this.isSelect = isSelect;
        this.isSingle = isSingle;
        this.mRecyclerView = recyclerView;
        this.mFromType = fromType;

    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Reads the mode fields at bind time, so a rebind is needed after they change. The click
     * handlers capture helper, item and statusCheckBox from this bind.
     */
    @Override
    protected void convert(BaseViewHolder helper, AttachmentBean item) {
        // Prefers the remote file path and falls back to the local path when it is empty; the
        // result picks between image preview and file icon.
        String path ;
        if (!TextUtils.isEmpty(item.getFilePath())){
            path = item.getFilePath();
        }else {
            path = item.getLocalPath();
        }

        // Images are centred and loaded through setThumbnail. Other files show the large icon
        // FileIcons picks for the path, scaled to fit inside.
        if (ImageUtils.isImage(path)) {
            ImageView imageView = (ImageView) helper.getView(R.id.drawing_item_iv);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            setThumbnail(item, imageView);
        } else {
            ImageView imageView = (ImageView) helper.getView(R.id.drawing_item_iv);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(FileIcons.bigIcon(path));
        }
        // The history button appears only with two or more child versions. The haveChildList flag
        // set here later makes click handlers use status 1 rather than 2, and the child counter
        // rather than mHasSelectSize.
        if (item.getChildList() != null && item.getChildList().size()>1){ // 判断是否有历史数据,有的话加载历史数据按钮
            item.setHaveChildList(true);
            helper.setVisible(R.id.drawing_history_iv, true);
        }else {
            item.setHaveChildList(false);
            helper.setVisible(R.id.drawing_history_iv, false);
        }

        // In this base holder, setGone(id, true) shows a view. Without mCancel, the box and
        // counter show exactly when isSelect is on. With mCancel, CAD rows also need the logged-in
        // user id to equal the uploader id, and fromType "4"/"5" rows also need relatedCounts
        // empty or "0".
        if (mCancel) {
            if (mIsCADDrawing) {
                if (this.isSelect && item.getUserId() != null && Preferences.getUserID() != null && Preferences.getUserID().equals(item.getUserId())
                        ) { // 可以删除
                    helper.setGone(R.id.drawing_item_cb, true);
                    helper.setVisible(R.id.select_num, true);
                } else {
                    helper.setGone(R.id.drawing_item_cb, false);
                    helper.setVisible(R.id.select_num, false);
                }
            } else {
                if ("4".equals(mFromType) || "5".equals(mFromType)) {
                    boolean isLeadAdd = (TextUtils.isEmpty(item.getRelatedCounts()) || "0".equals(item.getRelatedCounts()));
                    if (this.isSelect && isLeadAdd) {
                        helper.setGone(R.id.drawing_item_cb, true);
                        helper.setVisible(R.id.select_num, true);
                    } else {
                        helper.setGone(R.id.drawing_item_cb, false);
                        helper.setVisible(R.id.select_num, false);
                    }
                } else {
                    if (this.isSelect) {
                        helper.setGone(R.id.drawing_item_cb, true);
                        helper.setVisible(R.id.select_num, true);
                    } else {
                        helper.setGone(R.id.drawing_item_cb, false);
                        helper.setVisible(R.id.select_num, false);
                    }
                }
            }
        } else {
            if (this.isSelect) {
                helper.setGone(R.id.drawing_item_cb, true);
                helper.setVisible(R.id.select_num, true);
            } else {
                helper.setGone(R.id.drawing_item_cb, false);
                helper.setVisible(R.id.select_num, false);
            }
        }

        // 关联业务数量 更新
        helper.setText(R.id.related_counts_tv, TextUtils.isEmpty(item.getRelatedCounts()) || "0".equals(item.getRelatedCounts()) ?
                "" : "（" + item.getRelatedCounts() + "）");

        // Version line is the note text plus the child count, e.g. a null version name with 3
        // children gives "备        注： (3)".
        helper.setGone(R.id.drawing_version_tv, true);
        int childCount = item.getChildList() == null ? 0 : item.getChildList().size();
        helper.setText(R.id.drawing_version_tv, "备        注：" + (item.getFileVersionName() == null ? "" : item.getFileVersionName()) +
                " (" + childCount + ")");
        final StatusCheckBox statusCheckBox = (StatusCheckBox) helper.getView(R.id.drawing_item_cb);
        statusCheckBox.setSelectStatus(item.getSelectStatus());
        helper.setText(R.id.drawing_name_tv, item.getDisplayName());
        String date = DateTimeUtil.dateToString(Long.valueOf(item.getUploadDate()), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
        helper.setText(R.id.drawing_user_date_tv, "上        传：" + item.getUserName() + "  " + date);
        // Receipt layout swaps size and version for amount and note. The note omits the count when
        // exactly one history entry exists, so 1 gives no suffix and 3 gives " (3)".
        if (mIsReceiptView) {
            helper.setGone(R.id.drawing_size_tv, false);
            helper.setGone(R.id.drawing_version_tv, false);
            helper.setVisible(R.id.drawing_amount_tv, true);
            helper.setVisible(R.id.drawing_beizhu_tv, true);
            int historySize = childCount;
            String versionName = "备        注：" + (item.getFileVersionName() == null ? "" : item.getFileVersionName());
            helper.setText(R.id.drawing_beizhu_tv, historySize == 1 ?
                    versionName :
                    versionName + " (" + historySize + ")");
            String amount = "";
            // Amount is parsed and rounded to two decimals with "元" appended. Text that fails to
            // parse leaves amount empty, so only the label is shown.
            try {
                if (!TextUtils.isEmpty(item.getAmount())) {
                    amount = String.valueOf(NumberFormatUtils.roundString(Double.parseDouble(item.getAmount()), 2) + "元");
                }
            } catch (Exception e) {

            }
            helper.setText(R.id.drawing_amount_tv, "金        额：" + amount);
            TextView amountTV = helper.getView(R.id.drawing_amount_tv);
            amountTV.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
        } else {
            helper.setVisible(R.id.drawing_size_tv, true);
            helper.setVisible(R.id.drawing_version_tv, true);
            helper.setGone(R.id.drawing_amount_tv, false);
            helper.setGone(R.id.drawing_beizhu_tv, false);
            // Size text is set only when a size string is present; the byte count is converted by
            // ToolUtils.bytes2kb.
            if (item.getFileSize() != null && !TextUtils.isEmpty(item.getFileSize())) {
                helper.setText(R.id.drawing_size_tv, "文件大小：" + ToolUtils.bytes2kb(Long.valueOf(item.getFileSize())));
            }
        }
        helper.setText(R.id.drawing_item_num, "第" + item.getSortNum() + "号");
        // Counter reads childSelectNum over the number of children, e.g. "1/3"; rows without a
        // child list show "x/0".
        helper.setText(R.id.select_num, item.getChildSelectNum() + "/" + childCount);
        if (mShowMobile) { // 显示手机选择图标
            helper.setGone(R.id.select_mobile_iv, true);
        } else {
            helper.setGone(R.id.select_mobile_iv, false);
        }
        // Taps on the history icon go to the base adapter's child click callback, not to the
        // select handlers below.
        helper.addOnClickListener(R.id.drawing_history_iv);

        // Repeats the visibility rule above to decide whether this row gets a select handler, so a
        // hidden check box never has an active tap area.
        if (mCancel) {
            boolean isSelectItem;
            if (mIsCADDrawing) {
                isSelectItem = this.isSelect && item.getUserId() != null && Preferences.getUserID() != null && Preferences.getUserID().equals(item.getUserId());
            } else {
                if ("4".equals(mFromType) || "5".equals(mFromType)) {
                    boolean isLeadAdd = (TextUtils.isEmpty(item.getRelatedCounts()) || "0".equals(item.getRelatedCounts()));
                    isSelectItem = this.isSelect && isLeadAdd;
                } else {
                    isSelectItem = this.isSelect;
                }
            }
            if (isSelectItem) {
                helper.getView(R.id.select_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single mode: tapping the row already held at mSelectedPos toggles it
                        // between 0 and 1 or 2 (1 when it has history, 2 otherwise).
                        if (isSingle) {
                            if (helper.getAdapterPosition() == mSelectedPos) {
                                mSelectedPos = helper.getAdapterPosition();
                                item.setChecked(!item.isChecked());
                                item.setSelectStatus(item.getSelectStatus() == 0 ? (item.isHaveChildList() ? 1 : 2) : 0);
                                statusCheckBox.setSelectStatus(item.getSelectStatus());
                                if (mSelectClickListener != null) {
                                    mSelectClickListener.OnSingleSelectListener(item, mSelectedPos);
                                }
                            } else {
                                // Another row was chosen before: its box and counter are reset
                                // directly if they are on screen. Otherwise notifyItemChanged
                                // rebinds it later from the model fields cleared just below.
                                StatusCheckBox lastPosSelectCB = (StatusCheckBox) getViewByPosition(mRecyclerView, mSelectedPos, R.id.drawing_item_cb);
                                TextView lastPosSelectNum = (TextView) getViewByPosition(mRecyclerView, mSelectedPos, R.id.select_num);
                                if (lastPosSelectCB != null) {
                                    lastPosSelectCB.setSelectStatus(0);
                                } else {
                                    notifyItemChanged(mSelectedPos);
                                }
                                if (lastPosSelectNum != null) {
                                    lastPosSelectNum.setText("0/" + getData().get(mSelectedPos).getChildList().size());
                                } else {
                                    notifyItemChanged(mSelectedPos);
                                }
                                getData().get(mSelectedPos).setChildSelectNum(0);
                                getData().get(mSelectedPos).setChecked(false);
                                getData().get(mSelectedPos).setSelectStatus(0);
                                mSelectedPos = helper.getAdapterPosition();
                                item.setChecked(true);
                                item.setSelectStatus(item.isHaveChildList() ? 1 : 2);
                                statusCheckBox.setSelectStatus(item.getSelectStatus());
                                if (mSelectClickListener != null) {
                                    mSelectClickListener.OnSingleSelectListener(item, mSelectedPos);
                                }
                            }
                            // Single mode keeps at most one pick per row, so the counter is 1/N
                            // when checked and 0/N when not, where N is the child list size.
                            if (item.isChecked()) {
                                helper.setText(R.id.select_num, "1/" + item.getChildList().size());
                                item.setChildSelectNum(1);
                            } else {
                                helper.setText(R.id.select_num, "0/" + item.getChildList().size());
                                item.setChildSelectNum(0);
                            }
                        } else {
                            // Unchecking a row with history subtracts however many of its children
                            // are checked, floored at 0. Example: temp 4 with 2 checked children
                            // leaves 2. A row without history just lowers mHasSelectSize by one.
                            if (item.isChecked()) {
                                item.setChecked(false);
                                item.setSelectStatus(0);
                                statusCheckBox.setSelectStatus(0);
                                if (item.isHaveChildList()) { // 有历史数据,需要从中减去 选中数目
                                    int selectNum = 0;
                                    for (AttachmentChildBean childItem : item.getChildList()) {
                                        if (childItem.isChecked()) {
                                            selectNum += 1;
                                        }
                                    }

                                    mChildTempSelectSize = mChildTempSelectSize - selectNum;
                                    if (mChildTempSelectSize < 0) {
                                        mChildTempSelectSize = 0;
                                    }

                                    mSelectClickListener.OnChildSelectSizeChangeListener(mChildTempSelectSize);

                                } else {
                                    mHasSelectSize -= 1;
                                }

                            } else if (mHasSelectSize + mChildTempSelectSize >= mMaxSelectSize) {
                                Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.picker_image_exceed_max_image_select), mMaxSelectSize), Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                // Checking adds one to mChildTempSelectSize for rows with history,
                                // otherwise to mHasSelectSize.
                                item.setChecked(true);
                                item.setSelectStatus(item.isHaveChildList() ? 1 : 2);
                                statusCheckBox.setSelectStatus(item.isHaveChildList() ? 1 : 2);
                                if (item.isHaveChildList()) {
                                    mChildTempSelectSize += 1;
                                    mSelectClickListener.OnChildSelectSizeChangeListener(mChildTempSelectSize);
                                } else {
                                    mHasSelectSize += 1;
                                }
                            }

                            // The listener gets only mHasSelectSize plus the full data list. The
                            // history-row count travels separately through
                            // OnChildSelectSizeChangeListener.
                            if (mSelectClickListener != null) {
                                mSelectClickListener.OnMultiSelectListener(item, mHasSelectSize, getData());
                            }

                            if (item.isChecked()) {
                                item.setChildSelectNum(1);
                                helper.setText(R.id.select_num, item.getChildSelectNum() + "/" + item.getChildList().size());
                            } else {
                                item.setChildSelectNum(0);
                                helper.setText(R.id.select_num, item.getChildSelectNum() + "/" + item.getChildList().size());
                            }

                        }

                    }
                });
            } else {
                // Clears any handler left from a previous bind of this recycled view, so taps on a
                // non-selectable row do nothing.
                helper.getView(R.id.select_layout).setOnClickListener(null);
            }

        } else {
            // Without mCancel, any row is selectable whenever isSelect is on. The handler follows
            // the same single and multi rules as the cancel branch.
            if (this.isSelect) {
                helper.getView(R.id.select_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isSingle) {
                            if (helper.getAdapterPosition() == mSelectedPos) {
                                mSelectedPos = helper.getAdapterPosition();
                                item.setChecked(!item.isChecked());
                                item.setSelectStatus(item.getSelectStatus() == 0 ? (item.isHaveChildList() ? 1 : 2) : 0);
                                statusCheckBox.setSelectStatus(item.getSelectStatus());
                                if (mSelectClickListener != null) {
                                    mSelectClickListener.OnSingleSelectListener(item, mSelectedPos);
                                }
                            } else {
                                StatusCheckBox lastPosSelectCB = (StatusCheckBox) getViewByPosition(mRecyclerView, mSelectedPos, R.id.drawing_item_cb);
                                TextView lastPosSelectNum = (TextView) getViewByPosition(mRecyclerView, mSelectedPos, R.id.select_num);
                                if (lastPosSelectCB != null) {
                                    lastPosSelectCB.setSelectStatus(0);
                                } else {
                                    notifyItemChanged(mSelectedPos);
                                }
                                if (lastPosSelectNum != null) {
                                    lastPosSelectNum.setText("0/" + getData().get(mSelectedPos).getChildList().size());
                                } else {
                                    notifyItemChanged(mSelectedPos);
                                }
                                getData().get(mSelectedPos).setChildSelectNum(0);
                                getData().get(mSelectedPos).setChecked(false);
                                getData().get(mSelectedPos).setSelectStatus(0);
                                mSelectedPos = helper.getAdapterPosition();
                                item.setChecked(true);
                                item.setSelectStatus(item.isHaveChildList() ? 1 : 2);
                                statusCheckBox.setSelectStatus(item.getSelectStatus());
                                if (mSelectClickListener != null) {
                                    mSelectClickListener.OnSingleSelectListener(item, mSelectedPos);
                                }
                            }
                            if (item.isChecked()) {
                                helper.setText(R.id.select_num, "1/" + item.getChildList().size());
                                item.setChildSelectNum(1);
                            } else {
                                helper.setText(R.id.select_num, "0/" + item.getChildList().size());
                                item.setChildSelectNum(0);
                            }
                        } else {
                            // Same uncheck accounting as above: checked children are subtracted
                            // for rows with history, floored at 0, or mHasSelectSize drops by one.
                            if (item.isChecked()) {
                                item.setChecked(false);
                                item.setSelectStatus(0);
                                statusCheckBox.setSelectStatus(0);
                                if (item.isHaveChildList()) { // 有历史数据,需要从中减去 选中数目
                                    int selectNum = 0;
                                    for (AttachmentChildBean childItem : item.getChildList()) {
                                        if (childItem.isChecked()) {
                                            selectNum += 1;
                                        }
                                    }

                                    mChildTempSelectSize = mChildTempSelectSize - selectNum;
                                    if (mChildTempSelectSize < 0) {
                                        mChildTempSelectSize = 0;
                                    }

                                    mSelectClickListener.OnChildSelectSizeChangeListener(mChildTempSelectSize);

                                } else {
                                    mHasSelectSize -= 1;
                                }

                            } else if (mHasSelectSize + mChildTempSelectSize >= mMaxSelectSize) {
                                Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.picker_image_exceed_max_image_select), mMaxSelectSize), Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                item.setChecked(true);
                                item.setSelectStatus(item.isHaveChildList() ? 1 : 2);
                                statusCheckBox.setSelectStatus(item.isHaveChildList() ? 1 : 2);
                                if (item.isHaveChildList()) {
                                    mChildTempSelectSize += 1;
                                    mSelectClickListener.OnChildSelectSizeChangeListener(mChildTempSelectSize);
                                } else {
                                    mHasSelectSize += 1;
                                }
                            }

                            if (mSelectClickListener != null) {
                                mSelectClickListener.OnMultiSelectListener(item, mHasSelectSize, getData());
                            }

                            if (item.isChecked()) {
                                item.setChildSelectNum(1);
                                helper.setText(R.id.select_num, item.getChildSelectNum() + "/" + item.getChildList().size());
                            } else {
                                item.setChildSelectNum(0);
                                helper.setText(R.id.select_num, item.getChildSelectNum() + "/" + item.getChildList().size());
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Callbacks fired from the select handlers after item fields and the row's views are updated.
     */
    public interface OnSelectClickListener {
        void OnSingleSelectListener(AttachmentBean item, int selectedPos);

        /**
         * selectNum is mHasSelectSize after the change; data is the adapter's live list, so
         * callers can scan items for their checked flags.
         */
        void OnMultiSelectListener(AttachmentBean item, int selectNum, List<AttachmentBean> data);

        void OnChildSelectSizeChangeListener(int tempSelectSize); // 点选有历史数据的 item 后,通过此方法更新 临时选中条数
    }

    /**
     * A non-empty local path wins over the OSS thumbnail derived from the remote path. Glide shows
     * the default image while loading and the failed image on error, and caches the decoded
     * resource on disk. A null result shows the default drawable as a bitmap without loading.
     */
    private void setThumbnail(AttachmentBean item, ImageView image) {
        String localImg = item.getLocalPath();
        String cloudImg = ImageUtils.getThumbnailFromOss(item.getFilePath());
        String resultImg = "";
        if (!TextUtils.isEmpty(resultImg)) {
            // do nothing
        } else if (!TextUtils.isEmpty(localImg)) {
            resultImg = localImg;
        } else {
            resultImg = cloudImg;
        }
        if (resultImg != null) {
            GlideApp.with(mContext).load(resultImg).dontAnimate()
                    .placeholder(getImageResOnLoading()).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(getImageResOnFailed()).into(image);
        } else {
            image.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getImageResOnLoading()));
        }
    }


    /**
     * Drawable shown by Glide when thumbnail loading fails.
     */
    private int getImageResOnFailed() {
        return R.drawable.nim_image_download_failed;
    }

    /**
     * Drawable used as Glide's placeholder and as the fallback when no thumbnail source exists.
     */
    private int getImageResOnLoading() {
        return R.drawable.nim_image_default;
    }

}
