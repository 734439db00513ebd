package com.ixrefen.app.activity;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import com.zenbetro.filepicker.model.EssFile;
import com.ixrefen.app.adapter.ApprovalAllMsgAdapter;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.adapter.PreFilesListAdapter;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.uikit.common.util.file.FileUtil;
import com.ixrefen.app.utils.ColumnUtils;
import com.ixrefen.app.utils.FileUtils;
import com.ixrefen.app.utils.ListViewHeight;
import com.ixrefen.app.utils.MakeBitmap;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.GetRelatedColumnList;
import com.ixrefen.model.LabelUserListBean;
import com.ixrefen.model.MatchingColumnBean;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.SelectPlanIdBean;
import com.ixrefen.model.WeatherBean;
import com.ixrefen.model.XGR;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑审批草稿
 */
public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface,FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {
    private String city = "";//地区名称
    private ListView locationListview;
    private QuickAdapter<XGR> adapterLocation;
    /**
     * Location selections keyed by id, each value holding "id", "name" and optionally "isHaveSon".
     */
    private Map<String, Map<String, String>> tempId = new HashMap<>();
    /**
     * Label selections, in the same shape as tempId.
     */
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();
    private QuickAdapter<XGR> mTypeAdapter;
    private ListView mTypeListView;
    private WeatherBean weatherBean;

    private String mWorkTemplateId;
    private String mWorkTemplateTitle;

    private ArrayList<String> mFlieIdsDataList = new ArrayList<>();
    private HashMap<String, String> mFileNamesDataMap = new HashMap<>();
    private RecyclerView mPreFilesRv;
    private List<String> mPreWorkTempIdList;
    private HashMap<String, List<AttachmentBean>> mPreAttMap;
    private HashMap<String, String> mPreInfoNameMap;
    private PreFilesListAdapter mPreFilesListAdapter;

    /**
     * --------------------BEGIN 审批控件参数----------------------------
     */
    private List<RelatedInfo> mPersonList = new ArrayList<>();
    private ImageView sh_zx_lv;

    private List<RelatedInfo> mCcList = new ArrayList<>();
    private ImageView sh_cc_lv;
    private EditText ev_ct_nr_c;
    /**
     * Static, so the value is shared by every instance of this activity.
     */
    public static String infoType;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private ArrayList<SelectPlanIdBean> mSelectPlanIdBeanList;
    private ArrayList<String> mSelectPlanIdList;
    private ApprovalAllMsgAdapter mApprovalAllMsgAdapter;
    /**
     * --------------------END 审批控件参数----------------------------
     */
    private NimLocationManager mNimLocationManager;

    private String mRandomCode="";

    private View mPersonListViewLine;
    private ListView mPersonListView;
    private QuickAdapter<RelatedInfo> mPersonAdapter;
    private ListView mCcListView;
    private QuickAdapter<RelatedInfo> mCcAdapter;
    private View ccListviewLine;

    private RecyclerView mApprovalTemplateRv;
    /**
     * Index into mRelatedColumnList of the column that opened a picker, read back by results 69
     * and 256.
     */
    private int mColumnContentAddPosition;
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();

    private boolean isApprovalTemplate = false;
    private String mNeedOperater;
    private List<RelatedInfo> mAllApprovalUserList = new ArrayList<>();
    private String mApprovalTypeName;
    private ApprovalTemplateList mApprovalTemplate;
    private String mProjectName;
    private FilesListView mFilesRv;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private String mIntentMatchingResult;
    private List<String> mMatchingLabelIdsList;
    /**
     * Users chosen per column, keyed by column position.
     */
    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so every case below can assume success.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1://定位
                onPickedLocal(data);
                break;
            case 8://拍照并添加位置水印
                String address = data.getStringExtra("addressInfo");
                String imagePath = data.getStringExtra("file_path");
                // Missing coordinates default to 0. The watermarked copy is added only when a path
                // comes back.
                double mLatitude = data.getDoubleExtra("latitude", 0);
                double mLongitude = data.getDoubleExtra("longitude", 0);
                String imgPath = MakeBitmap.bitmapPath(this, mProjectName, imagePath, address, mLatitude, mLongitude);
                if (!TextUtils.isEmpty(imgPath)) {
                    AttachmentBean bean = new AttachmentBean();
                    bean.setLocalPath(imgPath);
                    bean.setDisplayName(ImageUtils.getFileName(imgPath));
                    bean.setUserId(Preferences.getUserID());
                    bean.setCustomFileType(1);
                    ArrayList<AttachmentBean> attachmentBeanList = new ArrayList<>();
                    attachmentBeanList.add(bean);
                    addAttachmentBeanList(attachmentBeanList, false);//根据返回结果添加图片附件
                }
                break;
            case 11://插入常用语
                if (data != null) {
                    insertText(ev_ct_nr_c, data.getStringExtra("businessTerms"));
                    // Moves the cursor to the end of the text after the insert.
                    ev_ct_nr_c.setSelection(ev_ct_nr_c.getText().length());
                }
                break;
            case 25://审批人选择
                if (data != null) {
                    mPersonList.clear();
                    mPersonList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                    for (int i = mPersonList.size()-1; i >=0; i--) {
                        RelatedInfo relatedInfo = mPersonList.get(i);
                    }
                    mPersonAdapter.replaceAll(mPersonList);
                    // More than nine approvers, that is ten or more, makes sh_zx_lv visible.
                    if (mPersonList.size() > 9) {
                        sh_zx_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_zx_lv.setVisibility(View.GONE);
                    }
                    hideZxView();
                    ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);
                }
                break;
            case 39://审批模板选择
                if (data != null) {
                    // Choosing a template resets mRandomCode and switches the approver views into
                    // template mode.
                    mRandomCode = "";
                    isApprovalTemplate = true;
                    setApprovalPersonViewStatus(isApprovalTemplate);
                    mApprovalTemplate = (ApprovalTemplateList) data.getSerializableExtra("approvalTemplate");
                    mApprovalTypeName = data.getStringExtra("approvalTypeName");
                    mNeedOperater = data.getStringExtra("needOperater");
                    mPersonList.clear();
                    mCcList.clear();
                    mRelatedColumnList.clear();

                    if (mApprovalTemplate != null && mApprovalTemplate.getWorkTemplateEnclosureGroupList() != null) {
                        List<ApprovalTemplateList.WorkTemplateEnclosureGroupListBean> fileNameList = mApprovalTemplate.getWorkTemplateEnclosureGroupList();
                        // Fresh instances are built so the groups shown reflect only the chosen
                        // template's enclosure groups.
                        mFlieIdsDataList = new ArrayList<>();
                        mFileNamesDataMap = new HashMap<>();
                        attachmentBeen.clear();
                        for (int i = 0; i < fileNameList.size(); i++) {
                            mFlieIdsDataList.add(fileNameList.get(i).getIdX());
                            mFileNamesDataMap.put(fileNameList.get(i).getIdX(), fileNameList.get(i).getEnclosureGroupName());
                        }
                        mFilesRv.buildGroupAndData(mFlieIdsDataList, mFileNamesDataMap, attachmentBeen, true);
                    }

                    // Operator selection takes over for infoType 6 or 2. Approvers and cc were
                    // already cleared above, and this return also skips refreshAttachmentLayoutVis
                    // at the end of the case.
                    if ("1".equals(mNeedOperater) && ("6".equals(infoType) || "2".equals(infoType))) {
                        // 业务运营经办人
                        getOperaterInfoPostDelayed();
                        return;
                    }
                    if ("6".equals(infoType) || "2".equals(infoType) || "7".equals(infoType)) {

                    } else if ("3".equals(infoType)) {
                    }

                    // Only entries flagged isSelect become approvers, with company name and user
                    // id copied into parName and parId. For infoType 1 or 5 the deadline becomes
                    // today's date followed by " 23:59:59".
                    for (RelatedInfo relatedInfo : mApprovalTemplate.getRelatedInfoVoList()) {
                        if (relatedInfo.isSelect()) {
                            relatedInfo.setParName(relatedInfo.getCompanyName());
                            relatedInfo.setParId(relatedInfo.getUserId());
                            if ("1".equals(infoType) || "5".equals(infoType)) {
                                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");  //设置日期格式
                                relatedInfo.setTaskEnd(ft.format(new Date()) + " 23:59:59");
                            }
                            mPersonList.add(relatedInfo);
                        }
                    }
                    // finalCc "1" empties the template's cc list, so no cc user is preselected.
                    if ("1".equals(mApprovalTemplate.getFinalCc())) {
                        mApprovalTemplate.setRelatedCCPeopleList(new ArrayList<RelatedInfo>());
                    }
                    if (mApprovalTemplate != null && mApprovalTemplate.getRelatedCCPeopleList() != null) {
                        for (RelatedInfo relatedInfo : mApprovalTemplate.getRelatedCCPeopleList()) {
                            if (relatedInfo.isSelect()) {
                                relatedInfo.setParName(relatedInfo.getCompanyName());
                                relatedInfo.setParId(relatedInfo.getUserId());
                                mCcList.add(relatedInfo);
                            }
                        }
                    }

                    mPersonAdapter.replaceAll(mPersonList);
                    mCcAdapter.replaceAll(mCcList);
                    setLineVisible(mPersonListViewLine, View.VISIBLE);
                    setLineVisible(ccListviewLine, View.VISIBLE);
                    if (mPersonList.size() > 9) {
                        sh_zx_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_zx_lv.setVisibility(View.GONE);
                    }
                    hideZxView();

                    ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);
                    hideCcView();
                    ListViewHeight.setBasedOnThreeChildren(mCcListView, false);

                    mWorkTemplateId = mApprovalTemplate.getId();
                    mWorkTemplateTitle = mApprovalTemplate.getTitle();
                    formatColumnListWithNewTem(mApprovalTemplate);
                    ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
                    setApprovalColumn();
                    // Weather is fetched only once. After 500 ms an empty city triggers a new
                    // location fix, otherwise the weather for the known city is requested.
                    if (weatherBean == null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if ("".equals(city)) {
                                    mNimLocationManager.reSetLocation();
                                } else {
                                    getWeather(city);
                                }
                            }
                        }, 500);
                    }
                    // A template label replaces any chosen labels with one entry. Its name is
                    // "parent_label" when a parent exists: parent "A" with label "B" gives "A_B".
                    // The map has no "isHaveSon" key, so the entry always passes the leaf test
                    // below.
                    if (mApprovalTemplate != null && mApprovalTemplate.getLabelUserTemplate() != null) {
                        LabelUserListBean mLabelUserListBean = mApprovalTemplate.getLabelUserTemplate();
                        mTypeAdapter.clear();
                        label_tempId.clear();
                        label_tempId = new HashMap<>();
                        Map<String, String> labelMap = new HashMap<>();
                        if (TextUtils.isEmpty(mLabelUserListBean.getParentLabelName())) {
                            labelMap.put("name", mLabelUserListBean.getLabelName());
                        } else {
                            labelMap.put("name", mLabelUserListBean.getParentLabelName() + "_" + mLabelUserListBean.getLabelName());
                        }
                        labelMap.put("id", mLabelUserListBean.getLabelId());
                        label_tempId.put(mLabelUserListBean.getLabelId(), labelMap);
                        for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                            Map<String, String> value = entry.getValue();
                            if (value.get("isHaveSon") == null || ("false").equals(value.get("isHaveSon"))) {
                                XGR xgr = new XGR();
                                xgr.setId(value.get("id"));
                                xgr.setItemCompanyName(value.get("name"));
                                mTypeAdapter.add(xgr);
                            }
                        }
                        ListViewHeight.setBasedOnChildren(mTypeListView);
                    }
                }
                // Runs even when data is null, but not after the early return for the operator
                // path.
                refreshAttachmentLayoutVis();
                break;
            case 87://凭证
                ArrayList<AttachmentBean> receiptAtt = (ArrayList<AttachmentBean>) data.getSerializableExtra("receiptAtt");
                ArrayList<String> delVerNameList=(ArrayList<String>) data.getSerializableExtra("delVerNameList");
                // The column adapter's current attachment selection tells which template and group
                // the receipts belong to. A missing delVerNameList is passed on as an empty list.
                String bill_tempId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                String bill_groupId = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
                addAttachmentBeanList(
                        receiptAtt,
                        formatDeletedFilesVer(mApprovalColumnAdapter.getData(), receiptAtt, delVerNameList, bill_tempId, bill_groupId, true),
                        delVerNameList == null || delVerNameList.size() == 0 ? new ArrayList<>() : delVerNameList);
                break;
            case 89:
                // Returns rather than breaks, though nothing follows the switch.
                if (data == null) {
                    return;
                }
                setStatisticsAndUI(data);
                break;
            case 96://自动填充子项
                if (data != null) {
                    if (data.hasExtra("autoFillColumns") && data.hasExtra("childWorkTemplateId")) {
                        List<String> oGroupIdList = new ArrayList<>();
                        String planInfoContent = data.getStringExtra("autoFillColumns");

                        String childWTId=data.getStringExtra("childWorkTemplateId");
                        if (TextUtils.isEmpty(planInfoContent) || TextUtils.isEmpty(childWTId)) {
                            return;
                        }
                        // autoFillColumns holds groups split by ';' and, inside a group, values
                        // split by ',' in the same order as mMatchingLabelIdsList. With label ids
                        // [L1, L2], "a,b;c,d" gives two children, {L1:a, L2:b} and {L1:c, L2:d}.
                        Collections.addAll(oGroupIdList, planInfoContent.split(";"));
                        // Without matching label ids nothing is filled.
                        if (this.mMatchingLabelIdsList == null || this.mMatchingLabelIdsList.size() == 0) {
                            break;
                        }
                        List<MatchingColumnBean> oMCBList = new ArrayList<>();
                        List<String> oNeedRemoveList = new ArrayList<>();
                        MatchingColumnBean temMCB = new MatchingColumnBean();
                        // Rebuilds each existing child's value string in the same "a,b" form so it
                        // can be compared with the groups above. Only "child" columns whose label
                        // id is in the matching list count. A child is closed when the last
                        // matching label id is reached, so each child's columns must appear in
                        // label-id order.
                        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                            RelatedColumnListBean rcl = mApprovalColumnAdapter.getData().get(i);
                            if ("child".equals(rcl.getColumnType())) {
                                if (this.mMatchingLabelIdsList.contains(rcl.getLabelId())) {
                                    if (this.mMatchingLabelIdsList.get(this.mMatchingLabelIdsList.size() - 1).equals(rcl.getLabelId())) {
                                        temMCB.setDataStr(temMCB.getDataStr() + rcl.getContent());
                                        temMCB.setWorkTemId(rcl.getChildWorkTemId());
                                        temMCB.setGroupId(rcl.getChildGroupId());
                                        oMCBList.add(temMCB);
                                        temMCB = new MatchingColumnBean();
                                    } else {
                                        temMCB.setDataStr(temMCB.getDataStr() + rcl.getContent() + ",");
                                    }
                                }
                            }
                        }
                        List<String> deleteWorkTemIds = new ArrayList<>();
                        List<String> deleteGroupIds = new ArrayList<>();
                        // When no child has been built yet, every group is added and the method
                        // returns here, so the deferred expand further down does not run on this
                        // path.
                        if (oMCBList.size() == 0) {
                            //直接新增项目
                            for (int i = 0; i < oGroupIdList.size(); i++) {
                                String childStr = oGroupIdList.get(i);

                                // The limit of -1 keeps trailing empty values, so "a," yields two
                                // values. Each group needs at least as many values as there are
                                // matching label ids, or get(j) below throws.
                                String[] proAddInfo = childStr.split(",", -1);
                                List<String> newChildRl = new ArrayList<>();
                                Collections.addAll(newChildRl, proAddInfo);

                                HashMap<String,String> map=new HashMap<>();
                                for(int j=0;j<mMatchingLabelIdsList.size();j++){
                                    map.put(mMatchingLabelIdsList.get(j),newChildRl.get(j));
                                }
                                mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(),childWTId,  map);
                            }
                            return;
                        }
                        // An existing child is marked for removal when its value string equals
                        // none of the incoming groups.
                        for (int i = 0; i < oMCBList.size(); i++) {
                            MatchingColumnBean tMB = oMCBList.get(i);
                            String curstring = tMB.getDataStr();
                            boolean isDelete = true;
                            for (int j = 0; j < oGroupIdList.size(); j++) {
                                String tgidstring = oGroupIdList.get(j);
                                if (curstring.equals(tgidstring)) {
                                    isDelete = false;
                                }
                            }
                            if (isDelete) {
                                //需要删除的地方
                                deleteWorkTemIds.add(oMCBList.get(i).getWorkTemId());
                                deleteGroupIds.add(oMCBList.get(i).getGroupId());
                            }
                        }

                        if (deleteGroupIds.size() > 0) {
                            for (int i = deleteWorkTemIds.size() - 1; i > -1; i--) {
                                mApprovalColumnAdapter.removeChildInGroup(mApprovalColumnAdapter.getData(), deleteWorkTemIds.get(i), deleteGroupIds.get(i));
                            }
                        }
                        //新增项目数据
                        String someStr = mIntentMatchingResult;
                        String tem[] = someStr.split(";");
                        List<String> proTextList = new ArrayList<>();
                        Collections.addAll(proTextList, tem);
                        List<String> needAddGroupTxts = new ArrayList<>();
                        for (int i = oGroupIdList.size() - 1; i > -1; i--) {
                            boolean isAddTilterGroup = true;
                            for (int j = 0; j < proTextList.size(); j++) {
                                String curGoupTxt = proTextList.get(j);
                                String titleGroup = oGroupIdList.get(i);
                                if (titleGroup.equals(curGoupTxt)) {
                                    isAddTilterGroup = false;
                                }
                            }
                            if (isAddTilterGroup) {
                                needAddGroupTxts.add(oGroupIdList.get(i));
                            }
                        }
                        for (int i = 0; i < needAddGroupTxts.size(); i++) {
                            //新增项目
                            String childStr = needAddGroupTxts.get(i);

                            String[] proAddInfo = childStr.split(",", -1);
                            List<String> newChildRl = new ArrayList<>();
                            Collections.addAll(newChildRl, proAddInfo);
                            HashMap<String,String> map=new HashMap<>();
                            for(int j=0;j<mMatchingLabelIdsList.size();j++){
                                map.put(mMatchingLabelIdsList.get(j),newChildRl.get(j));
                            }
                            mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(),childWTId,  map);
                        }
                        // The expand is posted so it runs after the list has processed the
                        // additions and removals.
                        mApprovalTemplateRv.post(new Runnable() {
                            @Override
                            public void run() {
                                mApprovalColumnAdapter.expandAllChildInGroup(mApprovalColumnAdapter.getData(),childWTId, true);
                            }
                        });
                    }


                }
                break;
            case 98://按批次替换审批人
                ArrayList<RelatedInfo> batchUserList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                String batchNumberExtra = data.getStringExtra("batchNumber");
                // Batch "1" is also mirrored into the main approver list shown above.
                if ("1".equals(batchNumberExtra)) {
                    mPersonList = batchUserList;
                    mPersonAdapter.replaceAll(mPersonList);
                    ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);
                }
                String nodeId = "";
                int titleIndex = 0;
                // Walks backwards so removals do not shift entries that have not been visited yet.
                // titleIndex stays correct only while the batch title comes before its members; a
                // removal below the title would move it. If no title matches, nodeId stays "" and
                // the users go in at index 1.
                for (int i = mAllApprovalUserList.size() - 1; i >= 0; i--) {
                    RelatedInfo relatedInfo = mAllApprovalUserList.get(i);
                    String batchNumber = mAllApprovalUserList.get(i).getBatchNumber();
                    if (batchNumberExtra.equals(batchNumber) && !relatedInfo.isJustBatchTitle()) {
                        mAllApprovalUserList.remove(i);
                    } else if (batchNumberExtra.equals(batchNumber) && relatedInfo.isJustBatchTitle()) {
                        nodeId = relatedInfo.getWorkTemplateNodeId();
                        titleIndex = i;
                    }
                }
                // Each new user is tagged with the batch's node id and batch number, and type
                // "newPerson", before insertion.
                for (int i = 0; i < batchUserList.size(); i++) {
                    RelatedInfo relatedInfo = batchUserList.get(i);
                    relatedInfo.setWorkTemplateNodeId(nodeId);
                    relatedInfo.setBatchNum(batchNumberExtra);
                    relatedInfo.setBatchNumber(batchNumberExtra);
                    relatedInfo.setType("newPerson");
                }
                // 新选的人员插在该批次标题之后
                mAllApprovalUserList.addAll(titleIndex + 1, batchUserList);
                mApprovalAllMsgAdapter.notifyDataSetChanged();
                break;
            case 256:
                // The selection is stored under the column position that opened the picker, then
                // applied to that column.
                ArrayList<RelatedInfo> selectedList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                selectedListMap.put(mColumnContentAddPosition, selectedList);
                refreshColumnList(selectedList);
                break;
            case 19:
                if (data != null) {
                    mTypeAdapter.clear();
                    label_tempId.clear();
                    label_tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                    // Only leaf labels are listed, meaning entries whose "isHaveSon" is missing or
                    // "false".
                    for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                        Map<String, String> value = entry.getValue();
                        if (value.get("isHaveSon") == null || ("false").equals(value.get("isHaveSon"))) {
                            XGR xgr = new XGR();
                            xgr.setId(value.get("id"));
                            xgr.setItemCompanyName(value.get("name"));
                            mTypeAdapter.add(xgr);
                        }
                    }
                    ListViewHeight.setBasedOnChildren(mTypeListView);
                }
                refreshAttachmentLayoutVis();
                break;
            case 20:
                if (data != null) {
                    adapterLocation.clear();
                    tempId.clear();
                    tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                    // Same leaf rule as the label list, applied to the location selection.
                    for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                        Map<String, String> value = entry.getValue();
                        if (value.get("isHaveSon") == null || ("false").equals(value.get("isHaveSon"))) {
                            XGR xgr = new XGR();
                            xgr.setId(value.get("id"));
                            xgr.setItemCompanyName(value.get("name"));
                            adapterLocation.add(xgr);
                        }
                    }
                    ListViewHeight.setBasedOnChildren(locationListview);
                }
                refreshAttachmentLayoutVis();
                break;
            case 44://审批人选择
                if (data != null) {
                    mPersonList.clear();
                    mPersonList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                    mPersonAdapter.replaceAll(mPersonList);
                    if (mPersonList.size() > 9) {
                        sh_zx_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_zx_lv.setVisibility(View.GONE);
                    }
                    hideZxView();
                    ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);
                }
                break;
            case 45://抄送人选择
                if (data != null) {
                    mCcList.clear();
                    mCcList = (ArrayList<RelatedInfo>) data.getSerializableExtra("ccList");
                    mCcAdapter.replaceAll(mCcList);
                    // More than nine cc users, that is ten or more, makes sh_cc_lv visible.
                    if (mCcList.size() > 9) {
                        sh_cc_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_cc_lv.setVisibility(View.GONE);
                    }
                    hideCcView();
                    ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
                }
                break;
            case 52://选择已有附件
                if (data != null) {
                    ArrayList<AttachmentBean> checkedBos = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                    List<AttachmentBean> attachmentBeanList = new ArrayList<>();
                    for (AttachmentBean bean : checkedBos) {
                        // Type 1 marks an image, judged by filePath when set, otherwise by
                        // localPath.
                        bean.setCustomFileType(ImageUtils.isImage(!TextUtils.isEmpty(bean.getFilePath()) ? bean.getFilePath() : bean.getLocalPath()) ? 1 : 0);
                        attachmentBeanList.add(bean);
                    }
                    addAttachmentBeanList(attachmentBeanList, true);
                }
                break;
            case 53://附件编辑后回填
                if (data.getSerializableExtra("attachmentBeen") != null) {
                    ArrayList<AttachmentBean> editedList = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                    if (!editedList.isEmpty()) {
                        if (mApprovalColumnAdapter != null && !TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {
                            String selectTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                            String selectGroupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
                            // The selection is cleared before the search, so the next edit result
                            // goes to the main attachment list unless a column is selected again.
                            mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                            mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
                            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                                RelatedColumnListBean rcl = mApprovalColumnAdapter.getData().get(i);
                                // Edited files go back to the first "1010" child column that
                                // matches the selected template id and group id. The billFlag of
                                // the first edited file picks the target: "0" for the attachment
                                // list, "1" for the receipt list. Files are copied over by index.
                                if (selectTemId.equals(rcl.getChildWorkTemId()) && selectGroupPos.equals(rcl.getChildGroupId()) && "1010".equals(rcl.getLabelType())) {
                                    List<AttachmentBean> targetList = null;
                                    if ("0".equals(editedList.get(0).getBillFlag())) {
                                        targetList = rcl.getChildAttachmentList();
                                    } else if ("1".equals(editedList.get(0).getBillFlag())) {
                                        targetList = rcl.getChildReceiptAttachmentList();
                                    }
                                    if (targetList != null && targetList.size() > 0) {
                                        for (int j = 0; j < editedList.size(); j++) {
                                            targetList.get(j).setFilePath(editedList.get(j).getFilePath());
                                            targetList.get(j).setLocalPath(editedList.get(j).getLocalPath());
                                            targetList.get(j).setDisplayName(editedList.get(j).getDisplayName());
                                            targetList.get(j).setFileSize(editedList.get(j).getFileSize());
                                            targetList.get(j).setCustomFileType(editedList.get(j).getCustomFileType());
                                        }
                                    }
                                    mApprovalColumnAdapter.notifyDataSetChanged();
                                    // Returning here skips refreshAttachmentLayoutVis below.
                                    return;
                                }
                            }
                        } else {
                            // Assumes attachmentBeen holds at least as many entries as editedList.
                            // Entry i receives the edits for file i.
                            for (int i = 0; i < editedList.size(); i++) {
                                attachmentBeen.get(i).setFilePath(editedList.get(i).getFilePath());
                                attachmentBeen.get(i).setLocalPath(editedList.get(i).getLocalPath());
                                attachmentBeen.get(i).setDisplayName(editedList.get(i).getDisplayName());
                                attachmentBeen.get(i).setFileSize(editedList.get(i).getFileSize());
                                attachmentBeen.get(i).setCustomFileType(editedList.get(i).getCustomFileType());
                            }
                            // A null list with false only refreshes the attachment view from
                            // attachmentBeen.
                            addAttachmentBeanList(null, false);
                        }
                    }
                }
                refreshAttachmentLayoutVis();
                break;
            case 69://描述
                if (data != null) {
                    String content = mRelatedColumnList.get(mColumnContentAddPosition).getContent() != null ? mRelatedColumnList.get(mColumnContentAddPosition).getContent() : "";
                    // The business term is appended to the column's existing content; null content
                    // counts as "".
                    mRelatedColumnList.get(mColumnContentAddPosition).setContent(content + data.getStringExtra("businessTerms"));
                    mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                    // For infoType 3 or 7, a column with a label name also gets a dictionary
                    // lookup on its new content.
                    if (!TextUtils.isEmpty(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName()) && ("3".equals(infoType) || "7".equals(infoType))) {
                        getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(), mRelatedColumnList.get(mColumnContentAddPosition).getContent(), mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(),mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(), mColumnContentAddPosition);
                    }
                }
                break;
            case 70://选择计划引用
                mSelectPlanIdBeanList = (ArrayList<SelectPlanIdBean>) data.getSerializableExtra("planIdList");
                // Flattens every bean's id list into one list of plan ids. The image state turns
                // on as soon as any plan bean is returned.
                mSelectPlanIdList.clear();
                for (int i = 0; i < mSelectPlanIdBeanList.size(); i++) {
                    mSelectPlanIdList.addAll(mSelectPlanIdBeanList.get(i).getIdList());
                }
                if (mSelectPlanIdBeanList != null && mSelectPlanIdBeanList.size() > 0) {
                    setImage(true);
                } else {
                    setImage(false);
                }
                break;
            case 71://文件选择
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<EssFile> essFiles = data.getParcelableArrayListExtra("extra_result_selection");
                    List<AttachmentBean> attachmentBeanList = new ArrayList<>();
                    for (EssFile essFile : essFiles) {
                        String path= essFile.getAbsolutePath();
                        AttachmentBean bean = new AttachmentBean();
                        bean.setUploadFilePath(path);
                        bean.setLocalPath(path);
                        bean.setFilePath(path);
                        bean.setCustomFileType(ImageUtils.isImage(path)? 1 : 0);
                        try {
                            // If the size cannot be read, the file is still added with no size.
                            bean.setFileSize(""+ FileUtils.getFileSizeFromPath(path));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        bean.setDisplayName(ImageUtils.getFileName(path));
                        bean.setUserId(Preferences.getUserID());
                        attachmentBeanList.add(bean);
                    }
                    addAttachmentBeanList(attachmentBeanList, false);
                }
                break;
            case 72://取自上个环节
                if (mPreInfoNameMap == null) {
                    mPreInfoNameMap = new HashMap<>();
                }
                if (mPreAttMap == null) {
                    mPreAttMap = new HashMap<>();
                }
                if (mPreWorkTempIdList == null) {
                    mPreWorkTempIdList = new ArrayList<>();
                }
                List<GetRelatedColumnList.RelatedColumnListBean> preColumnList = (List<GetRelatedColumnList.RelatedColumnListBean>) data.getSerializableExtra("relatedColumnList");
                GetRelatedColumnList preData = (GetRelatedColumnList) data.getSerializableExtra("data");
                String preWorkTemplateId = data.getStringExtra("workTemplateId");
                String preBaseInfoId = data.getStringExtra("preBaseInfoId");
                String selectTaskTitle = data.getStringExtra("selectTaskTitle");
                setStatisticsAndUI(data);
                int contentIndex = 0;
                // Copies the previous step's values into columns of the chosen template by
                // position. contentIndex advances only for non-explain columns, so preColumnList
                // must list those columns in the same order. An empty list restores each default
                // value and sets preShowFlag to "1".
                for (int i = 0; i < mRelatedColumnList.size(); i++) {
                    RelatedColumnListBean bean = mRelatedColumnList.get(i);
                    if (preWorkTemplateId.equals(bean.getTemId())) {
                        if (preColumnList.size() == 0) {
                            bean.setPreShowFlag("1");
                        } else {
                            bean.setPreShowFlag("0");
                        }
                        if (!RelatedColumnListBean.isExplainColumn(bean)) {
                            if (preColumnList.size() == 0) {
                                bean.setContent(TextUtils.isEmpty(bean.getDefaultValue()) ? "" : bean.getDefaultValue());
                            } else {
                                bean.setContent(preColumnList.get(contentIndex).getContent());
                                contentIndex++;
                            }
                        }
                        bean.setPreBasicInformationId(preBaseInfoId);
                        bean.setPreTaskTitle(selectTaskTitle);
                    }
                }
                // Every template id present in the columns is recorded, not only
                // preWorkTemplateId.
                for (int i = 0; i < mRelatedColumnList.size(); i++) {
                    String temId = mRelatedColumnList.get(i).getTemId();
                    if (!TextUtils.isEmpty(temId) && !mPreWorkTempIdList.contains(temId)) {
                        mPreWorkTempIdList.add(temId);
                    }
                }
                if (preData != null && preData.getAttList() != null && preData.getAttList().size() > 0) {
                    List<AttachmentBean> attList = preData.getAttList();
                    for (AttachmentBean bean : attList) {
                        bean.setFileSuffix(ToolUtils.getFileSuffix(bean.getFilePath()));
                    }
                    for (int i = 0; i < attList.size(); i++) {
                        if (ImageUtils.isImage(FileUtil.getExtensionName(attList.get(i).getFilePath()))) {
                            attList.get(i).setCustomFileType(1);
                        } else {
                            attList.get(i).setCustomFileType(0);
                        }
                    }
                    // The group title is taken from the first attachment's info name.
                    mPreInfoNameMap.put(preWorkTemplateId, attList.get(0).getInfoName());
                    mPreAttMap.put(preWorkTemplateId, attList);
                    if (mPreWorkTempIdList.size() > 0) {
                        mPreFilesRv.setVisibility(View.VISIBLE);
                    } else {
                        mPreFilesRv.setVisibility(View.GONE);
                    }
                } else {
                    mPreWorkTempIdList.remove(preWorkTemplateId);
                    mPreInfoNameMap.remove(preWorkTemplateId);
                    mPreAttMap.remove(preWorkTemplateId);
                }
                mPreFilesListAdapter.setData(mPreWorkTempIdList, mPreInfoNameMap, mPreAttMap);
                mApprovalColumnAdapter.setNewData(mRelatedColumnList);
                // The match is posted so it runs after the adapter has taken the new data.
                mApprovalTemplateRv.post(new Runnable() {
                    @Override
                    public void run() {
                        mApprovalColumnAdapter.mathNormalColumn(mApprovalColumnAdapter.getData());
                    }
                });
                break;
            default:
                break;
        }


    }


}
