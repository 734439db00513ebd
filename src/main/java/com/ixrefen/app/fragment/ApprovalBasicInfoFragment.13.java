package com.ixrefen.app.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.app.activity.ImageViewGlideActivity;
import com.ixrefen.app.activity.webviewactivity.GroupCombineSameTermsListWebViewActivity;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.uikit.common.util.file.FileUtil;
import com.ixrefen.app.utils.Constants;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.Utilities;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AllResourcesData;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.CustomBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;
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

public class ApprovalBasicInfoFragment extends BaseFragment implements FileTypeGridView.Delegate,
        FilesListView.FliesListOnClickListener, BottomDialogFragment.OnBottomDialogClickListener,
        ApprovalColumnAdapter.ApprovalColumnListener, View.OnClickListener {

    String labelId = "";//标签id
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>(); // 流程相关数据
    private MapRoles mMapRoles;
    private String mId = "";
    private String mProjectId = "";
    private String[] mMatchingLabelIds;
    private List<String> mMatchingLabelIdsList;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private String mIntentMatchingResult;
    private String mWorkTemplateTitle;
    private Context mContext;

    // 附件相关视图
    private FilesListView mFilesRv;
    private ImageView addAttachmentIv;
    private View mContentLine;
    private RelativeLayout otherLl;
    private LinearLayout llAboutWorkContent;

    // 标签列表
    private LinearLayout mTypeTagLayout;
    private LinearLayout mLocationTagLayout;
    private QuickAdapter<XGR> mTypeTagAdapter;
    private QuickAdapter<XGR> mLocationTagAdapter;
    private View listView3_down_line;
    private View listView4_down_line;
    private ImageView arrowLxbqIv;
    private ImageView arrowWzbqIv;
    private TextView tv_ct_lxbq_c;
    private TextView tv_ct_wzbq_c;
    // 选择审核人
    private LinearLayout mSelectApprovalLayout;
    private ImageView mSelectApprovalIv;
    private TextView mSelectApprovalTv;
    // 当前点击的流程图下标
    private int mColumnContentAddPosition;

    private double total = 0;

    private String mProjectName;
    private HashMap<String, String> mFileNamesMap = new HashMap<>();

    private boolean mBaseInfoEditable = false; // 是否为可变更信息状态

    // 统计信息变更条目
    private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;
    // 统计信息Group_id
    private String mStatisticsGroupId;
    // 统计信息附件列表
    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>();
    // 统计信息变更附件传捷径id字符串，逗号分隔
    private String mStatisticsAttachmentIds = "";
    // 统计信息变更附件目标信息id字符串，逗号分隔
    private String mStatisticsAttachmentInfoIds = "";
    // 统计信息附件视图
    private FilesListView statisticsFileListView;
    private ImageView statisticsCopyIv;
    private ImageView statisticsDelIv;

    private ProgressDialog progressDialogOss;//oss进度对话框；

    private String selectIds = "";

    //加载上传附件回调；
    public interface UploadedSupplementFiles{
        void onLoadedSupplementFilesFinish();
    }

    public void getStatisticsAttachment(String infoIds){
        PostRequest<CommonResponse<StatisticsAttachmentBean>> postRequest = (PostRequest<CommonResponse<StatisticsAttachmentBean>>) OkGo.<CommonResponse<StatisticsAttachmentBean>>post(Urls.GET_STATISTICS_ATTACHMENT)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("infoIds", infoIds);
        postRequest.execute(new JsonDialogCallBack<CommonResponse<StatisticsAttachmentBean>>(mContext, false) {

            @Override
            public void onSuccess(Response<CommonResponse<StatisticsAttachmentBean>> response) {
                if (response != null) {
                    // A status of "INVALID" hands control to the InvalidUtil dialog, and no data
                    // is read from that response.
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                        mStatisticsBasicInformationList = response.body().data.getBasicInformationList();
                        // Each successful load rebuilds the attachment list from scratch in
                        // "select" mode.
                        formatStatisticsAtt("select");
                    } else {
                        // This toast shows the HTTP response message, while the other requests in
                        // this class show the body's message.
                        setToastText(response.message());
                    }
                }
            }
        });
    }

    /************************************************************* 统计信息共享  附件 ********************************************************/
    private void formatStatisticsAtt(String mode) {
        // The list is cleared first so repeated loads never stack attachments. A null info list
        // therefore leaves the list empty and the view untouched.
        mStatisticsAttachmentList.clear();

        if(mStatisticsBasicInformationList == null) {
            return;
        }
        ArrayList<String> groupIds = new ArrayList<>();
        HashMap<String, String> groupTitles = new HashMap<>();

        for (int i = 0; i < mStatisticsBasicInformationList.size(); i ++) {
            SourBasicInfo sourBasicInfo = mStatisticsBasicInformationList.get(i);
            if (sourBasicInfo.getAttachmentList() != null) {
                mStatisticsAttachmentList.addAll(sourBasicInfo.getAttachmentList());
            }
        }

        for (int i = 0; i < mStatisticsBasicInformationList.size(); i ++) {
            // The group ids are the info item ids, so an attachment shows only under the item
            // whose id matches the group id set below.
            groupIds.add(mStatisticsBasicInformationList.get(i).getId());
            groupTitles.put(mStatisticsBasicInformationList.get(i).getId(), mStatisticsBasicInformationList.get(i).getTitle());
        }
        for (int i = 0; i < mStatisticsAttachmentList.size(); i ++) {
            AttachmentBean attachmentBean = mStatisticsAttachmentList.get(i);
            if ("select".equals(mode)) {
                attachmentBean.setWorkTemplateEnclosureGroupId(attachmentBean.getInfoId());
            } else {
                attachmentBean.setWorkTemplateEnclosureGroupId(attachmentBean.getRelatedInfoId());
            }

        }
        formatStatisticsAtt(mStatisticsAttachmentList, groupIds, groupTitles, mode);
    }

    /**
     * Marks file types, pushes the groups into the statistics list view and rebuilds both
     * comma-joined id strings from the same list.
     */
    private void formatStatisticsAtt(ArrayList<AttachmentBean> clickDataList, ArrayList<String> groupIds,  HashMap<String, String> groupTitles ,String mode) {
        // Reset before joining. An empty list leaves both strings as "".
        mStatisticsAttachmentIds = "";
        mStatisticsAttachmentInfoIds = "";
        for (int i = 0; i < clickDataList.size(); i++) {
            //判断文件类型，若是图片则做上标记
            String filePath = clickDataList.get(i).getFilePath();
            String extensionName = FileUtil.getExtensionName(filePath);
            if (ImageUtils.isImage(extensionName)) {
                // 1 marks an image and 0 marks any other file type.
                clickDataList.get(i).setCustomFileType(1);
            } else {
                clickDataList.get(i).setCustomFileType(0);
            }
        }
        for (AttachmentBean attachmentBean : clickDataList) {
            attachmentBean.setLocalPath(null); // 清空本地路径
            //设置文件后缀
            attachmentBean.setFileSuffix(ToolUtils.getFileSuffix(attachmentBean.getFilePath()));
        }
        statisticsFileListView.setProjectInfo(mProjectName, mProjectId, mMapRoles, mId);
        statisticsFileListView.setMode("statistics");
        statisticsFileListView.buildGroupAndData(groupIds, groupTitles, clickDataList, false);

        // 可编辑时显示删除按钮
        if (mBaseInfoEditable) {
            statisticsDelIv.setVisibility(View.VISIBLE);
            statisticsCopyIv.setVisibility(View.GONE);
        } else {
            statisticsCopyIv.setVisibility(View.VISIBLE);
            statisticsDelIv.setVisibility(View.GONE);
        }
        // Whatever the branch above chose, the copy icon is shown in both modes. Only the delete
        // icon depends on mBaseInfoEditable.
        statisticsCopyIv.setVisibility(View.VISIBLE);

        // No trailing comma: ids a, b and c give "a,b,c".
        for (int i=0; i<clickDataList.size(); i++) {
            if (i == clickDataList.size() - 1) {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, clickDataList.get(i).getId());
            } else {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, clickDataList.get(i).getId() + ",");
            }
        }
        // Joined in the same order as mStatisticsAttachmentIds, so the i-th entry of both strings
        // belongs to the same attachment.
        for (int i=0; i<clickDataList.size(); i++) {
            if ("select".equals(mode)) {
                if (i == clickDataList.size() - 1) {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, clickDataList.get(i).getInfoId());
                } else {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, clickDataList.get(i).getInfoId() + ",");
                }
            } else {
                if (i == clickDataList.size() - 1) {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, clickDataList.get(i).getRelatedInfoId());
                } else {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, clickDataList.get(i).getRelatedInfoId() + ",");
                }
            }

        }
        statisticsFileListView.setVisibility(View.VISIBLE);
        statisticsFileListView.setOnItemClickListener(new FilesListView.FliesListOnClickListener(){
            @Override
            public void clickItemOnclickListener(FileTypeGridView groupView, View clickGroupItemView,
                                                 int i, AttachmentBean attachmentBean,
                                                 List<AttachmentBean> attachmentBeans, String groupId) {
                // The preview gets its own copy of the list, so later changes to the group's list
                // do not reach the posted event.
                ArrayList<AttachmentBean> attachmentBeans1 = new ArrayList<>(attachmentBeans);
                int position = i;
                // 跳转到预览界面
                Intent intent = new Intent();
                intent.setClass(getActivity(), ImageViewGlideActivity.class);
                // 发送数据
                EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeans1));
                intent.putExtra("position", position);
                intent.putExtra("edit", false);
                intent.putExtra("isSelect", false);
                startActivity(intent);
            }

            @Override
            public void deleteFileOnClickListener(FileTypeGridView groupView, View deleteItemView, int i, AttachmentBean attachmentBean, List<AttachmentBean> attachmentBeans, String s) {

            }

            @Override
            public void addFileOnClickListener(FileTypeGridView groupView, View addItemView, int i, List<AttachmentBean> attachmentBeans, String s) {

            }

            @Override
            public void deleteGroupOnclickListener(String a) {

            }
        });
    }

    /**
     * Syncs attachment, tag and edit-control visibility with the current data and the
     * mBaseInfoEditable state.
     */
    private void refreshAttachmentLayoutVis() {
        //更新附件布局
        if (attachmentBeen == null || attachmentBeen.size() <= 0){
            // With no attachments, the file list is still shown when mFileNamesMap has entries.
            if (mFileNamesMap == null || mFileNamesMap.size() <= 0){
                mFilesRv.setVisibility(View.GONE);
            }else {
                mFilesRv.setVisibility(View.VISIBLE);
            }
        }else {
            mFilesRv.setVisibility(View.VISIBLE);
        }

        if (mFileNamesMap  != null && mFileNamesMap.size() > 0){
            // The add icon is hidden as soon as any file name is recorded.
            addAttachmentIv.setVisibility(View.GONE);
        }else{
            addAttachmentIv.setVisibility(View.VISIBLE);
        }

        if (mTypeTagAdapter.getCount() > 0) {
            mTypeTagLayout.setVisibility(View.VISIBLE);
            listView4_down_line.setVisibility(View.VISIBLE);
        } else {
            mTypeTagLayout.setVisibility(View.GONE);
            listView4_down_line.setVisibility(View.GONE);
        }

        if (mLocationTagAdapter.getCount() > 0) {
            mLocationTagLayout.setVisibility(View.VISIBLE);
            listView3_down_line.setVisibility(View.VISIBLE);
        } else {
            mLocationTagLayout.setVisibility(View.GONE);
            listView3_down_line.setVisibility(View.GONE);
        }

        // 若为可编辑状态，则暴露引入标签编辑按钮
        if (mBaseInfoEditable) {
            otherLl.setVisibility(View.VISIBLE);
            arrowLxbqIv.setVisibility(View.VISIBLE);
            arrowWzbqIv.setVisibility(View.VISIBLE);
            tv_ct_lxbq_c.setOnClickListener(this);
            tv_ct_wzbq_c.setOnClickListener(this);
            llAboutWorkContent.setOnClickListener(this);
        } else {
            otherLl.setVisibility(View.GONE);
            arrowLxbqIv.setVisibility(View.GONE);
            arrowWzbqIv.setVisibility(View.GONE);
            tv_ct_lxbq_c.setOnClickListener(null);
            tv_ct_wzbq_c.setOnClickListener(null);
            llAboutWorkContent.setOnClickListener(null);
        }

        // This only ever shows the line. Nothing here hides it again once the data is empty.
        if (mTypeTagAdapter.getCount() > 0 || mLocationTagAdapter.getCount() > 0 || (attachmentBeen != null && attachmentBeen.size() > 0)) {
            mContentLine.setVisibility(View.VISIBLE);
        }
    }


    // 获取类型标签和区域标签
    public void getMatchingLabelIds() {
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("groupId", mStatisticsGroupId);
        PostRequest<CommonResponse<CustomBean>> postRequest = (PostRequest<CommonResponse<CustomBean>>) OkGo.<CommonResponse<CustomBean>>post(Urls.GET_API_CHILD_RELATED_INFO_LABEL_IDS)
                .tag(this)
                .params(params);
        postRequest.execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(mContext, false) {

            @Override
            public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            String setLabelIds = response.body().data.getSetLabelIds();
                            // 存储标签ID
                            mMatchingLabelIds = setLabelIds.split(",");
                            // Arrays.asList is a fixed-size view backed by the array, so it cannot
                            // grow or shrink.
                            mMatchingLabelIdsList = Arrays.asList(mMatchingLabelIds);
                            // 设置传给webView字段:匹配结果
                            mIntentMatchingResult = "";
                            // Columns are visited in adapter order, not label order. The column
                            // whose label equals the last label id ends with ";" and the others
                            // end with ",". Labels "a,b" with contents X and Y give "X,Y;".
                            if (mMatchingLabelIds != null && mMatchingLabelIds.length > 0) {
                                String lastLabelId = mMatchingLabelIdsList.get(mMatchingLabelIdsList.size() - 1);
                                for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i ++) {
                                    RelatedColumnListBean relatedColumnListBean = mApprovalColumnAdapter.getData().get(i);
                                    String labelId = relatedColumnListBean.getLabelId();
                                    if (mMatchingLabelIdsList.contains(labelId)) {
                                        if (lastLabelId.equals(labelId)) {
                                            mIntentMatchingResult += (relatedColumnListBean.getContent() + ";");
                                        } else {
                                            mIntentMatchingResult += (relatedColumnListBean.getContent() + ",");
                                        }
                                    }
                                }
                            }
                            try {
                                // Encoded twice, so every '%' of the first pass is itself escaped.
                                // For example, "," becomes "%2C" and then "%252C".
                                String encode = URLEncoder.encode(mIntentMatchingResult, "UTF-8");
                                String urlEncode = URLEncoder.encode(encode, "UTF-8");

                                GroupCombineSameTermsListWebViewActivity.startActivity(ApprovalBasicInfoFragment.this, Urls.SHOW_SAME_TERMSLIST_WEB + "?operatorId=" + Preferences.getUserID() + "&groupId=" + mStatisticsGroupId
                                        + "&projectId=" + mProjectId + "&fromFlag=" + 1 + "&autoFillColumns=" + urlEncode, mWorkTemplateTitle, mProjectId, mProjectName, true);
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
                // This runs after success or failure, so both progress dialogs are closed on every
                // outcome.
                super.onFinish();
                cancelProgressDialog();
                if (progressDialogOss!=null && progressDialogOss.isShowing()){
                    progressDialogOss.dismiss();
                }
            }
        });
    }

    /**
     * Passing true detaches the click listener and hides the icon and text. Passing false attaches
     * this fragment and shows them.
     */
    private void setApprovalPersonViewStatus(boolean clickable) {
        mSelectApprovalLayout.setOnClickListener(clickable ? null : this);
        mSelectApprovalIv.setVisibility(clickable? View.GONE: View.VISIBLE);
        mSelectApprovalTv.setVisibility(clickable ? View.GONE : View.VISIBLE);
    }

    /**
     * Writes the chosen users' names into the column at mColumnContentAddPosition. That index must
     * be valid, or get throws.
     */
    private void refreshColumnList(List<RelatedInfo> userInfos) {
        // A null or empty selection leaves the column's content unchanged.
        if (userInfos == null) return;
        if (userInfos.size() == 0 ) return;
        int index = mColumnContentAddPosition;
        RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(index);
        if (relatedColumnListBean != null) {
            StringBuilder builder = new StringBuilder();
            for (RelatedInfo userInfo : userInfos) {
                builder.append(userInfo.getUserName());
                builder.append("，");
            }
            String ids = builder.toString();
            // Names are joined with the full-width comma "，" and the trailing one is cut, so A and
            // B give "A，B".
            if (ids.endsWith("，")) {
                ids = ids.substring(0, ids.length() - 1);
            }
            relatedColumnListBean.setContent(ids);
            int position = mRelatedColumnList.indexOf(relatedColumnListBean);
            mApprovalColumnAdapter.refreshNotifyItemChanged(position);
            // Columns without a label name skip the dictionary lookup.
            if (!TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
                getColumnDictionary(relatedColumnListBean.getLabelName(),
                        relatedColumnListBean.getContent(),
                        relatedColumnListBean.getChildWorkTemId(),
                        relatedColumnListBean.getChildGroupId(), position);
            }
        }
    }

    private boolean isLoanOn = false;
    private double onUniMPBalance = 0;

    /**
     * 刷新退款发净字段
     */
    private void refreshRefund() {
        if (this.mApprovalColumnAdapter == null) return;
        if (!isLoanOn) return;
        if (TextUtils.isEmpty(selectIds)) return;
        List<RelatedColumnListBean> datas = this.mApprovalColumnAdapter.getData();
        for (RelatedColumnListBean columnListBean : datas) {
            if (!Arrays.asList(Constants.REFUND).contains(columnListBean.getLabelId())) continue;
            // The column gets total minus balance when the balance falls short, else "0". A total
            // of 100 and a balance of 30 pass "70.0" to formatMoneyToStr.
            if (onUniMPBalance < total) {
                columnListBean.setContent(Utilities.formatMoneyToStr("" + (total - onUniMPBalance)));
            } else {
                columnListBean.setContent("0");
            }
            this.mApprovalColumnAdapter.refreshNotifyItemChanged(datas.indexOf(columnListBean));
            break;
        }
    }

    /**
     * 显示工作进展布局
     */
    private RelativeLayout rlWorkProgress = null;
    private TextView tvWorkProgress = null;
    private boolean isRevenue = false; // 默认为非创收;
    private int revenueIndex = 0;

    private void showWorkProgressPicker() {
        // revenueIndex keeps the picked index into WORK_PROCESS_ARRAY, the same index changeInfo
        // restores from patternType.
        OptionsPickerView pickerView = new OptionsPickerView.Builder(getContext(), (v1, v2, v3, v4) -> {
            tvWorkProgress.setText(Constants.WORK_PROCESS_ARRAY[v1]);
            revenueIndex = v1;
        }).build();
        pickerView.setPicker(Arrays.asList(Constants.WORK_PROCESS_ARRAY));
        pickerView.show();
    }

    /**
     * 更新信息时将当前的信息回显
     * <p>
     * {@link #isChangeMode}
     */
    private boolean isChangeMode = false;

    /**
     * Reloads the current info with mainChangeFlag 1 and echoes it into the form. isChangeMode is
     * set before the request, so it stays true even if the request fails.
     */
    public void changeInfo() {
        isChangeMode = true;
        PostRequest<CommonResponse<AllResourcesData>> postRequest = (PostRequest<CommonResponse<AllResourcesData>>)
                OkGo.<CommonResponse<AllResourcesData>>post(Urls.GET_INFO_BY_ID)
                        .tag(this)
                        .params("projectId", mProjectId)
                        .params("id", mId)
                        .params("mainChangeFlag", 1)
                        .params("operatorId", Preferences.getUserID());//请求信息
        postRequest.execute(new JsonDialogCallBack<CommonResponse<AllResourcesData>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<AllResourcesData>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            response.body().data.getLimitFlag();
                            SourBasicInfo sourBasicInfo = response.body().data.getSourBasicInfo();
                            String patternType = sourBasicInfo.getPatternType();
                            // A non-null patternType shows the progress row and marks the info as
                            // revenue. It must be a numeric index within WORK_PROCESS_ARRAY, or
                            // parseInt or the array lookup throws.
                            if (patternType != null) {
                                rlWorkProgress.setVisibility(View.VISIBLE);
                                isRevenue = true;
                                revenueIndex = Integer.parseInt(patternType);
                                tvWorkProgress.setText(Constants.WORK_PROCESS_ARRAY[revenueIndex]);
                            }
                            // Child-column attachments are formatted before setUI and setInfoType
                            // run on the same data.
                            formatChildColumnAttachment(response.body().data);
                            setUI(response.body().data);
                            setInfoType();
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    private TextView tvPaidContent;

    private void showPaidPop() {
        List<String> tagItems = new ArrayList<>();
        // Index 0 is a placeholder. Picking it writes the placeholder text into tvPaidContent.
        tagItems.add("---请选择---");
        tagItems.add("是");
        OptionsPickerView pickerView = new OptionsPickerView.Builder(mContext, (v1, v2, v3, v4) -> {
            tvPaidContent.setText(tagItems.get(v1));
        }).build();
        pickerView.setPicker(tagItems);
        pickerView.show();
    }

    public interface OnCheckColumnContentListener {
        void onCheckColumnContentListener(boolean b);
    }

    /**
     * This grid delegate callback, the delete one below and deleteGroupOnclickListener do nothing
     * in this fragment.
     */
    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView groupView, View addItemView, int sortMode, List<AttachmentBean> attachmentBeans, String groupId) {

    }


    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView groupView, View deleteItemView, int position, AttachmentBean attachmentBean, List<AttachmentBean> attachmentBeans, String groupId) {


    }

    @Override
    public void deleteGroupOnclickListener(String groupId) {

    }
}
