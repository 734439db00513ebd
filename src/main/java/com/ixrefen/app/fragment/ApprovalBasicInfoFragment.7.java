package com.ixrefen.app.fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.ixrefen.app.activity.DocumentActivity;
import com.ixrefen.app.activity.SelectPartakerActivity;
import com.ixrefen.app.activity.WorkTempIdListActivity;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.ColumnUtils;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.AllResourcesData;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.PreWorkTemplateListBean;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  审批基本信息fragment
 */
public class ApprovalBasicInfoFragment extends BaseFragment implements
        FileTypeGridView.Delegate,
        FilesListView.FliesListOnClickListener,
        BottomDialogFragment.OnBottomDialogClickListener,
        ApprovalColumnAdapter.ApprovalColumnListener, View.OnClickListener  {

   private String mViewType = "";

    private View downPartLine;
    private RecyclerView mPreFilesRv;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private View mApprovalTemplateLine1;
    private RecyclerView mApprovalTemplateRv;
    private View mContentLine;
    private LinearLayout mContentLl;
    private View mContentView;
    private RelativeLayout rlAboutWorkRoot;
    private RelativeLayout statisticsRl;
    private Context mContext;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private String mProjectId = "";
    private String mProjectName;
    private LinearLayoutManager mApprovalTemLayoutManager;
    private MapRoles mMapRoles;
    private AllResourcesData mAllResourcesData;
    /**
     * The row position whose picker was opened last.
     */
    private int mColumnContentAddPosition;
    private String mTid = ""; // 记录Tid
    private boolean hasPreTem = false; // 是否有前序审批
    String sColumnName = "";
    String sColumnContent = "";
    boolean postDelay = true;
    /**
     * Child template id to a blank row template used for adding another entry.
     */
    private Map<String, List<RelatedColumnListBean>> mChildModelSaveMap = new HashMap<>();
    private boolean mBaseInfoEditable = false;
    /**
     * Maps a row index in mRelatedColumnList to the people already chosen for that row.
     */
    Map<Integer,List<RelatedInfo>> selectedListMap = new HashMap<>();
    private Map<String, List<AttachmentBean>> mAttListMap;
    private Map<String, List<AttachmentBean>> mAttListReceiptMap;

    private double total  = 0;
    private boolean isLoanOn = false;
    private boolean isChangeMode = false;


    private void refreshDownPartLineVis(){
            // The divider below is shown if any one of the pre files, attachments or statistics
            // sections is showing.
            if (mPreFilesRv.getVisibility() == View.VISIBLE ||
                    (attachmentBeen != null && attachmentBeen.size() > 0)
                    || statisticsRl.getVisibility() == View.VISIBLE)
                downPartLine.setVisibility(View.VISIBLE);
            else
                downPartLine.setVisibility(View.GONE);

    }
    /**
     * 转换成确认列表
     */
    private void formatColumnList(AllResourcesData allResourcesData) {
        // 转换标签列表(前序审批列表 + 标签列表)
        mRelatedColumnList = new ArrayList<>();
        // 1 前序标签
        if (allResourcesData.getPreWorkTemplateList() != null && allResourcesData.getPreWorkTemplateList().size() > 0) {
            List<PreWorkTemplateListBean> preWorkTemplateList = allResourcesData.getPreWorkTemplateList();
            for (int i = 0; i < preWorkTemplateList.size(); i++) {
                ArrayList<RelatedColumnListBean> tempRelatedColumnList = new ArrayList<>();
                PreWorkTemplateListBean preWorkTemplateListBean = preWorkTemplateList.get(i);
                // 添加子审批标签列表
                if (preWorkTemplateListBean.getNormalColumnList() != null && preWorkTemplateListBean.getNormalColumnList().size() > 0) {
                    // The normal column list takes precedence; the custom list is used only when
                    // it is null or empty. Position restarts at 0 for each template, and the last
                    // row of each is flagged as the pre bottom column.
                    int position = 0;
                    for (int y = 0; y < preWorkTemplateListBean.getNormalColumnList().size(); y++) {
                        RelatedColumnListBean relatedColumnListBean = preWorkTemplateListBean.getNormalColumnList().get(y);
                        relatedColumnListBean.setPosition(position);
                        relatedColumnListBean.setTemName(preWorkTemplateListBean.getTitle());
                        relatedColumnListBean.setColumnType("pre");
                        relatedColumnListBean.setTemId(preWorkTemplateListBean.getId());
                        if (y == preWorkTemplateListBean.getNormalColumnList().size() - 1)
                            relatedColumnListBean.setPreBottomColumn(true);
                        tempRelatedColumnList.add(relatedColumnListBean);
                        position++;
                    }
                } else if (preWorkTemplateListBean.getRelatedCustomColumnVoList() != null && preWorkTemplateListBean.getRelatedCustomColumnVoList().size() > 0) {
                    int position = 0;
                    // 添加子审批标签列表
                    List<RelatedColumnListBean> relatedCustomColumnList = preWorkTemplateListBean.getRelatedCustomColumnVoList();
                    for (int y = 0; y < relatedCustomColumnList.size(); y++) {
                        RelatedColumnListBean relatedColumnListBean = relatedCustomColumnList.get(y);
                        relatedColumnListBean.setPosition(position);
                        relatedColumnListBean.setTemId(preWorkTemplateListBean.getId());
                        relatedColumnListBean.setTemName(preWorkTemplateListBean.getTitle());
                        relatedColumnListBean.setColumnType("pre");
                        if (y == relatedCustomColumnList.size() - 1)
                            relatedColumnListBean.setPreBottomColumn(true);
                        tempRelatedColumnList.add(relatedColumnListBean);
                        position++;
                    }
                }
                // Set even when a template contributes no columns, as long as the pre list is
                // non-empty.
                hasPreTem = true;
                mRelatedColumnList.addAll(tempRelatedColumnList);
            }
        }else {
            hasPreTem = false;
        }
        boolean isHasSampleList = false;
        boolean hasOwnColumnList = false;
        // 2 普通标签列表
        if (allResourcesData.getSampleColumnList() != null && allResourcesData.getSampleColumnList().size() > 0) {
            isHasSampleList = true;
            mRelatedColumnList.addAll(allResourcesData.getSampleColumnList());
        }

        if (allResourcesData.getNormalColumnList() != null && allResourcesData.getNormalColumnList().size() > 0) {
            if (allResourcesData.getNormalColumnList() != null && allResourcesData.getNormalColumnList().size() > 0) {
                // The last normal column is flagged as the bottom one before the rows are copied.
                allResourcesData.getNormalColumnList().get(allResourcesData.getNormalColumnList().size() - 1).setBottomColumn(true);
                // 3 附加标签列表
                for (int i = 0; i < allResourcesData.getNormalColumnList().size(); i++) {
                    RelatedColumnListBean relatedColumnListBean = allResourcesData.getNormalColumnList().get(i);
                    // With a sample list present, these rows get position -1 instead of their
                    // index.
                    if (isHasSampleList) relatedColumnListBean.setPosition(-1);
                    else {
                        relatedColumnListBean.setPosition(i);
                    }
                    mRelatedColumnList.add(relatedColumnListBean);
                }
            }
            hasOwnColumnList = true;
        } else if (allResourcesData.getRelatedCustomColumnVoList() != null) {
            // 附加标签列表
            for (int i = 0; i < allResourcesData.getRelatedCustomColumnVoList().size(); i++) {
                RelatedColumnListBean relatedColumnListBean = allResourcesData.getRelatedCustomColumnVoList().get(i);
                if (isHasSampleList) relatedColumnListBean.setPosition(-1);
                else {
                    relatedColumnListBean.setPosition(i);
                }
                if (i == allResourcesData.getRelatedCustomColumnVoList().size() - 1)
                    relatedColumnListBean.setBottomColumn(true);
                mRelatedColumnList.add(relatedColumnListBean);
            }
            hasOwnColumnList = true;
        }
        for (RelatedColumnListBean columnListBean : mRelatedColumnList) {
            // Only labels containing 人 are treated as person fields and resolved against
            // getRelatedInfo().
            if (columnListBean.getLabelName() != null && columnListBean.getLabelName().contains("人")) {
                List<RelatedInfo> relatedInfoList = new ArrayList<>();
                // Rows with null content get no map entry, so the picker later starts from an
                // empty selection.
                if (columnListBean.getContent() == null) continue;
                // Names are separated by the full-width comma "，". For example, "A，B" gives two
                // names, while "A,B" stays one name.
                String[] names = columnListBean.getContent().split("，");
                for (String name : names) {
                    // The first match wins, and within one entry a userName match is tried before
                    // a parName match. Names with no match are dropped, so the selected list can
                    // be shorter than the content.
                    for (RelatedInfo relatedInfo : allResourcesData.getRelatedInfo()) {

                        if (relatedInfo.getUserName() != null && relatedInfo.getUserName().equals(name)) {
                            relatedInfoList.add(relatedInfo);
                            break;
                        } else if (relatedInfo.getParName() != null
                                && (relatedInfo.getParName().contains("_")) && relatedInfo.getParName().endsWith(name)) {
                            relatedInfoList.add(relatedInfo);
                            // A parName such as "team_A" matching name "A" gets userName "A". Only
                            // the second segment is kept, so "x_y_z" yields "y".
                            relatedInfo.setUserName(relatedInfo.getParName().split("_")[1]);
                            break;
                        }
                    }
                }
                // The key is the row's index in mRelatedColumnList at this point. Rows appended
                // later (child titles and child rows) don't shift it, and the pickers below look
                // the list up by the same position.
                selectedListMap.put(mRelatedColumnList.indexOf(columnListBean), relatedInfoList);
            }
        }
        // 填充前序项目名称
          for (int i = 0; i < mRelatedColumnList.size(); i++) {
              RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(i);
              if ("pre".equals(relatedColumnListBean.getColumnType())
                      && allResourcesData.getPreInfoNameMap() != null
                      && allResourcesData.getPreInfoNameMap().get(relatedColumnListBean.getTemId()) != null) {
                  relatedColumnListBean.setPreTaskTitle(allResourcesData.getPreInfoNameMap().get(relatedColumnListBean.getTemId()));
              }
          }

        // Rebuilt from scratch on every call, so entries from a previous load don't survive.
        mChildModelSaveMap = new HashMap<>();
        // 4 替换审批的保存数据
        if (allResourcesData.getSourBasicInfo().getRelatedColumnGroupList() != null && allResourcesData.getSourBasicInfo().getRelatedColumnGroupList().size() > 0) {
            // 4.1.1 取得子模板模块
            List<ApprovalTemplateList> childWorkTemplateList = allResourcesData.getSourBasicInfo().getChildWorkTemplateList();
            int childTitlePosition = 0;
            for (int childFlag = 0; childFlag < childWorkTemplateList.size(); childFlag++) {
                // 4.1.2 第一级
                ApprovalTemplateList approvalTemplateList = childWorkTemplateList.get(childFlag);
                // 4.1.3 第二级
                List<ApprovalTemplateList> relatedColumnGroupList = approvalTemplateList.getRelatedColumnGroupList();

                // 4.2 子审批标题
                RelatedColumnListBean title = new RelatedColumnListBean();
                title.setTitle(approvalTemplateList.getTitle());
                title.setColumnType("childTitle");
                title.setChildWorkTemId(approvalTemplateList.getId());
                title.setChildTitlePosition(childFlag);
                int childSize = 0;
                // 4.3 第二级第一批标签
                for (int i = 0; i < relatedColumnGroupList.size(); i++) {
                    ApprovalTemplateList rcgl = relatedColumnGroupList.get(i);
                    List<RelatedColumnListBean> columnGroupList = new ArrayList<>();
                    // 4.4 第三级标签替换位置
                    if (rcgl.getRelatedColumnList() != null && rcgl.getRelatedColumnList().size() > 0) {
                        columnGroupList = rcgl.getRelatedColumnList();
                    } else if (rcgl.getCustomColumnList() != null && rcgl.getCustomColumnList().size() > 0) {
                        columnGroupList = rcgl.getCustomColumnList();
                    }

                    if (columnGroupList.size() > 0) {
                        if (isChangeMode) {
                            for (RelatedColumnListBean columnListBean : columnGroupList) {
                                columnListBean.setFirstBatchEnd(
                                        allResourcesData.getSourBasicInfo().getFirstBatchEnd());
                            }
                        }
                        childSize++;
                    }
                }
                title.setChildSize(childSize);

                // Child titles get a running position only when the list holds nothing but
                // pre-template columns; otherwise -1.
                if (!isHasSampleList && !hasOwnColumnList && hasPreTem) {
                    title.setPosition(childTitlePosition);
                    childTitlePosition++;
                } else {
                    title.setPosition(-1);
                }
                mRelatedColumnList.add(title);
                // The second pass must select columns exactly as the first pass did
                // (relatedColumnList before customColumnList), or childSize won't match the rows
                // added.
                for (int i = 0; i < relatedColumnGroupList.size(); i++) {
                    ArrayList<RelatedColumnListBean> tempRelatedColumnList = new ArrayList<>();
                    ApprovalTemplateList rcgl = relatedColumnGroupList.get(i);
                    List<RelatedColumnListBean> columnGroupList = new ArrayList<>();
                    // 4.4 第三级标签替换位置
                    if (rcgl.getRelatedColumnList() != null && rcgl.getRelatedColumnList().size() > 0) {
                        columnGroupList = rcgl.getRelatedColumnList();
                    } else if (rcgl.getCustomColumnList() != null && rcgl.getCustomColumnList().size() > 0) {
                        columnGroupList = rcgl.getCustomColumnList();
                    }

                    if (columnGroupList != null && columnGroupList.size() > 0) {

                        for (int j = 0; j < columnGroupList.size(); j++) {
                            RelatedColumnListBean relatedColumnListBean = columnGroupList.get(j);
                            // Position restarts at 0 in every group. childGroupId is the group's
                            // index within its template, as a string.
                            relatedColumnListBean.setPosition(j);
                            relatedColumnListBean.setTemName(rcgl.getTitle());
                            relatedColumnListBean.setColumnType("child");
                            relatedColumnListBean.setChildGroupId(i + "");
                            relatedColumnListBean.setChildWorkTemId(approvalTemplateList.getId());
                            mRelatedColumnList.add(relatedColumnListBean);
                        }

                        RelatedColumnListBean addChildColumn = new RelatedColumnListBean();
                        addChildColumn.setColumnType("child");
                        // Position 999 with labelType "1010" marks the trailing row of a group,
                        // placed after its regular columns. It carries the group's attachments.
                        addChildColumn.setPosition(999);
                        addChildColumn.setTemName(rcgl.getTitle());
                        addChildColumn.setChildGroupId(i + "");
                        addChildColumn.setLabelType("1010");
                        addChildColumn.setChildWorkTemId(approvalTemplateList.getId());
                        // mAttListMap and mAttListReceiptMap must be assigned before this runs; a
                        // null map throws here. Attachments are looked up by the group's id.
                        if(mAttListMap.get(rcgl.getId())!=null){
                            addChildColumn.setChildAttachmentList(mAttListMap.get(rcgl.getId()) );
                        }

                        if(mAttListReceiptMap.get(rcgl.getId())!=null){
                            addChildColumn.setChildReceiptAttachmentList(mAttListReceiptMap.get(rcgl.getId()) );
                        }
                        mRelatedColumnList.add(addChildColumn);



                        // Deep copies of the group's rows form a blank template for adding another
                        // entry. Content is kept only for labelType "4" with textareaType "2", and
                        // readonly is cleared. A row whose clone fails is left out of the
                        // template.
                        for (int j = 0; j < columnGroupList.size(); j++) {
                            RelatedColumnListBean relatedColumnListBean = columnGroupList.get(j);
                            RelatedColumnListBean copyBean = null;
                            try {
                                copyBean = (RelatedColumnListBean) relatedColumnListBean.deepClone();
                                if (!TextUtils.isEmpty(copyBean.getLabelType()) && ("4".equals(copyBean.getLabelType()) && "2".equals(copyBean.getTextareaType()))) {
                                } else {
                                    copyBean.setContent("");
                                }
                                copyBean.setReadonlyFlag("0");
                                copyBean.setChildWorkTemId(approvalTemplateList.getId());
                                tempRelatedColumnList.add(copyBean);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        // 4.6 补加底部添加按钮
                        RelatedColumnListBean addBtnColumn = new RelatedColumnListBean();
                        addBtnColumn.setColumnType("child");
                        addBtnColumn.setPosition(1);
                        addBtnColumn.setTemName(rcgl.getTitle());
                        addBtnColumn.setChildGroupId("0");
                        addBtnColumn.setLabelType("1010");
                        addBtnColumn.setChildWorkTemId(rcgl.getId());
                        addBtnColumn.setReadonlyFlag("0");
                        tempRelatedColumnList.add(addBtnColumn);
                        // The entry is keyed by the child template id, so a later non-empty group
                        // of the same template replaces the list stored for an earlier one.
                        mChildModelSaveMap.put(approvalTemplateList.getId(), tempRelatedColumnList);
                    }
                }
            }
        }
        // This must run after every row is appended, so that all child titles and child rows start
        // hidden before group ids are numbered.
        formatColumnVis();
        ApprovalColumnAdapter.formatChildColumnGroupIdNumber(mRelatedColumnList);
    }

    private void formatColumnVis(){
            for (int i = 0; i < mRelatedColumnList.size(); i++) {
                RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(i);
                if ("childTitle".equals(relatedColumnListBean.getColumnType()) || "child".equals(relatedColumnListBean.getColumnType())){
                    relatedColumnListBean.setColumnVisible(false);
                }
            }
    }

    private void formatBottomChildColumn(){
        int num = mRelatedColumnList.size()-1;
        // Starting from "" means a child row with an empty template id isn't marked until another
        // id has been seen.
        String childWorkTempId = "";
        for (int i = num; i >= 0; i--) {
            RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(i);
            // Walking backwards, the first child row seen for each childWorkTemId (its last row in
            // list order) is marked as the bottom row. For example, ids [a,a,b,b] mark indexes 1
            // and 3. This assumes a template's rows are contiguous.
            if ("child".equals(relatedColumnListBean.getColumnType()) && !childWorkTempId.equals(relatedColumnListBean.getChildWorkTemId())){
                relatedColumnListBean.setChildBottomColumn(true);
                childWorkTempId = relatedColumnListBean.getChildWorkTemId();
            } else {
                relatedColumnListBean.setChildBottomColumn(false);
            }
        }
    }
    
    private void setApprovalColumn() {
        // The plain content area is hidden and the template list shown in its place.
        mContentView.setVisibility(View.GONE);
        mContentLl.setVisibility(View.GONE);
        mContentLine.setVisibility(View.GONE);
        mApprovalTemplateLine1.setVisibility(View.VISIBLE);
        mApprovalTemplateRv.setVisibility(View.VISIBLE);
        mApprovalColumnAdapter = new ApprovalColumnAdapter(mRelatedColumnList,formatRelatedColumnList());
        mApprovalColumnAdapter.setChangeMode(isChangeMode);
        mApprovalColumnAdapter.setOnCalculateNumberListener((relatedColumnListBean, s) -> {
            // Only the row labelled "合计" updates the running total and the refund display.
            if ("合计".equals(relatedColumnListBean.getLabelName())) {
                total = s;
                refreshRefund();
            }
        });
        // Content is editable only when the current user is the operator and the base info is
        // editable.
        mApprovalColumnAdapter.setContentIsEdit(Preferences.getUserID().equals(mAllResourcesData.getOperatorId()) && mBaseInfoEditable);
        mApprovalColumnAdapter.setLimitFlag(mAllResourcesData.getLimitFlag());
        mApprovalColumnAdapter.setTid(mTid);
        mApprovalColumnAdapter.setRefreshColumnListListener(new ApprovalColumnAdapter.RefreshColumnListListener() {
            @Override
            public void refreshColumnList(ArrayList<Integer> positionArrayList) {
                // The refresh is posted 200 ms later on the calling thread's looper. Positions are
                // read when it runs, not when it is posted.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < positionArrayList.size(); i++) {
                            mApprovalColumnAdapter.refreshNotifyItemChanged(positionArrayList.get(i));
                        }
                    }
                }, 200);
            }
        });
        mApprovalColumnAdapter.setSelectPreTemWorkListener(new ApprovalColumnAdapter.SelectPreTemWork() {
            @Override
            public void onSelectPreTemWorkClick(int position,String type) {
                // Clicks are ignored unless the content is editable.
                if(!mApprovalColumnAdapter.getContentIsEdit())return;
                Intent intent = new Intent(getActivity(), WorkTempIdListActivity.class);
                intent.putExtra("preBaseInfoId",mRelatedColumnList.get(position).getPreBasicInformationId());
                intent.putExtra("relatedColumnList", (Serializable) mRelatedColumnList);
                intent.putExtra("workTemplateId",type);
                startActivityForResult(intent, 72);
            }
        });
        mApprovalTemLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling is disabled, so the list never scrolls on its own.
                return false;
            }
        };
        // With no item animator, notifyItemChanged updates apply without change animations.
        mApprovalTemplateRv.setItemAnimator(null);
        // 跳转添加内容列表
        mApprovalColumnAdapter.setAddContentListener((mColumnContentAddPosition,isChildClick) -> {
            // The lambda parameter shadows the field, so the position is stored explicitly for use
            // when the picker returns.
            this.mColumnContentAddPosition = mColumnContentAddPosition;
            switch (isChildClick) {
                // 1 选人或发起单证
               case 1002:
               case 1003:
               case 1007:
                // return only leaves this listener callback.
                if(mApprovalColumnAdapter==null)return;
                   if ("1".equals(mApprovalColumnAdapter.getItem(mColumnContentAddPosition).getSelectPersonFlag())){
                       List<RelatedInfo> selectedData = selectedListMap.get(mColumnContentAddPosition);
                       if (selectedData == null){
                       selectedData = new ArrayList<>();
                        }
                       Intent intent1 = new Intent(mContext, SelectPartakerActivity.class);
                       Bundle bundle1 = new Bundle();
                       bundle1.putString("projectId", mProjectId);
                       bundle1.putString("projectName", mProjectName);
                       bundle1.putString("createType", "documentary");
                       intent1.putExtras(bundle1);
                       intent1.putExtra("List", (Serializable) selectedData);
                       intent1.putExtra("ccList", (Serializable) (new ArrayList<>()));
                       startActivityForResult(intent1,256);
                       // break here exits the switch, so the document picker is skipped.
                       break;
                   }

                    Intent intent = new Intent(mContext, DocumentActivity.class);
                    intent.putExtra("contentType", "2");
                    intent.putExtra("projectId", mProjectId);
                    intent.putExtra("columnType", isChildClick);
                    startActivityForResult(intent, 69);
                    break;
                // 2 选择时间
                case 1005:
                    initTimePicker(mColumnContentAddPosition);
                    break;
                // 3 查询标签字典
                case 1008:
                    getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(),
                            mRelatedColumnList.get(mColumnContentAddPosition).getContent(),
                            mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(),
                            mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(),
                            mColumnContentAddPosition);

                    // The loan toggle reads the content as it stands at click time. Only the label
                    // "是否冲借款" with content "是" shows the related-work section.
                    String labelName = mRelatedColumnList.get(mColumnContentAddPosition).getLabelName();
                    String content = mRelatedColumnList.get(mColumnContentAddPosition).getContent();
                    if(labelName!=null&&labelName.equals("是否冲借款")){
                        if(content !=null && content.equals("是")){
                            isLoanOn = true;
                            rlAboutWorkRoot.setVisibility(View.VISIBLE);
                        }else {
                            isLoanOn = false;
                            rlAboutWorkRoot.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        });
        // 设置类型
        mApprovalColumnAdapter.setViewType(mViewType);
        // 设置项目信息
        mApprovalColumnAdapter.setProjectInfo(mProjectId, mProjectName, mMapRoles, mAllResourcesData.getId());
        mApprovalColumnAdapter.setContextFragment(this);
        mApprovalColumnAdapter.setApprovalColumnListener(this);
        mApprovalTemplateRv.setLayoutManager(mApprovalTemLayoutManager);
        //防抖动
        mApprovalColumnAdapter.setHasStableIds(true);
        mApprovalTemplateRv.setAdapter(mApprovalColumnAdapter);
        //移到收款
        ColumnUtils.formatReceiptAmountToChildTitle(mApprovalColumnAdapter.getData());
        // 查询热词
        mApprovalColumnAdapter.setSearchColumnDictionaryListener((sColumnName, sColumnContent, childWorkTemId, childGroupId, position, editText) -> {
            this.sColumnName = sColumnName;
            this.sColumnContent = sColumnContent;
            // postDelay is the throttle gate: false while a query is pending, set back to true
            // just before that query runs.
            if (postDelay) {
                postDelay = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postDelay = true;
                        // The query runs once per 500 ms window. Calls made during the window only
                        // overwrite sColumnName and sColumnContent, so the query uses the latest
                        // text but the childWorkTemId, childGroupId and position captured by the
                        // first call.
                        getColumnDictionary(ApprovalBasicInfoFragment.this.sColumnName, ApprovalBasicInfoFragment.this.sColumnContent, childWorkTemId, childGroupId, position);
                    }
                }, 500);
            }
        });
    }

}
