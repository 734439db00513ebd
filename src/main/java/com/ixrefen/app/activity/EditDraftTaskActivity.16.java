package com.ixrefen.app.activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.activity.webviewactivity.GroupCombineSameTermsListWebViewActivity;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.uikit.common.util.file.FileUtil;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ManageCompanyUtils;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.CustomDialog;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.CustomBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.SourBasicInfo;
import com.ixrefen.model.StatisticsAttachmentBean;
import com.ixrefen.model.XGR;
import com.ixrefen.model.eventModels.EventAttachmentListBean;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑草稿
 */

public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener
        , NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {
    /**
     * This field is static, so every instance of this activity shares it. The copy started by
     * saveWork writes the same field the current one reads.
     */
    public static String infoType;
    private QuickAdapter<XGR> adapterLocation;
    private FilesListView mFilesRv;//附件list布局框
    private String id;//编辑草稿时草稿id
    private String projectId;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();//普通附件
    private String mProjectName;
    CustomDialog mSaveAndFinishDialog;
    private boolean needFinish = false;
    private String mViewType;
    private QuickAdapter<XGR> mTypeAdapter;
    private HashMap<String, String> mFileNamesDataMap = new HashMap<>();
    private ImageView addAttachmentIv;
    private View listView3_down_line;
    private View listView4_down_line;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private ApprovalTemplateList mApprovalTemplate;
    private MapRoles mMapRoles;
    private LinearLayout rl_ct_lxbq;
    private LinearLayout rl_ct_wzbq;
    private ProgressDialog progressDialogOss;
    private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;//保存统计文档基础信息列表;
    private FilesListView statisticsFileListView;//统计文档附件
    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>();
    private String mStatisticsGroupId;
    private String mGroupId;
    private String mStatisticsAttachmentIds = "";///多个拼接
    private String mStatisticsAttachmentInfoIds = "";///多个拼接

    private void selectAttachment(String viewType) {
        mGroupId = viewType;
        List<String> stringList = new ArrayList<>();
        stringList.add("相册");
        stringList.add("拍摄");
        stringList.add("工程图纸");
        // When no view type was passed in, the company manage flag decides. A value of "1" shows
        // the project document entry, and anything else shows "全公司".
        if ("1".equals(mViewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType)) {
            stringList.add(getResources().getString(R.string.project_document1));
        } else {
            stringList.add("全公司");
        }
        stringList.add(getResources().getString(R.string.company_document));
        stringList.add(getResources().getString(R.string.exclusive_document));
        stringList.add("本地文件");

        int[] itemIcons = new int[]{
                R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_drawing_transparent,
                R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent,
                R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file,
        };
        int[] itemIconsWithTemplate = new int[]{
                R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_drawing_transparent,
                R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent,
                R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file, R.drawable.ic_work_tem
        };
        if ("7".equals(infoType) || "3".equals(infoType) || "6".equals(infoType) || "2".equals(infoType)) {
            stringList.add("工作模板");
        }
        BottomDialogFragment fragment = BottomDialogFragment.newInstance();
        fragment.setTitle(stringList);
        if ("7".equals(infoType) || "3".equals(infoType) || "6".equals(infoType) || "2".equals(infoType)) {
            fragment.setItemIcon(itemIconsWithTemplate);
        } else {
            fragment.setItemIcon(itemIcons);
        }
        // The listener is attached right after show. Showing a fragment is committed
        // asynchronously, so it is in place before any item can be tapped.
        fragment.show(getSupportFragmentManager(), "dialog");
        fragment.setListener(this);
    }

    @Override
    public void deleteFileOnClickListener(FileTypeGridView gridView, View view, int position, AttachmentBean
            fileBean, List<AttachmentBean> data, String viewType) {
        // Removal matches by equals, and the whole list is then set again so the view redraws.
        attachmentBeen.remove(fileBean);
        mFilesRv.setData(attachmentBeen);

        refreshAttachmentLayoutVis();
    }

    @Override
    public void clickItemOnclickListener(FileTypeGridView gridView, View view, int position, AttachmentBean
            fileBean, List<AttachmentBean> data, String viewType) {
        mGroupId = viewType;
        Intent intent = new Intent();
        intent.setClass(EditDraftTaskActivity.this, ImageViewGlideActivity.class);
        // The sticky event holds the list, so the viewer still receives it if it subscribes after
        // it starts. Request code 53 identifies the editable viewer's result.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        intent.putExtra("position", position);
        intent.putExtra("edit", true);
        startActivityForResult(intent, 53);
    }

    @Override
    public void onDeleteReceiptFilesClickListener(ArrayList<AttachmentBean> mReceiptAttachmentFiles, ArrayList<String> selectFiles) {
        String mSelectAttachmentWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
        String mSelectAttachmentGroupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
        boolean refresh = formatDeletedFilesVer(mApprovalColumnAdapter.getData(), mReceiptAttachmentFiles, selectFiles, mSelectAttachmentWorkTemId,
                mSelectAttachmentGroupPos, true);
        // A null or empty selection is replaced by a new empty list, so the callee never receives
        // null.
        addAttachmentBeanList(new ArrayList<>(), refresh, selectFiles == null || selectFiles.size() == 0 ? new ArrayList<>() : selectFiles);
    }

    /**
     * 保存并完成
     */
    private void finishAndSave() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提    示").setMessage("是否保存当前修改？")
                .setNegativeButton("取        消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel leaves without saving. It still returns RESULT_OK with
                                // isDraft and broadcasts so the draft list reloads.
                                mSaveAndFinishDialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("isDraft", true);
                                setResult(RESULT_OK, intent);
                                finish();
                                Intent intent2 = new Intent("com.ixrefen.RefreshDraftListBroadcastReceiver");
                                context.sendBroadcast(intent2);
                            }
                        }).setPositiveButton("保        存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSaveAndFinishDialog.dismiss();
                // The flag is set before the submit call starts.
                needFinish = true;
                SubmitCGData();
            }
        });
        mSaveAndFinishDialog = builder.create();
        mSaveAndFinishDialog.show();
    }

    private void saveWork() {
        Bundle bundle = new Bundle();
        // This reopens the same screen on the same draft id and passes the current role map and
        // type. Request code 28 marks its result.
        Intent intent = new Intent(EditDraftTaskActivity.this, EditDraftTaskActivity.class);
        bundle.putString("viewType", mViewType);
        bundle.putString("projectId", projectId);
        bundle.putString("id", id);
        bundle.putSerializable("map", mMapRoles);
        bundle.putString("infoType", infoType);
        bundle.putString("projectName", mProjectName);
        bundle.putString("fromType", "draftTaskList");
        intent.putExtras(bundle);
        startActivityForResult(intent, 28);
    }


    /**
     * @Description: 根据资讯id, 获取我的统计文档附件
     */
    public void getStatisticsAttachment(String relatedInfoId) {
        PostRequest<CommonResponse<StatisticsAttachmentBean>> statisticsAttachment = OkGo.post(Urls.GET_STATISTICS_ATTACHMENT);
        statisticsAttachment.tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("infoIds", relatedInfoId)
                .execute(new JsonDialogCallBack<CommonResponse<StatisticsAttachmentBean>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<StatisticsAttachmentBean>> response) {
                        if (response != null) {
                            // An "INVALID" status shows the session dialog, and success with data
                            // loads the statistics list in "select" mode.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body()
                                    .status) && response.body().data != null) {
                                mStatisticsBasicInformationList = response.body().data.getBasicInformationList();
                                formatStatisticsAtt("select");
                            } else {
                                setToastText(response.message());
                            }
                        }
                    }
                });
    }

    /**
     * @Description: 格式化统计文档附件的类型
     */
    private void formatStatisticsAtt(String intentFrom) {
        // The list is cleared before the null check, so a missing info list still removes earlier
        // attachments.
        mStatisticsAttachmentList.clear();
        if (mStatisticsBasicInformationList == null) {
            return;
        }
        ArrayList<String> mIdsList = new ArrayList<>();
        HashMap<String, String> mTitleMap = new HashMap<>();

        //将所有的附件汇总到一个列表中
        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            SourBasicInfo sourBasicInfo = mStatisticsBasicInformationList.get(i);
            List<AttachmentBean> attachmentList = sourBasicInfo.getAttachmentList();
            if (attachmentList != null) {
                mStatisticsAttachmentList.addAll(attachmentList);
            }
        }
        //设置附件分组id与分组名称对应的map
        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            mIdsList.add(mStatisticsBasicInformationList.get(i).getId());
            mTitleMap.put(mStatisticsBasicInformationList.get(i).getId(), mStatisticsBasicInformationList.get(i).getTitle());
        }

        //设置附件所属的分组id
        for (int i = 0; i < mStatisticsAttachmentList.size(); i++) {
            AttachmentBean bean = mStatisticsAttachmentList.get(i);
            // In "select" mode attachments are grouped by their own info id. Any other mode groups
            // them by the related info id. The group ids must match the keys built above.
            if ("select".equals(intentFrom)) {
                bean.setWorkTemplateEnclosureGroupId(bean.getInfoId());
            } else {
                bean.setWorkTemplateEnclosureGroupId(bean.getRelatedInfoId());
            }
        }

        formatStatisticsAtt(mStatisticsAttachmentList, mIdsList, mTitleMap, intentFrom);
    }

    /**
     * @Description: 显示附件列表
     */
    private void formatStatisticsAtt(ArrayList<AttachmentBean> attachmentData, ArrayList<String> groupId, HashMap<String, String> fileNamesData, String intentFrom) {
        for (int i = 0; i < attachmentData.size(); i++) {
            String filePath = attachmentData.get(i).getFilePath();
            String fileSuffix = FileUtil.getExtensionName(filePath);
            //设置附件的类型
            //1图片 0其他
            if (ImageUtils.isImage(fileSuffix)) {
                attachmentData.get(i).setCustomFileType(1);
            } else {
                attachmentData.get(i).setCustomFileType(0);
            }
        }
        for (AttachmentBean bean : attachmentData) {
            // Clearing the local path leaves only the server file path to display.
            bean.setLocalPath(null);
            String filePath = bean.getFilePath();
            String fileSuffix = ToolUtils.getFileSuffix(filePath);
            bean.setFileSuffix(fileSuffix);
        }
        statisticsFileListView.setMode("statistics");
        statisticsFileListView.buildGroupAndData(groupId, fileNamesData, attachmentData, false);

        // Ids are appended comma-separated with no trailing comma. For example, ids 11 and 12 add
        // "11,12" to whatever the field already holds.
        for (int i = 0; i < attachmentData.size(); i++) {
            if (i == attachmentData.size() - 1) {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds,
                        attachmentData.get(i).getId());
            } else {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds,
                        attachmentData.get(i).getId() + ",");
            }
        }
        // This follows the same joining rule, using info ids in "select" mode and related info ids
        // otherwise, matching the grouping above.
        for (int i = 0; i < attachmentData.size(); i++) {
            if ("select".equals(intentFrom)) {
                if (i == attachmentData.size() - 1) {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds,
                            attachmentData.get(i).getInfoId());
                } else {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds,
                            attachmentData.get(i).getInfoId() + ",");
                }
            } else {
                if (i == attachmentData.size() - 1) {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds,
                            attachmentData.get(i).getRelatedInfoId());
                } else {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds,
                            attachmentData.get(i).getRelatedInfoId() + ",");
                }
            }
        }

        statisticsFileListView.setVisibility(View.VISIBLE);
        statisticsFileListView.setOnItemClickListener(new FilesListView.FliesListOnClickListener() {
            @Override
            public void clickItemOnclickListener(FileTypeGridView gridView, View view, int position, AttachmentBean fileBean, List<AttachmentBean> data, String viewType) {
                // The viewer gets a copy, so changes there do not touch the grouped list's data.
                ArrayList<AttachmentBean> attachmentBeanArrayList = new ArrayList<>(data);

                Intent intent = new Intent();
                intent.setClass(EditDraftTaskActivity.this, ImageViewGlideActivity.class);
                EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeanArrayList));
                intent.putExtra("position", position);
                // Statistics attachments open read-only and without a result, unlike the editable
                // list, which uses request code 53.
                intent.putExtra("edit", false);
                intent.putExtra("isSelect", false);
                startActivity(intent);
            }

            @Override
            public void addFileOnClickListener(FileTypeGridView gridView, View view, int position, List<AttachmentBean> data, String viewType) {

            }

            @Override
            public void deleteFileOnClickListener(FileTypeGridView gridView, View view, int position, AttachmentBean fileBean, List<AttachmentBean> data, String viewType) {

            }

            @Override
            public void deleteGroupOnclickListener(String viewType) {

            }
        });
    }

    private void refreshAttachmentLayoutVis() {
        // The file list stays visible while either attachments or group names exist. It is hidden
        // only when both are empty.
        if ((attachmentBeen == null || attachmentBeen.size() <= 0)) {
            if (mFileNamesDataMap == null || mFileNamesDataMap.size() <= 0) {
                mFilesRv.setVisibility(View.GONE);
            } else {
                mFilesRv.setVisibility(View.VISIBLE);
            }
        } else {
            mFilesRv.setVisibility(View.VISIBLE);
        }
        // Once any group name exists, the standalone add button is hidden.
        if (mFileNamesDataMap != null && mFileNamesDataMap.size() > 0) {
            addAttachmentIv.setVisibility(View.GONE);
        } else {
            addAttachmentIv.setVisibility(View.VISIBLE);
        }

        // Each label row and its divider line are shown only when its adapter has items.
        if (mTypeAdapter.getCount() > 0) {
            rl_ct_lxbq.setVisibility(View.VISIBLE);
            listView4_down_line.setVisibility(View.VISIBLE);
        } else {
            rl_ct_lxbq.setVisibility(View.GONE);
            listView4_down_line.setVisibility(View.GONE);
        }
        if (adapterLocation.getCount() > 0) {
            rl_ct_wzbq.setVisibility(View.VISIBLE);
            listView3_down_line.setVisibility(View.VISIBLE);
        } else {
            rl_ct_wzbq.setVisibility(View.GONE);
            listView3_down_line.setVisibility(View.GONE);
        }
    }

    private String[] mMatchingLabelIds;
    private List<String> mMatchingLabelIdsList;
    private String mIntentMatchingResult;

    /**
     * 获取关联的标签id，并打开同类条目列表页
     */
    private void getMatchingLabelIds(String groupId) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("operatorId", Preferences.getUserID());
        httpParams.put("groupId", groupId);

        PostRequest<CommonResponse<CustomBean>> matchingLabelIds = OkGo.post(Urls.GET_API_CHILD_RELATED_INFO_LABEL_IDS);
        matchingLabelIds.tag(this)
                .params(httpParams)
                .execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    String setLabIds = response.body().data.getSetLabelIds();
                                    // split never returns null, and an empty label string yields
                                    // one empty id, so the length check below passes for any
                                    // non-null string.
                                    mMatchingLabelIds = setLabIds.split(",");
                                    mMatchingLabelIdsList = Arrays.asList(mMatchingLabelIds);

                                    mIntentMatchingResult = "";
                                    if (mMatchingLabelIds != null) {
                                        if (mMatchingLabelIds.length > 0) {
                                            // A column whose label equals the last returned label
                                            // id ends with ";" and every other match ends with
                                            // ",". Columns are taken in adapter order, not label
                                            // order. For example, labels "a,b" with columns a="X"
                                            // and b="Y" give "X,Y;".
                                            String lastLabelId = mMatchingLabelIdsList.get(mMatchingLabelIdsList.size() - 1);
                                            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                                                RelatedColumnListBean relatedColumnListBean = mApprovalColumnAdapter.getData().get(i);
                                                String labelId = relatedColumnListBean.getLabelId();
                                                if (mMatchingLabelIdsList.contains(labelId)) {
                                                    if (lastLabelId.equals(labelId)) {
                                                        mIntentMatchingResult += relatedColumnListBean.getContent() + ";";
                                                    } else {
                                                        mIntentMatchingResult += relatedColumnListBean.getContent() + ",";
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    try {
                                        // The text is encoded twice, so after one decoding it is
                                        // still percent-encoded. For example "X,Y;" becomes
                                        // "X%2CY%3B" and then "X%252CY%253B". The UTF-8 charset is
                                        // always available in Java, so the catch below is not
                                        // reached in practice.
                                        String s = URLEncoder.encode(mIntentMatchingResult, "UTF-8");
                                        s = URLEncoder.encode(s, "UTF-8");
                                        GroupCombineSameTermsListWebViewActivity.startActivity(EditDraftTaskActivity.this,
                                                Urls.SHOW_SAME_TERMSLIST_WEB + "?" + "operatorId=" + Preferences.getUserID()
                                                        + "&groupId=" + mStatisticsGroupId + "&projectId=" + projectId + "&fromFlag=" + 1 + "&autoFillColumns=" + s,
                                                mApprovalTemplate.getTitle(), projectId, mProjectName, true);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Both progress dialogs are closed on every outcome, success or failure.
                        super.onFinish();
                        cancelProgressDialog();

                        if (progressDialogOss != null && progressDialogOss.isShowing()) {
                            progressDialogOss.dismiss();
                        }
                    }
                });
    }
}
