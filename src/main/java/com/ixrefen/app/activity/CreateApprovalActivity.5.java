package com.ixrefen.app.activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixrefen.app.utils.LogUtils;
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
import com.ixrefen.model.WeatherBean;
import com.ixrefen.model.XGR;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener, FileTypeGridView.Delegate, View.OnTouchListener, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    // 审批列表
    private ListView mApprovalListView;
    private QuickAdapter<RelatedInfo> mApprovalAdapter;
    private List<RelatedInfo> mApprovalList = new ArrayList<>();
    private ImageView sh_approval_lv;
    private ApprovalAllMsgAdapter mApprovalAllMsgAdapter;

    private RecyclerView mApprovalTemplateRv;

    private RecyclerView mPreFilesRv;

    // 附件列表
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();

    // 增加抄送
    private QuickAdapter<RelatedInfo> mCcAdapter;
    private List<RelatedInfo> mCcList = new ArrayList<>();
    private ListView mCcListView;
    private ImageView sh_cc_lv;
    private LinearLayout rl_ct_cs;

    //添加类型标签
    private LinearLayout rl_ct_lxbq;
    private Map<String, Map<String, String>> tempId = new HashMap<String, Map<String, String>>();
    private Map<String, Map<String, String>> label_tempId = new HashMap<String, Map<String, String>>();
    private ListView mTypeListView;
    private QuickAdapter<XGR> mLocationAdapter, mTypeAdapter;
    private ListView mLocationListView;

    //所在位置
    private LinearLayout rl_ct_wzbq;
    private boolean isApprovalTemplate = false;

    private EditText ev_ct_nr_c;
    private String mProjectName;

    private NimLocationManager mNimLocationManager;
    private String mApprovalDocumentName = "";
    private String city = "";

    private ApprovalTemplateList mApprovalTemplate;


    // 当前可以新增审批的用户
    private List<RelatedInfo> mAllApprovalUserList;
    private LabelUserListBean mModelLabelBean;

    private WeatherBean weatherBean;

    private String mRandomCode = "";
    private String mWorkTemplateId;
    // 当前所需要请求的详细栏目列表
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private HashMap<String, List<AttachmentBean>> mPreAttMap;
    private PreFilesListAdapter mPreFilesListAdapter;
    private HashMap<String, String> mPreInfoNameMap;
    private String mIntentMatchingResult;

    private List<String> mMatchingLabelIdsList;

    // 当前操作的栏目位置
    private int mColumnContentAddPosition;
    // 各栏目位置已选中的人员
    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.d("CreateApprovalActivity", "requestCode:" + requestCode);
        // A result code of 0 (RESULT_CANCELED) ends here for every request code. The pending
        // column-attachment target is cleared first so that a later attachment result cannot be
        // written into the column chosen for this cancelled pick.
        if (resultCode == 0) { // 回调数据为空 或已关闭
            if (mApprovalColumnAdapter != null) {
                mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
            }
            return;
        }

        if (requestCode == 8) {
            String trueAddress = data.getStringExtra("addressInfo");
            String mCameraPicPath = data.getStringExtra("file_path");
            double latitude = data.getDoubleExtra("latitude", 0.0);
            double longitude = data.getDoubleExtra("longitude", 0.0);
            String downPath = MakeBitmap.bitmapPath(this, mProjectName, mCameraPicPath, trueAddress, latitude, longitude);
            if (!TextUtils.isEmpty(downPath)) {
                AttachmentBean bean = new AttachmentBean();
                bean.setLocalPath(downPath);
                bean.setDisplayName(ImageUtils.getFileName(downPath));
                bean.setUserId(Preferences.getUserID());
                bean.setCustomFileType(1);
                ArrayList<AttachmentBean> attachmentBeanList = new ArrayList<>();
                attachmentBeanList.add(bean);
                addAttachmentBeanList(attachmentBeanList, false);
            }
        } else if (requestCode == 53 && resultCode == RESULT_OK) {
            // Attachments returned here overwrite existing entries in place, by index. The
            // returned list must therefore be no longer than the list it updates, or get(ii) /
            // get(i) throws.
            if (data.getSerializableExtra("attachmentBeen") != null) {
                ArrayList<AttachmentBean> attachmentBeanList = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                if (!attachmentBeanList.isEmpty()) {
                    if (mApprovalColumnAdapter != null && !TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {// 审批附件匹项栏目
                        String workTemplateId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                        String groupId = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
                        // The selected column id and group are read, then cleared before the
                        // search. If no column matches, the selection is still consumed.
                        mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                        mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
                        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                            RelatedColumnListBean columnListBean = mApprovalColumnAdapter.getData().get(i);
                            // Only a column whose child template id and group id both match, and
                            // whose label type is "1010", receives the files. The first such
                            // column wins.
                            if (workTemplateId.equals(columnListBean.getChildWorkTemId()) && groupId.equals(columnListBean.getChildGroupId()) && "1010".equals(columnListBean.getLabelType())) {
                                List<AttachmentBean> mColumnAttachmentList = null;
                                // The bill flag of the first returned file decides the target list
                                // for the whole batch: "0" means column attachments and "1" means
                                // invoice attachments. Any other value updates nothing but still
                                // refreshes the adapter.
                                if ("0".equals(attachmentBeanList.get(0).getBillFlag())) {// 栏目附件
                                    mColumnAttachmentList = columnListBean.getChildAttachmentList();
                                } else if ("1".equals(attachmentBeanList.get(0).getBillFlag())) {// 发票附件
                                    mColumnAttachmentList = columnListBean.getChildReceiptAttachmentList();
                                }
                                if (mColumnAttachmentList != null && mColumnAttachmentList.size() > 0) {
                                    for (int ii = 0; ii < attachmentBeanList.size(); ii++) {
                                        mColumnAttachmentList.get(ii).setFilePath(attachmentBeanList.get(ii).getFilePath());
                                        mColumnAttachmentList.get(ii).setLocalPath(attachmentBeanList.get(ii).getLocalPath());
                                        mColumnAttachmentList.get(ii).setDisplayName(attachmentBeanList.get(ii).getDisplayName());
                                        mColumnAttachmentList.get(ii).setFileSize(attachmentBeanList.get(ii).getFileSize());
                                        mColumnAttachmentList.get(ii).setCustomFileType(attachmentBeanList.get(ii).getCustomFileType());
                                    }
                                }
                                mApprovalColumnAdapter.notifyDataSetChanged();
                                // Returning here skips refreshAttachmentLayoutVis(), which the
                                // other outcomes of this branch reach.
                                return;
                            }
                        }
                    } else {
                        for (int i = 0; i < attachmentBeanList.size(); i++) {
                            attachmentBeen.get(i).setFilePath(attachmentBeanList.get(i).getFilePath());
                            attachmentBeen.get(i).setLocalPath(attachmentBeanList.get(i).getLocalPath());
                            attachmentBeen.get(i).setDisplayName(attachmentBeanList.get(i).getDisplayName());
                            attachmentBeen.get(i).setFileSize(attachmentBeanList.get(i).getFileSize());
                            attachmentBeen.get(i).setCustomFileType(attachmentBeanList.get(i).getCustomFileType());
                        }
                        // A null list adds nothing; this call only redraws the attachment area
                        // after the in-place edits above.
                        addAttachmentBeanList(null, false);
                    }
                }
            }
            refreshAttachmentLayoutVis();
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            onPickedLocal(data);
        } else if (requestCode == 52 && resultCode == RESULT_OK) {
            // 从设备中获取之后
            if (data != null) {
                ArrayList<AttachmentBean> checkedBos = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                List<AttachmentBean> list = new ArrayList<AttachmentBean>();
                for (AttachmentBean bean : checkedBos) {
                    // The server path is preferred over the local path when testing for an image.
                    // Custom file type 1 marks an image and 0 marks any other file.
                    bean.setCustomFileType(ImageUtils.isImage(!TextUtils.isEmpty(bean.getFilePath()) ?
                            bean.getFilePath() : bean.getLocalPath()) ? 1 : 0);
                    list.add(bean);
                }
                addAttachmentBeanList(list, true);
            }
        } else if (requestCode == 39 && resultCode == RESULT_OK) {// 选择审批模板
            if (data != null) {
                // Picking a template discards the previous random code. The template flag is set
                // before the approver list visibility is switched.
                mRandomCode = "";
                isApprovalTemplate = true;
                setApprovalPersonViewStatus(isApprovalTemplate);// 设置审批人列表隐藏展示
                mApprovalTemplate = (ApprovalTemplateList) data.getSerializableExtra("approvalTemplate");
                mApprovalDocumentName = data.getStringExtra("approvalTypeName");
                if (mApprovalTemplate != null) {
                    mWorkTemplateId =  mApprovalTemplate.getId();
                }
                // 格式化默认的创建人栏目内容
                ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
                // 关联审批模板
                setApprovalColumn(mApprovalTemplate);


                // 获取天气
                if (weatherBean == null) {
                    // The weather is only fetched once per screen, after a 500 ms delay. With no
                    // city known yet, location is requested again instead of querying the weather.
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

                //  当前单据配置上有标签用户，获取标签用户
                if (mApprovalTemplate != null && mApprovalTemplate.getLabelUserTemplate() != null) {
                    mModelLabelBean = mApprovalTemplate.getLabelUserTemplate();

                    mTypeAdapter.clear();
                    label_tempId.clear();
                    label_tempId = new HashMap<>();
                    Map<String, String> map = new HashMap<String, String>();
                    // The label shows as "parent_label" when a parent exists; for example, parent
                    // "A" and label "B" give "A_B".
                    if (TextUtils.isEmpty(mModelLabelBean.getParentLabelName())) {
                        map.put("name", mModelLabelBean.getLabelName());
                    } else {
                        map.put("name", mModelLabelBean.getParentLabelName() + "_" + mModelLabelBean.getLabelName());
                    }
                    map.put("id", mModelLabelBean.getLabelId());
                    label_tempId.put(mModelLabelBean.getLabelId(), map);
                    for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {

                        Map<String, String> tempMap = entry.getValue();
                        // Entries whose "isHaveSon" is present and not "false" are parent nodes
                        // and are not listed. The single map built above has no such key, so it is
                        // always added.
                        if (tempMap.get("isHaveSon") != null && !"false".equals(tempMap.get("isHaveSon")))
                            continue;
                        XGR person = new XGR();
                        person.setId(tempMap.get("id"));
                        person.setItemCompanyName(tempMap.get("name"));
                        mTypeAdapter.add(person);
                    }
                    ListViewHeight.setBasedOnChildren(mTypeListView);
                } else {
                    mModelLabelBean = null;
                    mTypeAdapter.clear();
                    label_tempId.clear();
                }
            }
            refreshAttachmentLayoutVis();
        } else if (requestCode == 11 && resultCode == RESULT_OK) { // 商务
            if (data != null) {
                String businessTerms = data.getStringExtra("businessTerms");
                insertText(ev_ct_nr_c, businessTerms);
                showInput(ev_ct_nr_c);
                ev_ct_nr_c.setSelection(ev_ct_nr_c.getText().length());
            }
        } else if (requestCode == 20) { // 所在位置
            if (data != null) {
                mLocationAdapter.clear();
                tempId.clear();
                // The returned map replaces the previous selection entirely. Entries are keyed by
                // id and carry "id", "name" and optionally "isHaveSon".
                tempId = (Map<String, Map<String, String>>) data
                        .getSerializableExtra("data");
                for (Map.Entry<String, Map<String, String>> entry : tempId
                        .entrySet()) {
                    Map<String, String> tempMap = entry.getValue();
                    if (tempMap.get("isHaveSon") != null
                            && !tempMap.get("isHaveSon").equals("false"))
                        continue;
                    XGR person = new XGR();
                    person.setId(tempMap.get("id"));
                    person.setItemCompanyName(tempMap.get("name"));
                    mLocationAdapter.add(person);
                }
                ListViewHeight.setBasedOnChildren(mLocationListView);
                rl_ct_lxbq.requestFocus();
            }
            refreshAttachmentLayoutVis();
        } else if (requestCode == 19) { // 类型标签
            if (data != null) {
                mTypeAdapter.clear();
                label_tempId.clear();
                label_tempId = (Map<String, Map<String, String>>) data
                        .getSerializableExtra("data");
                for (Map.Entry<String, Map<String, String>> entry : label_tempId
                        .entrySet()) {

                    Map<String, String> tempMap = entry.getValue();
                    if (tempMap.get("isHaveSon") != null
                            && !tempMap.get("isHaveSon").equals("false"))
                        continue;
                    XGR person = new XGR();
                    person.setId(tempMap.get("id"));
                    person.setItemCompanyName(tempMap.get("name"));
                    mTypeAdapter.add(person);
                }
                ListViewHeight.setBasedOnChildren(mTypeListView);
                mTypeListView.requestFocus();
            }
            refreshAttachmentLayoutVis();
        } else if (requestCode == 25) {
            if (data != null) {
                mApprovalList.clear();
                mApprovalList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                // The loop runs backwards so that removing an entry with delete flag "1" does not
                // shift the indices still to be visited.
                for (int i = mApprovalList.size() - 1; i >= 0; i--) {
                    if ("1".equals(mApprovalList.get(i).getDelFlag())) {
                        mApprovalList.remove(i);
                    }
                }
                mApprovalAdapter.replaceAll(mApprovalList);
                // The expand arrow appears only when more than 9 approvers are listed; the same
                // threshold applies to the CC list below.
                if (mApprovalList.size() > 9) {
                    sh_approval_lv.setVisibility(View.VISIBLE);
                } else {
                    sh_approval_lv.setVisibility(View.GONE);
                }

                // 重置箭头
                resetApprovalArrowView();
                ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);
                rl_ct_cs.requestFocus();
            }
        } else if (requestCode == 3) {
            if (data != null) {
                mCcList.clear();
                mCcList = (ArrayList<RelatedInfo>) data.getSerializableExtra("ccList");
                mCcAdapter.replaceAll(mCcList);
                if (mCcList.size() > 9) {
                    sh_cc_lv.setVisibility(View.VISIBLE);
                } else {
                    sh_cc_lv.setVisibility(View.GONE);
                }

                // 隐藏箭头
                hideCcView();
                ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
                rl_ct_wzbq.requestFocus();
            }
        } else if (requestCode == 69 && resultCode == RESULT_OK) {// 商务条款
            if (data != null) {
                // mColumnContentAddPosition must still point at the column that launched the
                // picker. The terms are appended to the existing content, with null treated as
                // empty: "A" plus "B" gives "AB".
                RelatedColumnListBean columnListBean = mRelatedColumnListBeanList.get(mColumnContentAddPosition);
                String oldContent = columnListBean.getContent() == null ? "" : columnListBean.getContent();
                columnListBean.setContent(oldContent + data.getStringExtra("businessTerms"));
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);

                if (!TextUtils.isEmpty(columnListBean.getLabelName())) {
                    // The dictionary lookup runs only for columns that have a label name, and it
                    // uses the content after the append.
                    getColumnDictionary(columnListBean.getLabelName(), columnListBean.getContent(), columnListBean.getChildWorkTemId(), columnListBean.getChildGroupId(), mColumnContentAddPosition);
                }
            }
        } else if (requestCode == 256 && resultCode == RESULT_OK) {// 栏目选择人员
            ArrayList<RelatedInfo> selectedList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
            // Selections are remembered per column position, so picking again for the same column
            // replaces its earlier list.
            selectedListMap.put(mColumnContentAddPosition, selectedList);
            refreshColumnList(selectedList);
        } else if (requestCode == 71 && resultCode == RESULT_OK) {
            ArrayList<EssFile> mSelectImages = data.getParcelableArrayListExtra("extra_result_selection");
            List<AttachmentBean> list = new ArrayList<>();
            for (EssFile image : mSelectImages) {
                String path = image.getAbsolutePath();


                AttachmentBean bean = new AttachmentBean();
                bean.setUploadFilePath(path);
                bean.setLocalPath(path);
                bean.setFilePath(path);
                bean.setCustomFileType(
                        ImageUtils.isImage(path) ?
                                1 : 0);

                try {
                    // If the size cannot be read, the file is still added without a size.
                    bean.setFileSize(FileUtils.getFileSizeFromPath(path) + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                bean.setDisplayName(ImageUtils.getFileName(path));
                bean.setUserId(Preferences.getUserID());
                list.add(bean);
            }
            addAttachmentBeanList(list, false);
        } else if (requestCode == 72) {
            if (mPreInfoNameMap == null) {
                mPreInfoNameMap = new HashMap<>();
            }
            if (mPreAttMap == null) {
                mPreAttMap = new HashMap<>();
            }
            List<String> keys = new ArrayList<>();
            List<GetRelatedColumnList.RelatedColumnListBean> relateColumnList = (List<GetRelatedColumnList.RelatedColumnListBean>) data.getSerializableExtra("relatedColumnList");
            GetRelatedColumnList getRelatedColumnList = (GetRelatedColumnList) data.getSerializableExtra("data");

            String workTemplateId = data.getStringExtra("workTemplateId");
            String preBaseInfoId = data.getStringExtra("preBaseInfoId");
            String selectTaskTitle = data.getStringExtra("selectTaskTitle");

            setStatisticsAndUI(data);

            // vertColumnPos is shared across all columns of the matching template and advances
            // only for non-explain columns. relateColumnList must therefore list contents in that
            // column order, with at least as many entries as such columns.
            int vertColumnPos = 0;
            for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                RelatedColumnListBean columnListBean = mRelatedColumnListBeanList.get(i);
                if (workTemplateId.equals(columnListBean.getTemId())) {

                    if (relateColumnList.size() == 0) {
                        // Pre-show flag "1" marks a template column that received no related data;
                        // "0" marks one that did.
                        columnListBean.setPreShowFlag("1");
                    } else {
                        columnListBean.setPreShowFlag("0");
                    }

                    if (!RelatedColumnListBean.isExplainColumn(columnListBean)) {
                        // 如果是空的，那么就给默认值
                        if (relateColumnList.size() == 0) {
                            columnListBean.setContent(TextUtils.isEmpty(columnListBean.getDefaultValue()) ? "" : columnListBean.getDefaultValue());
                        } else {
                            columnListBean.setContent(relateColumnList.get(vertColumnPos).getContent());
                            vertColumnPos++;
                        }
                    }

                    columnListBean.setPreBasicInformationId(preBaseInfoId);
                    columnListBean.setPreTaskTitle(selectTaskTitle);
                }
            }

            // keys collects each non-empty template id once, in column order. It decides which
            // pre-filled file groups the list shows.
            for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                String workTId = mRelatedColumnListBeanList.get(i).getTemId();
                if (!TextUtils.isEmpty(workTId) && !keys.contains(workTId)){
                    keys.add(workTId);
                }
            }
            if (getRelatedColumnList != null && getRelatedColumnList.getAttList() != null && getRelatedColumnList.getAttList().size() > 0) {
                List<AttachmentBean> fileList = getRelatedColumnList.getAttList();
                for (AttachmentBean bean : fileList) {
                    bean.setFileSuffix(ToolUtils.getFileSuffix(bean.getFilePath()));
                }
                for (int i = 0; i < fileList.size(); i++) {
                    String extName = FileUtil.getExtensionName(fileList.get(i).getFilePath());
                    // Each file's extension decides its type: 1 for an image, 0 otherwise.
                    if (ImageUtils.isImage(extName)) {
                        fileList.get(i).setCustomFileType(1);
                    } else {
                        fileList.get(i).setCustomFileType(0);
                    }
                }
                // The group title comes from the first attachment's info name.
                mPreInfoNameMap.put(workTemplateId, fileList.get(0).getInfoName());
                mPreAttMap.put(workTemplateId, fileList);

                if (keys.size() > 0) {
                    mPreFilesRv.setVisibility(View.VISIBLE);
                } else {
                    mPreFilesRv.setVisibility(View.GONE);
                }
            } else {
                // With no attachments returned, this template's file group is dropped from the
                // keys and from both maps.
                keys.remove(workTemplateId);
                mPreInfoNameMap.remove(workTemplateId);
                mPreAttMap.remove(workTemplateId);
            }

            mPreFilesListAdapter.setData(keys, mPreInfoNameMap, mPreAttMap);
            mApprovalColumnAdapter.setNewData(mRelatedColumnListBeanList);
            // Posting the recalculation lets it run after the adapter has taken the new column
            // data.
            mApprovalTemplateRv.post(new Runnable() {
                @Override
                public void run() {
                    mApprovalColumnAdapter.mathNormalColumn(mApprovalColumnAdapter.getData());
                }
            });
        } else if (requestCode == 87) {// 新增发票附件
            ArrayList<AttachmentBean> receiptAttachmentList = (ArrayList<AttachmentBean>) data.getSerializableExtra("receiptAtt");
            ArrayList<String> delVerNameList = (ArrayList<String>) data.getSerializableExtra("delVerNameList");

            String workTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
            String groupId = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
            // A missing or empty list of deleted version names is passed on as an empty list
            // rather than null.
            addAttachmentBeanList(receiptAttachmentList, formatDeletedFilesVer(mApprovalColumnAdapter.getData(), receiptAttachmentList, delVerNameList, workTemId, groupId, true), (delVerNameList != null && delVerNameList.size() != 0) ? delVerNameList : new ArrayList<>());
        } else if (requestCode == 89) {// 增量数据
            if (data == null) {
                return;
            }
            setStatisticsAndUI(data);
        } else if (requestCode == 96) {// 核对选择
            if (data == null) {
                return;
            }
            // Results lacking either extra, or carrying an empty value, change nothing. Nothing is
            // done either when there are no labels to match.
            if (!data.hasExtra("autoFillColumns") || !data.hasExtra("childWorkTemplateId")) {
                return;
            }
            List<String> autoFillList = new ArrayList<>();// 选中的自动关联栏目
            String autoFillColumns = data.getStringExtra("autoFillColumns");
            String childWorkTemplateId = data.getStringExtra("childWorkTemplateId");
            if (TextUtils.isEmpty(autoFillColumns) || TextUtils.isEmpty(childWorkTemplateId)) {
                return;
            }
            // autoFillColumns holds one row per ';'-separated item. Each row's fields are
            // ','-separated in the same order as mMatchingLabelIdsList: "a,b;c,d" with labels [L1,
            // L2] yields rows {L1=a, L2=b} and {L1=c, L2=d}.
            Collections.addAll(autoFillList, autoFillColumns.split(";"));

            if (mMatchingLabelIdsList == null || mMatchingLabelIdsList.size() == 0) {// 判断 是否存在需要匹配的标签
                return;
            }

            List<MatchingColumnBean> matchingColumnBeenList = new ArrayList<>();// 当前已经填充的所有子表数据内容
            List<String> tempMatchingList = new ArrayList<>();
            MatchingColumnBean matchingColumnBean = new MatchingColumnBean();
            // This rebuilds the rows already filled in, using the same ',' format as
            // autoFillColumns. A row closes when the column for the last matching label is
            // reached, so the child columns must appear in label-list order.
            for (int groupPosition = 0; groupPosition < mApprovalColumnAdapter.getData().size(); groupPosition++) {// 遍历多表栏目，提取字段信息
                RelatedColumnListBean columnListBean = mApprovalColumnAdapter.getData().get(groupPosition);
                if ("child".equals(columnListBean.getColumnType()) && mMatchingLabelIdsList.contains(columnListBean.getLabelId())) {
                    if (mMatchingLabelIdsList.get(mMatchingLabelIdsList.size() - 1).equals(columnListBean.getLabelId())) {
                        matchingColumnBean.setDataStr(matchingColumnBean.getDataStr() + columnListBean.getContent());
                        matchingColumnBean.setWorkTemId(columnListBean.getChildWorkTemId());
                        matchingColumnBean.setGroupId(columnListBean.getChildGroupId());
                        matchingColumnBeenList.add(matchingColumnBean);
                        matchingColumnBean = new MatchingColumnBean();
                    } else {
                        matchingColumnBean.setDataStr(matchingColumnBean.getDataStr() + columnListBean.getContent() + ",");
                    }
                }
            }

            List<String> removeWorkId = new ArrayList<>();
            List<String> removeGroupId = new ArrayList<>();

            // 之前没有选择过核对单项
            if (matchingColumnBeenList.size() == 0) {
                for (int i = 0; i < autoFillList.size(); i++) {
                    // A limit of -1 keeps trailing empty fields, so "a," gives two fields and
                    // stays aligned with the label ids. Each row needs at least as many fields as
                    // there are labels.
                    String[] autoFillString = autoFillList.get(i).split(",", -1);
                    List<String> temp = new ArrayList<>();
                    Collections.addAll(temp, autoFillString);

                    HashMap<String, String> map = new HashMap<>();

                    for (int j = 0; j < mMatchingLabelIdsList.size(); j++) {
                        map.put(mMatchingLabelIdsList.get(j), temp.get(j));
                    }

                    mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, map);
                }
                return;
            }


            // 之前选择过核对单项的时候
            for (int i = 0; i < matchingColumnBeenList.size(); i++) {// 已填充核对项存在，但是本次不需要
                String str = matchingColumnBeenList.get(i).getDataStr();
                boolean matchingError = true;
                for (int j = 0; j < autoFillList.size(); j++) {
                    if (str.equals(autoFillList.get(j))) {
                        matchingError = false;
                    }
                }
                if (matchingError) {
                    removeWorkId.add(matchingColumnBeenList.get(i).getWorkTemId());
                    removeGroupId.add(matchingColumnBeenList.get(i).getGroupId());
                }
            }

            // 删除部分
            if (removeGroupId.size() > 0) {
                // Removal runs from the last marked row back to the first.
                for (int i = removeWorkId.size() - 1; i > -1; i--) {
                    mApprovalColumnAdapter.removeChildInGroup(mApprovalColumnAdapter.getData(), removeWorkId.get(i), removeGroupId.get(i));
                }
            }

            // 遍历本次新选中的栏目
            String[] resultString = mIntentMatchingResult.split(";");
            List<String> sourceList = new ArrayList<>();
            Collections.addAll(sourceList, resultString);
            List<String> insertStrList = new ArrayList<>();
            // Scanning backwards collects the new rows in reverse of their selection order, and
            // they are inserted in that order.
            for (int i = autoFillList.size() - 1; i > -1; i--) {
                boolean matchingError = true;
                for (int j = 0; j < sourceList.size(); j++) {
                    if (autoFillList.get(i).equals(sourceList.get(j))) {
                        matchingError = false;
                    }
                }

                if (matchingError) {
                    insertStrList.add(autoFillList.get(i));
                }
            }

            for (int i = 0; i < insertStrList.size(); i++) {
                String[] resultString2 = insertStrList.get(i).split(",",-1);
                List<String> sourceList2 = new ArrayList<>();
                Collections.addAll(sourceList2, resultString2);
                HashMap<String, String> map = new HashMap<>();
                for (int j = 0; j < mMatchingLabelIdsList.size(); j++) {
                    map.put(mMatchingLabelIdsList.get(j), sourceList2.get(j));
                }

                mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, map);
            }

            // Expanding is posted so that it runs after the inserted and removed children have
            // reached the adapter.
            mApprovalTemplateRv.post(new Runnable() {
                @Override
                public void run() {
                    mApprovalColumnAdapter.expandAllChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, true);
                }
            });
        } else if (requestCode == 98) {
            ArrayList<RelatedInfo> temp = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
            String tempNum = data.getStringExtra("batchNumber");
            // Batch "1" also replaces the visible approver list with the returned people.
            if ("1".equals(tempNum)) {
                mApprovalList = temp;
                mApprovalAdapter.replaceAll(mApprovalList);
                ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);
            }
            String preTemplateNodeId = "";

            // 移除相同批次的审批人
            int batchNumberPosition = 0;
            // The backward scan removes the batch's earlier people but keeps its title row,
            // recording the title's node id and index. Removals at higher indices do not shift
            // that index, so it stays valid when the people follow their title.
            for (int i = mAllApprovalUserList.size() - 1; i >= 0; i--) {
                RelatedInfo related = mAllApprovalUserList.get(i);
                String presentNum = mAllApprovalUserList.get(i).getBatchNumber();
                if (tempNum.equals(presentNum) && !related.isJustBatchTitle()) {
                    mAllApprovalUserList.remove(i);
                }
                else if (tempNum.equals(presentNum) && related.isJustBatchTitle()) {
                    preTemplateNodeId = related.getWorkTemplateNodeId();
                    batchNumberPosition = i;
                }
            }

            for (int i = 0; i < temp.size(); i++) {
                RelatedInfo relatedInfo = temp.get(i);
                // Each new person inherits the title's node id and batch number and is tagged
                // "newPerson".
                relatedInfo.setWorkTemplateNodeId(preTemplateNodeId);
                relatedInfo.setBatchNum(tempNum);
                relatedInfo.setBatchNumber(tempNum);
                relatedInfo.setType("newPerson");
            }

            // The people are inserted right after the batch title. If no title was found, the node
            // id stays "" and insertion happens at index 1.
            mAllApprovalUserList.addAll(batchNumberPosition + 1, temp);
            mApprovalAllMsgAdapter.notifyDataSetChanged();
        }
    }
}
