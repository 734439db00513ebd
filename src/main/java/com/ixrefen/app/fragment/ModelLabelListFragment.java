/*
 * Shows a project's labels as a two-level expandable list with a pinned group header, and turns
 * taps into label selection or into opening landscape web pages. All input comes from the fragment
 * arguments written by start and read in onViewCreated; getData then builds the adapter, registers
 * the list callbacks and expands the group that holds the selected label. Header, group and child
 * taps record mClickGroupPosition and mClickChildPosition, then call selectLabel, which toggles
 * mSelectLabelId and hands the group and child beans to the host MyProjectInfoActivity.
 * getSelectProject applies a similar toggle but first fetches project data and then reopens
 * MyProjectInfoActivity with it. Expansion is tracked both by the list view and by the isExpand
 * flag on the adapter's beans, so each toggle path updates both.
 */
package com.ixrefen.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.activity.MyProjectInfoActivity;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewLandscapeActivity;
import com.ixrefen.app.activity.webviewactivity.ModelHrWebViewLandscapeActivity;
import com.ixrefen.app.activity.webviewactivity.ModelMoneyWebViewLandscapeActivity;
import com.ixrefen.app.adapter.SlidingModelLabelListAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ManageCompanyUtils;
import com.ixrefen.app.utils.SharedPreferencesUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.view.PinnedHeaderExpandableListView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.LabelUserListBean;
import com.ixrefen.model.LabelUserListBeanX;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.RoleList;
import com.ixrefen.model.SP;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Its group-click, child-click and pinned-header callbacks, and the adapter's sliding-item
 * callback, are all registered on this instance in getData, so none of them can fire before
 * getData has created mAdapter.
 */
