package com.ixrefen.app.activity;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.ixrefen.R;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.adapter.PreFilesListAdapter;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.utils.ListViewHeight;
import com.ixrefen.app.utils.ManageCompanyUtils;
import com.ixrefen.app.view.MyScrollView;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.XGR;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for editing a task, record or approval, either new or from a draft. The static infoType
 * picks the mode: 1/5 task, 2/6 record, 3/7 approval, where 5, 6 and 7 are the draft variants.
 */
public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    // 操作信息类别
    public static String infoType;
    /**
     * Copied to mDraftId only when infoType is a draft mode.
     */
    private String id;

    private PreFilesListAdapter mPreFilesListAdapter;
    private RecyclerView mPreFilesRv;
    private FilesListView mFilesRv;
    private ImageView mWorksIv;
    private ImageView mMoreIv;
    private RelativeLayout mHelpIv;
    private RelativeLayout topRight6;
    private LinearLayout mContentView;

    private LinearLayout mContentLl;
    private ImageView img_type;
    private String mType;
    private InputMethodManager mInputMethodManager;
    private MyScrollView mScrollView;

    private View mContentLine;

    private Button btn_qrfb;

    private Button btn_cwcg;

    private EditText ev_ct_nr_c;

    private ImageView sh_zx_lv;
    private ImageView sh_cc_lv;

    private TextView mSelectApprovalTv;
    private TextView tv_ct_zx;
    private TextView mApprovalTemplateTv;
    private ImageView btn_actionbar_l;
    private EditText et_ct_title;

    // 相关工作
    private LinearLayout rl_ct_cs;
    private RelativeLayout rlAboutWorkRoot;
    private LinearLayout llAboutWorkTitle;
    private LinearLayout llAboutWorkContent;
    private RelativeLayout rlAboutWorkContentDefault;

    // 相关问题
    private LinearLayout rl_ct_wzbq;
    private ImageView addAttachmentIv;

    private ViewStub mDeficiencyContentVs;
    /**
     * When true, approver rows are numbered and cannot be deleted in approval mode.
     */
    private boolean isApprovalTemplate = false;

    private TextView statisticsNameTv;
    private ImageView statisticsDelIv;
    private FilesListView statisticsFileListView;
    private RelativeLayout statisticsRl;

    private RelativeLayout topRight00;
    private RelativeLayout topRight4;
    private RelativeLayout topRight5;
    private TextView topTv;
    private LinearLayout mSelectApprovalLayout;
    private LinearLayout rl_ct_lxbq;
    private View listView4_down_line;
    private View listView3_down_line;
    private RelativeLayout topRightCombineSameTermsRl;

    private ImageView mSelectApprovalIv;
    private ImageView addLxbqIv;
    private ImageView addWzbqIv;
    private View mApprovalTemplateLineWide;
    private RecyclerView mApprovalTemplateRv;
    private ImageView topRightCombineSameTermsIv;
    private ImageView presetApprovalPersonIv;
    private ImageView toCostPlanIv;

    // 设定审批人
    private ListView mPersonListView;
    private View mPersonListViewLine;
    private View listView3Line;
    private View listView4Line;
    private View ccListviewLine;
    private List<RelatedInfo> mPersonList = new ArrayList<>();
    private QuickAdapter<RelatedInfo> mPersonAdapter;

    // 相关抄送人
    private ListView mCcListView;
    private List<RelatedInfo> mCcList = new ArrayList<>();
    private QuickAdapter<RelatedInfo> mCcAdapter;

    // 相关标签
    private ListView locationListview;
    private List<XGR> locationList = new ArrayList<>();
    private QuickAdapter<XGR> adapterLocation;

    // 相关问题
    private ListView mTypeListView;
    private List<XGR> typeList = new ArrayList<>();
    private QuickAdapter<XGR> mTypeAdapter;

    // 相关标签id
    private Map<String, Map<String, String>> tempId = new HashMap<>();
    // 相关问题id
    private  Map<String, Map<String, String>> label_tempId = new HashMap<>();

    /**
     * Empty unless the screen was opened from a draft.
     */
    private String mDraftId = "";

    /**
     * Expand states passed to the height calculation for the approver and copy-recipient lists.
     */
    private boolean isShZxLv = false;
    private boolean isShCcLv = false;

    private RelativeLayout rlWorkProgress = null;
    private TextView tvWorkProgress = null;

    /**
     * Binds all views and hides header parts this screen does not use. It then sets titles, hints
     * and mType from infoType and builds the four list adapters before loading data.
     */
    void initView() {
        RelativeLayout top_rl = findViewById(R.id.top_rl);
        FileTypeGridView photoModel = findViewById(R.id.sortable_grid_view);
        RelativeLayout photo_num_tv_rl = findViewById(R.id.photo_num_tv_rl);
        // The photo grid and its header are not used here, so they start hidden.
        top_rl.setVisibility(View.GONE);
        photoModel.setVisibility(View.GONE);
        photo_num_tv_rl.setVisibility(View.GONE);

        topRight6 = findViewById(R.id.topRight6);
        rlAboutWorkRoot = findViewById(R.id.rlAboutWorkRoot);
        llAboutWorkTitle = findViewById(R.id.llAboutWorkTitle);
        llAboutWorkContent = findViewById(R.id.llAboutWorkContent);
        llAboutWorkContent.setOnClickListener(this);
        rlAboutWorkContentDefault = findViewById(R.id.rlAboutWorkContentDefault);
        mPreFilesRv = findViewById(R.id.pre_files_rv);
        mFilesRv = findViewById(R.id.files_rv);
        mFilesRv.setTopRlVis(false);
        toCostPlanIv = findViewById(R.id.approval_iv);
        topRight00 = findViewById(R.id.topRight00);
        topRight00.setVisibility(View.GONE);
        rl_ct_cs = findViewById(R.id.rl_ct_cs);
        rl_ct_wzbq = findViewById(R.id.rl_ct_wzbq);
        rl_ct_lxbq = findViewById(R.id.rl_ct_lxbq);
        listView4_down_line = findViewById(R.id.listView4_down_line);
        listView3_down_line = findViewById(R.id.listView3_down_line);
        // Both label sections and their lower lines start hidden. refreshAttachmentLayoutVis and
        // the add icons control them afterwards.
        rl_ct_wzbq.setVisibility(View.GONE);
        rl_ct_lxbq.setVisibility(View.GONE);
        listView4_down_line.setVisibility(View.GONE);
        listView3_down_line.setVisibility(View.GONE);
        addAttachmentIv = findViewById(R.id.add_attachment_iv);
        addLxbqIv = findViewById(R.id.add_lxbq_iv);
        addWzbqIv = findViewById(R.id.add_wzbq_iv);
        addAttachmentIv.setOnClickListener(this);
        addLxbqIv.setOnClickListener(this);
        addWzbqIv.setOnClickListener(this);
        mDeficiencyContentVs = findViewById(R.id.deficiency_content_vs);
        rl_ct_cs.setOnClickListener(this);
        rl_ct_wzbq.setOnClickListener(this);
        rl_ct_lxbq.setOnClickListener(this);
        statisticsRl = findViewById(R.id.statistics_rl);
        statisticsNameTv = findViewById(R.id.statistics_name_tv);
        statisticsDelIv = findViewById(R.id.statistics_del_iv);
        statisticsFileListView = findViewById(R.id.statistics_file_view);
        statisticsNameTv.setOnClickListener(this);
        statisticsDelIv.setOnClickListener(this);
        TextView tv7 = findViewById(R.id.project_tag_tv);
        // When the manage flag is "2", the tag label switches to the manager wording.
        if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
            tv7.setText(R.string.manager_tag);
        }
        ((RelativeLayout) findViewById(R.id.topRight2)).setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.topRight3)).setVisibility(View.GONE);
        topRight4 = findViewById(R.id.topRight4);
        topRight4.setVisibility(View.GONE);
        topRight4.setOnClickListener(this);
        topRightCombineSameTermsRl = findViewById(R.id.top_right_combine_same_terms_rl);
        topRightCombineSameTermsIv = findViewById(R.id.top_right_combine_same_terms_iv);
        topRight5 = findViewById(R.id.topRight5);
        presetApprovalPersonIv = findViewById(R.id.preset_approval_person_iv);
        presetApprovalPersonIv.setOnClickListener(this);

        img_type = findViewById(R.id.toptypeimg);

        mHelpIv = findViewById(R.id.topRight1);
        mHelpIv.setVisibility(View.VISIBLE);
        mWorksIv = findViewById(R.id.works_iv);
        mMoreIv = findViewById(R.id.help_iv);
        mMoreIv.setImageResource(R.drawable.ic_more_blue);

        btn_actionbar_l = findViewById(R.id.topLeftButton);
        btn_actionbar_l.setOnClickListener(this);
        et_ct_title = findViewById(R.id.et_ct_title);


        tv_ct_zx = findViewById(R.id.tv_ct_zx);
        mSelectApprovalTv = findViewById(R.id.tv_ct_zx_c);

        ev_ct_nr_c = findViewById(R.id.ev_ct_nr_c);
        mScrollView = findView(R.id.sv);
        mContentView = findView(R.id.rl_ct_nr);
        mContentLl = findView(R.id.ll_content);
        mContentLine = findView(R.id.content_line_view);
        mApprovalTemplateTv = findViewById(R.id.approval_template_tv);
        mSelectApprovalLayout = findViewById(R.id.rl_ct_zx);
        mSelectApprovalIv = findViewById(R.id.iv_ct_zx_right);
        mApprovalTemplateLineWide = findViewById(R.id.approval_template_wide);
        mApprovalTemplateRv = findViewById(R.id.approval_template_rv);
        mHelpIv.setOnClickListener(this);
        mSelectApprovalLayout.setOnClickListener(this);
        mSelectApprovalLayout.setOnClickListener(this);
        mApprovalTemplateTv.setOnClickListener(this);

        List<RelatedInfo> selectApprovalList = new ArrayList<>();


        ev_ct_nr_c.setOnTouchListener(this);
        //设置不可写
        hideFocusable(ev_ct_nr_c);
        // The content field starts non-focusable so touches do not open the keyboard. Only a click
        // makes it writable and focuses it.
        ev_ct_nr_c.setOnClickListener(new View.OnClickListener() {
            //设置可写
            @Override
            public void onClick(View v) {
                ev_ct_nr_c.setFocusable(true);
                ev_ct_nr_c.setFocusableInTouchMode(true);
                ev_ct_nr_c.requestFocus();
                ev_ct_nr_c.findFocus();
                // Waits 200 ms after focusing so the soft keyboard can be shown and the visible
                // window frame measured with the new focus in place.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mInputMethodManager.showSoftInput(ev_ct_nr_c, 2);


                        //获取可见区域高度
                        Rect rect = new Rect();
                        getWindow().getDecorView()
                                   .getWindowVisibleDisplayFrame(rect);
                        // The top of the visible display frame is taken as the status bar height.
                        int statusBarHeight = rect.top;
                        int contentViewTop = statusBarHeight;
                        int[] contentViewLocation = new int[2];
                        mContentView.getLocationInWindow(contentViewLocation);
                        // Scroll distance is the content view's window top minus its own height
                        // minus the status bar. For example, top 900, height 200 and status bar 60
                        // scroll by 640. A negative result scrolls up.
                        int contentViewHeight = contentViewLocation[1] - mContentView.getMeasuredHeight() - contentViewTop;
                        mScrollView.smoothScrollBy(0, contentViewHeight);
                    }
                }, 200);


            }
        });

        sh_zx_lv = findViewById(R.id.sh_zx_lv);
        sh_zx_lv.setOnClickListener(this);

        sh_cc_lv = findViewById(R.id.sh_cc_lv);
        sh_cc_lv.setOnClickListener(this);

        btn_cwcg = findViewById(R.id.btn_cwcg);
        btn_cwcg.setOnClickListener(this);

        btn_qrfb = findViewById(R.id.btn_create_task_confirm_publish);
        btn_qrfb.setOnClickListener(this);
        mContentView.setOnClickListener(this);

        topTv = findViewById(R.id.topTv);
        // Only draft modes (5, 6, 7) carry an existing draft id. New items keep mDraftId as "".
        if ("5".equals(infoType) || "6".equals(infoType)|| "7".equals(infoType)) {//草稿
            mDraftId = id;
        }
        // Each type pairs a fixed mType code with its title, hint and icon. Draft and new variants
        // share the same code.
        if ("5".equals(infoType) || "1".equals(infoType)) {//任务发起
            mApprovalTemplateTv.setVisibility(View.GONE);
            mType = "35";
            topTv.setText("创建任务");
            ev_ct_nr_c.setHint("请输入任务内容");

            img_type.setImageResource(R.drawable.ic_task_gray);
        } else if ("6".equals(infoType) || "2".equals(infoType)) {//纪实
            mApprovalTemplateTv.setVisibility(View.GONE);
            mType = "34";
            topTv.setText("创建纪实");
            img_type.setImageResource(R.drawable.ic_record_gray);
            tv_ct_zx.setText("参与：");
            mSelectApprovalTv.setHint("请选择参与人");
            ev_ct_nr_c.setHint("请输入纪实内容");
        } else if ("7".equals(infoType) || "3".equals(infoType)) {//审批
            mType = "33";
            mApprovalTemplateTv.setVisibility(View.GONE);
            topTv.setText("创建审批");
            img_type.setImageResource(R.drawable.ic_approval_gray);
            tv_ct_zx.setText("审批：");
            mSelectApprovalTv.setHint("请按审批顺序选择审批人");
            ev_ct_nr_c.setHint("请输入审批内容");
        }


        mPersonListView = (ListView) findViewById(R.id.business_roles_lv);
        mPersonListViewLine = findViewById(R.id.business_roles_lv_line);
        // Each bound row also refreshes the list's divider line from the current count, so the
        // line tracks additions as well as deletions.
        mPersonAdapter = new QuickAdapter<RelatedInfo>(this,R.layout.item_create_child_list) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {
                setLineVisible(mPersonListViewLine, mPersonAdapter.getCount());
                // Outside approval mode, the number is shown only for template rows and the delete
                // icon is always shown.
                helper.setVisible(R.id.number_tv, isApprovalTemplate);
                helper.setVisible(R.id.iv_del, true);
                // In approval mode, rows from an approval template cannot be deleted. Otherwise
                // the defaults set just above stay.
                if("7".equals(infoType)||"3".equals(infoType)){
                    if (isApprovalTemplate){
                        helper.setVisible(R.id.iv_del, false);
                    }else {
                        helper.setVisible(R.id.iv_del, true);
                    }

                    // Approval numbering. The first row is always 1. A later row continues from
                    // the previous row's number when both share the same non-null
                    // workTemplateNodeId, and otherwise restarts at 1. For example, nodes A, A, B,
                    // B, B give 1, 2, 1, 2, 3.
                    if (helper.getPosition() == 0){
                        helper.setText(R.id.number_tv, 1+".");
                        helper.setVisible(R.id.number_tv, true);
                        item.setApprovalNodeNumber(1);
                    }else {
                        if (item.getWorkTemplateNodeId() != null && mPersonAdapter.getItem(helper.getPosition()-1).getWorkTemplateNodeId() != null
                                && item.getWorkTemplateNodeId().equals(mPersonAdapter.getItem(helper.getPosition()-1).getWorkTemplateNodeId())){
                            // Reads the number stored on the previous item, so that row must
                            // already have been bound for the count to be right.
                            item.setApprovalNodeNumber(mPersonAdapter.getItem(helper.getPosition()-1).getApprovalNodeNumber()+1);
                            helper.setText(R.id.number_tv, item.getApprovalNodeNumber()+".");
                            helper.setVisible(R.id.number_tv, true);
                        }else {
                            helper.setText(R.id.number_tv, 1+".");
                            helper.setVisible(R.id.number_tv, true);
                            item.setApprovalNodeNumber(1);
                        }
                    }
                }
                // A parName containing "_" is read as "company_user", and only the first two parts
                // are used. Without "_", the separate company and user name fields are shown
                // instead.
                if(!TextUtils.isEmpty(item.getParName()) && item.getParName().contains("_")) {
                    String[] split = item.getParName().split("_");
                    helper.setText(com.ixrefen.R.id.itemCompanyName, split[0]);
                    helper.setText(com.ixrefen.R.id.tv_company, split[1]);
                }else {
                    helper.setText(com.ixrefen.R.id.itemCompanyName, item.getCompanyName());
                    helper.setText(com.ixrefen.R.id.tv_company, item.getUserName());
                }
                // taskEnd is either epoch milliseconds as digits or an already formatted date
                // containing "-". A value with no "-" must parse as a long, or Long.valueOf throws
                // NumberFormatException.
                if(!TextUtils.isEmpty(item.getTaskEnd())){
                    if (!item.getTaskEnd().contains("-")){
                        long test= Long.valueOf(item.getTaskEnd());
                        Date date=new Date(test);
                        // Formats in the device's default time zone, for example "2024-01-31
                        // 08:05".
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        helper.setText(com.ixrefen.R.id.taskStart, format.format(date));
                    }else {
                        helper.setText(com.ixrefen.R.id.taskStart, item.getTaskEnd());
                    }
                }else {
                    // With no end time, the whole end time row is hidden.
                    helper.setVisible(R.id.endtime_layout, false);
                }
                helper.setOnClickListener(com.ixrefen.R.id.iv_del,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the item from both the backing list and the adapter so
                                // they stay in step. The size check below reads mPersonList.
                                mPersonList.remove(item);
                                mPersonAdapter.remove(item);
                                // The scroll toggle is shown only while more than 9 approvers
                                // remain. At 9 or fewer, it is hidden and the expanded view
                                // collapsed.
                                if (mPersonList.size()>9){
                                    sh_zx_lv.setVisibility(View.VISIBLE);
                                }else {
                                    sh_zx_lv.setVisibility(View.GONE);
                                    hideZxView();
                                }
                                // Height is recomputed after every removal, using the current
                                // expand flag.
                                ListViewHeight.setBasedOnThreeChildren(mPersonListView,isShZxLv);
                                setLineVisible(mPersonListViewLine, mPersonAdapter.getCount());
                            }
                        });

                // The last row hides its divider (view7). view8 is hidden on every row.
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        } ;
        mPersonAdapter.addAll(mPersonList);
        mPersonListView.setAdapter(mPersonAdapter);

        mCcListView = (ListView) findViewById(com.ixrefen.R.id.manager_roles_lv);
        ccListviewLine = findViewById(R.id.manager_roles_lv_line);
        mCcAdapter = new QuickAdapter<RelatedInfo>(this,R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {
                setLineVisible(ccListviewLine, mCcAdapter.getCount());
                // Unlike the approver list, a parName without "_" is shown as the company name.
                // This branch reads parName with no empty check.
                if(!item.getParName().contains("_")) {
                    helper.setText(com.ixrefen.R.id.company_name_tv, item.getParName());
                    helper.setText(com.ixrefen.R.id.user_name_tv, item.getUserName());
                }else {
                    String[] split = item.getParName().split("_");
                    helper.setText(com.ixrefen.R.id.company_name_tv, split[0]);
                    helper.setText(com.ixrefen.R.id.user_name_tv, split[1]);
                }
                helper.setOnClickListener(com.ixrefen.R.id.iv_del,new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCcList.remove(item);
                                mCcAdapter.remove(item);
                                // Same more-than-9 rule as the approver list, applied to copy
                                // recipients.
                                if (mCcList.size()>9){
                                    sh_cc_lv.setVisibility(View.VISIBLE);
                                }else {
                                    sh_cc_lv.setVisibility(View.GONE);
                                    hideCcView();
                                }
                                ListViewHeight.setBasedOnThreeChildren(mCcListView,isShCcLv);
                                setLineVisible(ccListviewLine, mCcAdapter.getCount());
                            }
                        });

                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        } ;
        mCcAdapter.addAll(mCcList);
        mCcListView.setAdapter(mCcAdapter);

        locationListview = (ListView) findViewById(R.id.listView3);
        listView3Line = findViewById(R.id.listView3_line);
        adapterLocation = new QuickAdapter<XGR>(this,R.layout.listview_item_label) {
            @Override
            protected void convert(BaseAdapterHelper helper, final XGR item) {
                setLineVisible(listView3Line, adapterLocation.getCount());
                helper.setText(com.ixrefen.R.id.itemCompanyName, item.getItemCompanyName());
                helper.setOnClickListener(com.ixrefen.R.id.iv_del,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String id = item.getId();
                                // tempId is keyed by item id and must lose the entry together with
                                // the adapter row. Otherwise a removed label would still be held
                                // in the map.
                                tempId.remove(id);
                                adapterLocation.remove(item);
                                ListViewHeight.setBasedOnChildren(locationListview);
                                setLineVisible(listView3Line, adapterLocation.getCount());
                                // Removing a label can change whether the attachment area should
                                // be visible, so this is rechecked after each delete.
                                refreshAttachmentLayoutVis();
                            }
                        });

                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        } ;
        adapterLocation.addAll(locationList);
        locationListview.setAdapter(adapterLocation);

        mTypeListView = (ListView) findViewById(com.ixrefen.R.id.listView4);
        listView4Line = findViewById(R.id.listView4_line);
        mTypeAdapter = new QuickAdapter<XGR>(this,R.layout.listview_item_label) {
            @Override
            protected void convert(BaseAdapterHelper helper, final XGR item) {
                setLineVisible(listView4Line, mTypeAdapter.getCount());
                helper.setText(com.ixrefen.R.id.itemCompanyName, item.getItemCompanyName());
                helper.setOnClickListener(com.ixrefen.R.id.iv_del,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String id = item.getId();
                                // label_tempId mirrors mTypeAdapter by item id, the same way
                                // tempId mirrors the label list.
                                label_tempId.remove(id);
                                mTypeAdapter.remove(item);
                                ListViewHeight.setBasedOnChildren(mTypeListView);
                                setLineVisible(listView4Line, mTypeAdapter.getCount());
                                refreshAttachmentLayoutVis();
                            }
                        });

                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        } ;
        mTypeAdapter.addAll(typeList);
        mTypeListView.setAdapter(mTypeAdapter);

        mPreFilesListAdapter = new PreFilesListAdapter(this);
        mPreFilesRv.setLayoutManager(new LinearLayoutManager(this));
        mPreFilesRv.setAdapter(mPreFilesListAdapter);
        mFilesRv.setOnItemClickListener(this);

        rlWorkProgress = findViewById(R.id.rlWorkProgress);
        rlWorkProgress.setOnClickListener(view -> {
            showWorkProgressPicker();
        });
        tvWorkProgress = findViewById(R.id.tvWorkProgress);

        // Kept last so every view and adapter above is already assigned when data is loaded.
        this.setData();
    }

}
