package com.ixrefen.app.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bigkoo.pickerview.OptionsPickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.activity.TaskDetailsActivity;
import com.ixrefen.app.adapter.ApprovalAllRelatedAdapter;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.uikit.common.util.file.FileUtil;
import com.ixrefen.app.utils.Constants;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ListViewHeight;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.utils.oss.OssAllCompleteCallbackListener;
import com.ixrefen.app.utils.oss.OssUtil;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AllResourcesData;
import com.ixrefen.model.ApprovalAllRelated;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 审批代办
 */
public class ApprovalBasicInfoFragment extends BaseFragment implements FileTypeGridView.Delegate,
        FilesListView.FliesListOnClickListener, BottomDialogFragment.OnBottomDialogClickListener, ApprovalColumnAdapter.ApprovalColumnListener,
        View.OnClickListener {

    private boolean isUpdateBaseinfoBeforRetrial;//标记基础信息和退回修改 true基础信息， false退回修改
    private FilesListView mFilesRv;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private ArrayList<AttachmentBean> mSupplementAttachmentList = new ArrayList<>();//补充附件
    private List<RelatedInfo> mApprovalAllRelated;//所有审批人
    private List<RelatedInfo> mApprovalList = new ArrayList<>();//审批人已选中 + 绑定的auditorList  去重得到新的
    private List<RelatedInfo> mTempApprovalList = new ArrayList<>();//审批人绑定时候 赋值 mApprovalList一样
    public List<RelatedInfo> ccList = new ArrayList<>();//抄送人已选中 + 绑定的carbonCopyList  去重得到新的
    private List<RelatedInfo> tempCcList = new ArrayList<>();//抄送人绑定时候 赋值 ccList一样
    private TextView supplement_is_finish_content;//补充发票
    private String supplementInvoiceFlag;//0 否 1:是
    private String mId = "";
    private String mProjectId = "";//项目Id
    private ListView mApprovalListView;
    private ListView mCcListView;
    private ImageView sh_zx_lv;
    private ImageView sh_cc_lv;
    private QuickAdapter<RelatedInfo> mApprovalAdapter;
    private QuickAdapter<RelatedInfo> adapterCc;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private Handler mHandler;
    private RelativeLayout rlPaid;
    private TextView tvPaidTitle;
    private TextView tvPaidContent;
    private ArrayList<String> mFlieIdsList = new ArrayList<>();
    private HashMap<String, String> mFileNamesMap = new HashMap<>();
    private boolean mBaseInfoEditable = false;
    private boolean isShZxLv = false;
    private boolean isShCcLv = false;
    private RelativeLayout rlWorkProgress = null;
    private TextView tvWorkProgress = null;

    private boolean isRevenue = false;
    private int revenueIndex = 0;
    private Context mContext;


    /**
     * Index 0 is a placeholder, so choosing it stores flag "0" and choosing "是" stores "1". The
     * flag is the picker index as a string.
     */
    private void toShowSupplementAttPop() {
        final ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("---请选择---");
        arrayList.add("是");
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                supplement_is_finish_content.setText(arrayList.get(options1));
                supplementInvoiceFlag = String.valueOf(options1);
            }
        }).build();
        pvOptions.setPicker(arrayList);
        pvOptions.show();
    }

    /**
     * Notified when the supplement upload step has ended, successfully or not.
     */
    public interface UploadedSupplementFiles{
        public void onLoadedSupplementFilesFinish();
    }

    /**
     * Runs the callback exactly once: after the upload completes, after it fails, or immediately
     * when there are no supplement files. The caller therefore continues whether or not the upload
     * succeeded.
     */
    private void updateSupplementFiles(final ApprovalBasicInfoFragment.UploadedSupplementFiles uploadedSupplementFiles) {
        if (mSupplementAttachmentList != null && mSupplementAttachmentList.size() > 0) {
            OssUtil ossUtil = new OssUtil(getActivity());
            ossUtil.ossUpload(mSupplementAttachmentList, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {

                @Override
                public void onComplete() {
                    cancelProgressDialog();
                    if (progressDialogOss != null && progressDialogOss.isShowing()) {
                        progressDialogOss.dismiss();
                    }
                    uploadedSupplementFiles.onLoadedSupplementFilesFinish();
                }

                @Override
                public void onFailure(List<AttachmentBean> result, String message) {
                    if (progressDialogOss != null && progressDialogOss.isShowing()) {
                        progressDialogOss.dismiss();
                    }
                    cancelProgressDialog();
                    uploadedSupplementFiles.onLoadedSupplementFilesFinish();
                }

                @Override
                public void onProgress(int finishIndex, int totalSize) {

                    // finishIndex and totalSize come from OssUtil, e.g. "第2张/总5张" after the second
                    // of five files.
                    showProgressDialog("数据上传中，第" + finishIndex + "张/总" + totalSize + "张");
                }

            });
        }else {
            uploadedSupplementFiles.onLoadedSupplementFilesFinish();
        }

    }

    private ProgressDialog progressDialogOss;
    private int mAttachmentBeanSizeSave;
    private long lastClickTime = 0;

    /**
     * Clicks within 9000 ms of the last accepted one are ignored, so a second tap during a slow
     * upload does not start another submit. The mode flag is stored even when the click is
     * ignored.
     */
    public void btnSureOnClick(boolean isUpdateBaseinfoBeforRetrial) {
        this.isUpdateBaseinfoBeforRetrial=isUpdateBaseinfoBeforRetrial;
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        if (timeInMillis - lastClickTime > 9000) {
            lastClickTime = timeInMillis;
            updateFiles();
        }

    }

    /**
     * In edit mode, uploads every attachment and then posts message 1 to mHandler. Otherwise,
     * uploads only the supplement files (message 3 afterwards), or submits straight away when
     * there are none.
     */
    private void updateFiles() {
        if(mBaseInfoEditable){
            if(attachmentBeen!=null){
                // Records the attachment count before supplement and column attachments are
                // appended below, so the original list length can be told apart from the added
                // entries.
                mAttachmentBeanSizeSave=attachmentBeen.size();
            }
            if (mSupplementAttachmentList != null && mSupplementAttachmentList.size() > 0) {
                attachmentBeen.addAll(mSupplementAttachmentList);
            }
            if (mApprovalColumnAdapter != null) {
                List<RelatedColumnListBean> allData = mApprovalColumnAdapter.getData();
                for (int i = 0; i < allData.size(); i++) {
                    // Only column rows of type "child" with label "1010" hold attachments. Their
                    // files are added to the same upload batch as the main attachments.
                    if ("child".equals(allData.get(i).getColumnType()) && "1010".equals(allData.get(i).getLabelType())) {//附件类型
                        List<AttachmentBean> childAttachmentList = allData.get(i).getChildAttachmentList();
                        if (childAttachmentList != null && childAttachmentList.size() > 0) {
                            attachmentBeen.addAll(childAttachmentList);
                        }
                    }
                }
            }
            // Non-cancelable dialog that covers the upload. The progress callback dismisses it and
            // replaces it with a numbered progress dialog.
            progressDialogOss = ProgressDialog.show(getActivity(), "", "数据提交中，请稍候", true);
            //循环上传文件
            OssUtil ossUtil = new OssUtil(getActivity());
            ossUtil.ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {

                @Override
                public void onComplete() {
                    if (progressDialogOss != null && progressDialogOss.isShowing()) {
                        progressDialogOss.dismiss();
                    }
                    cancelProgressDialog();

                    mHandler.sendEmptyMessage(1);

                }

                @Override
                public void onFailure(List<AttachmentBean> result, String message) {
                    cancelProgressDialog();
                    if (progressDialogOss != null && progressDialogOss.isShowing()) {
                        progressDialogOss.dismiss();
                    }
                }

                @Override
                public void onProgress(int finishIndex, int totalSize) {
                    //接收ossUtil传回来的当前上传位置和总上传数
                    if (progressDialogOss != null && progressDialogOss.isShowing()) {
                        progressDialogOss.dismiss();
                    }
                    showProgressDialog("数据上传中，第" + finishIndex + "张/总" + totalSize + "张");

                }

            });
        }else {
            if (mSupplementAttachmentList != null && mSupplementAttachmentList.size() > 0) {
                updateSupplementFiles(new UploadedSupplementFiles() {
                    @Override
                    public void onLoadedSupplementFilesFinish() {
                        mHandler.sendEmptyMessage(3);

                    }
                });
            }else {
                submitData();
            }
        }
    }


    /**
     * Opens a centred dialog, full screen width and half the screen height, and fills it with the
     * whole approval flow for the given batch. The list is reset to empty first, so a failed
     * request leaves no earlier data.
     */
    private void allApprovalPerson(String batchNumber, ViewGroup group) {
        mApprovalAllRelated = new ArrayList<>();
        //查看全部 全部审批流程
        View approvalView = LayoutInflater.from(mContext).inflate(R.layout.dialog_approval_person_info, group, false);
        RecyclerView recyclerView = approvalView.findViewById(R.id.recycler_view);
        final Dialog dialog = new Dialog(mContext, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(approvalView);
        dialog.show();
        {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                window.getDecorView().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), 0, getResources().getDimensionPixelSize(R.dimen.dp_20), getResources().getDimensionPixelSize(R.dimen.dp_18));
                //获得window窗口的属性
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ImageUtils.getScreenWidthPixels(getActivity());
                lp.height = getResources().getDisplayMetrics().heightPixels / 2;
                window.setAttributes(lp);
            }
        }
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("infoId", TaskDetailsActivity.id);
        params.put("batchNumber", batchNumber);
        OkGo.<CommonResponse<ApprovalAllRelated>>post(Urls.GET_APPROVAL_ALL_RELATED_LIST).tag(this).params(params).execute(new JsonDialogCallBack<CommonResponse<ApprovalAllRelated>>(mContext, false) {

            @Override
            public void onSuccess(Response<CommonResponse<ApprovalAllRelated>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                        invalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            ApprovalAllRelated approvalAllRelated = response.body().data;
                            mApprovalAllRelated = approvalAllRelated.getApprovalAllRelatedList();

                            // Numbers only the first entry of each run of equal node ids. Later
                            // entries in the same run get 0, which hides the number. For node ids
                            // A,A,B,C,C the numbers are 1,0,2,3,0.
                            int approvalNodeNumber = 1;//审批对应的节点序号  0 不显示
                            for (int i = 0; i < mApprovalAllRelated.size(); i++) {//数据设置
                                // A first entry without a node id gets 0, but the counter still
                                // starts at 1. So for "",X,X,Y the numbers are 0,2,0,3.
                                if (i == 0 && TextUtils.isEmpty(mApprovalAllRelated.get(i).getWorkTemplateNodeId())) {
                                    mApprovalAllRelated.get(i).setApprovalNodeNumber(0);
                                } else {
                                    if (i == 0) {
                                        mApprovalAllRelated.get(i).setApprovalNodeNumber(1);
                                    } else if (!mApprovalAllRelated.get(i).getWorkTemplateNodeId().equals(mApprovalAllRelated.get(i - 1).getWorkTemplateNodeId())) {
                                        mApprovalAllRelated.get(i).setApprovalNodeNumber(++approvalNodeNumber);
                                    } else {
                                        mApprovalAllRelated.get(i).setApprovalNodeNumber(0);
                                    }
                                }
                            }
                            ApprovalAllRelatedAdapter mapprovalAdapter = new ApprovalAllRelatedAdapter(mApprovalAllRelated);
                            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                            recyclerView.setAdapter(mapprovalAdapter);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }


    /**
     * Approvers that were already bound (matched by id in mTempApprovalList) stay in the list and
     * are only marked delFlag "1", so the deletion is sent with the data. Approvers added in this
     * session are removed from both the list and the adapter.
     */
    private void delPersonList(RelatedInfo approvalAllRelated) {
        boolean isDel = false;
        for (RelatedInfo info : mTempApprovalList) {
            if (info.getId().equals(approvalAllRelated.getId())) {//包含
                approvalAllRelated.setDelFlag("1");
                isDel = true;
                break;
            }
        }
        if (!isDel) {//绑定的不去管他 其他的
            mApprovalList.remove(approvalAllRelated);//新增的得去掉
            mApprovalAdapter.remove(approvalAllRelated);
        }

        // The expand icon appears only above 9 approvers. At 9 or fewer the list is collapsed
        // again before its height is recalculated.
        if (mApprovalList.size() > 9) {
            sh_zx_lv.setVisibility(View.VISIBLE);
        } else {
            sh_zx_lv.setVisibility(View.GONE);
            hideZxView();
        }
        //重新丈量定义listview大小，正确显示数据。
        ListViewHeight.setBasedOnThreeChildren(mApprovalListView, isShZxLv);
    }

    /**
     * Same rule as for approvers: bound cc entries are flagged "1", and newly added ones are
     * removed.
     */
    private void delCcList(RelatedInfo approvalAllRelated) {
        boolean isDel = false;
        for (RelatedInfo info : tempCcList) {
            if (info.getId().equals(approvalAllRelated.getId())) {//包含
                approvalAllRelated.setDelFlag("1");
                isDel = true;
                break;
            }
        }
        if (!isDel) {//绑定的不去管他 其他的
            ccList.remove(approvalAllRelated);//新增的得去掉
            adapterCc.remove(approvalAllRelated);
        }
        if (ccList.size() > 9) {
            sh_cc_lv.setVisibility(View.VISIBLE);
        } else {
            sh_cc_lv.setVisibility(View.GONE);
            hideCcView();
        }
        //重新丈量定义listview大小
        ListViewHeight.setBasedOnThreeChildren(mCcListView, isShCcLv);
    }


    /**
     * Loads the attachments for infoType "3" and replaces attachmentBeen with the response list.
     * Column-group attachments are dropped because they are shown under their columns instead.
     */
    public void setInfoType() {
        //加载项目 信息附件
        OkGo.<CommonResponse<ArrayList<AttachmentBean>>>post(Urls.GET_ATTACHMENT).tag(this).params("id", mId)
                .params("infoType", "3").params("operatorId", Preferences.getUserID()).execute(new JsonDialogCallBack<CommonResponse<ArrayList<AttachmentBean>>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<ArrayList<AttachmentBean>>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                        invalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            for (AttachmentBean AttachmentBean : response.body().data) {//加入后缀
                                AttachmentBean.setFileSuffix(ToolUtils.getFileSuffix(AttachmentBean.getFilePath()));
                            }
                            attachmentBeen = (ArrayList<AttachmentBean>) response.body().data;

                            if (attachmentBeen != null && attachmentBeen.size() != 0) {//去掉所有属于栏目组的附件
                                // Iterates backwards so removing by index does not shift entries
                                // that have not been checked yet.
                                for (int i = attachmentBeen.size() - 1; i > -1; i--) {
                                    if (!TextUtils.isEmpty(attachmentBeen.get(i).getRelatedColumnGroupId())) {
                                        attachmentBeen.remove(i);
                                    }
                                }
                            }

                            for (int i = 0; i < attachmentBeen.size(); i++) {

                                String fileAbsoluteName = FileUtil.getExtensionName(attachmentBeen.get(i).getFilePath());
                                boolean cloudFlag = ImageUtils.isImage(fileAbsoluteName);
                                // Custom file type 1 marks an image by extension, and 0 marks any
                                // other file.
                                if (cloudFlag) {
                                    attachmentBeen.get(i).setCustomFileType(1);
                                } else {
                                    attachmentBeen.get(i).setCustomFileType(0);
                                }
                            }


                        }
                        // The top bar is hidden only when there are no file groups and the info is
                        // editable. In every other case it is shown.
                        if (mFlieIdsList.size() <= 0 && mBaseInfoEditable) {
                            mFilesRv.setTopRlVis(false);
                        } else {
                            mFilesRv.setTopRlVis(true);
                        }
                        mFilesRv.buildGroupAndData(mFlieIdsList, mFileNamesMap, attachmentBeen, mBaseInfoEditable);
                        refreshDownPartLineVis();
                        refreshAttachmentLayoutVis();

                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * Loads the basic info. Child column attachments are formatted before setUI. The attachment
     * list is requested only after that, so it is built with the edit state and file groups that
     * setUI may have set.
     */
    public void setData() {
        OkGo.<CommonResponse<AllResourcesData>>post(Urls.GET_INFO_BY_ID).tag(this).params("projectId", mProjectId).
                params("id", mId).params("operatorId", Preferences.getUserID()).execute(new JsonDialogCallBack<CommonResponse<AllResourcesData>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<AllResourcesData>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                        invalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            AllResourcesData allResourcesData = response.body().data;
                            response.body().data.getLimitFlag();
                            setUniAppAboutWorkView(response.body().data);
                            String priority = response.body().data.getSourBasicInfo().getPatternType();
                            if (priority != null) {
                                rlWorkProgress.setVisibility(View.VISIBLE);
                                isRevenue = true;
                                // patternType must be a decimal string within the bounds of
                                // WORK_PROCESS_ARRAY. Otherwise parsing or indexing throws here.
                                revenueIndex = Integer.parseInt(priority);
                                tvWorkProgress.setText(Constants.WORK_PROCESS_ARRAY[revenueIndex]);
                            }

                            formatChildColumnAttachment(response.body().data);
                            setUI(response.body().data);
                            setInfoType();

                            // The paid row appears only when the final payment flag is "1". Its
                            // title and content change only when their own flags are also "1", and
                            // keep the layout text otherwise.
                            if("1".equals(allResourcesData.getFinalPaymentFlag())) {
                                rlPaid.setVisibility(View.VISIBLE);
                                if("1".equals(allResourcesData.getFinalInvoiceFlag())) {
                                    tvPaidTitle.setText("已开票");
                                }
                                if("1".equals(allResourcesData.getSourBasicInfo().getPaymentFlag())) {
                                    tvPaidContent.setText("是");
                                }
                            }
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }


}
