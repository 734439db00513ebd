package com.ixrefen.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.uikit.common.util.storage.StorageType;
import com.ixrefen.app.uikit.common.util.storage.StorageUtil;
import com.ixrefen.app.uikit.common.util.string.StringUtil;
import com.ixrefen.app.utils.ColumnUtils;
import com.ixrefen.app.utils.ComputeUtil;
import com.ixrefen.app.utils.Constants;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.NumberFormatUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.Utilities;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.StatusCheckBox;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.GetCreateTemInfo;
import com.ixrefen.model.RelatedColumnListBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for an approval form's column rows. Sub-form rows are "childTitle" header rows followed
 * by their "child" rows. Child rows are grouped by childWorkTemId and numbered by childGroupId,
 * and these helpers keep that numbering and the bottom-row flags consistent after each insert or
 * remove.
 */
public class ApprovalColumnAdapter extends BaseQuickAdapter<RelatedColumnListBean, BaseViewHolder> implements FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, FileTypeGridView.ChildColumnInfo {

    // Select status: 0 = none selected, 1 = partly selected, 2 = all selected
    private void refreshAllSelectCB(StatusCheckBox cb, ArrayList<HashMap<String, Boolean>> commselectItemList) {
        if (commselectItemList.size() == 0) {
            cb.setSelectStatus(0);
            return;
        }
        int unSelectNum = 0;
        for (int i = 0; i < commselectItemList.size(); i++) {
            for (Boolean b : commselectItemList.get(i).values()) {
                if (!b) {
                    unSelectNum++;
                }
            }
        }

        if (unSelectNum == commselectItemList.size()) {
            cb.setSelectStatus(0);
        } else if (unSelectNum == 0) {
            cb.setSelectStatus(2);
        } else {
            cb.setSelectStatus(1);
        }

    }
    public void addChildInGroup(List<RelatedColumnListBean> dataList, String workTemId) {
        addChildInGroup(dataList, workTemId, "", null);
    }

    public void addChildInGroup(List<RelatedColumnListBean> dataList, String workTemId, HashMap<String,String> needAddContentMap) {
        addChildInGroup(dataList, workTemId, "", needAddContentMap);
    }
    private void addChildInGroup(List<RelatedColumnListBean> dataList, String workTemId, String childGroupId, HashMap<String,String> needAddContentMap) {
        // The receipt column is added only outside retrial/comments mode.
        getBaseWorkTem(dataList, workTemId, !mIsApprovalRetrialOrComments, new
                LoadColumnTemListener() {
                    @Override
                    public void onColumnTemLoaded(ArrayList<RelatedColumnListBean>
                                                          columnTemList) {
                        ColumnUtils.formatColumnListForDefaultCreateUserContent(columnTemList);
                        // Scans backwards, so the first match is the last existing row of this
                        // sub-form, and the new group is inserted right after it. An empty
                        // childGroupId matches any group.
                        for (int i = dataList.size() - 1; i >= 0; i--) {
                            RelatedColumnListBean bean = dataList.get(i);
                            if (("child".equals(bean.getColumnType()) || "childTitle".equals(bean.getColumnType())) && workTemId.equals(bean.getChildWorkTemId()) && (TextUtils.isEmpty(childGroupId) || childGroupId.equals(bean.getChildGroupId()))) {
                                List<RelatedColumnListBean> copyColumnTemList = new ArrayList<>();
                                copyColumnTemList.addAll(columnTemList);
                                for (int j = 0; j < copyColumnTemList.size(); j++) {
                                    RelatedColumnListBean columnBean = copyColumnTemList.get(j);
                                    columnBean.setChildWorkTemId(workTemId);
                                    columnBean.setColumnType("child");
                                    // A placeholder id that differs from every renumbered id.
                                    // formatChildColumnGroupIdNumber then sees a change of group
                                    // and gives these rows the next number.
                                    columnBean.setChildGroupId("9999999");

                                    // Each row takes the map value for its labelId, so labels
                                    // missing from the map get null content.
                                    if (needAddContentMap != null) {
                                        columnBean.setContent(needAddContentMap.get(columnBean.getLabelId()));
                                    }
                                }

                                // When the match is the list's last row, the group is appended.
                                // Otherwise it is inserted after it. Both branches then renumber
                                // and refresh the same way.
                                if (i == dataList.size() - 1) {
                                    dataList.addAll(copyColumnTemList);
                                    formatChildColumnGroupIdNumber(dataList);
                                    ColumnUtils.formatReceiptAmountToChildTitle(getData());
                                    notifyDataSetChanged();
                                    if(mOnDataLoaded != null) {
                                        mOnDataLoaded.onDataLoaded();
                                    }
                                } else {
                                    dataList.addAll(i + 1, copyColumnTemList);
                                    formatChildColumnGroupIdNumber(dataList);
                                    ColumnUtils.formatReceiptAmountToChildTitle(getData());
                                    notifyDataSetChanged();
                                    if(mOnDataLoaded != null) {
                                        mOnDataLoaded.onDataLoaded();
                                    }
                                }
                                return;
                            }
                        }
                        // Still fires when no matching title or child row was found, so listeners
                        // always hear back once the template has loaded.
                        if(mOnDataLoaded != null) {
                            mOnDataLoaded.onDataLoaded();
                        }
                    }
                });
    }

