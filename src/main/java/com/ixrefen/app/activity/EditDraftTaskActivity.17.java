package com.ixrefen.app.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.OptionsPickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.adapter.ApprovalAllMsgAdapter;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.utils.Constants;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ListViewHeight;
import com.ixrefen.app.utils.ToastUtils;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.Utilities;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.ApprovalAllMsg;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.RelatedNodeListBean;
import com.ixrefen.model.WorkTemplateBatch;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditDraftTaskActivity extends BaseActivity implements
        View.OnClickListener
        , View.OnTouchListener
        , FileTypeGridView.Delegate
        , BottomDialogFragment.OnBottomDialogClickListener
        , NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface
        , FilesListView.FliesListOnClickListener
        , ApprovalColumnAdapter.ApprovalColumnListener {
    private String id;//任务id
    /**
     * Static, so the value is shared by every instance of this screen.
     */
    public static String infoType;
    private String projectId, mWorkTemplateId, mProjectName;

    private TextView mSelectApprovalTv;
    private ImageView mSelectApprovalIv;
    private LinearLayout mSelectApprovalLayout;
    private RelativeLayout topRight5;
    private ImageView presetApprovalPersonIv;
    private ApprovalAllMsgAdapter mApprovalAllMsgAdapter;
    private QuickAdapter<RelatedInfo> mPersonAdapter;//预设审批人
    private List<RelatedInfo> mPersonList = new ArrayList<>();
    private ListView mPersonListView;

    //审批界面抄送人
    private List<RelatedInfo> mCcList = new ArrayList<>();

    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private int mColumnContentAddPosition;//当前添加成员的列表项
    private String mRandomCode = "";//保存预设审批人时生成的infoId


    private double onUniMPBalance = 0;//当前拥有的相关金额
    private String selectIds = "";//当前选择的批次id
    private double total = 0; //总采购金额
    private boolean isLoanOn = false;//是否开启贷款(报销后)
    private TextView tvWorkProgress = null;
    private int revenueIndex = 0;

    private String mFromWhere;//从复制页面过来的
    private List<RelatedInfo> mAllApprovalUserList = new ArrayList<>();
    private List<WorkTemplateBatch> mWorkTemplateBatchList = new ArrayList<>();

    /**
     * Builds the approver dialog over mAllApprovalUserList. It is shown only when isSelect is
     * false.
     */
    private void showAllApprovalNodePersonDialog(String partType, String parent, boolean isSelect) {
        Dialog dialog = new Dialog(this, R.style.DialogStyle);
        View v = View.inflate(this, R.layout.dialog_approval_person_info, null);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        TextView title = (TextView) v.findViewById(R.id.textView3);
        title.setText("审批人");
        LinearLayout llTab = (LinearLayout) v.findViewById(R.id.button_ll);
        Button cancelBtn = (Button) v.findViewById(R.id.cancel_btn);
        Button confirmBtn = (Button) v.findViewById(R.id.confirm_btn);
        llTab.setVisibility(View.VISIBLE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmApprovalPerson(dialog);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(v);
        //使得点击对话框外部不消失对话框

        if (!isSelect)
            dialog.show();

        //设置具体大小
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {

            dialogWindow.setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置
            dialogWindow.getDecorView().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), 0,
                    getResources().getDimensionPixelSize(R.dimen.dp_20),
                    getResources().getDimensionPixelSize(R.dimen.dp_18));
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
            lp.width = ImageUtils.getScreenWidthPixels(this);                  //宽度设置为全屏
            // Full screen width, and two thirds of screen height. Example: 1920 px tall gives
            // 1280.
            lp.height = (int) (this.getResources().getDisplayMetrics().heightPixels / 1.5);
            dialogWindow.setAttributes(lp);
        }

        String from;
        if ("copyList".equals(mFromWhere)) {
            from = "";
        } else {
            from = TextUtils.isEmpty(mRandomCode) ? id : mRandomCode;
        }

        mApprovalAllMsgAdapter = new ApprovalAllMsgAdapter(mAllApprovalUserList, true, true);
        // Clicking add on any row, including a title row, opens the member picker for that row's
        // batch. It passes the batch's current non-title approvers, plus the copy list.
        mApprovalAllMsgAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.add_person_iv) {
                String batchNumber = ((RelatedInfo) adapter.getData().get(position)).getBatchNumber();
                ArrayList<RelatedInfo> batchList = new ArrayList<>();
                for (int i = 0; i < mAllApprovalUserList.size(); i++) {
                    RelatedInfo relatedInfo = mAllApprovalUserList.get(i);
                    if (batchNumber.equals(relatedInfo.getBatchNumber()))
                        if (!relatedInfo.isJustBatchTitle())
                            batchList.add(relatedInfo);
                }
                SelectPartakerActivity.startActivity(EditDraftTaskActivity.this, parent, mProjectName, "approvalTem", batchList, mCcList, "", mWorkTemplateId, batchNumber);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mApprovalAllMsgAdapter);

    }

    /**
     * Blocks saving until every batch has at least one approver. The check relies on rows being
     * grouped by batch, with a title row only for a batch that had no template approvers. A title
     * row that is last, or whose next row has a different batch number, marks an empty batch.
     * Example: [title 1, title 2, person 2] flags batch 1.
     */
    private void confirmApprovalPerson(Dialog dialog) {
        boolean flag = false;
        for (int i = 0; i < mAllApprovalUserList.size(); i++) {
            RelatedInfo beans1 = mAllApprovalUserList.get(i);
            // 批次标题后面没有同批次的人员，说明该批次还没有审批人
            if (beans1.isJustBatchTitle())
                if (i == mAllApprovalUserList.size() - 1
                        || !beans1.getBatchNumber().equals(mAllApprovalUserList.get(i + 1).getBatchNumber()))
                    flag = true;
        }

        if (flag) {
            ToastUtils.showToast(EditDraftTaskActivity.this, "请添加所有未知审批人");
            return;
        }
        // A new 15-digit code is made on every confirm, before the request is sent, even if saving
        // then fails. It is sent as the info id of the preset approvers.
        mRandomCode = ToolUtils.getRandomNumber(15);
        JSONArray datas = new JSONArray();
        for (int i = 0; i < mAllApprovalUserList.size(); i++) {
            RelatedInfo beans1 = mAllApprovalUserList.get(i);
            // Only rows marked "newPerson" are sent. Template approvers are left out, so the batch
            // JSON holds only the added or restored preset people.
            if ("newPerson".equals(beans1.getType())) {
                try {
                    com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
                    object.put("parId", beans1.getUserId());
                    object.put("parName", beans1.getUserName());
                    object.put("companyName", beans1.getCompanyName());
                    object.put("workTemplateNodeId", beans1.getWorkTemplateNodeId());
                    object.put("workTemplateBatchNumber", beans1.getBatchNumber());
                    datas.add(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String data = com.alibaba.fastjson.JSONObject.toJSONString(datas);
        OkGo.<CommonResponse<ApprovalAllMsg>>post(Urls.SAVE_PRESET_APPROVAL).tag(this)
                .params("infoId", mRandomCode)
                .params("workTemplateId", mWorkTemplateId)
                .params("projectId", projectId)
                .params("batchJson", data)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                        if (response == null) {
                            return;
                        }

                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            setToastText(response.body().message);
                            dialog.dismiss();
                            // Clearing the marker means later dialogs no longer take the
                            // "copyList" branch.
                            mFromWhere = "";
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    /**
     * Applies only to info types "7" and "3". When isSelect is true, the select entry is hidden
     * and not clickable, and the preset approver button is shown and clickable. When it is false,
     * it is the reverse, so only one of the two takes clicks.
     */
    private void setApprovalPersonViewStatus(boolean isSelect) {
        if ("7".equals(infoType)
                || "3".equals(infoType)) {
            mSelectApprovalLayout.setOnClickListener(isSelect ? null : this);
            mSelectApprovalIv.setVisibility(isSelect ? View.GONE : View.VISIBLE);
            mSelectApprovalTv.setVisibility(isSelect ? View.GONE : View.VISIBLE);
            topRight5.setVisibility(isSelect ? View.VISIBLE : View.GONE);
            presetApprovalPersonIv.setOnClickListener(isSelect ? this : null);
        }
    }

    /**
     * 初始化所有审批人的时候用到的接口
     */
    private void initAllApproval() {
        // Loads every approval batch and any saved preset approvers, then rebuilds the flat list
        // used by the dialog.
        OkGo.<CommonResponse<ApprovalAllMsg>>post(Urls.GET_ALL_TEMPLATE_USER).tag(this)
                .params("infoId", id)
                .params("workTemplateId", mWorkTemplateId)
                .params("projectId", projectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                        if (response == null) {
                            return;
                        }

                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data == null) {
                                return;
                            }
                            // The list is cleared before each rebuild, so repeated loads do not
                            // stack rows. Each batch adds its template approvers, tagged with node
                            // id, batch id and batch number. A batch with none adds exactly one
                            // title row instead. Example: batch 1 with two people and an empty
                            // batch 2 gives [p1, p2, title 2].
                            mWorkTemplateBatchList = ((ApprovalAllMsg) response.body().data).getWorkTemplateBatchList();
                            mAllApprovalUserList.clear();
                            if (mWorkTemplateBatchList != null && mWorkTemplateBatchList.size() > 0) {
                                for (WorkTemplateBatch workTemplateBatch : mWorkTemplateBatchList) {
                                    boolean flag = false;
                                    List<RelatedNodeListBean> relatedNodeList = workTemplateBatch.getRelatedNodeList();
                                    if (relatedNodeList != null && relatedNodeList.size() > 0) {
                                        for (RelatedNodeListBean relatedNodeListBean : relatedNodeList) {
                                            List<RelatedInfo> relatedInfoVoList = relatedNodeListBean.getRelatedInfoVoList();
                                            if (relatedInfoVoList != null && relatedInfoVoList.size() > 0) {
                                                for (RelatedInfo relatedInfo : relatedInfoVoList) {
                                                    flag = true;
                                                    relatedInfo.setWorkTemplateNodeId(relatedNodeListBean.getId());
                                                    relatedInfo.setBatchId(workTemplateBatch.getId());
                                                    relatedInfo.setBatchNum(workTemplateBatch.getWorkTemplateBatchNumber());
                                                    relatedInfo.setBatchNumber(workTemplateBatch.getWorkTemplateBatchNumber());
                                                    mAllApprovalUserList.add(relatedInfo);
                                                }
                                            }
                                        }
                                    }

                                    // A title row takes the first node id of its batch, if there
                                    // is one, so people added to an empty batch still have a node.
                                    if (!flag) {
                                        RelatedInfo relatedInfo = new RelatedInfo();
                                        relatedInfo.setIsJustBatchTitle(true);
                                        relatedInfo.setBatchNumber(workTemplateBatch.getWorkTemplateBatchNumber());
                                        relatedInfo.setBatchId(workTemplateBatch.getId());
                                        List<RelatedNodeListBean> relatedNodeList2 = workTemplateBatch.getRelatedNodeList();
                                        if (relatedNodeList2 != null && relatedNodeList2.size() > 0) {
                                            relatedInfo.setWorkTemplateNodeId(relatedNodeList2.get(0).getId());
                                        }
                                        mAllApprovalUserList.add(relatedInfo);
                                    }
                                }
                            }


                            List<RelatedInfo> presetApprovalList = ((ApprovalAllMsg) response.body().data).getPresetApprovalList();
                            if (presetApprovalList != null) {
                                // Each preset approver is inserted right after the title row of
                                // its batch. This only happens in batches that had no template
                                // approvers. Both loops run backwards. The inner one keeps inserts
                                // at j + 1 from shifting rows not yet visited. The outer one keeps
                                // presets in their original order: B is inserted first, then A
                                // before it, giving [title, A, B].
                                for (int i = presetApprovalList.size() - 1; i > -1; i--) {
                                    RelatedInfo approvalVo = presetApprovalList.get(i);
                                    approvalVo.setBatchNumber(approvalVo.getWorkTemplateBatchNumber());
                                    for (int j = mAllApprovalUserList.size() - 1; j > -1; j--) {
                                        RelatedInfo RelatedInfo = mAllApprovalUserList.get(j);
                                        // Every preset entry needs a batch number here, because
                                        // equals is called on it.
                                        if (approvalVo.getWorkTemplateBatchNumber().equals(RelatedInfo.getBatchNumber())) {
                                            if (RelatedInfo.isJustBatchTitle()) {
                                                approvalVo.setBatchNum(approvalVo.getWorkTemplateBatchNumber());
                                                approvalVo.setBatchNumber(approvalVo.getWorkTemplateBatchNumber());
                                                // The "newPerson" type makes confirmApprovalPerson
                                                // send these rows again on the next save.
                                                approvalVo.setType("newPerson");
                                                approvalVo.setUserName(approvalVo.getParName());
                                                approvalVo.setUserId(approvalVo.getParId());
                                                approvalVo.setBatchId(RelatedInfo.getBatchId());
                                                mAllApprovalUserList.add(j + 1, approvalVo);
                                            }
                                        }
                                    }
                                }
                            }

                            setUpFirstApproval();
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    /**
     * Shows approvers of batch "1" as the preset person list. Title rows are skipped. The user id
     * is set from parId, and the name falls back to parName when it is empty. Rows are appended to
     * mPersonList, which is not cleared here.
     */
    private void setUpFirstApproval() {
        for (RelatedInfo approvalVo : mAllApprovalUserList) {
            if (approvalVo.isJustBatchTitle()) {
                continue;
            }
            if ("1".equals(approvalVo.getBatchNumber())) {
                mPersonList.add(approvalVo);
                approvalVo.setSelect(true);
                approvalVo.setUserId(approvalVo.getParId());
                if (TextUtils.isEmpty(approvalVo.getUserName())) {
                    approvalVo.setUserName(approvalVo.getParName());
                }
            }
        }
        mPersonAdapter.replaceAll(mPersonList);
        ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);

    }

    /**
     * 将选择的成员名称填入当前添加成员的列表项
     */
    private void refreshColumnList(List<RelatedInfo> data) {
        if (data == null)
            return;

        if (data.size() == 0)
            return;
        // mColumnContentAddPosition must be a valid index into mRelatedColumnList. Null or empty
        // selections return before this point and leave the item unchanged.
        RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(mColumnContentAddPosition);
        if (relatedColumnListBean != null) {
            StringBuilder buffer = new StringBuilder();
            for (RelatedInfo p : data) {
                buffer.append(p.getUserName()).append("，");
            }
            // Names are joined with a full-width comma and the trailing one is dropped. Example:
            // ["A", "B"] gives "A，B".
            String names = buffer.toString();
            if (names.endsWith("，")) {
                names = names.substring(0, names.length() - 1);
            }
            relatedColumnListBean.setContent(names);
            int index = mRelatedColumnList.indexOf(relatedColumnListBean);
            mApprovalColumnAdapter.refreshNotifyItemChanged(index);
            // A dictionary lookup for the new content runs only when the item has a label name.
            if (!TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
                getColumnDictionary(relatedColumnListBean.getLabelName(), relatedColumnListBean.getContent(), relatedColumnListBean.getChildWorkTemId(), relatedColumnListBean.getChildGroupId(), index);
            }
        }
    }


    /**
     * 更新报销项的值
     */
    private void refreshRefund() {
        // Runs only when the adapter exists, the loan option is on and at least one batch is
        // selected.
        if (mApprovalColumnAdapter == null) return;

        if (!isLoanOn) return;

        if (TextUtils.isEmpty(selectIds)) return;


        List<RelatedColumnListBean> relatedColumnListBeans = mApprovalColumnAdapter.getData();
        for (RelatedColumnListBean relatedColumnListBean : relatedColumnListBeans) {
            // Only the first column whose label id is in Constants.REFUND is updated, because of
            // the break.
            if (Arrays.asList(Constants.REFUND).contains(relatedColumnListBean.getLabelId())) {

                // Refund is the purchase total minus the current balance, and never below zero.
                // Example: total 1000 and balance 300 give 700. A balance of 1200 gives "0".
                if (onUniMPBalance < total) {
                    relatedColumnListBean.setContent(Utilities.formatMoneyToStr("" + (total - onUniMPBalance)));
                } else {
                    relatedColumnListBean.setContent("0");
                }

                mApprovalColumnAdapter.refreshNotifyItemChanged(relatedColumnListBeans.indexOf(relatedColumnListBean));
                break;
            }
        }
    }


    private void showWorkProgressPicker() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            tvWorkProgress.setText(Constants.WORK_PROCESS_ARRAY[options1]);
            // The chosen position is kept so the selected work progress can be read back as an
            // index into Constants.WORK_PROCESS_ARRAY.
            revenueIndex = options1;
        }).build();
        pvOptions.setPicker(Arrays.asList(Constants.WORK_PROCESS_ARRAY));
        pvOptions.show();
    }

    @Override
    public void deleteGroupOnclickListener(String groupId) {

    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView filesLayout, View view, int position, AttachmentBean fileEntity, List<AttachmentBean> mData, String groupId) {

    }
}
