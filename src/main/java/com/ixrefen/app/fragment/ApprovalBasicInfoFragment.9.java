package com.ixrefen.app.fragment;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import com.zenbetro.filepicker.model.EssFile;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.adapter.PreFilesListAdapter;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.uikit.common.util.file.FileUtil;
import com.ixrefen.app.utils.FileUtils;
import com.ixrefen.app.utils.ListViewHeight;
import com.ixrefen.app.utils.MakeBitmap;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.GetRelatedColumnList;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.MatchingColumnBean;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.XGR;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApprovalBasicInfoFragment extends BaseFragment implements FileTypeGridView.Delegate, FilesListView.FliesListOnClickListener, BottomDialogFragment.OnBottomDialogClickListener, ApprovalColumnAdapter.ApprovalColumnListener, View.OnClickListener {

    private ListView mApprovalListView;
    private ListView mCcListView;
    private RecyclerView mPreFilesRv;
    private HashMap<String, List<AttachmentBean>> mPreAttMap = null;


    private Context mContext;

    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private ArrayList<AttachmentBean> mSupplementAttachmentList = new ArrayList<>();
    private List<RelatedInfo> mApprovalList =new ArrayList<>();

    public List<RelatedInfo> ccList = new ArrayList<>();
    private QuickAdapter<RelatedInfo> mApprovalAdapter;
    private QuickAdapter<RelatedInfo> adapterCc;


    private MapRoles mMapRoles;
    private String mProjectName;

    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private PreFilesListAdapter mPreFilesListAdapter;
    private String mId = "";
    private String mProjectId = "";
    //补充附件
    private FilesListView supplementFileListView;

    private RecyclerView mApprovalTemplateRv;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private List<String> mMatchingLabelIdsList;
    private String mIntentMatchingResult;
    private HashMap<String, String> mPreInfoNameMap;

    /**
     * Both maps are static, so they are shared by every instance of this fragment and outlive any
     * single one. Requests 20 and 19 replace their contents.
     */
    public static Map<String, Map<String, String>> tempId = new HashMap<>();
    public static Map<String, Map<String, String>> label_tempId = new HashMap<>();
    private QuickAdapter<XGR> mTypeTagAdapter;
    private ListView mTypeTagListView;
    private QuickAdapter<XGR> mLocationTagAdapter;
    private ListView mLocationTagListView;
    private ImageView sh_zx_lv;
    private ImageView sh_cc_lv;

    String parId = "";
    private boolean isSupplementSelectAttachment = false;
    private int mColumnContentAddPosition;
    /**
     * The key is the column position that was current when request 256 was launched. Each position
     * keeps the last list picked for it.
     */
    Map<Integer,List<RelatedInfo>> selectedListMap = new HashMap<>();

    /**
     * Every result is routed by request code. A result that is not RESULT_OK clears the adapter's
     * pending attachment target and returns before any case runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The pending target has to be cleared on cancel. Otherwise a later request 53 result
        // would still be written into the column group chosen before the cancel, instead of into
        // the top-level attachments.
        if(resultCode!=Activity.RESULT_OK){
            if(mApprovalColumnAdapter!=null){
                mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
            }
            return;
        }
        switch (requestCode) {
            case 1:
                if (intent != null) {
                    onPickedLocal(intent);
                }
                break;
            case 256: {
                ArrayList<RelatedInfo> List = (ArrayList<RelatedInfo>)intent.getSerializableExtra("List");
                // The list is stored under mColumnContentAddPosition, so that field must already
                // point at the column that started the pick.
                selectedListMap.put(mColumnContentAddPosition,List);
                refreshColumnList(List);
                break;
            }
            case 19:
                if (intent!=null){
                    mTypeTagAdapter.clear();
                    // Because the field is static, clearing it also empties the old map for any
                    // code still holding that reference. The field then points at the map from the
                    // result.
                    label_tempId.clear();
                    label_tempId = (Map<String, Map<String, String>>) intent.getSerializableExtra("data");
                    for (final Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                        Map<String, String> map = entry.getValue();
                        // Only entries whose isHaveSon is absent or exactly "false" become tags.
                        // Any other value skips the entry.
                        if (map.get("isHaveSon") != null && !map.get("isHaveSon").equals("false")) {
                            continue;
                        }
                        XGR xgr = new XGR();
                        xgr.setId(map.get("id"));
                        xgr.setItemCompanyName(map.get("name"));
                        mTypeTagAdapter.add(xgr);
                    }
                    ListViewHeight.setBasedOnChildren(mTypeTagListView);
                    mTypeTagListView.requestFocus();
                }
                // The attachment area is refreshed even when no data came back.
                refreshAttachmentLayoutVis();
                break;
            case 20:
                if (intent!=null){
                    mLocationTagAdapter.clear();
                    tempId.clear();
                    tempId = (Map<String, Map<String, String>>) intent.getSerializableExtra("data");
                    for (final Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                        Map<String, String> map = entry.getValue();
                        if (map.get("isHaveSon") != null && !map.get("isHaveSon").equals("false")) {
                            continue;
                        }
                        XGR xgr = new XGR();
                        xgr.setId(map.get("id"));
                        xgr.setItemCompanyName(map.get("name"));
                        mLocationTagAdapter.add(xgr);
                    }
                    ListViewHeight.setBasedOnChildren(mLocationTagListView);
                    mLocationTagListView.requestFocus();
                }
                refreshAttachmentLayoutVis();
                break;
                case 17:
                    if (intent.getSerializableExtra("attachmentBeen") != null) {
                        addAttachmentBeanList((ArrayList<AttachmentBean>) intent.getSerializableExtra("attachmentBeen"), false);
                    }
                    refreshAttachmentLayoutVis();
                    break;

                case 40:
                    setData();
                    Intent intent1 = new Intent("com.ixrefen.RefreshTaskListBroadcastReceiver");
                    // After reloading, other task-list screens listening for this action are told
                    // to refresh.
                    mContext.sendBroadcast(intent1);
                    break;
                case 45:
                    if (intent != null) {
                        ccList.clear();
                        ccList= (ArrayList<RelatedInfo>) intent.getSerializableExtra("ccList");
                        adapterCc.replaceAll(ccList);
                        // More than 9 entries shows sh_cc_lv and 9 or fewer hides it. Request 25
                        // uses the same threshold for sh_zx_lv.
                        if (ccList.size() >9) {
                            sh_cc_lv.setVisibility(View.VISIBLE);
                        } else {
                            sh_cc_lv.setVisibility(View.GONE);
                        }
                        hideCcView();
                        ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
                        mCcListView.requestFocus();
                    }
                    break;
                case 25:
                    if (intent != null) {
                        List<RelatedInfo> list;
                        ArrayList<RelatedInfo> mAddList = (ArrayList<RelatedInfo>) intent.getSerializableExtra("List");
                        // A person's key is the userId, or the parId when userId is null. Example:
                        // result keys [A,B,C] and current keys [A,D] leave [B,C] here, the people
                        // to be appended.
                        ArrayList<String> newAddApprovalPeople = new ArrayList<>();
                        for (RelatedInfo main : mAddList) {
                            newAddApprovalPeople.add(main.getUserId() == null ? main.getParId() : main.getUserId());
                        }
                        for (RelatedInfo list1s : mApprovalList) {
                            // remove(Object) drops only the first match, so a key that occurs
                            // twice in the result stays listed once.
                            newAddApprovalPeople.remove(list1s.getUserId() == null ? list1s.getParId() : list1s.getUserId());
                        }
                        list = new ArrayList<>();
                        // With no current approvers, the result is taken as is and nothing is
                        // marked deleted.
                        if (mApprovalList.size() == 0) {
                            mApprovalList.addAll(mAddList);
                        } else {
                            // Existing approvers are never dropped from the list. Those found in
                            // the result take its delFlag, selection and node id. Those not found
                            // are kept with delFlag "1".
                            for (int i = 0; i < mApprovalList.size(); i++) {
                                RelatedInfo item = mApprovalList.get(i);
                                String itemUserId = item.getUserId() == null ? item.getParId() : item.getUserId();
                                boolean isExist = false;
                                for (RelatedInfo addItem : mAddList) {
                                    String addItemUserId = addItem.getUserId() == null ? addItem.getParId() : addItem.getUserId();
                                    if (itemUserId.equals(addItemUserId)) {
                                        if (!isExist) {
                                            isExist = true;
                                        }
                                        item.setDelFlag(addItem.getDelFlag());
                                        item.setSelect(addItem.isSelect());
                                        // From here on, userId holds the result's parId, so later
                                        // key lookups on this item match on that value.
                                        item.setUserId(addItem.getParId());
                                        if (!TextUtils.isEmpty(item.getParName()) && item.getParName().contains("_")) {
                                            item.setUserName(item.getParName().split("_")[1]);
                                        } else {
                                            item.setUserName(addItem.getUserName());
                                        }
                                        item.setUserName(addItem.getUserName());
                                        // Existing items must carry a non-null node id. A changed
                                        // node marks the item for the move to the end below.
                                        if (!item.getWorkTemplateNodeId().equals(addItem.getWorkTemplateNodeId())) {
                                            item.setNeedSort(true);
                                        }
                                        item.setWorkTemplateNodeId(addItem.getWorkTemplateNodeId());
                                    } else if (newAddApprovalPeople.contains(addItemUserId)) {
                                        list.add(addItem);
                                        newAddApprovalPeople.remove(addItemUserId);
                                    }
                                }
                                if (!isExist) {
                                    item.setDelFlag("1");
                                    item.setSelect(false);
                                    if (!TextUtils.isEmpty(item.getParName()) && item.getParName().contains("_")) {
                                        item.setUserName(item.getParName().split("_")[1]);
                                    } else {
                                        item.setUserName(item.getUserName());
                                    }
                                    item.setUserId(item.getParId());
                                }
                            }
                            // New approvers are appended only after the scan, so the loop above
                            // never visits them.
                            mApprovalList.addAll(list);
                        }
                        // Items whose node changed are moved to the end of the list
                        for (int i = mApprovalList.size() - 1; i >= 0; i--) {
                            RelatedInfo item = mApprovalList.get(i);
                            if (item.isNeedSort()) {
                                // The flag is cleared first so the item is not treated as needing
                                // a move again.
                                item.setNeedSort(false);
                                // The item is appended before its old slot is removed, so index i
                                // still refers to it. Walking backwards, [A,B*,C,D*] becomes
                                // [A,B,C,D] and then [A,C,D,B]. Moved items end up in reverse of
                                // their original order.
                                mApprovalList.add(item);
                                mApprovalList.remove(i);
                            }
                        }
                        mApprovalList = formatApprovalList(mApprovalList);

                        mApprovalAdapter.replaceAll(mApprovalList);
                        if (mApprovalList.size() > 9) {
                            sh_zx_lv.setVisibility(View.VISIBLE);
                        } else {
                            sh_zx_lv.setVisibility(View.GONE);
                        }
                        hideZxView();
                        ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);
                        mApprovalListView.requestFocus();
                    }
                    break;
                case 52:
                   if(intent!=null){
                        List<AttachmentBean> addFileList = new ArrayList<>();
                        ArrayList<AttachmentBean> supplementaryFileList = (ArrayList<AttachmentBean>) intent.getSerializableExtra("checkedBos");
                        for(AttachmentBean item :supplementaryFileList){
                            // filePath is used when set and localPath otherwise. The type is 1 for
                            // an image and 0 for anything else.
                            String filePath = TextUtils.isEmpty(item.getFilePath()) ? item.getLocalPath(): item.getFilePath();
                            item.setCustomFileType(ImageUtils.isImage(filePath) ? 1 : 0);
                            addFileList.add(item);
                        }
                        addAttachmentBeanList(addFileList,true);
                    }
                    break;
                case 53:
                   if (intent!=null){
                       if (intent.getSerializableExtra("attachmentBeen") != null) {
                           ArrayList<AttachmentBean> changeDate = (ArrayList<AttachmentBean>) intent.getSerializableExtra("attachmentBeen");
                           if(!changeDate.isEmpty()){
                               // A pending column selection from the adapter routes the changed
                               // files into that column's group. Without one, they go to the
                               // top-level attachments.
                               if(mApprovalColumnAdapter!=null&&!TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())){
                                    String selectDateWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                                   String selectDateGroupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
                                   // The selection is cleared before the loop, so it is consumed
                                   // by this one result.
                                   mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                                   mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
                                   for(int i=0;i<mApprovalColumnAdapter.getData().size();i++){
                                       RelatedColumnListBean item = mApprovalColumnAdapter.getData().get(i);
                                       // The target row must match both the pending work-template
                                       // id and group id and have label type "1010".
                                       if(selectDateWorkTemId.equals(item.getChildWorkTemId())&&selectDateGroupPos.equals(item.getChildGroupId())&&"1010".equals(item.getLabelType())){
                                           List<AttachmentBean> attachmentList = null;
                                           // The first changed file's billFlag picks the list: "0"
                                           // for the child attachments and "1" for the receipt
                                           // attachments. Any other value updates nothing, and the
                                           // row is only redrawn.
                                           if("0".equals(changeDate.get(0).getBillFlag())){
                                               attachmentList = item.getChildAttachmentList();
                                           }else if("1".equals(changeDate.get(0).getBillFlag())){
                                               attachmentList = item.getChildReceiptAttachmentList();
                                           }
                                           if(attachmentList!=null&&attachmentList.size()>0){
                                               // Files are updated by position: result entry j
                                               // overwrites target entry j. The target list needs
                                               // at least as many entries as the result.
                                               for(int j=0;j<changeDate.size();j++){
                                                   attachmentList.get(j).setFilePath(changeDate.get(j).getFilePath());
                                                   attachmentList.get(j).setLocalPath(changeDate.get(j).getLocalPath());
                                                   attachmentList.get(j).setDisplayName(changeDate.get(j).getDisplayName());
                                                   attachmentList.get(j).setFileSize(changeDate.get(j).getFileSize());
                                                   attachmentList.get(j).setCustomFileType(changeDate.get(j).getCustomFileType());
                                               }
                                           }
                                           mApprovalColumnAdapter.notifyDataSetChanged();
                                           // Returning here skips the line and attachment-area
                                           // refresh at the end of this case.
                                           return;
                                       }
                                   }
                               } else {
                                   // The same positional overwrite as above, applied to
                                   // attachmentBeen.
                                   for (int j=0;j<changeDate.size();j++){
                                       attachmentBeen.get(j).setFilePath(changeDate.get(j).getFilePath());
                                       attachmentBeen.get(j).setLocalPath(changeDate.get(j).getLocalPath());
                                       attachmentBeen.get(j).setDisplayName(changeDate.get(j).getDisplayName());
                                       attachmentBeen.get(j).setFileSize(changeDate.get(j).getFileSize());
                                       attachmentBeen.get(j).setCustomFileType(changeDate.get(j).getCustomFileType());
                                   }
                                   addAttachmentBeanList(null, false);
                               }
                           }
                       }
                   }
                   refreshDownPartLineVis();
                   refreshAttachmentLayoutVis();
                    break;
                case 69:
                    if(intent!=null){
                        // The business terms are appended to the row at mColumnContentAddPosition,
                        // not substituted for its content.
                        if (mRelatedColumnList.get(mColumnContentAddPosition).getContent() != null) {
                            mRelatedColumnList.get(mColumnContentAddPosition).setContent(mRelatedColumnList.get(mColumnContentAddPosition).getContent() +
                                    intent.getStringExtra("businessTerms"));
                        } else {
                            mRelatedColumnList.get(mColumnContentAddPosition).setContent("" + intent.getStringExtra("businessTerms"));
                        }
                        mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                        // The dictionary lookup runs only for rows with a label name, and it
                        // receives the content after the append.
                        if(!TextUtils.isEmpty(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName())){
                            getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(),mRelatedColumnList.get(mColumnContentAddPosition).getContent(),
                                    mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(),mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId()
                            ,mColumnContentAddPosition);
                        }
                    }
                    break;

                case 72:
                if (mPreInfoNameMap == null) {
                    mPreInfoNameMap = new HashMap<>();
                }
                if (mPreAttMap == null) {
                    mPreAttMap = new HashMap<>();
                }
                List<String> ids = new ArrayList<>();
                List<GetRelatedColumnList.RelatedColumnListBean> data1 = (List<GetRelatedColumnList.RelatedColumnListBean>) intent.getSerializableExtra("relatedColumnList");
                GetRelatedColumnList dataAtt = (GetRelatedColumnList) intent.getSerializableExtra("data");
                String workTemplateId = intent.getStringExtra("workTemplateId");
                final String preBaseInfoId = intent.getStringExtra("preBaseInfoId");
                String selectTaskTitle = intent.getStringExtra("selectTaskTitle");
                setStatisticsAndUI(intent);
                int count =0;
                for(int i =0;i< mRelatedColumnList.size();i++){
                    RelatedColumnListBean item = mRelatedColumnList.get(i);
                    if(workTemplateId.equals(item.getTemId())){
                        // Every row of the chosen template is updated. preShowFlag is "1" when the
                        // result carries no columns and "0" otherwise.
                        if(data1.size()==0){
                            item.setPreShowFlag("1");
                        }else{
                            item.setPreShowFlag("0");
                        }
                        // Non-explain rows take their content in order from data1, and explain
                        // rows are skipped. Example: rows [explain, a, b] with data1 [x, y] give
                        // a=x and b=y. data1 must hold at least as many entries as there are
                        // non-explain rows.
                        if(!RelatedColumnListBean.isExplainColumn(item)){
                            if(data1.size()==0){
                               // With an empty result, content falls back to the row's default
                               // value, or "" when that is empty.
                               item.setContent(TextUtils.isEmpty(item.getDefaultValue())?"":item.getDefaultValue());
                            }else{
                                item.setContent(data1.get(count).getContent());
                                count++;
                            }
                        }
                        item.setPreBasicInformationId(preBaseInfoId);
                        item.setPreTaskTitle(selectTaskTitle);
                    }
                }

                // ids collects each distinct, non-empty template id once, in row order.
                for (int i = 0; i < mRelatedColumnList.size(); i++) {
                    String templateId = mRelatedColumnList.get(i).getTemId();
                    if (!TextUtils.isEmpty(templateId) && !ids.contains(templateId)) {
                        ids.add(templateId);
                    }
                }
                if (dataAtt != null && dataAtt.getAttList() != null && dataAtt.getAttList().size() > 0) {
                    List<AttachmentBean> attList = dataAtt.getAttList();
                    for (AttachmentBean item : attList) {
                        item.setFileSuffix(ToolUtils.getFileSuffix(item.getFilePath()));
                    }
                    for (int i = 0; i < attList.size(); i++) {
                        if (ImageUtils.isImage(FileUtil.getExtensionName(attList.get(i).getFilePath()))) {
                            attList.get(i).setCustomFileType(1);
                        } else {
                            attList.get(i).setCustomFileType(0);
                        }
                    }
                    // The name shown for a template's preview files comes from its first
                    // attachment.
                    mPreInfoNameMap.put(workTemplateId, attList.get(0).getInfoName());
                    mPreAttMap.put(workTemplateId, attList);
                    if (ids.size() > 0) {
                        mPreFilesRv.setVisibility(View.VISIBLE);
                    } else {
                        mPreFilesRv.setVisibility(View.GONE);
                    }
                } else {
                    // When the result has no attachments, the template's preview files are
                    // dropped. The visibility of mPreFilesRv is left as it was.
                    ids.remove(workTemplateId);
                    mPreInfoNameMap.remove(workTemplateId);
                    mPreAttMap.remove(workTemplateId);
                }
                mPreFilesListAdapter.setProjectInfo(mProjectName, mProjectId, mMapRoles, mId);
                mPreFilesListAdapter.setData(ids, mPreInfoNameMap, mPreAttMap);
                refreshDownPartLineVis();
                mApprovalColumnAdapter.setNewData(mRelatedColumnList);
                // The column calculation is posted to the view so it runs after this callback, on
                // the data just set.
                mApprovalTemplateRv.post(new Runnable() {
                    @Override
                    public void run() {
                        mApprovalColumnAdapter.mathNormalColumn(mApprovalColumnAdapter.getData());
                    }
                });
                break;
            case 87:
                ArrayList<AttachmentBean> newEnclosure = (ArrayList<AttachmentBean>) intent.getSerializableExtra("receiptAtt");
                ArrayList<String> versNameList = (ArrayList<String>) intent.getSerializableExtra("delVerNameList");
                String delVersId = this.mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                String delVersGroupId =this.mApprovalColumnAdapter.getSelectAttachmentGroupPos();
                boolean isDelVer = formatDeletedFilesVer(mApprovalColumnAdapter.getData(),newEnclosure,
                        versNameList,delVersId,delVersGroupId,true);
                ArrayList<String> newVersNameList;
                // A null or empty name list becomes a new empty list, so addAttachmentBeanList
                // never receives null here.
                if(versNameList==null||versNameList.size()==0){
                    newVersNameList = new ArrayList<>();
                }else{
                    newVersNameList = versNameList;
                }
                addAttachmentBeanList(newEnclosure,isDelVer,newVersNameList);
                break;
            case 89:
                if (intent == null) {
                    return;
                }
                setStatisticsAndUI(intent);
                break;
            case 96: {
                if (intent == null) {
                    return;
                }
                // Both extras must be present and non-empty. Otherwise the result is ignored.
                if (intent.hasExtra("autoFillColumns") && intent.hasExtra("childWorkTemplateId")) {
                    List<String> autoFillList = new ArrayList<>();
                    String autoFillColumns = intent.getStringExtra("autoFillColumns");
                    final String childWorkTemplateId = intent.getStringExtra("childWorkTemplateId");
                    if (!TextUtils.isEmpty(autoFillColumns) && !TextUtils.isEmpty(childWorkTemplateId)) {
                        // Rows are separated by ";", and each row's values are separated by ",".
                        // The value at index j belongs to the label id at index j of
                        // mMatchingLabelIdsList.
                        Collections.addAll(autoFillList, autoFillColumns.split(";"));
                        if (mMatchingLabelIdsList != null && mMatchingLabelIdsList.size() != 0) {
                            // Collect the existing matching rows, one data string per group
                            List<MatchingColumnBean> matchingList = new ArrayList<>();
                            MatchingColumnBean matchingBean = new MatchingColumnBean();
                            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                                RelatedColumnListBean item = mApprovalColumnAdapter.getData().get(i);
                                if ("child".equals(item.getColumnType()) && mMatchingLabelIdsList.contains(item.getLabelId())) {
                                    // Row contents are joined with "," and each group closes on
                                    // the last matching label id. The resulting string lines up
                                    // with one row of autoFillColumns.
                                    if (mMatchingLabelIdsList.get(mMatchingLabelIdsList.size() - 1).equals(item.getLabelId())) {
                                        matchingBean.setDataStr(matchingBean.getDataStr() + item.getContent());
                                        matchingBean.setWorkTemId(item.getChildWorkTemId());
                                        matchingBean.setGroupId(item.getChildGroupId());
                                        matchingList.add(matchingBean);
                                        matchingBean = new MatchingColumnBean();
                                    } else {
                                        matchingBean.setDataStr(matchingBean.getDataStr() + item.getContent() + ",");
                                    }
                                }
                            }
                            List<String> removeWorkTemIds = new ArrayList<>();
                            List<String> removeGroupIds = new ArrayList<>();
                            // With no existing groups, every row is added as a new group, and the
                            // break skips the removal and expand steps.
                            if (matchingList.size() == 0) {
                                for (int i = 0; i < autoFillList.size(); i++) {
                                    // The limit of -1 keeps trailing empty values, so "a,," yields
                                    // three values and the indices stay aligned. Each row must
                                    // hold at least as many values as there are label ids.
                                    String[] values = autoFillList.get(i).split(",", -1);
                                    List<String> valueList = new ArrayList<>();
                                    Collections.addAll(valueList, values);
                                    HashMap<String, String> map = new HashMap<>();
                                    for (int j = 0; j < mMatchingLabelIdsList.size(); j++) {
                                        map.put(mMatchingLabelIdsList.get(j), valueList.get(j));
                                    }
                                    mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, map);
                                }
                                break;
                            }
                            // Groups no longer in the result are removed
                            for (int i = 0; i < matchingList.size(); i++) {
                                String dataStr = matchingList.get(i).getDataStr();
                                boolean notFound = true;
                                for (int j = 0; j < autoFillList.size(); j++) {
                                    if (dataStr.equals(autoFillList.get(j))) {
                                        notFound = false;
                                    }
                                }
                                if (notFound) {
                                    removeWorkTemIds.add(matchingList.get(i).getWorkTemId());
                                    removeGroupIds.add(matchingList.get(i).getGroupId());
                                }
                            }
                            if (removeGroupIds.size() > 0) {
                                // removeWorkTemIds[i] and removeGroupIds[i] always describe the
                                // same group, since both were added together.
                                for (int i = removeWorkTemIds.size() - 1; i > -1; i--) {
                                    mApprovalColumnAdapter.removeChildInGroup(mApprovalColumnAdapter.getData(),
                                            removeWorkTemIds.get(i), removeGroupIds.get(i));
                                }
                            }
                            // Rows not in the previous result are added
                            String[] previousResults = mIntentMatchingResult.split(";");
                            List<String> previousList = new ArrayList<>();
                            Collections.addAll(previousList, previousResults);
                            List<String> newRows = new ArrayList<>();
                            // The scan runs backwards, so newRows, and the groups added from it,
                            // come out in reverse of the result's order.
                            for (int i = autoFillList.size() - 1; i > -1; i--) {
                                boolean notFound = true;
                                for (int j = 0; j < previousList.size(); j++) {
                                    if (autoFillList.get(i).equals(previousList.get(j))) {
                                        notFound = false;
                                    }
                                }
                                if (notFound) {
                                    newRows.add(autoFillList.get(i));
                                }
                            }
                            for (int i = 0; i < newRows.size(); i++) {
                                String[] values = newRows.get(i).split(",", -1);
                                List<String> valueList = new ArrayList<>();
                                Collections.addAll(valueList, values);
                                HashMap<String, String> map = new HashMap<>();
                                for (int j = 0; j < mMatchingLabelIdsList.size(); j++) {
                                    map.put(mMatchingLabelIdsList.get(j), valueList.get(j));
                                }
                                mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, map);
                            }
                            // Expanding is posted so it runs after the groups added above are in
                            // the adapter.
                            mApprovalTemplateRv.post(new Runnable() {
                                @Override
                                public void run() {
                                    mApprovalColumnAdapter.expandAllChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, true);
                                }
                            });
                            break;
                        }
                    }
                    return;
                }
                break;
            }
            case 71:
                if(resultCode == Activity.RESULT_OK){
                    ArrayList<EssFile> result = intent.getParcelableArrayListExtra("extra_result_selection");
                    List<AttachmentBean> beenList = new ArrayList<>();
                    for(int i=0;i<result.size();i++){
                        EssFile bean = result.get(i);
                        String fileUrl = bean.getAbsolutePath();
                        AttachmentBean been = new AttachmentBean();
                        // A picked file uses its absolute path as upload, local and file path
                        // alike.
                        been.setUploadFilePath(fileUrl);
                        been.setLocalPath(fileUrl);
                        been.setFilePath(fileUrl);
                        been.setCustomFileType(ImageUtils.isImage(fileUrl)?1:0);
                        try{
                            // If the size cannot be read, the size is left unset and the file is
                            // still added.
                            been.setFileSize("" + FileUtils.getFileSizeFromPath(fileUrl));
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        been.setDisplayName(ImageUtils.getFileName(fileUrl));
                        been.setUserId(Preferences.getUserID());
                        beenList.add(been);
                    }
                    // When the pick came from the supplement control, the files go to the
                    // supplement list. Every entry there, old and new, gets group id "0".
                    if (isSupplementSelectAttachment) {
                        mSupplementAttachmentList.addAll(beenList);
                        for (int i=0;i<mSupplementAttachmentList.size();i++){
                            mSupplementAttachmentList.get(i).setWorkTemplateEnclosureGroupId("0");
                        }
                        supplementFileListView.setData(mSupplementAttachmentList);
                        supplementFileListView.setVisibility((mSupplementAttachmentList != null && mSupplementAttachmentList.size() > 0) ? View.VISIBLE : View.GONE);
                    } else {
                        addAttachmentBeanList(beenList,false);
                    }
                    // The flag only covers one pick, so the next pick goes to the main attachments
                    // unless the flag is set again.
                    isSupplementSelectAttachment = false;
                }
                break;
            case 8:
                // The photo is stamped with the project name, address and coordinates. Missing
                // coordinates default to 0.
                String localPath = MakeBitmap.bitmapPath(mContext,mProjectName,intent.getStringExtra("file_path"),intent.getStringExtra("addressInfo"),intent.getDoubleExtra("latitude", 0),intent.getDoubleExtra("longitude", 0));
                // An empty path adds nothing and leaves isSupplementSelectAttachment as it was.
                if (!TextUtils.isEmpty(localPath)) {
                    AttachmentBean been = new AttachmentBean();
                    been.setLocalPath(localPath);
                    been.setDisplayName(ImageUtils.getFileName(localPath));
                    been.setUserId(Preferences.getUserID());
                    // A captured photo is always typed as an image.
                    been.setCustomFileType(1);
                    ArrayList<AttachmentBean> beenList = new ArrayList<>();
                    beenList.add(been);
                    if (isSupplementSelectAttachment) {
                        mSupplementAttachmentList.addAll(beenList);
                        for (int i=0;i<mSupplementAttachmentList.size();i++){
                            mSupplementAttachmentList.get(i).setWorkTemplateEnclosureGroupId("0");
                        }
                        supplementFileListView.setData(mSupplementAttachmentList);
                        supplementFileListView.setVisibility((mSupplementAttachmentList != null && mSupplementAttachmentList.size() > 0) ? View.VISIBLE : View.GONE);
                    } else {
                        addAttachmentBeanList(beenList,false);
                    }
                    isSupplementSelectAttachment = false;
                }
                break;
            default:

                break;
        }
    }
}