    /**
     * 格式化子表编号
     */
    public static void formatChildColumnGroupIdNumber(List<RelatedColumnListBean> datalist) {

        String childTitleWorkItemId = "";
        String lastChildGroupId = "";
        int lastChildGroupIdInt = 0;
        int lastChildGroupIndex = -1;
        for (int i = 0; i < datalist.size(); i++) {
            RelatedColumnListBean columnBean = datalist.get(i);
            // A title resets the counter, so numbering starts at 0 under each title. Child rows
            // are expected to follow their own title.
            if ("childTitle".equals(columnBean.getColumnType())) {
                childTitleWorkItemId = columnBean.getChildWorkTemId();
                columnBean.setChildSize(0);
                lastChildGroupId = "";
                lastChildGroupIdInt = 0;
                lastChildGroupIndex = i;
            }
            if ("child".equals(columnBean.getColumnType()) && childTitleWorkItemId.equals(columnBean.getChildWorkTemId())) {

                // Consecutive rows sharing one raw group id get the same number, and each change
                // of raw id starts the next number. For example, raw ids
                // "0","0","9999999","9999999" become "0","0","1","1", and the title's childSize
                // becomes 2. A group's rows must be contiguous, or a later stray row is counted as
                // a new group.
                if (TextUtils.isEmpty(lastChildGroupId) || lastChildGroupId.equals(columnBean.getChildGroupId())) {
                    lastChildGroupId = columnBean.getChildGroupId();
                    columnBean.setChildGroupId(lastChildGroupIdInt + "");
                } else {
                    if (!lastChildGroupId.equals(columnBean.getChildGroupId())) {
                        lastChildGroupId = columnBean.getChildGroupId();
                        lastChildGroupIdInt++;
                        columnBean.setChildGroupId(lastChildGroupIdInt + "");
                    }
                }

                //更新当前已有几个子表单


                datalist.get(lastChildGroupIndex).setChildSize(lastChildGroupIdInt + 1);
            }
        }
        formatBottomChildColumn(datalist);
    }

    public static void formatBottomChildColumn(List<RelatedColumnListBean> alldatas) {
        String lastChildWorkTemId = "";
        // Walks from the end so the first child row seen for each childWorkTemId is that
        // sub-form's last row. Only that row is flagged as bottom, and every other row is cleared.
        // Non-child rows in between do not reset the tracked id.
        for (int i = alldatas.size() - 1; i >= 0; i--) {
            RelatedColumnListBean columnBean = alldatas.get(i);
            if ("child".equals(columnBean.getColumnType()) && !lastChildWorkTemId.equals(columnBean.getChildWorkTemId())) {
                lastChildWorkTemId = columnBean.getChildWorkTemId();
                columnBean.setChildBottomColumn(true);
            } else {
                columnBean.setChildBottomColumn(false);
            }
        }
    }
    private void removeAllChildInGroup(List<RelatedColumnListBean> dataList, String workTemId) {
        removeChildInGroup(dataList, workTemId, "");
    }