public class ModelLabelListFragment extends BaseFragment implements SlidingModelLabelListAdapter.OnSlidingItemViewClickListener, ExpandableListView.OnGroupClickListener,
        PinnedHeaderExpandableListView.OnHeaderUpdateListener, ExpandableListView.OnChildClickListener {

    private PinnedHeaderExpandableListView mListView;

    /**
     * Created only in getData, and only when a user id and a label list exist; otherwise it stays
     * null, which setSelectLabelId checks for.
     */
    private SlidingModelLabelListAdapter mAdapter;

    private SP mSp;

    /**
     * mProjectId is posted by getSelectProject and goes into the URLs of child types "3", "4" and
     * the default case; the other two ids are only passed on in getSelectProject's bundle.
     */
    private String mProjectId, mSourceDirId, mCurrentProjectId;

    private ImageView mCollapseIv;

    private boolean mAllCollapse = true;//是否收起所有的列表项

    private ArrayList<AttachmentBean> mAttachmentBeans;

    /**
     * Holds the caller's fromCalendar argument; when it equals "1", getSelectProject adds the
     * fragmentID, actionType and relatedIdArr extras.
     */
    private String fragmentId;

    private String mHeadquarters, mProjectName;

    /**
     * Id of the selected label, either a group id or a child id; null or empty means nothing is
     * selected, and the header and adapter highlight the row whose id matches it.
     */
    private String mSelectLabelId;

    /**
     * The groups, each with its child list from getLabelUserList(); positions from the list
     * callbacks index straight into it, so its order must match the adapter's data.
     */
    private List<LabelUserListBeanX> mProjectLabelBean;

    private int mClickChildPosition = -1;//点击的子项位置

    private int mClickGroupPosition = -1;//点击的title位置

    /**
     * Builds and returns a new fragment rather than configuring this one; each key written here is
     * read back under the same name in onViewCreated.
     */
    public ModelLabelListFragment start(List<LabelUserListBeanX> projectLabelBeans, SP sp, String projectId, String sourceDirId, String currentProjectId,
                          ArrayList<AttachmentBean> attachmentBeans, String fromCalendar, String headquarters, String projectName, String selectLabelId) {
        Bundle bundle = new Bundle();
        ModelLabelListFragment fragment = new ModelLabelListFragment();
        bundle.putSerializable("sp", sp);
        bundle.putString("projectId", projectId);
        bundle.putString("sourceDirId", sourceDirId);
        bundle.putString("currentProjectId", currentProjectId);
        bundle.putSerializable("attachmentBeans", attachmentBeans);
        // The fromCalendar value is stored under "fragmentId", which is the key onViewCreated
        // reads.
        bundle.putString("fragmentId", fromCalendar);
        bundle.putString("headquarters", headquarters);
        bundle.putString("projectName", projectName);
        // The cast throws ClassCastException if the list passed in is of a class that isn't
        // Serializable; ArrayList is.
        bundle.putSerializable("projectLabelUserList", (Serializable) projectLabelBeans);
        bundle.putString("selectLabelId", selectLabelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_model_label_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment must have been made through start, since this reads the bundle without a
        // null check.
        Bundle bundle = getArguments();
        mSp = (SP) bundle.getSerializable("sp");
        mProjectId = bundle.getString("projectId");
        mSourceDirId = bundle.getString("sourceDirId");
        mCurrentProjectId = bundle.getString("currentProjectId");
        mAttachmentBeans = (ArrayList<AttachmentBean>) bundle.getSerializable("attachmentBeans");
        fragmentId = bundle.getString("fragmentId");
        mHeadquarters = bundle.getString("headquarters");
        mProjectName = bundle.getString("projectName");
        mSelectLabelId = bundle.getString("selectLabelId");
        mProjectLabelBean = (List<LabelUserListBeanX>) bundle.getSerializable("projectLabelUserList");

        // The fields are filled first because getData, reached through initData, reads
        // mProjectLabelBean and mSelectLabelId.
        initView(view);
        initData();
    }

    private void initView(View view) {
        mListView = view.findViewById(R.id.list_view);
        mCollapseIv = view.findViewById(R.id.collapse_iv);
        mCollapseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expands every group when none is flagged as expanded, otherwise collapses every
                // group; with one of three groups open, a click closes all three and the next
                // click opens all three. The flags on mAdapter.getData() decide, and are rewritten
                // to match.
                mAllCollapse = true;
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    if (mAdapter.getData().get(i).isExpand()) {
                        mAllCollapse = false;
                    }
                }
                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                    if (mAllCollapse) {
                        mListView.expandGroup(i);
                        mAdapter.getData().get(i).setExpand(true);
                    } else {
                        mListView.collapseGroup(i);
                        mAdapter.getData().get(i).setExpand(false);
                    }
                }
                // The pinned header draws its arrow from the expand flag, so it is refreshed after
                // the flags change.
                mListView.requestRefreshHeader();
                // Here mAllCollapse true means all groups were closed and have just been opened,
                // which shows the up arrow; checkTopIvStatus uses the same icon mapping.
                mCollapseIv.setImageResource(mAllCollapse ? R.drawable.arrow_double_up : R.drawable.arrow_double_down);
            }
        });
    }

    private void initData() {
        getData();
    }

    @Override
    public View getPinnedHeader() {
        // Inflating with a null parent drops the layout's own root layout params, so full width
        // and wrapped height are set explicitly.
        View headerView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_model_label_list_header, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, final int firstVisibleGroupPos) {
        RelativeLayout bgCl = headerView.findViewById(R.id.bg_cl);
        RelativeLayout projectListItemRl = headerView.findViewById(R.id.project_list_item_rl);
        ImageView stateIv = headerView.findViewById(R.id.group_iv);
        TextView projectTv = headerView.findViewById(R.id.office_name_tv);
        ImageView projectListItem = headerView.findViewById(R.id.project_list_item);

        String labelLevelIdStr = "";

        if (firstVisibleGroupPos >= 0) {
            LabelUserListBeanX labelUserListBeanX = mProjectLabelBean.get(firstVisibleGroupPos);
            // For labelType "4" the title joins the position names: parent "A" and position "B"
            // give "A_B"; if only one is non-empty, that one is used alone; if both are empty the
            // title is empty.
            if ("4".equals(labelUserListBeanX.getLabelType())) {
                String sParentPositionName = TextUtils.isEmpty(labelUserListBeanX.getParentPositionName()) ? "" : labelUserListBeanX.getParentPositionName();
                String sPositionName = TextUtils.isEmpty(labelUserListBeanX.getPositionName()) ? "" : labelUserListBeanX.getPositionName();
                if (TextUtils.isEmpty(sParentPositionName) || TextUtils.isEmpty(sPositionName)) {
                    if (TextUtils.isEmpty(sParentPositionName)) {
                        labelLevelIdStr = sPositionName;
                    } else {
                        labelLevelIdStr = sParentPositionName;
                    }
                } else {
                    labelLevelIdStr = sParentPositionName + "_" + sPositionName;
                }
            } else {
                // Other types show parentName_labelName, such as "A_B", or labelName alone when
                // the parent name is empty.
                if (!TextUtils.isEmpty(labelUserListBeanX.getParentName())) {
                    labelLevelIdStr = labelUserListBeanX.getParentName() + "_" + labelUserListBeanX.getLabelName();
                } else {
                    labelLevelIdStr = labelUserListBeanX.getLabelName();
                }
            }

            // A group with label id "-9999" cannot be selected from the header; the listener is
            // cleared so one bound for an earlier group cannot fire for it.
            if (!labelUserListBeanX.getLabelId().equals("-9999")) {
                bgCl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mClickGroupPosition = firstVisibleGroupPos;
                        mClickChildPosition = -1;
                        selectLabel();
                    }
                });
            } else {
                bgCl.setOnClickListener(null);
            }

            // The selected group gets the filled icon and theme color; every other group is reset
            // explicitly, because the reused view may still carry the highlight.
            if (labelUserListBeanX.getLabelId().equals(mSelectLabelId)) {
                stateIv.setImageResource(R.drawable.ic_my_project_item_full_blue);
                projectTv.setTextColor(getResources().getColor(R.color.theme_blue));
            } else {
                stateIv.setImageResource(R.drawable.ic_my_project_item_blue);
                projectTv.setTextColor(getResources().getColor(R.color.default_black_color));
            }

            projectListItemRl.setVisibility(View.VISIBLE);
            projectListItem.setImageResource(labelUserListBeanX.isExpand() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);

            projectListItemRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list view's own state decides the toggle and the bean flag is set to
                    // match; checkTopIvStatus then updates the collapse-all icon, and the header
                    // is redrawn so its arrow flips.
                    if (mListView.isGroupExpanded(firstVisibleGroupPos)) {
                        mListView.collapseGroup(firstVisibleGroupPos);
                        mAdapter.getData().get(firstVisibleGroupPos).setExpand(false);
                    } else {
                        mListView.expandGroup(firstVisibleGroupPos);
                        mAdapter.getData().get(firstVisibleGroupPos).setExpand(true);
                    }
                    checkTopIvStatus();
                    mListView.requestRefreshHeader();
                }
            });
        }
        projectTv.setText(labelLevelIdStr);
    }

    @Override
    public void onGroupViewClickListener(int groupPosition) {
        // Same rule as the header: a group with id "-9999" ignores the tap. The child position is
        // reset to -1 so selectLabel treats it as a group tap.
        if (!mProjectLabelBean.get(groupPosition).getLabelId().equals("-9999")) {
            mClickGroupPosition = groupPosition;
            mClickChildPosition = -1;
            selectLabel();
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false lets ExpandableListView apply its default expand or collapse on a group
        // tap.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A child with an ordinary label id is selected; a child whose label id is "-9999" instead
        // opens a web page chosen by its type.
        LabelUserListBean labelUserListBean = mProjectLabelBean.get(groupPosition).getLabelUserList().get(childPosition);
        if (!labelUserListBean.getLabelId().equals("-9999")) {
            mClickGroupPosition = groupPosition;
            mClickChildPosition = childPosition;
            selectLabel();
        } else {
            String templateName = labelUserListBean.getTemplateName();
            switch (labelUserListBean.getType()) {
                // Types 1001 to 1012 open the same list URL: 1001–1004, 1005–1008 and 1009–1012
                // send type 1, 2 and 3, within each block projectId runs 2, 3, 5, 4, and the
                // fourth argument is "businessIncome", "businessOutcome" or empty for the three
                // blocks.
                case "1001":
                    CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSSINESS_INCOME_LIST + "?operatorId=" + Preferences.getUserID() + "&type=" + "1" + "&projectId=" + "2",
                            templateName, "businessIncome", "", false);
                    break;
                case "1002":
                    CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSSINESS_INCOME_LIST + "?operatorId=" + Preferences.getUserID() + "&type=" + "1" + "&projectId=" + "3",
                            templateName, "businessIncome", "", false);
                    break;
                case "1003":
                    CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSSINESS_INCOME_LIST + "?operatorId=" + Preferences.getUserID() + "&type=" + "1" + "&projectId=" + "5",
                            templateName, "businessIncome", "", false);
                    break;
                case "1004":
                    CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSSINESS_INCOME_LIST + "?operatorId=" + Preferences.getUserID() + "&type=" + "1" + "&projectId=" + "4",
                            templateName, "businessIncome", "", false);
                    break;
                case "1005":
                    CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSSINESS_INCOME_LIST + "?operatorId=" + Preferences.getUserID() + "&type=" + "2" + "&projectId=" + "2",
                            templateName, "businessOutcome", "", false);
                    break;
                case "1006":
                    CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSSINESS_INCOME_LIST + "?operatorId=" + Preferences.getUserID() + "&type=" + "2" + "&projectId=" + "3",
                            templateName, "businessOutcome", "", false);
                    break;
                case "1007":
                    CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSSINESS_INCOME_LIST + "?operatorId=" + Preferences.getUserID() + "&type=" + "2" + "&projectId=" + "5",
                            templateName, "businessOutcome", "", false);
                    break;
                case "1008":
                    CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSSINESS_INCOME_LIST + "?operatorId=" + Preferences.getUserID() + "&type=" + "2" + "&projectId=" + "4",
                            templateName, "businessOutcome", "", false);
                    break;
                case "1009":
                    CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSSINESS_INCOME_LIST + "?operatorId=" + Preferences.getUserID() + "&type=" + "3" + "&projectId=" + "2",
                            templateName, "", "", false);
                    break;
                case "1010":
                    CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSSINESS_INCOME_LIST + "?operatorId=" + Preferences.getUserID() + "&type=" + "3" + "&projectId=" + "3",
                            templateName, "", "", false);
                    break;
                case "1011":
                    CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSSINESS_INCOME_LIST + "?operatorId=" + Preferences.getUserID() + "&type=" + "3" + "&projectId=" + "5",
                            templateName, "", "", false);
                    break;
                case "1012":
                    CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSSINESS_INCOME_LIST + "?operatorId=" + Preferences.getUserID() + "&type=" + "3" + "&projectId=" + "4",
                            templateName, "", "", false);
                    break;
                // Types 1013 to 1016 open the labor cost page for projectId 2, 3, 5, 4; the month
                // is computed twice, as year and month from statisticsMonth for the URL and as a
                // bare month number from checkDays for the page argument.
                case "1013":
                    // The month is sent unpadded after the year and a dash, e.g. "2026-5".
                    ModelHrWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSSINESS_LABOR_COST_LIST + "?operatorId=" + Preferences.getUserID() + "&month=" + statisticsMonth() + "&projectId=" + "2" + "&department=&name=",
                            templateName, String.valueOf(checkDays()), "2", "", "", false);
                    break;
                case "1014":
                    ModelHrWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSSINESS_LABOR_COST_LIST + "?operatorId=" + Preferences.getUserID() + "&month=" + statisticsMonth() + "&projectId=" + "3" + "&department=&name=",
                            templateName, String.valueOf(checkDays()), "3", "", "", false);
                    break;
                case "1015":
                    ModelHrWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSSINESS_LABOR_COST_LIST + "?operatorId=" + Preferences.getUserID() + "&month=" + statisticsMonth() + "&projectId=" + "5" + "&department=&name=",
                            templateName, String.valueOf(checkDays()), "5", "", "", false);
                    break;
                case "1016":
                    ModelHrWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSSINESS_LABOR_COST_LIST + "?operatorId=" + Preferences.getUserID() + "&month=" + statisticsMonth() + "&projectId=" + "4" + "&department=&name=",
                            templateName, String.valueOf(checkDays()), "4", "", "", false);
                    break;
                // Types 1017 to 1020 open the fee list with the project sent as wtProjectId 2, 3,
                // 5, 4, and with projectNo and both date bounds left empty.
                case "1017":
                    ModelMoneyWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSSINESS_FEE_LIST + "?operatorId=" + Preferences.getUserID() +
                            "&projectNo=&wtProjectId=2&infoCreateDateStart=&infoCreateDateEnd=", templateName, "", "", false);
                    break;
                case "1018":
                    ModelMoneyWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSSINESS_FEE_LIST + "?operatorId=" + Preferences.getUserID() +
                            "&projectNo=&wtProjectId=3&infoCreateDateStart=&infoCreateDateEnd=", templateName, "", "", false);
                    break;
                case "1019":
                    ModelMoneyWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSSINESS_FEE_LIST + "?operatorId=" + Preferences.getUserID() +
                            "&projectNo=&wtProjectId=5&infoCreateDateStart=&infoCreateDateEnd=", templateName, "", "", false);
                    break;
                case "1020":
                    ModelMoneyWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSSINESS_FEE_LIST + "?operatorId=" + Preferences.getUserID() +
                            "&projectNo=&wtProjectId=4&infoCreateDateStart=&infoCreateDateEnd=", templateName, "", "", false);
                    break;
                // Types 1021 to 1024 open the tax list with projectId 2, 3, 5, 4 in the URL, and
                // pass this fragment's mProjectId as the page argument.
                case "1021":
                    CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSINESS_TAX_LIST + "?operatorId=" + Preferences.getUserID() +
                                    "&projectNo=&projectId=2&infoCreateDateStart=&infoCreateDateEnd=", templateName,
                            mProjectId, "", false);
                    break;
                case "1022":
                    CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSINESS_TAX_LIST + "?operatorId=" + Preferences.getUserID() +
                                    "&projectNo=&projectId=3&infoCreateDateStart=&infoCreateDateEnd=", templateName,
                            mProjectId, "", false);
                    break;
                case "1023":
                    CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSINESS_TAX_LIST + "?operatorId=" + Preferences.getUserID() +
                                    "&projectNo=&projectId=5&infoCreateDateStart=&infoCreateDateEnd=", templateName,
                            mProjectId, "", false);
                    break;
                case "1024":
                    CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.BUSINESS_TAX_LIST + "?operatorId=" + Preferences.getUserID() +
                                    "&projectNo=&projectId=4&infoCreateDateStart=&infoCreateDateEnd=", templateName,
                            mProjectId, "", false);
                    break;
                // Type "3" uses the child's workTemplateId and its id as branchGroupId, plus this
                // fragment's project id and name; the last argument is true here and in the
                // default case, false for type "4".
                case "3":
                    CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.SHOW_WORK_GROUP_STATISTICS +
                                    "?operatorId=" + Preferences.getUserID() + "&workTemplateId=" + labelUserListBean.getWorkTemplateId() +
                                    "&branchGroupId=" + labelUserListBean.getId() + "&projectId=" + mProjectId, templateName,
                            mProjectId, mProjectName, true);
                    break;
                case "4":
                    // Type "4" sends the child's own id as groupId.
                    CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.SHOW_SAME_TERMSLIST_WEB +
                                    "?operatorId=" + Preferences.getUserID() + "&groupId=" + labelUserListBean.getId() + "&projectId=" + mProjectId, templateName, mProjectId,
                            mProjectName, false);
                    break;
                default:
                    // Any other type sends the child's getGroupId() value as groupId, not its id.
                    CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.SHOW_GROUP_COMBINE_STATISTICS_LIST +
                                    "?operatorId=" + Preferences.getUserID() + "&groupId=" + labelUserListBean.getGroupId() + "&projectId=" + mProjectId, templateName, mProjectId,
                            mProjectName, true);
                    break;
            }
        }
        // Returns false in both branches, so the tap is not reported as consumed.
        return false;
    }

    /**
     * 统计月份：当月 10 号之前取前两个月，否则取上个月
     */
    private int checkDays() {
        // With m the current month, (m + 9) % 12 + 1 is two months back and (m + 10) % 12 + 1 one
        // month back, wrapping within 1 to 12: in month 1 they give 11 and 12, in month 3 they
        // give 1 and 2.
        if (getDay() < 10) {
            return (getMonth() + 9) % 12 + 1;
        } else {
            return (getMonth() + 10) % 12 + 1;
        }
    }

    /**
     * 统计月份 "年-月"：当月 10 号之前取前两个月，否则取上个月；一、二月时回到上一年
     */
    private String statisticsMonth() {
        Calendar c = Calendar.getInstance();
        // Setting the day to 1 before subtracting keeps the arithmetic away from month-end days;
        // only year and month are read afterwards.
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar.add carries into the year, so in month 2 before the 10th the result is month 12
        // of the previous year, the same month number checkDays returns.
        c.add(Calendar.MONTH, getDay() < 10 ? -2 : -1);
        // Calendar.MONTH counts from 0, hence the +1.
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1);
    }

    /**
     * Reads the day of the month, 1 to 31, from a fresh Calendar in the default time zone on each
     * call.
     */
    public static int getDay() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_MONTH);
    }

    public static int getMonth() {
        Calendar c = Calendar.getInstance();
        // Converts Calendar's 0-based month to the 1 to 12 range used by checkDays.
        return c.get(Calendar.MONTH) + 1;
    }

    /**
     * 获取当前年
     */
    public static int getYear() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR);
    }

    public void getData() {
        // Without a user id nothing is built and mAdapter stays null.
        if (TextUtils.isEmpty(Preferences.getUserID()))
            return;

        if (mProjectLabelBean != null) {
            mAdapter = new SlidingModelLabelListAdapter(mBaseContext);
            mAdapter.setOnSlidingItemViewClickListener(this);
            mAdapter.setSelectLabelId(mSelectLabelId);

            mListView.setAdapter(mAdapter);
            mListView.setOnGroupClickListener(this);
            mListView.setOnHeaderUpdateListener(this);
            mListView.setOnChildClickListener(this);

            mAdapter.setmLabelUserList(mProjectLabelBean);
            // The group to open is the parent of the selected label, or the selected label itself
            // when it is a group: a selected child "c" under group "g" opens "g", and a selected
            // "g" also opens "g". With no selection nothing opens.
            String parentLabelId = checkIsHasParent(mSelectLabelId);
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                String tempLabelId = TextUtils.isEmpty(parentLabelId) ? mSelectLabelId : parentLabelId;
                if (mProjectLabelBean.get(i).getLabelId().equals(tempLabelId) && !TextUtils.isEmpty(mSelectLabelId)) {
                    mListView.expandGroup(i);
                    mAdapter.getData().get(i).setExpand(true);
                }
            }
            // Sets the collapse-all icon to match the groups just opened.
            checkTopIvStatus();

            mAdapter.setOnCollectItemClickListener(new SlidingModelLabelListAdapter.OnCollectItemClickListener() {
                @Override
                public void onCollectItemClickListener(int groupPosition) {
                    // The adapter's collect-item tap toggles one group the same way as the header
                    // arrow, list state first and then the bean flag.
                    if (mListView.isGroupExpanded(groupPosition)) {
                        mListView.collapseGroup(groupPosition);
                        mAdapter.getData().get(groupPosition).setExpand(false);
                    } else {
                        mListView.expandGroup(groupPosition);
                        mAdapter.getData().get(groupPosition).setExpand(true);
                    }
                    checkTopIvStatus();
                }
            });
        }
    }

    private void checkTopIvStatus() {
        // Reads the list view's real expansion state rather than the bean flags; the down arrow
        // appears only when every group is closed.
        mAllCollapse = true;
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            if (mListView.isGroupExpanded(i)) {
                mAllCollapse = false;
            }
        }
        mCollapseIv.setImageResource(mAllCollapse ? R.drawable.arrow_double_down : R.drawable.arrow_double_up);
    }

    /**
     * groupPosition 为 -1 时，selectLabelId 换成其父级标签 id
     */
    public void setSelectLabelId(int groupPosition, String selectLabelId) {
        // With position -1 the id is replaced by its group's id: child "c" under group "g" becomes
        // "g". An id that is no child's becomes null, and so does one whose group has that same
        // id.
        if (groupPosition == -1 && !TextUtils.isEmpty(selectLabelId)) {
            if (selectLabelId.equals(checkIsHasParent(selectLabelId))) {
                selectLabelId = null;
            } else {
                selectLabelId = checkIsHasParent(selectLabelId);
            }
        }
        // If the view or adapter isn't built yet the id is not stored, so a call before getData
        // has no lasting effect.
        if (mListView == null || mAdapter == null)
            return;
        // The field is set before the header refresh because updatePinnedHeader compares against
        // it; the adapter gets its own copy and redraws.
        mSelectLabelId = selectLabelId;
        mListView.requestRefreshHeader();
        mAdapter.setSelectLabelId(selectLabelId);
        mAdapter.notifyDataSetChanged();
    }

    public String getSelectLabelId() {
        return mSelectLabelId;
    }

    /**
     * 检查当前标签是否有父级：有-返回父级标签id；没有-返回 null；
     */
    private String checkIsHasParent(String labelId) {
        // Scans every group's child list and returns the id of the first group holding a child
        // with this label id; groups or child lists that are null are skipped, and a null id
        // matches nothing, so null is returned.
        for (int i = 0; i < mProjectLabelBean.size(); i++) {
            LabelUserListBeanX labelBeanX = mProjectLabelBean.get(i);
            if (labelBeanX != null && labelBeanX.getLabelUserList() != null) {
                for (int j = 0; j < labelBeanX.getLabelUserList().size(); j++) {
                    if (labelBeanX.getLabelUserList().get(j).getLabelId().equals(labelId)) {
                        return labelBeanX.getLabelId();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取项目的默认模块
     */
    public void getSelectProject() {
        // Posts the user and project id; tag(this) lets the request be cancelled through OkGo by
        // this fragment as tag.
        OkGo.<CommonResponse<SP>>post(Urls.SELECT_PROJECT)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", mProjectId)
                .execute(new JsonDialogCallBack<CommonResponse<SP>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SP>> response) {
                        if (response != null) {
                            SP spData = response.body().data;
                            // "INVALID" shows InvalidUtil's dialog; only "SUCCESS" with non-null
                            // data continues, and any other case shows response.message() as a
                            // toast.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status) && spData != null) {
                                Intent intent = new Intent(mBaseContext, MyProjectInfoActivity.class);
                                Bundle bundle = new Bundle();
                                String parentLabelId = null;

                                LabelUserListBean selectLabelUserListBean = null;
                                // A child tap on the already selected child clears the selection
                                // and keeps the group id to pass on; a tap on another child
                                // selects it. A group tap on the selected group clears the
                                // selection with parentLabelId "", otherwise it selects the group.
                                // With both positions at -1 nothing changes.
                                if (mClickGroupPosition != -1 && mClickChildPosition != -1) {
                                    String labelId = mProjectLabelBean.get(mClickGroupPosition).getLabelUserList().get(mClickChildPosition).getLabelId();
                                    if (labelId.equals(mSelectLabelId)) {
                                        parentLabelId = checkIsHasParent(mSelectLabelId);
                                        mSelectLabelId = null;
                                    } else {
                                        mSelectLabelId = labelId;
                                        parentLabelId = null;
                                    }
                                } else if (mClickGroupPosition != -1) {
                                    String labelId = mProjectLabelBean.get(mClickGroupPosition).getLabelId();
                                    if (labelId.equals(mSelectLabelId)) {
                                        mSelectLabelId = null;
                                        parentLabelId = "";
                                    } else {
                                        mSelectLabelId = labelId;
                                        parentLabelId = null;
                                    }
                                }

                                // The group's copy is bundled when something stays selected after
                                // a group or child tap, or when a child was deselected and has a
                                // parent group.
                                if ((mClickGroupPosition != -1 && !TextUtils.isEmpty(mSelectLabelId))
                                        || (mClickChildPosition != -1 && mClickGroupPosition != -1 && !TextUtils.isEmpty(parentLabelId))) {
                                    LabelUserListBeanX labelUserListBeanX = mProjectLabelBean.get(mClickGroupPosition);
                                    // The data sent on carries the tapped group's child list, then
                                    // a LabelUserListBean copied from the group's fields with this
                                    // fragment's project id.
                                    spData.setLabelUserList(mProjectLabelBean.get(mClickGroupPosition).getLabelUserList());
                                    LabelUserListBean bean = new LabelUserListBean();
                                    bean.setIsNewRecord(labelUserListBeanX.isIsNewRecord());
                                    bean.setCreateDate(labelUserListBeanX.getCreateDate());
                                    bean.setDelFlag(labelUserListBeanX.getDelFlag());
                                    bean.setProjectId(mProjectId);
                                    bean.setLabelId(labelUserListBeanX.getLabelId());
                                    bean.setLabelType(labelUserListBeanX.getLabelType());
                                    bean.setParentId(labelUserListBeanX.getParentId());
                                    bean.setUserId(labelUserListBeanX.getUserId());
                                    bean.setLabelName(labelUserListBeanX.getLabelName());
                                    bean.setParentName(labelUserListBeanX.getParentName());
                                    bean.setOperatorId(labelUserListBeanX.getOperatorId());
                                    bean.setSort(labelUserListBeanX.getSort());
                                    bean.setModuleFlag(labelUserListBeanX.getModuleFlag());
                                    bean.setTemplateName(labelUserListBeanX.getTemplateName());
                                    bean.setId(labelUserListBeanX.getId());
                                    bean.setPositionName(labelUserListBeanX.getPositionName());
                                    bean.setParentPositionName(labelUserListBeanX.getParentPositionName());
                                    bundle.putSerializable("modelLabelBean", bean);
                                }

                                // The tapped child is bundled only while a selection remains, and
                                // then it is the newly selected child.
                                if (mClickChildPosition != -1 && mClickGroupPosition != -1 && mProjectLabelBean.get(mClickGroupPosition).getLabelUserList().size() > 0 && !TextUtils.isEmpty(mSelectLabelId)) {
                                    selectLabelUserListBean = mProjectLabelBean.get(mClickGroupPosition).getLabelUserList().get(mClickChildPosition);
                                    bundle.putSerializable("selectLabelBean", selectLabelUserListBean);
                                }

                                // Resetting both positions keeps a later call from reusing this
                                // tap.
                                mClickGroupPosition = -1;
                                mClickChildPosition = -1;

                                bundle.putSerializable("spData", spData);
                                // A deselected child hands over its group id; otherwise the
                                // current selection, possibly null, is sent.
                                if (!TextUtils.isEmpty(parentLabelId)) {
                                    bundle.putString("selectLabelId", parentLabelId);
                                } else {
                                    bundle.putString("selectLabelId", mSelectLabelId);
                                }
                                bundle.putSerializable("projectLabelUserList", (Serializable) mProjectLabelBean);
                                bundle.putString("sourceDirId", mSourceDirId);
                                bundle.putString("currentProjectId", mCurrentProjectId);
                                bundle.putString("projectId", mProjectId);
                                bundle.putString("projectName", mProjectName);
                                bundle.putString("headquarters", mHeadquarters);
                                bundle.putString("fromType", "1");
                                bundle.putString("viewType", ManageCompanyUtils.getSingleton().getManageFlag());
                                bundle.putSerializable("attachmentBeans", mAttachmentBeans);
                                bundle.putString("isSecondUser", spData.getIsSecondUser());
                                // defaultViewType is only sent when no child bean was bundled,
                                // falling back to "1" when the default module or its type is
                                // missing.
                                if (selectLabelUserListBean == null) {
                                    if (spData.getDefaultModule() != null && !TextUtils.isEmpty(spData.getDefaultModule().getType())) {
                                        bundle.putString("defaultViewType", spData.getDefaultModule().getType());
                                    } else {
                                        bundle.putString("defaultViewType", "1");
                                    }
                                }

                                // These two values come from shared preferences, and an absent key
                                // yields "".
                                if (fragmentId != null && "1".equals(fragmentId)) {
                                    bundle.putString("fragmentID", "1");
                                    bundle.putString("actionType", SharedPreferencesUtils.getInstance().getString("actionType", ""));
                                    bundle.putString("relatedIdArr", SharedPreferencesUtils.getInstance().getString("relatedIdArr", ""));
                                }

                                Map<String, String> map = new HashMap<>();
                                // Each role's enname is used as both key and value, so duplicate
                                // names collapse into one entry.
                                for (RoleList roleList : spData.getRoleList()) {
                                    map.put(roleList.getEnname(), roleList.getEnname());
                                }
                                MapRoles mapRoles = new MapRoles();
                                mapRoles.setMap(map);

                                bundle.putSerializable("map", mapRoles);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // The current activity is finished 300 ms after the new one is
                                // started, from a Handler on the thread that runs this callback.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mBaseContext != null && (Activity) mBaseContext != null) {
                                            ((Activity) mBaseContext).finish();
                                        }
                                    }
                                }, 300);
                            } else {
                                setToastText(response.message());
                            }
                        }
                    }
                });
    }

    private void selectLabel() {
        ((MyProjectInfoActivity) getActivity()).changeRightLayoutVisible();

        String parentLabelId = "";
        // 为 true 时总是带上分组标签；为 false 时只在有父级时带上，并带上选中的子标签
        boolean needGroupBean = false;
        // Four cases, with child "c" in group "g": tapping unselected "c" selects it and keeps "g"
        // as parent; tapping selected "c" moves the selection to "g" and sends only the group;
        // tapping unselected "g" selects it and sends only the group; tapping selected "g" clears
        // everything and all three values passed on are null.
        if (mClickGroupPosition != -1 && mClickChildPosition != -1) {
            String labelId = mProjectLabelBean.get(mClickGroupPosition).getLabelUserList().get(mClickChildPosition).getLabelId();
            if (labelId.equals(mSelectLabelId)) {
                needGroupBean = true;
                parentLabelId = mSelectLabelId = checkIsHasParent(mSelectLabelId);
            } else {
                mSelectLabelId = labelId;
                parentLabelId = checkIsHasParent(mSelectLabelId);
            }
        } else if (mClickGroupPosition != -1) {
            String labelId = mProjectLabelBean.get(mClickGroupPosition).getLabelId();
            if (labelId.equals(mSelectLabelId)) {
                mSelectLabelId = null;
            } else {
                needGroupBean = true;
                mSelectLabelId = labelId;
                parentLabelId = checkIsHasParent(mSelectLabelId);
            }
        }


        List<LabelUserListBean> labelUserListBeans = null;
        LabelUserListBean bean = null;

        // The group's copy and its child list are sent whenever the group itself is wanted or the
        // selection has a parent group; the copy takes this fragment's project id.
        if (needGroupBean || !TextUtils.isEmpty(parentLabelId)) {
            LabelUserListBeanX labelUserListBeanX = mProjectLabelBean.get(mClickGroupPosition);
            labelUserListBeans = mProjectLabelBean.get(mClickGroupPosition).getLabelUserList();
            bean = new LabelUserListBean();
            bean.setIsNewRecord(labelUserListBeanX.isIsNewRecord());
            bean.setCreateDate(labelUserListBeanX.getCreateDate());
            bean.setDelFlag(labelUserListBeanX.getDelFlag());
            bean.setProjectId(mProjectId);
            bean.setLabelId(labelUserListBeanX.getLabelId());
            bean.setLabelType(labelUserListBeanX.getLabelType());
            bean.setParentId(labelUserListBeanX.getParentId());
            bean.setUserId(labelUserListBeanX.getUserId());
            bean.setLabelName(labelUserListBeanX.getLabelName());
            bean.setParentName(labelUserListBeanX.getParentName());
            bean.setOperatorId(labelUserListBeanX.getOperatorId());
            bean.setSort(labelUserListBeanX.getSort());
            bean.setModuleFlag(labelUserListBeanX.getModuleFlag());
            bean.setTemplateName(labelUserListBeanX.getTemplateName());
            bean.setId(labelUserListBeanX.getId());
            bean.setPositionName(labelUserListBeanX.getPositionName());
            bean.setParentPositionName(labelUserListBeanX.getParentPositionName());
        }

        LabelUserListBean selectLabelUserListBean = null;
        // The needGroupBean guard keeps a group tap, where the child position is -1, from indexing
        // the child list; the child is sent only after a new child was selected.
        if (!TextUtils.isEmpty(mSelectLabelId) && mProjectLabelBean.get(mClickGroupPosition).getLabelUserList().size() > 0 && !needGroupBean) {
            selectLabelUserListBean = mProjectLabelBean.get(mClickGroupPosition).getLabelUserList().get(mClickChildPosition);
        }
        ((MyProjectInfoActivity) getActivity()).refreshModelLabel(bean, selectLabelUserListBean, labelUserListBeans);
    }

    private void refreshListExpand() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 21: CreatePlanTypeActivity created a plan category; the page lists it with the others.
        if (requestCode == 21 && resultCode == Activity.RESULT_OK) {
            ((MyProjectInfoActivity) getActivity()).loadPlanTypes();
        }
    }
}
