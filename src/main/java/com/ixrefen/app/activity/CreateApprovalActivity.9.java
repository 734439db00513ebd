package com.ixrefen.app.activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.uikit.common.media.picker.model.PhotoInfo;
import com.ixrefen.app.uikit.common.media.picker.model.PickerContract;
import com.ixrefen.app.utils.AttachmentMarkUtils;
import com.ixrefen.app.utils.ColumnUtils;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ManageCompanyUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.SourBasicInfo;
import com.ixrefen.model.WeatherBean;
import com.ixrefen.model.eventModels.EventAttachmentListBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener, FileTypeGridView.Delegate
        , View.OnTouchListener, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener
        , CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {
    private String projectId;
    String parId = "";
    String parName = "";
    private ProgressDialog progressDialogOss;

    private ArrayList<RelatedColumnListBean> mFormatColumnReceiptColumnList;
    private ArrayList<Integer> mFormatColumnReceiptColumnPosList;
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private String mChildColumnInfo;

    private EditText et_ct_title, ev_ct_nr_c;
    private FilesListView mFilesRv;
    String task_endTime = "";

    String ccId = "";

    String ccName = "";

    String positionId = "";

    String labelId = "";

    private String mGroupId;

    private Handler mHandler;
    private String mIntentType;
    private String mKeyId;
    private NimLocationManager mNimLocationManager;
    private String mViewType;

    private String workTemplateNodeId = "";

    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();


    private Map<String, Map<String, String>> tempId = new HashMap<String, Map<String, String>>();

    private Map<String, Map<String, String>> label_tempId = new HashMap<String, Map<String, String>>();

    private boolean isApprovalTemplate = false;

    private List<String> mColumnTitles, mColumnContents;
    private ApprovalTemplateList mApprovalTemplate;

    private String preColumnTitles;
    private String preColumnIds;
    private String preColumnContents;
    private String preBasicInfoIds;
    private String preShowFlags;
    private String customTemplateInfos;

    //成本规划Id
    private String mCostPlanId = "";
    private boolean hasPreTem = false;//是否需要带入前一个工程分类

    //入库单ID
    private String mStoreInId = "";

    //编辑网格显示模式相关
    private String mStatisticsParentWorkTemplateId = "";//上级模板Id
    private String mStatisticsTypes = "";//统计显示类型
    private String mStatisticsWorkTemplateIds = "";//统计显示的模板ID
    private String mStatisticsRelatedInfoIds = "";//统计显示的模板内容ID
    private String mStatisticsBaseInfoFlag = "";//是否统计基础信息
    private String mStatisticsAttachmentIds = "";//统计显示的附件id
    private String mStatisticsAttachmentInfoIds = "";//统计显示的附件基础任务id

    private String mId = "";

    private boolean needFinish = false;

    private String mSubTitle = "";
    private String mRandomCode = "";
    //草稿箱id
    private String mDraftId = "";
    String selectIds = "";
    /**
     * 是否是放款上传的工作台
     */
    private boolean isLoanOn = false;

    private boolean isRevenue = false;
    private int revenueIndex = 0;

    Handler handler;
    private Runnable weatherTask;
    private Handler mAddressHandler;

    /**
     * Saves the form as a draft. The first save sends an empty draftId; the id returned in the
     * response is kept in mDraftId, so later saves go to the same draft.
     */
    private void submitDraft() {
        HttpParams params = new HttpParams();
        params.put("draftId", mDraftId);
        params.put("projectId", projectId);
        params.put("title", et_ct_title.getText().toString());
        params.put("subTitle", mSubTitle);
        params.put("parId", parId);
        params.put("parName", parName);
        params.put("task_endTime", task_endTime);
        params.put("ccId", ccId);
        params.put("ccName", ccName);
        params.put("infoType", "7");
        params.put("originFlag", "0");
        params.put("originId", "");
        params.put("originName", "");
        params.put("content", ev_ct_nr_c.getText().toString());
        params.put("positionId", positionId);
        params.put("labelId", labelId);
        params.put("createFlag", "0");
        params.put("operatorId", Preferences.getUserID());
        params.put("isFile", "0");
        // Attachments in the general list go up as a single JSON string; column-level attachments
        // go inside the template fields below.
        params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen));
        if (isLoanOn) {
            params.put("loanInfoIds", selectIds);
        }
        if (isRevenue) {
            params.put("patternType", revenueIndex);
        }
        if (!TextUtils.isEmpty(mKeyId)) {
            params.put("flowChartNodeId", mKeyId);
        }
        // Template fields are sent only when a template is in use, and mApprovalTemplate must then
        // be set.
        if (isApprovalTemplate) {
            params.put("workTemplateId", mApprovalTemplate.getId());
            params.put("columnTitles", JSONArray.toJSONString(mColumnTitles));
            params.put("columnContents", JSONArray.toJSONString(mColumnContents));
            params.put("workTemplateNodeId", workTemplateNodeId);
            params.put("workTemplateTitle", mApprovalTemplate.getTitle());

            if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
                params.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle());
                params.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent());
            }
            params.put("customTemplateInfos", customTemplateInfos);
            if (hasPreTem) {
                params.put("preColumnTitles", preColumnTitles);
                params.put("preColumnIds", preColumnIds);
                params.put("preColumnContents", preColumnContents);
                params.put("preBasicInfoIds", preBasicInfoIds);
                params.put("preShowFlags", preShowFlags);
            }

            // Recomputed on every save so the child group fields match the current column list,
            // and omitted when there are none.
            mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnListBeanList);
            if (!TextUtils.isEmpty(mChildColumnInfo)) {
                params.put("groupChildFields", mChildColumnInfo);
            }
        }
        if (!TextUtils.isEmpty(mCostPlanId)) {
            params.put("costPlanId", mCostPlanId);
        }
        if ("storeIn".equals(mIntentType)) {
            params.put("instoreId", mStoreInId);
        }
        params.put("statisticsParentWorkTemplateId", mStatisticsParentWorkTemplateId);
        params.put("statisticsTypes", mStatisticsTypes);
        params.put("statisticsWorkTemplateIds", mStatisticsWorkTemplateIds);
        params.put("statisticsRelatedInfoIds", mStatisticsRelatedInfoIds);
        params.put("statisticsRelatedBasicFlag", mStatisticsBaseInfoFlag);
        params.put("attRelatedInfoIds", mStatisticsAttachmentInfoIds);
        params.put("attRelatedAttIds", mStatisticsAttachmentIds);
        // 尚无草稿id时使用随机码
        params.put("tempRandomInfoId", "".equals(mDraftId)?mRandomCode: mDraftId);
        // The request is tagged with this activity so that cancelTag in onDestroy drops it if the
        // screen closes first.
        PostRequest<CommonResponse<SourBasicInfo>> request = OkGo.<CommonResponse<SourBasicInfo>>post(Urls.CREATE_TASK).tag(this);
        request.params(params).execute(new JsonDialogCallBack<CommonResponse<SourBasicInfo>>(this,true) {

            @Override
            public void onSuccess(Response<CommonResponse<SourBasicInfo>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {

                        new InvalidUtil(CreateApprovalActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        SourBasicInfo rowsBean = response.body().data;
                        // Stored before either branch so a second save updates this draft instead
                        // of creating another.
                        mDraftId = rowsBean.getId();
                        cancelProgressDialog();
                        if (needFinish) {
                            Intent intent = new Intent();
                            intent.putExtra("isDraft", true);
                            setResult(RESULT_OK, intent);
                            if (TextUtils.isEmpty(mKeyId)) {
                                // The draft-box hint is shown until the per-mobile counter goes
                                // past 3, then plain "保存成功" is shown. Neither toast appears when
                                // the draft belongs to a flow node (mKeyId set).
                                if (Preferences.getSaveDraftFrequencyByMobile(Preferences.getUserMobile()) > 3) {
                                    setToastText("保存成功");
                                } else {
                                    Preferences.addSaveDraftFrequencyByMobile(Preferences.getUserMobile());
                                    setToastText("点击右上角的搜索图标，打开草稿箱开关进行查看。");
                                }
                            }
                            finish();
                        } else {
                            if (rowsBean != null) {
                                mId = rowsBean.getId();
                                // The 300 ms delay lets the toast and saveWork start before the
                                // activity closes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 300);
                                setToastText("保存成功");
                                saveWork();
                            }
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }


            @Override
            public void onFinish() {
                super.onFinish();
                cancelProgressDialog();
                if (progressDialogOss != null && progressDialogOss.isShowing()) {
                    progressDialogOss.dismiss();
                }
            }
        });
    }

    /**
     * Same as the three-argument form with no canceled ids.
     */
    public void addAttachmentBeanList(List<AttachmentBean> resultAttachmentList, boolean refresh) {
        addAttachmentBeanList(resultAttachmentList, refresh, new ArrayList<>());
    }

    /**
     * Adds picked attachments. If the adapter has a pending column selection, they go into the
     * matching child column (same child template id, same group id and label type "1010").
     * Otherwise they go into the general list.
     */
    public void addAttachmentBeanList(List<AttachmentBean> resultAttachmentList, boolean refresh, List<String> canceledIds) {
        if (mApprovalColumnAdapter != null && !TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {
            String childWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
            String childGroupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
            // The selection is cleared before the loop so the next pick goes to the general list
            // unless a column sets it again.
            mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
            mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                RelatedColumnListBean columnListBean = mApprovalColumnAdapter.getData().get(i);
                if (!childWorkTemId.equals(columnListBean.getChildWorkTemId()) || !childGroupPos.equals(columnListBean.getChildGroupId()) || !"1010".equals(columnListBean.getLabelType())) {
                    continue;
                }

                // An empty or null result means the pick was canceled, so only the unchecked items
                // are removed.
                if (resultAttachmentList == null || resultAttachmentList.size() <= 0) {
                    //如果取消图片，则取消勾选
                    if (AttachmentMarkUtils.isReceiptAttachment()) {
                        if (columnListBean.getChildReceiptAttachmentList() != null) {
                            AttachmentMarkUtils.removeCancelSelectAttachment(columnListBean.getChildReceiptAttachmentList());
                        }
                    } else {
                        AttachmentMarkUtils.removeCancelSelectAttachment(columnListBean.getChildAttachmentList());
                    }
                } else {
                    // The billFlag of the first item decides the target list for the whole batch:
                    // "0" is the plain list, "1" is the receipt list.
                    if ("0".equals(resultAttachmentList.get(0).getBillFlag())) {
                        columnListBean.getChildAttachmentList().addAll(resultAttachmentList);
                        AttachmentMarkUtils.removeCancelSelectAttachment(columnListBean.getChildAttachmentList());
                    } else if ("1".equals(resultAttachmentList.get(0).getBillFlag())) {
                        List<AttachmentBean> childReceiptAttachmentList = columnListBean.getChildReceiptAttachmentList();
                        if (childReceiptAttachmentList != null) {
                            // Walks backward so remove(j) does not shift entries not yet visited.
                            // Re-picked receipts replace their old copies instead of being
                            // duplicated.
                            for (int j = childReceiptAttachmentList.size() - 1; j > -1; j--) {
                                AttachmentBean attachmentBean = childReceiptAttachmentList.get(j);
                                for (int k = 0; k < resultAttachmentList.size(); k++) {
                                    if (attachmentBean.getId().equals(resultAttachmentList.get(k).getId())) {
                                        childReceiptAttachmentList.remove(j);
                                    }
                                }
                            }
                        }
                        if (childReceiptAttachmentList != null) {
                            childReceiptAttachmentList.addAll(resultAttachmentList);
                            AttachmentMarkUtils.removeCancelSelectAttachment(columnListBean.getChildReceiptAttachmentList());
                        }
                    }
                }
                // Only the first matching column is handled. Without refresh it returns at once,
                // which also skips refreshAttachmentLayoutVis at the end.
                if (refresh) {
                    break;
                } else {
                    //刷新数据
                    mApprovalColumnAdapter.notifyDataSetChanged();
                    return;
                }
            }
            // Receipt amounts are recalculated across the whole column list, with the canceled
            // ids, for this child template and group.
            if (refresh) {
                mFormatColumnReceiptColumnList = new ArrayList<>();
                mFormatColumnReceiptColumnPosList = new ArrayList<>();

                ColumnUtils.formatColumnReceiptAmount(mApprovalColumnAdapter.getData(), mFormatColumnReceiptColumnList, mFormatColumnReceiptColumnPosList, canceledIds, childWorkTemId, childGroupPos);

                if (mFormatColumnReceiptColumnList != null && mFormatColumnReceiptColumnPosList != null) {
                    for (int i = 0; i < mFormatColumnReceiptColumnList.size(); i++) {
                        RelatedColumnListBean contentChildColumnListBean = mFormatColumnReceiptColumnList.get(i);
                        int contentChildIndex = mFormatColumnReceiptColumnPosList.get(i);
                        // A receipt amount column stays editable while it has no content. Once
                        // content is filled in, it is locked as read-only ("1").
                        if (TextUtils.isEmpty(contentChildColumnListBean.getContent())) {
                            mApprovalColumnAdapter.getData().get(contentChildIndex).setReceiptColumnEditable(true);
                            mApprovalColumnAdapter.getData().get(contentChildIndex).setReadonlyFlag("0");
                        } else {
                            mApprovalColumnAdapter.getData().get(contentChildIndex).setReceiptColumnEditable(false);
                            mApprovalColumnAdapter.getData().get(contentChildIndex).setReadonlyFlag("1");
                        }
                        mApprovalColumnAdapter.onTextChangeFormat(null, mApprovalColumnAdapter.getData(), contentChildColumnListBean, contentChildIndex, 1004, mApprovalColumnAdapter.getContentIsEdit());
                    }
                }
                ColumnUtils.formatReceiptAmountToChildTitle(mApprovalColumnAdapter.getData());
                //刷新数据
                mApprovalColumnAdapter.notifyDataSetChanged();
            }
        } else {
            //图片
            if (resultAttachmentList != null) {
                // Each attachment is tagged with the pending mGroupId, which is reset afterwards
                // so the group applies to this one pick only.
                for (int i = 0; i < resultAttachmentList.size(); i++) {
                    resultAttachmentList.get(i).setWorkTemplateEnclosureGroupId(mGroupId);
                }
                attachmentBeen.addAll(resultAttachmentList);
                AttachmentMarkUtils.removeCancelSelectAttachment(attachmentBeen);
            }
            // Called even when the result is null, so the list view shows the current attachments.
            mFilesRv.setData(attachmentBeen);
            mGroupId = "";
        }
        refreshAttachmentLayoutVis();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(weatherTask);
        super.onDestroy();
        tempId.clear();
        label_tempId.clear();
        // While a cost plan detail screen exists, it is told to refresh.
        if (CostPlanDetailActivity.costPlanDetailActivity != null) {
            Intent intent = new Intent();
            intent.putExtra("refresh", true);
            setResult(RESULT_OK, intent);
        }
        if (mNimLocationManager != null) {
            mNimLocationManager.deactive();
        }
        OkGo.getInstance().cancelTag(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mAddressHandler != null) {
            mAddressHandler.removeCallbacksAndMessages(null);
        }
        finish();
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.ev_ct_nr_c:
                if (canVerticalScroll(ev_ct_nr_c)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (motionEvent.getAction() == 1) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            default:
                break;
        }
        // Returns false so the EditText still handles the event itself.
        return false;
    }

    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView fileTypeGridView, View view, int position, List<AttachmentBean> attachmentBList, String completedGroup) {
        // 点击选择图片
        List<String> title = new ArrayList<>();
        title.add("相册");
        title.add("拍摄");
        title.add("工程图纸");
        String viewType = mViewType;
        // Falls back to the company manage flag when no view type was passed in. "1" shows the
        // project document entry, and any other value shows "全公司".
        if (viewType == null) {
            viewType = ManageCompanyUtils.getSingleton().getManageFlag();
        }
        if ("1".equals(viewType)) {
            title.add(getResources().getString(R.string.project_document1));
        } else {
            title.add("全公司");
        }
        title.add(getResources().getString(R.string.company_document));
        title.add(getResources().getString(R.string.exclusive_document));
        title.add("本地文件");

        BottomDialogFragment bottomDialogFragment = BottomDialogFragment.newInstance();
        bottomDialogFragment.setTitle(title);
        bottomDialogFragment.setItemIcon(new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file});
        bottomDialogFragment.show(getSupportFragmentManager(), "dialog");

        bottomDialogFragment.setListener(this);

    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView fileTypeGridView, View view, int position, AttachmentBean attachmentBean, List<AttachmentBean> attachmentBeans, String completedGroup) {
        // 预览
        Intent intent = new Intent();
        intent.setClass(CreateApprovalActivity.this, ImageViewGlideActivity.class);
        //给EventBus传值
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        intent.putExtra("position", position);
        intent.putExtra("edit", true);
        // The result returns under request code 53.
        startActivityForResult(intent, 53);

    }


    /**
     * Turns locally picked photos into attachments of custom file type 1, with the size stored as
     * a string, and adds them without a receipt refresh.
     */
    private void onPickedLocal(Intent intent) {
        try {
            List<PhotoInfo> photoArrayList = PickerContract.getPhotos(intent);
            List<AttachmentBean> backAttachmentList = new ArrayList<>();
            for (PhotoInfo info : photoArrayList) {
                String image_path = info.getAbsolutePath();
                AttachmentBean fileUpLoadData = new AttachmentBean();
                fileUpLoadData.setLocalPath(image_path);
                fileUpLoadData.setCustomFileType(1);
                fileUpLoadData.setFileSize(info.getSize() + "");
                fileUpLoadData.setDisplayName(ImageUtils.getFileName(image_path));
                fileUpLoadData.setUserId(Preferences.getUserID());
                backAttachmentList.add(fileUpLoadData);

            }
            addAttachmentBeanList(backAttachmentList, false);
        } catch (Exception e) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

}