    public void expandAllChildInGroup(List<RelatedColumnListBean> dataList, String workTemId, boolean isVisibility) {
        for (int i = dataList.size() - 1; i >= 0; i--) {
            RelatedColumnListBean bean = dataList.get(i);

            if ("child".equals(bean.getColumnType()) && workTemId.equals(bean.getChildWorkTemId())) {
                bean.setColumnVisible(isVisibility);
            } else if ("childTitle".equals(bean.getColumnType()) && workTemId.equals(bean.getChildWorkTemId())) {
                bean.setColumnVisible(isVisibility);
            } else if ("childTitle".equals(bean.getColumnType()) && mIsApprovalRetrialOrComments && workTemId.equals(bean.getChildWorkTemId())) {
                bean.setColumnVisible(isVisibility);
            }
        }

        // Renumbering, totals and recalculation run over getData(), not over dataList.
        formatChildColumnGroupIdNumber(getData());
        ColumnUtils.formatReceiptAmountToChildTitle(getData());
        notifyDataSetChanged();

        mathNormalColumn(getData());
        if(mOnDataLoaded != null) {
            mOnDataLoaded.onDataLoaded();
        }
    }


    public void removeChildInGroup(List<RelatedColumnListBean> dataList, String workTemId, String groupId) {
        // Iterates backwards so removing a row does not shift the indices still to be visited.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            RelatedColumnListBean bean = dataList.get(i);
            // With an empty groupId every child row of the template goes. The title row is removed
            // as well, but only in retrial/comments mode.
            if (TextUtils.isEmpty(groupId)) {
                if ("child".equals(bean.getColumnType()) && workTemId.equals(bean.getChildWorkTemId())) {
                    dataList.remove(i);
                } else if ("childTitle".equals(bean.getColumnType()) && mIsApprovalRetrialOrComments && workTemId.equals(bean.getChildWorkTemId())) {
                    dataList.remove(i);
                }
            } else {
                if ("child".equals(bean.getColumnType()) && groupId.equals(bean.getChildGroupId()) && workTemId.equals(bean.getChildWorkTemId())) {
                    dataList.remove(i);
                }
            }
        }
        // Renumbering closes the gap. Removing group 1 of 0,1,2 leaves 0,1.
        formatChildColumnGroupIdNumber(getData());
        ColumnUtils.formatReceiptAmountToChildTitle(getData());
        notifyDataSetChanged();
        mathNormalColumn(getData());
        if(mOnDataLoaded != null) {
            mOnDataLoaded.onDataLoaded();
        }
    }

    public void getBaseWorkTem(List<RelatedColumnListBean> dataList, String workTemId, boolean isAddReceiptColumn, final LoadColumnTemListener mLoadColumnTemListener) {
        OkGo.<CommonResponse<GetCreateTemInfo>>post(Urls.GET_LIST_BASE_WORK_TEM)
                .tag(ApprovalColumnAdapter.this)
                .params("operatorId", Preferences.getUserID())
                .params("id", workTemId)
                .execute(new JsonDialogCallBack<CommonResponse<GetCreateTemInfo>>(mContext, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<GetCreateTemInfo>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {

                                // Requires mContext to be an Activity.
                                InvalidUtil invalidUtil = new InvalidUtil((Activity) mContext);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                ApprovalTemplateList approvalTemplateList = response.body().data.getWorkTemplate();

                                ColumnUtils.formatDefaultCreateUserContent(approvalTemplateList);

                                List<RelatedColumnListBean> columnBeansList = new ArrayList<>();

                                List<RelatedColumnListBean> columnBeansListNoReflex = approvalTemplateList.getCustomColumnList();
                                List<RelatedColumnListBean> columnBeansListReflex = approvalTemplateList.getRelatedColumnList();
                                // The custom column list takes precedence, and the related list is
                                // used only when the custom one is null or empty.
                                if (columnBeansListNoReflex != null && columnBeansListNoReflex.size() > 0) {
                                    columnBeansList = columnBeansListNoReflex;
                                } else if (columnBeansListReflex != null && columnBeansListReflex.size() > 0) {
                                    columnBeansList = columnBeansListReflex;
                                }

                                ArrayList<RelatedColumnListBean> columnTemList = new ArrayList<>();

                                // With no columns the listener is never called, so onDataLoaded
                                // does not fire for this request.
                                if (columnBeansList.size() > 0) {

                                    //配置数据
                                    for (int i = 0; i < columnBeansList.size(); i++) {
                                        RelatedColumnListBean bean = columnBeansList.get(i);
                                        bean.setPosition(i);
                                        bean.setTemName(approvalTemplateList.getTitle());
                                        bean.setColumnType("child");
                                        bean.setChildGroupId("0");
                                        bean.setChildWorkTemId(workTemId);
                                        bean.setReadonlyFlag("0");
                                    }

                                    if (isAddReceiptColumn) {
                                        RelatedColumnListBean bean = new RelatedColumnListBean();
                                        bean.setColumnType("child");
                                        // The receipt column is marked by labelType "1010" and
                                        // sorts after the template's own columns through position
                                        // 999.
                                        bean.setPosition(999);
                                        bean.setTemName(approvalTemplateList.getTitle());
                                        bean.setChildGroupId("0");
                                        bean.setLabelType("1010");
                                        bean.setChildWorkTemId(workTemId);
                                        columnBeansList.add(bean);
                                    }

                                    for (int i = 0; i < columnBeansList.size(); i++) {
                                        RelatedColumnListBean columnBean = columnBeansList.get(i);
                                        try {
                                            // Deep clones keep inserted rows from sharing state
                                            // with the template beans. A row that fails to clone
                                            // is dropped without notice.
                                            RelatedColumnListBean bean = (RelatedColumnListBean) columnBean.deepClone();
                                            // Content is cleared except on labelType "4" rows with
                                            // textareaType "2", which keep their template content.
                                            if (TextUtils.isEmpty(bean.getLabelType()) || !"4".equals(bean.getLabelType()) || !"2".equals(bean.getTextareaType())) {
                                                bean.setContent("");
                                            }
                                            bean.setReadonlyFlag("0");
                                            bean.setChildWorkTemId(approvalTemplateList.getId());
                                            columnTemList.add(bean);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    mLoadColumnTemListener.onColumnTemLoaded(columnTemList);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });

    }

    /**
     * For each child group, sets the zysm_id row to num × key / 100. For example, num 2000 and key
     * 15 give 300. The key_id row must come before the zysm_id row within the group.
     */
    private void mathzys(String num_id, String key_id, String zysm_id) {

        String numEgRLO = getColumnText(num_id);

        String keyEgRLO = "";
        String lastChildId = "0";
        for (int j = 0; j < mData.size(); j++) {
            RelatedColumnListBean columnBean = mData.get(j);

            if ("child".equals(columnBean.getColumnType())) {
                if (lastChildId.equals(columnBean.getChildGroupId())) {

                    if (key_id.equals(columnBean.getLabelId())) {
                        keyEgRLO = columnBean.getContent();
                    } else if (zysm_id.equals(columnBean.getLabelId())) {
                        // A lone sign or dot, an empty value, or a non-numeric value counts as 0,
                        // so parseDouble below never sees partial input.
                        numEgRLO = isNotSymbol(numEgRLO) ? numEgRLO : "0";
                        numEgRLO = NumberFormatUtils.isNumeric00(numEgRLO) ? numEgRLO : "0";
                        keyEgRLO = isNotSymbol(keyEgRLO) ? keyEgRLO : "0";
                        keyEgRLO = NumberFormatUtils.isNumeric00(keyEgRLO) ? keyEgRLO : "0";

                        String resultEgRLO = ComputeUtil.mul(Double.parseDouble(numEgRLO), (Double.parseDouble(keyEgRLO) / 100));
                        resultEgRLO = NumberFormatUtils.deleteZero(resultEgRLO);

                        String decimalPoint = columnBean.getDecimalPoint();
                        // Uses the column's decimalPoint when set. Otherwise the value goes
                        // through getDecimal with 4 places and then clearZero.
                        columnBean.setContent(!TextUtils.isEmpty(decimalPoint) ?
                                Utilities.getDecimal(resultEgRLO, Integer.parseInt(decimalPoint)) : Utilities.clearZero(Utilities.getDecimal(resultEgRLO, 4)));
                        refreshNotifyItemChanged(j);
                    }
                } else {
                    // The row where the group id changes only records the new group and is not
                    // itself evaluated.
                    lastChildId = columnBean.getChildGroupId();
                }
            }
        }
    }

    private void showReceiptAmountDialog(ArrayList<ColumnUtils.Bean> list) {
        // No dialog is shown for a null or empty list.
        if (list == null || list.size() == 0) return;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.receipt_dialog_layout, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.rv);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        BaseQuickAdapter<ColumnUtils.Bean, BaseViewHolder> adapter = new BaseQuickAdapter<ColumnUtils.Bean,
                BaseViewHolder>(R.layout.item_receipt_dialog) {
            @Override
            protected void convert(BaseViewHolder helper, ColumnUtils.Bean item) {
                helper.setText(R.id.name_et, item.getName());
                helper.setText(R.id.amount_tv, "\u2211 " + NumberFormatUtils.addComma(item.getAmount(), -1));
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setNewData(list);

        Dialog dialog = new Dialog(mContext, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        dialog.show();

        // Window attributes are applied after show(). The dialog spans the full screen width and
        // half its height, and mContext must be an Activity.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);

            View decorView = window.getDecorView();
            int paddingHorizontal = mContext.getResources().getDimensionPixelSize(R.dimen.dp_20);
            int paddingBottom = mContext.getResources().getDimensionPixelSize(R.dimen.dp_18);
            decorView.setPadding(paddingHorizontal, 0, paddingHorizontal, paddingBottom);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ImageUtils.getScreenWidthPixels((Activity) mContext);
            params.height = mContext.getResources().getDisplayMetrics().heightPixels / 2;
            window.setAttributes(params);
        }

    }
    private String tempFile() {
        // A random 32-character name gives each temp image its own path.
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    private boolean isNumberEditable(String columnName) {
        // The listed column names and Constants.CANNOT_EDIT_COLUMNS are read-only. Any other name,
        // null included, counts as editable.
        return !"number-0egRLO".equals(columnName)
                && !"number-jNKMHb".equals(columnName)
                && !"number-1QWIfP".equals(columnName)
                && !"number-LZ57il".equals(columnName)
                && !"number-hgibd9".equals(columnName)
                && !"number-kA3x".equals(columnName)
                && !"number-y7kyrG".equals(columnName)
                && !"number-Ilck1H".equals(columnName)
                && !"number-JwnY".equals(columnName)
                && !"number-QjVeAv".equals(columnName)
                && !"number-B4UBQq".equals(columnName)
                && !"number-dGed".equals(columnName)
                && !"number-IEWOT0".equals(columnName)
                && !"number-nuqBSg".equals(columnName)
                && !"number-bjqdul".equals(columnName)
                && !Arrays.asList(Constants.CANNOT_EDIT_COLUMNS).contains(columnName);

    }

    /**
     * False for null, empty, "-", "+" or ".". These are the values a number field can hold
     * mid-typing that cannot be parsed as a number.
     */
    public static boolean isNotSymbol(String str) {
        return !"-".equals(str) && !"+".equals(str) && !".".equals(str) && !TextUtils.isEmpty(str);
    }

    /**
     * Fired after child rows are added, removed or shown/hidden.
     */
    private OnDataLoaded mOnDataLoaded;

    public interface OnDataLoaded {
        void onDataLoaded();
    }

    public void setOnDataLoaded(OnDataLoaded onDataLoaded) {
        this.mOnDataLoaded = onDataLoaded;
    }
    private ApprovalColumnListener mApprovalColumnListener;

    public interface ApprovalColumnListener {
        void onDeleteReceiptFilesClickListener(ArrayList<AttachmentBean> deleteReceiptFiles, ArrayList<String> deleteReceiptFileIds);
    }
    public void setApprovalColumnListener(ApprovalColumnListener approvalColumnListener) {
        this.mApprovalColumnListener = approvalColumnListener;
    }

    private LinearLayoutManager mApprovalTemLayoutManager;

    public void setLayoutManager(LinearLayoutManager approvalTemLayoutManager) {
        this.mApprovalTemLayoutManager = approvalTemLayoutManager;
    }




    /**
     * In retrial/comments mode no receipt column is added, and removing all children of a template
     * also removes its title row.
     */
    private boolean mIsApprovalRetrialOrComments = false;

    private List<RelatedColumnListBean> mData;

    public interface LoadColumnTemListener {
        void onColumnTemLoaded(ArrayList<RelatedColumnListBean> bean);
    }
    public interface OnCalculateNumberListener{
        void onReceive(RelatedColumnListBean bean,double sum);
    }
    OnCalculateNumberListener calculateNumberListener;

    public void setOnCalculateNumberListener(OnCalculateNumberListener calculateNumberListener) {
        this.calculateNumberListener = calculateNumberListener;
    }
}
