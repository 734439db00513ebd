package com.ixrefen.app.fragment;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.ixrefen.R;
import com.ixrefen.app.activity.AttachmentGridForStatisticsCopyActivity;
import com.ixrefen.app.activity.SelectLocationTagActivity;
import com.ixrefen.app.activity.SelectTypeTagActivity;
import com.ixrefen.app.activity.UniTransitionalPageActivity;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewLandscapeActivity;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.uikit.common.media.picker.model.PhotoInfo;
import com.ixrefen.app.uikit.common.media.picker.model.PickerContract;
import com.ixrefen.app.uikit.common.util.storage.StorageType;
import com.ixrefen.app.uikit.common.util.storage.StorageUtil;
import com.ixrefen.app.uikit.common.util.string.StringUtil;
import com.ixrefen.app.utils.AttachmentMarkUtils;
import com.ixrefen.app.utils.ColumnUtils;
import com.ixrefen.app.utils.ComputeUtil;
import com.ixrefen.app.utils.ListViewHeight;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.Utilities;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.AllResourcesData;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.FillLoanListEntity;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.SourBasicInfo;
import com.ixrefen.model.eventModels.EventAttachmentListBean;

import io.dcloud.feature.sdk.DCUniMPSDK;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ApprovalBasicInfoFragment extends BaseFragment implements FileTypeGridView.Delegate, FilesListView.FliesListOnClickListener, BottomDialogFragment.OnBottomDialogClickListener, ApprovalColumnAdapter.ApprovalColumnListener, View.OnClickListener {

    /**
     * 已选 定位标签 的 临时ID集合
     */
    public static Map<String, Map<String, String>> tempId = new HashMap<>();
    /**
     * 已选 类型标签 的 临时ID集合
     */
    public static Map<String, Map<String, String>> label_tempId = new HashMap<>();

    private View view;
    private LinearLayout llAboutWorkContent;//关联工作
    private RelativeLayout rlAboutWorkRoot, rlAboutWorkContentDefault;

    private ListView mApprovalListView;
    private ListView mCcListView;
    private ImageView sh_zx_lv;
    private ImageView sh_cc_lv;
    private boolean isShZxLv = false;
    private boolean isShCcLv = false;
    private ApprovalColumnAdapter mApprovalColumnAdapter;//审批column part
    private FilesListView mFilesRv;//attachment part
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private ArrayList<AttachmentBean> mSupplementAttachmentList = new ArrayList<>();
    //新增附件所属的groupId
    private String mGroupId;
    private String mId = "";
    private String mProjectId = "";
    private RelativeLayout statisticsRl;
    private TextView statisticsNameTv;
    private MapRoles mMapRoles;
    private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;
    private String mProjectName;
    private ArrayList<RelatedColumnListBean> mFormatColumnReceiptColumnList;
    private ArrayList<Integer> mFormatColumnReceiptColumnPosList;
    private ImageView statisticsCopyIv;
    private FilesListView statisticsFileListView;
    private FilesListView supplementFileListView;//补充录入 附件数据
    private Context mContext;
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsNames = "";
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";
    private boolean isSupplementSelectAttachment = false;

    private String workTemplateId;//模板ID
    private List<FillLoanListEntity> fillLoanList;//关联工作的集合

    /**
     * Each call gives a new unique .jpg path in temporary storage.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    /**
     * 设置groupid
     *
     * @param attachmentBeen
     * @param isReceiptChange 选择回执附件时 是否需要更新回执金额
     */
    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeen, boolean isReceiptChange) {

        // Delegates with an empty names list, so no amount column is cleared by name.
        addAttachmentBeanList(attachmentBeen, isReceiptChange, new ArrayList<>());
    }

    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeen, boolean isReceiptChange, List<String> names) {

        // When the adapter has a pending column selection, the attachments go to that column.
        // Otherwise they go to the fragment's own attachment list.
        if (mApprovalColumnAdapter != null && !TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {

            String childWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
            String childGroupId = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
            // The pending selection is cleared before processing, so the next call without a new
            // selection falls through to the fragment's own attachment list.
            mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
            mApprovalColumnAdapter.setSelectAttachmentGroupPos("");

            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {

                RelatedColumnListBean itemModel = mApprovalColumnAdapter.getData().get(i);
                if (childWorkTemId.equals(itemModel.getChildWorkTemId()) && childGroupId.equals(itemModel.getChildGroupId()) && "1010".equals(itemModel.getLabelType())) {

                    if (attachmentBeen != null && attachmentBeen.size() > 0) {
                        // The first bean's billFlag decides where the whole batch goes: "0" goes
                        // to the ordinary attachment list and "1" to the receipt list. A batch
                        // with any other flag is dropped.
                        if ("0".equals(attachmentBeen.get(0).getBillFlag())) {

                            itemModel.getChildAttachmentList().addAll(attachmentBeen);
                            AttachmentMarkUtils.removeCancelSelectAttachment(itemModel.getChildAttachmentList());
                        } else if ("1".equals(attachmentBeen.get(0).getBillFlag())) {

                            List<AttachmentBean> childReceiptAttachmentList = itemModel.getChildReceiptAttachmentList();
                            // Old receipt entries whose id matches a newly picked one are removed
                            // before the new batch is appended, so a re-picked receipt is listed
                            // once. The scan runs from the end so that a removal never shifts an
                            // entry that has not been checked yet.
                            if (childReceiptAttachmentList != null) {
                                //移除与本次所选重复的旧数据
                                for (int j = childReceiptAttachmentList.size() - 1; j > -1; j--) {
                                    AttachmentBean oldItem = childReceiptAttachmentList.get(j);
                                    for (int k = 0; k < attachmentBeen.size(); k++) {
                                        AttachmentBean newItem = attachmentBeen.get(k);

                                        if (oldItem.getId().equals(newItem.getId())) {
                                            childReceiptAttachmentList.remove(j);
                                        }
                                    }
                                }
                            }
                            if (childReceiptAttachmentList != null) {
                                childReceiptAttachmentList.addAll(attachmentBeen);

                                AttachmentMarkUtils.removeCancelSelectAttachment(itemModel.getChildReceiptAttachmentList());
                            }
                        }
                    } else {

                        if (AttachmentMarkUtils.isReceiptAttachment()) {

                            if (itemModel.getChildReceiptAttachmentList() != null) {
                                AttachmentMarkUtils.removeCancelSelectAttachment(itemModel.getChildReceiptAttachmentList());
                            }
                        } else {
                            AttachmentMarkUtils.removeCancelSelectAttachment(itemModel.getChildAttachmentList());
                        }
                    }

                    // Without a receipt change this returns right after refreshing the adapter, so
                    // refreshDownPartLineVis and refreshAttachmentLayoutVis are not run on this
                    // path.
                    if (!isReceiptChange) {
                        mApprovalColumnAdapter.notifyDataSetChanged();

                        return;
                    }
                    // Only the first column that matches the selected group and label type 1010 is
                    // updated.
                    break;
                }
            }

            if (isReceiptChange) {

                formatColumnReceiptAmount(names, childWorkTemId, childGroupId);

                if (mFormatColumnReceiptColumnList != null && mFormatColumnReceiptColumnPosList != null) {

                    for (int i = 0; i < mFormatColumnReceiptColumnList.size(); i++) {

                        RelatedColumnListBean model2 = mFormatColumnReceiptColumnList.get(i);
                        int pos = mFormatColumnReceiptColumnPosList.get(i);

                        // A column left empty becomes editable with readonly flag "0". A column
                        // filled from receipts is locked with readonly flag "1".
                        if (TextUtils.isEmpty(model2.getContent())) {

                            mApprovalColumnAdapter.getData().get(pos).setReceiptColumnEditable(true);
                            mApprovalColumnAdapter.getData().get(pos).setReadonlyFlag("0");
                        } else {

                            mApprovalColumnAdapter.getData().get(pos).setReceiptColumnEditable(false);
                            mApprovalColumnAdapter.getData().get(pos).setReadonlyFlag("1");
                        }

                        mApprovalColumnAdapter.onTextChangeFormat(null, mApprovalColumnAdapter.getData(), model2, pos, 1004, mApprovalColumnAdapter.getContentIsEdit());

                    }
                }

                // Runs after every column has its new content, so the child titles reflect the
                // final amounts.
                ColumnUtils.formatReceiptAmountToChildTitle(mApprovalColumnAdapter.getData());

                mApprovalColumnAdapter.notifyDataSetChanged();
            }
        } else {


            if (attachmentBeen != null) {

                for (int i = 0; i < attachmentBeen.size(); i++) {

                    AttachmentBean item = attachmentBeen.get(i);
                    // Every new bean is stamped with the current group id. The id is cleared
                    // afterwards, so it applies to this one batch only.
                    item.setWorkTemplateEnclosureGroupId(mGroupId);
                }

                this.attachmentBeen.addAll(attachmentBeen);

                AttachmentMarkUtils.removeCancelSelectAttachment(this.attachmentBeen);
            }

            mFilesRv.setData(this.attachmentBeen);

            mGroupId = "";
        }

        refreshDownPartLineVis();

        refreshAttachmentLayoutVis();
    }

    /**
     * Rebuilds the amount columns of one child group from its receipts. Receipt amounts are summed
     * per file version name. For example, two receipts named X with amounts 10.5 and 2.25 leave
     * one entry for X that holds their combined value.
     */
    private void formatColumnReceiptAmount(List<String> names, String childWorkTemId, String childGroupId) {

        Map<String, String> labelNameInfoMap = new HashMap<>();

        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {

            RelatedColumnListBean mdl = mApprovalColumnAdapter.getData().get(i);
            if (!"pre".equals(mdl.getColumnType()) && childWorkTemId.equals(mdl.getChildWorkTemId()) && childGroupId.equals(mdl.getChildGroupId()) && "1010".equals(mdl.getLabelType())) {

                List<AttachmentBean> list = mdl.getChildReceiptAttachmentList();
                // Assumes that the matching 1010 column has a receipt list.
                for (int j = 0; j < list.size(); j++) {

                    AttachmentBean mdl2 = list.get(j);

                    String labelName = mdl2.getFileVersionName();
                    String money = mdl2.getAmount();

                    // Receipts without a version name do not count toward any column.
                    if (TextUtils.isEmpty(labelName)) continue;

                    if (labelNameInfoMap.get(labelName) == null) {

                        labelNameInfoMap.put(labelName, money);
                    } else {

                        String s1 = labelNameInfoMap.get(labelName);

                        labelNameInfoMap.put(labelName, ComputeUtil.addString(money, s1, 2));
                    }
                }

                // Only the first 1010 column of the group is summed.
                break;
            }
        }


        // These two lists are rebuilt on every call and run in parallel. Entry i of the position
        // list is the index of column i in the adapter data at the time of this call.
        mFormatColumnReceiptColumnList = new ArrayList<>();
        mFormatColumnReceiptColumnPosList = new ArrayList<>();


        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {

            RelatedColumnListBean mdl = mApprovalColumnAdapter.getData().get(i);
            if (!"pre".equals(mdl.getColumnType()) && childWorkTemId.equals(mdl.getChildWorkTemId()) && childGroupId.equals(mdl.getChildGroupId())) {

                // Only label types "1", "2" and "4" can receive an amount. An empty or other label
                // type excludes the column.
                boolean goIn = true;
                if (!TextUtils.isEmpty(mdl.getLabelType())) {
                    String labelType = mdl.getLabelType();

                    switch (labelType) {
                        case "1":
                        case "2":

                            break;
                        case "4":

                            if (!TextUtils.isEmpty(mdl.getTextareaType())) {
                                if ("1".equals(mdl.getTextareaType())) {


                                } else {

                                }
                            }
                            break;
                        default:
                            goIn = false;
                            break;
                    }
                } else {
                    goIn = false;
                }

                if (TextUtils.isEmpty(mdl.getLabelName())) {

                    continue;
                } else {

                    // Columns whose label matches neither a summed receipt name nor a name in
                    // names are left untouched.
                    if (!labelNameInfoMap.containsKey(mdl.getLabelName()) && !names.contains(mdl.getLabelName())) {

                        continue;
                    }
                }

                if (goIn) {

                    // A name in names wins over a computed sum, so the column is cleared even when
                    // receipts with that name remain.
                    if (names.contains(mdl.getLabelName())) {

                        mdl.setContent("");
                    } else {

                        String content = labelNameInfoMap.get(mdl.getLabelName());
                        mdl.setContent(content);
                    }

                    mFormatColumnReceiptColumnList.add(mdl);
                    mFormatColumnReceiptColumnPosList.add(i);
                }
            }
        }
    }

    private void onPickedLocal(Intent data) {
        try {
            List<PhotoInfo> photos = PickerContract.getPhotos(data);

            List<AttachmentBean> list = new ArrayList<>();
            for (PhotoInfo photo : photos) {
                String url = photo.getAbsolutePath();
                AttachmentBean attachmentBeen = new AttachmentBean();
                attachmentBeen.setLocalPath(url);
                attachmentBeen.setCustomFileType(1);
                // The file size is stored as text.
                attachmentBeen.setFileSize(photo.getSize() + "");
                attachmentBeen.setDisplayName(ImageUtils.getFileName(url));
                attachmentBeen.setUserId(Preferences.getUserID());

                list.add(attachmentBeen);
            }

            // In supplement mode every supplement attachment, including earlier ones, is set to
            // group id "0". The list is hidden when it is empty.
            if (isSupplementSelectAttachment) {
                mSupplementAttachmentList.addAll(list);

                for (int i = 0; i < mSupplementAttachmentList.size(); i++) {

                    AttachmentBean item = mSupplementAttachmentList.get(i);
                    item.setWorkTemplateEnclosureGroupId("0");
                }

                supplementFileListView.setData(mSupplementAttachmentList);
                supplementFileListView.setVisibility(mSupplementAttachmentList != null && mSupplementAttachmentList.size() > 0 ? View.VISIBLE : View.GONE);
            } else {

                addAttachmentBeanList(list, false);
            }

            // The supplement flag is reset after either path, so the next pick goes to the main
            // list unless it is set again.
            isSupplementSelectAttachment = false;
        } catch (Exception e) {
            // Any failure while reading the picked photos shows an error and closes the host
            // activity.
            Toast.makeText(getActivity(), R.string.picker_image_error, Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
    }

    /**
     * The selection ids are read here because addAttachmentBeanList clears them.
     */
    @Override
    public void onDeleteReceiptFilesClickListener(ArrayList<AttachmentBean> models, ArrayList<String> labelColumns) {

        String rcWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
        String rcGpId = mApprovalColumnAdapter.getSelectAttachmentGroupPos();

        boolean isRlUpdate = formatDeletedFilesVer(mApprovalColumnAdapter.getData(), models, labelColumns, rcWorkTemId, rcGpId, true);

        // formatDeletedFilesVer returns false when every receipt of the group was deleted. The
        // empty list then takes the path without a receipt change, and no amounts are
        // recalculated.
        addAttachmentBeanList(new ArrayList<>(), isRlUpdate, labelColumns == null || labelColumns.size() == 0 ? new ArrayList<>() : labelColumns);
    }

    private boolean formatDeletedFilesVer(List<RelatedColumnListBean> adapterData, ArrayList<AttachmentBean> models, ArrayList<String> labelColumns, String childWorkTemId, String childGroupId, boolean isRlUpdate) {

        for (int i = 0; i < adapterData.size(); i++) {

            RelatedColumnListBean mdl = adapterData.get(i);

            if (childWorkTemId.equals(mdl.getChildWorkTemId()) && childGroupId.equals(mdl.getChildGroupId())) {
                // Type "2" columns whose label belongs to a deleted receipt lose their content and
                // become editable again.
                if ("2".equals(mdl.getLabelType())) {

                    if (mdl.getLabelName() != null && labelColumns.contains(mdl.getLabelName())) {

                        mdl.setContent("");

                        mdl.setReceiptColumnEditable(true);
                        mdl.setReadonlyFlag("0");
                    }
                }
            }

            if (childWorkTemId.equals(mdl.getChildWorkTemId()) && childGroupId.equals(mdl.getChildGroupId()) && "1010".equals(mdl.getLabelType())) {

                if (mdl.getChildReceiptAttachmentList() != null && mdl.getChildReceiptAttachmentList().size() > 0) {

                    // If the deleted count equals the current receipt count, all receipts are gone
                    // and amounts are not recalculated. In both cases the receipt list is emptied
                    // here.
                    if (mdl.getChildReceiptAttachmentList().size() == models.size()) {

                        isRlUpdate = false;
                    }

                    mdl.getChildReceiptAttachmentList().clear();
                }
            }
        }

        return isRlUpdate;
    }


    //uni-app 关联记录代码逻辑
    private boolean isLoanOn = false;//是否借款 （如果是select中的"是"字段，那么就是true,否则就是false）
    /**
     * Holds the first related entry's balance converted to a double. It stays 0.0 while there is
     * no related entry.
     */
    private double onUniMPBalance = 0.0;//格式化后的金额
    private String projectId;//项目id
    private String selectIds = "";//已选的关联记录id

    /**
     * 设置 uni-app 关联工作视图
     */
    private void setUniAppAboutWorkView(AllResourcesData item) {
        List<RelatedColumnListBean> data = item.getSourBasicInfo().getRelatedColumnList();
        projectId = item.getSourBasicInfo().getProjectId();//项目id
        workTemplateId = item.getSourBasicInfo().getWorkTemplateId();//模板id

        fillLoanList = item.getSourBasicInfo().getFillLoanList();//关联信息的集合

        //根据上述data数据集合 判断  关联信息  是否显示
        //得到 是否借款主列 的 title和content
        for (RelatedColumnListBean bean : data) {
            String title = bean.getTitle();
            String content = bean.getContent();
            // Every column titled 是否冲借款 overwrites the flag and the visibility, so the last one
            // wins. If there is no such column, the root keeps its current visibility.
            if (title != null && title.equals("是否冲借款")) {
                if (content != null && content.equals("是")) {
                    isLoanOn = true;
                    rlAboutWorkRoot.setVisibility(View.VISIBLE);
                } else {
                    isLoanOn = false;
                    rlAboutWorkRoot.setVisibility(View.GONE);
                }
            }
        }
        //判断已选id是否为空
        String loanInfoIds = item.getSourBasicInfo().loanInfoIds;
        // An empty loanInfoIds keeps the previously selected ids.
        if (!TextUtils.isEmpty(loanInfoIds)) {
            selectIds = loanInfoIds;
        }
        /*
         **********************************判断关联数据的集合的长度 的 开始*********************************
         * */
        if (item.getSourBasicInfo().getFillLoanList() != null && item.getSourBasicInfo().getFillLoanList().size() > 0) {
            rlAboutWorkContentDefault.setVisibility(View.GONE);
            llAboutWorkContent.removeAllViews();

            //拿到第一个数据动态添加
            FillLoanListEntity itemBean = item.getSourBasicInfo().getFillLoanList().get(0);
            View inflate = View.inflate(getActivity(), R.layout.rl_about_work_content, null);
            // Height 0 with weight 1 makes the row fill the space the container has left.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
            inflate.setLayoutParams(params);

            TextView tvAboutWorkTitle = inflate.findViewById(R.id.tvAboutWorkTitle);
            TextView tvAboutWorkContent = inflate.findViewById(R.id.tvAboutWorkContent);

            tvAboutWorkTitle.setText(itemBean.getInfoTitle());

            llAboutWorkContent.addView(inflate);

            //赋值金额
            onUniMPBalance = Utilities.formatMoneyToDouble(itemBean.getBalances());
        }
        /*
        ***********************************判断关联数据的集合的长度 的 结束******************************
        * */


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.project_tag_hint_tv://拿到已选的 定位标签
                // The static tag maps are shared by every instance of this fragment, so selections
                // made elsewhere are passed in as well.
                SelectLocationTagActivity.startActivity(this, mProjectId, tempId);
                break;

            case R.id.tv_ct_lxbq_c://拿到已选的 类型标签
                SelectTypeTagActivity.startActivity(this, mProjectId, label_tempId);
                break;

            case R.id.sh_cc_lv:
                if (!isShCcLv) {
                    isShCcLv = true;
                    sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideCcView();
                }
                // The list height is recalculated after the flag flips, so it follows the new
                // expanded or collapsed state.
                ListViewHeight.setBasedOnThreeChildren(mCcListView, isShCcLv);
                break;

            case R.id.sh_zx_lv:
                if (!isShZxLv) {
                    isShZxLv = true;
                    sh_zx_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideZxView();
                }
                ListViewHeight.setBasedOnThreeChildren(mApprovalListView, isShZxLv);
                break;

            case R.id.statistics_name_tv:

                CommonWebViewLandscapeActivity.startActivity(getActivity(), Urls.WORK_STATISTICS_WEB + "?parentWorkTemplateId=" + mStatisticsParentWorkTemplateId + "&workTemplateIds=" + mStatisticsWorkTemplateIds + "&types=" + mStatisticsTypes + "&relatedInfoIds=" + mStatisticsRelatedInfoIds + "&operatorId=" + Preferences.getUserID() + "&statisticsModuleType=1&relatedBasicFlag=" + mStatisticsBaseInfoFlag, "工作统计");
                break;
            case R.id.statistics_copy_iv:
//例：拷贝 承兑汇票基本信息
                EventAttachmentListBean mEventAttachmentListBean = new EventAttachmentListBean();
                mEventAttachmentListBean.setStatisticsBasicInformationList(mStatisticsBasicInformationList);
                // The list is posted as a sticky event before the activity starts, so the activity
                // can still receive it after it registers.
                EventBus.getDefault().postSticky(mEventAttachmentListBean);

                Intent intent = new Intent(mContext, AttachmentGridForStatisticsCopyActivity.class);
                intent.putExtra("statisticsName", statisticsNameTv.getText().toString());
                intent.putExtra("projectId", mProjectId);
                intent.putExtra("projectName", mProjectName);
                intent.putExtra("mapRoles", mMapRoles);
                intent.putExtra("infoId", mId);

                mContext.startActivity(intent);
                break;
            case R.id.statistics_del_iv:
                statisticsNameTv.setText("");
                statisticsRl.setVisibility(View.GONE);

                // All statistics parameters are reset together, so a later statistics link does
                // not carry leftover values.
                mStatisticsParentWorkTemplateId = "";
                mStatisticsTypes = "";
                mStatisticsWorkTemplateIds = "";
                mStatisticsRelatedInfoIds = "";
                mStatisticsBaseInfoFlag = "";
                mStatisticsNames = "";
                mStatisticsAttachmentIds = "";
                mStatisticsAttachmentInfoIds = "";

                statisticsFileListView.setData(new ArrayList<>());
                statisticsCopyIv.setVisibility(View.GONE);

                refreshDownPartLineVis();

                break;
            case R.id.llAboutWorkContent://关联信息的文本（或者按钮，或者 默认的空视图）

                try {
                    JSONObject uniMPOpenConfiguration = new JSONObject();
                    uniMPOpenConfiguration.put("operatorId", Preferences.getUserID());
                    uniMPOpenConfiguration.put("projectId", projectId);
                    uniMPOpenConfiguration.put("baseUrl", Urls.SERVER_BASE);

                    // The current selectIds are passed so that the mini program opens with the
                    // existing selection. A failure is only printed.
                    DCUniMPSDK.getInstance().openUniMP(getContext(), "__UNI__APPID", UniTransitionalPageActivity.class, "pages/relevantWork/relevantWork?infoId=" + mId + "&selectIds=" + selectIds, uniMPOpenConfiguration);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
        }
    }
}
