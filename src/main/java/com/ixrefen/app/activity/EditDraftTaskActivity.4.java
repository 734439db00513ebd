package com.ixrefen.app.activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.adapter.PreFilesListAdapter;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.uikit.common.util.file.FileUtil;
import com.ixrefen.app.utils.ColumnUtils;
import com.ixrefen.app.utils.Constants;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ListViewHeight;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AllResourcesData;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.PlanBean;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.SelectPlanIdBean;
import com.ixrefen.model.SelectTagInfo;
import com.ixrefen.model.SourBasicInfo;
import com.ixrefen.model.XGR;

import io.dcloud.feature.sdk.DCUniMPSDK;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Screen that loads one saved record by id and refills the edit form from the server response. It
 * also acts as the listener for its file grids, bottom dialog, location updates, popup and
 * approval columns.
 */
public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {
    private EditText ev_ct_nr_c;
    private NimLocationManager mNimLocationManager;
    private String id;
    private EditText et_ct_title;
    private String projectId;
    private ImageView sh_zx_lv;
    private ListView mPersonListView;
    private ImageView sh_cc_lv;
    private ListView locationListview;
    private ListView mCcListView, mTypeListView;
    private QuickAdapter<RelatedInfo> mPersonAdapter;
    private QuickAdapter<RelatedInfo> mCcAdapter;
    private QuickAdapter<XGR> adapterLocation;
    private QuickAdapter<XGR> mTypeAdapter;
    private RelativeLayout topRight4;
    private ImageView mWorksIv;
    private ImageView toCostPlanIv;
    private ImageView topRightCombineSameTermsIv;
    private RelativeLayout topRightCombineSameTermsRl;
    private HashMap<String, List<AttachmentBean>> mPreAttMap;
    private HashMap<String, String> mPreInfoNameMap;
    private List<String> mPreWorkTempIdList;
    private RelativeLayout topRight00, topRight6;
    private RecyclerView mPreFilesRv;
    private PreFilesListAdapter mPreFilesListAdapter;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private List<RelatedInfo> mPersonList = new ArrayList<>();
    private List<RelatedInfo> mCcList = new ArrayList<>();
    private List<XGR> locationList = new ArrayList<>();
    private List<XGR> typeList = new ArrayList<>();
    private Map<String, Map<String, String>> tempId = new HashMap<>();
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();
    private ApprovalTemplateList mApprovalTemplate;
    //审批模板成员、抄送人展示状态
    private boolean isApprovalTemplate = false;
    private String mWorkTemplateTitle;
    private String mApprovalTypeName;
    private String mWorkTemplateId;
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private ArrayList<String> mFlieIdsDataList = new ArrayList<>();
    private HashMap<String, String> mFileNamesDataMap = new HashMap<>();
    private String mCostPlanId;
    private String limitFlag;
    private String mCostPlanTitle;
    private String mProjectName;
    private MapRoles mMapRoles;
    private String mViewType;
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsNames = "";
    private RelativeLayout statisticsRl;
    private TextView statisticsNameTv;
    private ImageView statisticsDelIv;
    private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;
    private String mStatisticsGroupId;

    private AllResourcesData mSp;
    private ArrayList<SelectPlanIdBean> mSelectPlanIdBeanList;
    private ArrayList<String> mSelectPlanIdList;
    private ArrayList<PlanBean> mPlanInfoList;

    private String mSubTitle = "";

    private boolean isLoan = false;
    private boolean isLoanOn = false;
    private RelativeLayout rlAboutWorkRoot;

    private RelativeLayout rlWorkProgress = null;
    private TextView tvWorkProgress = null;
    private boolean isRevenue = false;
    private int revenueIndex = 0;

    /**
     * Reset to 0 each time a loaded template has a weather sample column, before location is
     * activated.
     */
    int weatherFlagCount = 0;
    boolean needRefreshList = false;

    /**
     * Static, so the value is shared by every instance of this screen. The response handling
     * branches on "3", "5" and "7".
     */
    public static String infoType;


    /**
     * Posts projectId, id and the current user id. The form is filled only in the asynchronous
     * callback. An "INVALID" status shows the invalid dialog, "SUCCESS" fills the form, and any
     * other status only toasts the server message.
     */
    public void setData() {
        OkGo.<CommonResponse<AllResourcesData>>post(Urls.GET_INFO_BY_ID).tag(this)
                .params("projectId", projectId)
                .params("id", id)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<AllResourcesData>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<AllResourcesData>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    limitFlag = response.body().data.getLimitFlag();
                                    setUniAppAboutWorkView(response.body().data);
                                    mSp = response.body().data;
                                    formatChildColumnAttachment(response.body().data);
                                    // Cleared before refilling so a repeated load does not pile up
                                    // tags or members in these lists.
                                    locationList.clear();
                                    tempId.clear();
                                    typeList.clear();
                                    label_tempId.clear();
                                    mPersonList.clear();

                                    // 分类
                                    String patternType = mSp.getSourBasicInfo().getPatternType();
                                    // patternType must be a decimal string inside the bounds of
                                    // WORK_PROCESS_ARRAY. For example, "2" selects the third
                                    // entry. A non-numeric value throws NumberFormatException and
                                    // an out-of-range one throws ArrayIndexOutOfBoundsException.
                                    if (patternType!=null){
                                        rlWorkProgress.setVisibility(View.VISIBLE);
                                        isRevenue = true;
                                        revenueIndex = Integer.parseInt(patternType);
                                        tvWorkProgress.setText(Constants.WORK_PROCESS_ARRAY[revenueIndex]);
                                    }


                                    // A tag whose id equals its pid is stored as a top-level entry
                                    // with isHaveSon "false". Other tags are stored without that
                                    // key. Entries are keyed by id, so a repeated id keeps only
                                    // the last tag's map, while locationList still gets both.
                                    for (SelectTagInfo info : mSp.getPositionTags()) {
                                        XGR xgr = new XGR();
                                        xgr.setId(info.getId());
                                        xgr.setPcId(info.getPid());
                                        xgr.setFlag("0");
                                        xgr.setItemCompanyName(info.getName());
                                        locationList.add(xgr);
                                        if (!info.getId().equals(info.getPid())) {
                                            Map<String, String> m1 = new HashMap<>();
                                            m1.put("id", info.getId());
                                            m1.put("name", info.getName());
                                            tempId.put(info.getId(), m1);
                                        } else {
                                            Map<String, String> m = new HashMap<>();
                                            m.put("id", info.getId());
                                            m.put("name", info.getName());
                                            m.put("isHaveSon", "false");
                                            tempId.put(info.getId(), m);
                                        }
                                    }
                                    // Same top-level/child split as the position tags, written to
                                    // typeList and label_tempId.
                                    for (SelectTagInfo info : mSp.getLabelTags()) {
                                        XGR xgr = new XGR();
                                        xgr.setId(info.getId());
                                        xgr.setPcId(info.getPid());
                                        xgr.setFlag("0");
                                        xgr.setItemCompanyName(info.getName());
                                        typeList.add(xgr);
                                        if (!info.getId().equals(info.getPid())) {
                                            Map<String, String> m1 = new HashMap<>();
                                            m1.put("id", info.getId());
                                            m1.put("name", info.getName());
                                            label_tempId.put(info.getId(), m1);
                                        } else {
                                            Map<String, String> m = new HashMap<>();
                                            m.put("id", info.getId());
                                            m.put("name", info.getName());
                                            m.put("isHaveSon", "false");
                                            label_tempId.put(info.getId(), m);
                                        }
                                    }

                                    // The checks short-circuit left to right. The attachment map
                                    // is only touched when the id list is non-empty, and in that
                                    // case it must not be null.
                                    if (mSp.getPreWorkTempIdList() != null && mSp.getPreWorkTempIdList().size() > 0 && mSp.getPreAttMap().entrySet().size() > 0) {
                                        for (Iterator<Map.Entry<String, List<AttachmentBean>>> iterator = mSp.getPreAttMap().entrySet().iterator(); iterator.hasNext(); ) {
                                            Map.Entry<String, List<AttachmentBean>> next = iterator.next();
                                            String key = next.getKey();
                                            List<AttachmentBean> value = next.getValue();
                                            for (AttachmentBean bean : value) {
                                                bean.setFileSuffix(ToolUtils.getFileSuffix(bean.getFilePath()));
                                            }
                                            //分成两类
                                            for (int n = 0; n < value.size(); n++) {
                                                String extensionName = FileUtil.getExtensionName(value.get(n).getFilePath());
                                                if (ImageUtils.isImage(extensionName)) {
                                                    value.get(n).setCustomFileType(1);
                                                } else {
                                                    value.get(n).setCustomFileType(0);
                                                }
                                            }
                                            // Writing a value for a key that already exists is not
                                            // a structural change to the HashMap, so the running
                                            // entrySet iterator stays valid.
                                            mSp.getPreAttMap().put(key, value);
                                        }
                                        mPreFilesRv.setVisibility(View.VISIBLE);
                                        mPreWorkTempIdList = mSp.getPreWorkTempIdList();
                                        mPreInfoNameMap = mSp.getPreInfoNameMap();
                                        mPreAttMap = mSp.getPreAttMap();
                                        mPreFilesListAdapter.setData(mPreWorkTempIdList, mPreInfoNameMap, mPreAttMap);
                                    } else {
                                        mPreFilesRv.setVisibility(View.GONE);
                                    }

                                    // Only copy-to entries (parType "1") that are not deleted
                                    // (delFlag "0") are kept. They are marked selected, and their
                                    // parId becomes the user id.
                                    for (RelatedInfo info : mSp.getRelatedInfo()) {
                                        if ("1".equals(info.getParType())) {
                                            if ("0".equals(info.getDelFlag())) {
                                                info.setSelect(true);
                                                info.setUserId(info.getParId());
                                                mCcList.add(info);
                                            }
                                        }
                                    }
                                    //审批模板获取成员和抄送人，只显示
                                    if (!TextUtils.isEmpty(mSp.getWorkTemplateId())) {
                                        isApprovalTemplate = true;
                                        setApprovalPersonViewStatus(isApprovalTemplate);
                                        mWorkTemplateTitle = mSp.getWorkTemplateTitle();
                                        mApprovalTypeName = mSp.getAttachmentDirTitle();
                                        mWorkTemplateId = mSp.getWorkTemplateId();
                                        mApprovalTemplate = new ApprovalTemplateList();
                                        mApprovalTemplate.setId(mSp.getWorkTemplateId());
                                        // The template holds references to these same list
                                        // objects, so later changes to mPersonList and mCcList are
                                        // visible through it.
                                        mApprovalTemplate.setRelatedInfoVoList(mPersonList);
                                        mApprovalTemplate.setRelatedCCPeopleList(mCcList);
                                        mApprovalTemplate.setRelatedNodeList(null);
                                        //天气，日期，地点等列
                                        formatColumnList(mSp);
                                        //含天气列时，设置天气样例列
                                        for (RelatedColumnListBean bean : mRelatedColumnList) {
                                            if ("1".equals(bean.getSampleColumnId())) {
                                                List<ApprovalTemplateList.SampleColumnListBean> beanList = new ArrayList<>();
                                                ApprovalTemplateList.SampleColumnListBean sampleBean = new ApprovalTemplateList.SampleColumnListBean();
                                                sampleBean.setDelFlagX("0");
                                                sampleBean.setIdX("1");
                                                sampleBean.setTitleX("天气");
                                                beanList.add(sampleBean);
                                                mApprovalTemplate.setSampleColumnList(beanList);
                                            }
                                        }
                                        ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
                                        setApprovalColumn();
                                        //需要根据天气刷新列表，定位是否有权限
                                        if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
                                            weatherFlagCount = 0;
                                            needRefreshList = true;
                                            mNimLocationManager.activate();
                                        }
                                    }
                                    ev_ct_nr_c.setText(mSp.getContent());
                                    et_ct_title.setText(mSp.getTitle());
                                    mSubTitle = mSp.getSourBasicInfo().getSubTitle();
                                    mSp.getSourBasicInfo().getWorkTemplateTitle();
                                    String showLoanFlag = mSp.getShowLoanFlag();
                                    // The loan entry is shown only for flag "1". Any other
                                    // non-empty value, or an empty one, hides it.
                                    if (!TextUtils.isEmpty(showLoanFlag)) {
                                        if (showLoanFlag.equals("1")) {
                                            topRight6.setVisibility(View.VISIBLE);
                                            isLoan = true;
                                            topRight6.setOnClickListener(v -> {
                                                try {
                                                    JSONObject object = new JSONObject();
                                                    object.put("operatorId", Preferences.getUserID());
                                                    object.put("projectId", projectId);
                                                    object.put("baseUrl", Urls.SERVER_BASE);
                                                    // Opens the loan list page of the uni mini-program,
                                                    // passing the operator, project and server base URL.
                                                    // Failures are only printed, so the click silently
                                                    // does nothing.
                                                    DCUniMPSDK.getInstance().openUniMP(EditDraftTaskActivity.this, "__UNI__APP_ID", UniTransitionalPageActivity.class, "pages/totalLoanList/totalLoanList?type=first", object);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            });
                                        } else {
                                            topRight6.setVisibility(View.GONE);
                                        }
                                    } else {
                                        topRight6.setVisibility(View.GONE);
                                    }

                                    List<RelatedColumnListBean> relatedColumnList = mSp.getSourBasicInfo().getRelatedColumnList();
                                    if (relatedColumnList != null && relatedColumnList.size() > 0) {
                                        for (RelatedColumnListBean bean : relatedColumnList) {
                                            // Each column's title and content must be non-null. If
                                            // several columns carry this title, the last one
                                            // decides isLoanOn and whether the related-work block
                                            // shows.
                                            if (bean.getTitle().equals("是否冲借款")) {
                                                if (bean.getContent().equals("是")) {
                                                    isLoanOn = true;
                                                    rlAboutWorkRoot.setVisibility(View.VISIBLE);
                                                } else {
                                                    isLoanOn = false;
                                                    rlAboutWorkRoot.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }

                                    mPersonAdapter.addAll(mPersonList);
                                    mCcAdapter.addAll(mCcList);
                                    adapterLocation.addAll(locationList);
                                    mTypeAdapter.addAll(typeList);
                                    // The expand arrow appears only when there are more than 9
                                    // members.
                                    if (mPersonList.size() > 9) {
                                        sh_zx_lv.setVisibility(View.VISIBLE);
                                    } else {
                                        sh_zx_lv.setVisibility(View.GONE);
                                    }
                                    hideZxView();
                                    // The member and copy-to lists are sized from their first
                                    // three children. The tag lists are sized to all of their
                                    // children.
                                    ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);

                                    if (mCcList.size() > 9) {
                                        sh_cc_lv.setVisibility(View.VISIBLE);
                                    } else {
                                        sh_cc_lv.setVisibility(View.GONE);
                                        hideCcView();
                                    }
                                    hideCcView();
                                    ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
                                    ListViewHeight.setBasedOnChildren(locationListview);
                                    ListViewHeight.setBasedOnChildren(mTypeListView);

                                    AllResourcesData.RelatedTemplateStatisticsMapBean map = mSp.getRelatedTemplateStatisticsMap();
                                    // Titles are appended with a trailing space onto the existing
                                    // field. For example, titles ["A","B"] on a fresh field give
                                    // "A B ". A second load appends the titles again after the
                                    // first set.
                                    if (map != null && map.getTitleList() != null && map.getTitleList().size() > 0) {
                                        for (int setI = 0; setI < map.getTitleList().size(); setI++) {
                                            mStatisticsNames += map.getTitleList().get(setI) + " ";

                                        }
                                        mStatisticsParentWorkTemplateId = map.getStatisticsParentWorkTemplateId();
                                        mStatisticsRelatedInfoIds = map.getStatisticsRelatedInfoIds();
                                        mStatisticsBaseInfoFlag = map.getStatisticsRelatedBasicFlag();
                                        mStatisticsTypes = map.getStatisticsTypes();
                                        mStatisticsWorkTemplateIds = map.getStatisticsWorkTemplateIds();
                                        statisticsRl.setVisibility(View.VISIBLE);
                                        statisticsDelIv.setVisibility(View.VISIBLE);
                                        statisticsNameTv.setText(mStatisticsNames);

                                        mStatisticsBasicInformationList = mSp.getBasicInformationList();
                                        formatStatisticsAtt("");
                                    } else {
                                        statisticsRl.setVisibility(View.GONE);
                                    }
                                }


                                // This block sits outside the data null check above, so data must
                                // be non-null for infoType "5".
                                if ("5".equals(infoType)) {
                                    setDeficiency(response.body().data, response.body().data.getOriginSuggestion());
                                }

                                // Also outside the null check: data must be non-null here.
                                mCostPlanId = response.body().data.getCostPlanId();
                                mCostPlanTitle = response.body().data.getTitle();
                                if (!TextUtils.isEmpty(mCostPlanId)) {
                                    // The cost plan shortcut stays hidden while
                                    // CostPlanDetailActivity.costPlanDetailActivity is set, and
                                    // shows otherwise.
                                    if (CostPlanDetailActivity.costPlanDetailActivity != null) {
                                        topRight00.setVisibility(View.GONE);
                                    } else {
                                        topRight00.setVisibility(View.VISIBLE);
                                    }
                                    toCostPlanIv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(EditDraftTaskActivity.this, CostPlanDetailActivity.class);
                                            intent.putExtra("id", mCostPlanId);
                                            intent.putExtra("title", mCostPlanTitle);
                                            intent.putExtra("projectName", mProjectName);
                                            intent.putExtra("projectId", projectId);
                                            intent.putExtra("map", mMapRoles);
                                            intent.putExtra("companyViewType", mViewType);
                                            // The detail screen is opened with approvalVis false.
                                            intent.putExtra("approvalVis", false);
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    // Without a cost plan, the salary shortcut appears only for
                                    // infoType "7" or "3" with a non-empty salary bill id. It is
                                    // never hidden here, so an earlier VISIBLE state is kept.
                                    if (mSp != null && !TextUtils.isEmpty(mSp.getSourBasicInfo().getSalaryBillId())
                                            && ("7".equals(infoType) || "3".equals(infoType))) {
                                        topRight4.setVisibility(View.VISIBLE);
                                        mWorksIv.setImageResource(R.drawable.ic_salary);
                                    }
                                }
                                // Plans are grouped by moldId into SelectPlanIdBean entries. Each
                                // plan id is also appended to mSelectPlanIdList, so that list must
                                // already exist.
                                mPlanInfoList = response.body().data.getPlanInfo();
                                mSelectPlanIdBeanList = new ArrayList<>();
                                if (mPlanInfoList != null && mPlanInfoList.size() > 0) {
                                    for (int dataI = 0; dataI < mPlanInfoList.size(); dataI++) {
                                        mSelectPlanIdList.add(mPlanInfoList.get(dataI).getId());
                                        String moldId = mPlanInfoList.get(dataI).getMoldId();
                                        String id1 = mPlanInfoList.get(dataI).getId();
                                        boolean isContain = false;
                                        int positionChain = 0;
                                        // Finds the group for this moldId. Groups are created once
                                        // per moldId, so at most one index matches.
                                        for (int positionI = 0; positionI < mSelectPlanIdBeanList.size(); positionI++) {
                                            if (mSelectPlanIdBeanList.get(positionI).getModeId().equals(moldId)) {
                                                isContain = true;
                                                positionChain = positionI;
                                            }
                                        }

                                        // An id that is already in its group is removed rather
                                        // than added again, and a group left empty is dropped. For
                                        // example, plans (m1,a), (m1,b), (m2,c), (m1,a) end as
                                        // m1:[b] and m2:[c].
                                        if (isContain) {
                                            //多选相同类型的planIds
                                            if (mSelectPlanIdBeanList.get(positionChain).getIdList().contains(id1)) {
                                                //删除
                                                mSelectPlanIdBeanList.get(positionChain).getIdList().remove(id1);
                                                if (mSelectPlanIdBeanList.get(positionChain).getIdList().size() == 0) {
                                                    mSelectPlanIdBeanList.remove(positionChain);
                                                }
                                            } else {
                                                //添加
                                                mSelectPlanIdBeanList.get(positionChain).getIdList().add(id1);
                                            }
                                        } else {
                                            SelectPlanIdBean bean = new SelectPlanIdBean();
                                            bean.setModeId(moldId);
                                            ArrayList<String> list = new ArrayList<>();
                                            list.add(id1);
                                            bean.setIdList(list);
                                            mSelectPlanIdBeanList.add(bean);
                                        }
                                    }
                                }

                                // The plan icon state depends only on whether any group survived
                                // the grouping.
                                if (mSelectPlanIdBeanList != null && mSelectPlanIdBeanList.size() > 0) {
                                    setImage(true);
                                } else {
                                    setImage(false);
                                }

                                // New list and map objects replace the old ones, so anything still
                                // holding the previous references keeps the old contents. Ids keep
                                // the server order, and names are keyed by id, so a repeated id
                                // keeps the last name.
                                List<SourBasicInfo.EnclosureGroupListBean> enclosureGroupList = mSp.getSourBasicInfo().getEnclosureGroupList();
                                if (enclosureGroupList != null) {
                                    mFlieIdsDataList = new ArrayList<>();
                                    mFileNamesDataMap = new HashMap<>();
                                    attachmentBeen.clear();
                                    for (int enclosureI = 0; enclosureI < enclosureGroupList.size(); enclosureI++) {
                                        mFlieIdsDataList.add(enclosureGroupList.get(enclosureI).getIdX());
                                        mFileNamesDataMap.put(enclosureGroupList.get(enclosureI).getIdX(), enclosureGroupList.get(enclosureI).getEnclosureGroupName());
                                    }
                                }
                                mStatisticsGroupId = mSp.getStatisticsGroupId();
                                // The combine-same-terms button is shown only for infoType "7" or
                                // "3" with a non-empty statistics group id. In every other case
                                // both views are hidden.
                                if (!("7".equals(infoType) || "3".equals(infoType)) || TextUtils.isEmpty(mStatisticsGroupId)) {
                                    topRightCombineSameTermsRl.setVisibility(View.GONE);
                                    topRightCombineSameTermsIv.setVisibility(View.GONE);
                                } else {
                                    topRightCombineSameTermsRl.setVisibility(View.VISIBLE);
                                    topRightCombineSameTermsIv.setVisibility(View.VISIBLE);
                                    topRightCombineSameTermsIv.setOnClickListener(EditDraftTaskActivity.this);
                                }
                                refreshAttachmentLayoutVis();
                                setInfoType();

                                // Type "7" always loads the full approval setup. Type "3" loads it
                                // only when the record came from an approval template.
                                if ((isApprovalTemplate && "3".equals(infoType)) || "7".equals(infoType)) {
                                    initAllApproval();
                                }

                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                });
        // Runs right after the request is queued, before any response arrives. The callback runs
        // it again once attachments are known.
        refreshAttachmentLayoutVis();
    }

}
