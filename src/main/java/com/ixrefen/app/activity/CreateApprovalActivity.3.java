package com.ixrefen.app.activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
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
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.LabelUserListBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.XGR;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description :创建审批
 */
public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener,
        FileTypeGridView.Delegate, View.OnTouchListener, BottomDialogFragment.OnBottomDialogClickListener
        , NimLocationManager.NimLocationListener
        , CommonPopupWindow.ViewInterface
        , FilesListView.FliesListOnClickListener
        , ApprovalColumnAdapter.ApprovalColumnListener {

    private ImageView img_type, approvalIv;
    private TextView topTv;
    private Button btn_cwcg, btn_create_task_confirm_publish;
    private EditText et_ct_title, ev_ct_nr_c;
    private ImageView addAttachmentIv, addWzbqIv, addLxbqIv;
    private LinearLayout rl_ct_cs, rl_ct_wzbq, rl_ct_lxbq;
    private View listView3_down_line, listView4_down_line;
    private ImageView btn_actionbar_l, mHelpIv, sh_approval_lv, sh_cc_lv;
    private RelativeLayout topRight00, topRight1, statisticsRl, topRight5, topRight6;
    private ListView mApprovalListView, mLocationListView, mTypeListView, mCcListView;
    private MapRoles mapRoles;
    private String projectId;
    private String mProjectName;
    private String mViewType;
    private View mContentLine, mApprovalTemplateLineWide, mContentLl, mCcListViewLine;
    private TextView statisticsNameTv, mApprovalTemplateTv, mSelectApprovalTv;
    private ImageView mSelectApprovalIv;
    private String mKeyId;
    private LinearLayout mContentView, mSelectApprovalLayout, llAboutWorkTitle, llAboutWorkContent;
    private RelativeLayout rlAboutWorkContentDefault, rlAboutWorkRoot;
    private MyScrollView mScrollView;

    private ImageView statisticsDelIv;
    private FilesListView statisticsFileListView;
    private List<XGR> mLocationList = new ArrayList<>();
    private List<XGR> mTypeList = new ArrayList<>();
    private List<RelatedInfo> mApprovalList = new ArrayList<>(), mCcList = new ArrayList<>();
    /**
     * Cached ids per item, keyed by the location label's id. Entries are removed when that label
     * row is deleted.
     */
    private Map<String, Map<String, String>> tempId = new HashMap<>();//接口id和id缓存集合
    /**
     * Like tempId, but for the work-type labels.
     */
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();//接口id和id缓存集合
    private LabelUserListBean mLabelBean;
    private LabelUserListBean mModelLabelBean;
    /**
     * When true, approver rows are numbered and cannot be deleted.
     */
    private boolean isApprovalTemplate = false;
    private String mIntentType;
    /**
     * Stays "" unless the activity was opened with INTENT_TYPE "storeIn".
     */
    private String mStoreInId = "";

    /**
     * 费用审批传值
     */
    private String mCostPlanId = "";

    private RecyclerView mPreFilesRv;
    private PreFilesListAdapter mPreFilesListAdapter;
    private FilesListView mFilesRv;

    private ArrayList<String> mFileIdsList = new ArrayList<>();
    private HashMap<String, String> mFileNamesMap = new HashMap<>();
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();

    private QuickAdapter<RelatedInfo> mApprovalAdapter, mCcAdapter;
    /**
     * Expanded state of the approver list, passed to the height helper.
     */
    private boolean isShApprovalLv = false;//审批人
    private String mApprovalName;
    private InputMethodManager mInputMethodManager;
    private String mWorkTemplateId;
    private RecyclerView mApprovalTemplateRv;
    private RelativeLayout rlWorkProgress = null;
    private TextView tvWorkProgress = null;
    private ImageView presetApprovalPersonIv, mStatisticsGroupIv;
    private RelativeLayout topRight4;
    private boolean mRefreshMapRoles;


    private QuickAdapter<XGR> mLocationAdapter, mTypeAdapter;

    /**
     * Reads the launch extras, binds every view and wires the four list adapters and the file
     * views. getExtras() is dereferenced directly, so the starting intent must carry an extras
     * bundle.
     */
    private void setViews() {

        mModelLabelBean = (LabelUserListBean) getIntent().getExtras().getSerializable("modelLabelBean");
        mLabelBean = (LabelUserListBean) getIntent().getExtras().getSerializable("labelBean");
        // This replaces the "" default and is null when the caller did not pass costPlanId.
        mCostPlanId = getIntent().getStringExtra("costPlanId");
        mapRoles = (MapRoles) getIntent().getExtras().get("map");
        projectId = getIntent().getExtras().getString("projectId");
        mProjectName = getIntent().getExtras().getString("projectName");
        mViewType = getIntent().getExtras().getString("viewType");
        mKeyId = getIntent().getExtras().getString("keyId");
        String mStoreInIdOne = getIntent().getExtras().getString("ID");
        mIntentType = getIntent().getExtras().getString("INTENT_TYPE");
        mApprovalName = getIntent().getExtras().getString("approvalName");
        // Without a label bean mWorkTemplateId stays null.
        if (mLabelBean != null) {
            mWorkTemplateId = mLabelBean.getLabelId();
        }
        mRefreshMapRoles = getIntent().getBooleanExtra("refreshMapRoles", false);
        // The project is reloaded only when the caller asks for it. Otherwise the passed MapRoles
        // is used as is.
        if (mRefreshMapRoles) {
            getSelectProject();
        }

        //工作协同卡片范围选择
        topRight6 = (RelativeLayout) findViewById(R.id.topRight6);
        rlAboutWorkRoot = (RelativeLayout) findViewById(R.id.rlAboutWorkRoot);
        llAboutWorkTitle = (LinearLayout) findViewById(R.id.llAboutWorkTitle);
        llAboutWorkContent = (LinearLayout) findViewById(R.id.llAboutWorkContent);
        llAboutWorkContent.setOnClickListener(this);
        rlAboutWorkContentDefault = (RelativeLayout) findViewById(R.id.rlAboutWorkContentDefault);

        mPreFilesRv = (RecyclerView) findViewById(R.id.pre_files_rv);
        mFilesRv = (FilesListView) findViewById(R.id.files_view);
        mFilesRv.setTopRlVis(false);
        topRight00 = (RelativeLayout) findViewById(R.id.topRight00);
        topRight5 = (RelativeLayout) findViewById(R.id.topRight5);

        presetApprovalPersonIv = (ImageView) findViewById(R.id.preset_approval_person_iv);
        topRight1 = (RelativeLayout) findViewById(R.id.topRight1);
        topRight4 = (RelativeLayout) findViewById(R.id.topRight4);
        mStatisticsGroupIv = (ImageView) findViewById(R.id.works_iv);
        approvalIv = (ImageView) findViewById(R.id.approval_iv);
        topRight1.setVisibility(View.VISIBLE);

        mSelectApprovalLayout = (LinearLayout) findViewById(R.id.rl_ct_zx);
        mSelectApprovalTv = (TextView) findViewById(R.id.select_approval_tv);
        mSelectApprovalIv = (ImageView) findViewById(R.id.select_approval_iv);
        rl_ct_cs = (LinearLayout) findViewById(R.id.rl_ct_cs);
        rl_ct_wzbq = (LinearLayout) findViewById(R.id.rl_ct_wzbq);
        rl_ct_lxbq = (LinearLayout) findViewById(R.id.rl_ct_lxbq);
        listView4_down_line = (View) findViewById(R.id.listView4_down_line);
        listView3_down_line = (View) findViewById(R.id.listView3_down_line);
        // Location and type label rows and their separators start hidden.
        rl_ct_wzbq.setVisibility(View.GONE);
        rl_ct_lxbq.setVisibility(View.GONE);
        listView4_down_line.setVisibility(View.GONE);
        listView3_down_line.setVisibility(View.GONE);
        addAttachmentIv = (ImageView) findViewById(R.id.add_attachment_iv);
        addLxbqIv = (ImageView) findViewById(R.id.add_lxbq_iv);
        addWzbqIv = (ImageView) findViewById(R.id.add_wzbq_iv);
        addAttachmentIv.setOnClickListener(this);
        addLxbqIv.setOnClickListener(this);
        addWzbqIv.setOnClickListener(this);

        mHelpIv = (ImageView) findViewById(R.id.help_iv);
        btn_actionbar_l = (ImageView) findViewById(R.id.topLeftButton);
        img_type = (ImageView) findViewById(R.id.toptypeimg);
        RelativeLayout topRight3_layout = (RelativeLayout) findViewById(R.id.topRight3);
        topRight3_layout.setVisibility(View.GONE);

        RelativeLayout topRight2_layout = (RelativeLayout) findViewById(R.id.topRight2);
        topRight2_layout.setVisibility(View.GONE);
        et_ct_title = (EditText) findViewById(R.id.et_ct_title);
        // The title field takes initial focus. The content field below does not.
        et_ct_title.setFocusable(true);
        et_ct_title.requestFocus();
        ev_ct_nr_c = (EditText) findViewById(R.id.ev_ct_nr_c);
        topTv = (TextView) findViewById(R.id.topTv);
        setLongTitleClickListener(R.id.topTv, "创建审批");

        statisticsRl = (RelativeLayout) findViewById(R.id.statistics_rl);
        statisticsNameTv = (TextView) findViewById(R.id.statistics_name_tv);
        statisticsDelIv = (ImageView) findViewById(R.id.statistics_del_iv);
        statisticsFileListView = (FilesListView) findViewById(R.id.statistics_file_view);
        statisticsNameTv.setOnClickListener(this);
        statisticsDelIv.setOnClickListener(this);

        btn_cwcg = (Button) findViewById(R.id.btn_cwcg);
        btn_create_task_confirm_publish = (Button) findViewById(R.id.btn_create_task_confirm_publish);
        mApprovalTemplateTv = (TextView) findViewById(R.id.approval_template_tv);

        mScrollView = (MyScrollView) findView(R.id.sv);
        mContentView = (LinearLayout) findView(R.id.rl_ct_nr);
        mContentLl = (LinearLayout) findView(R.id.ll_content);
        mContentLine = findView(R.id.content_line_view);

        mApprovalTemplateTv.setVisibility(View.GONE);

        TextView tagTv = (TextView) findViewById(R.id.project_tag_tv);
        // Manage flag "2" swaps the project tag text for the manager label.
        if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
            tagTv.setText(R.string.manager_tag);
        }

        // Only the store-in entry keeps the stock id and prefills the title. For other entries
        // mStoreInId stays "".
        if ("storeIn".equals(mIntentType)) {
            mStoreInId = mStoreInIdOne;//库存id
            et_ct_title.setText(mApprovalName);
        }

        mApprovalTemplateLineWide = findViewById(R.id.approval_template_);
        mApprovalTemplateRv = (RecyclerView) findViewById(R.id.approval_template_rv);

        sh_approval_lv = (ImageView) findViewById(R.id.sh_approval_lv);
        sh_approval_lv.setOnClickListener(this);
        sh_cc_lv = (ImageView) findViewById(R.id.sh_cc_lv);
        sh_cc_lv.setOnClickListener(this);
        ev_ct_nr_c.setOnTouchListener(this);
        // The content field starts with focus disabled so touching it does not raise the keyboard
        // by itself. The click handler below turns focus back on before showing it.
        hideFocusable(ev_ct_nr_c);
        ev_ct_nr_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ev_ct_nr_c.setFocusable(true);
                ev_ct_nr_c.setFocusableInTouchMode(true);
                ev_ct_nr_c.requestFocus();
                ev_ct_nr_c.findFocus();
                // 显示键盘
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // mInputMethodManager is not assigned in this method, so it must be set
                        // before the content field can be clicked, or this throws.
                        mInputMethodManager.showSoftInput(ev_ct_nr_c, InputMethodManager.SHOW_FORCED);
                        Rect r = new Rect();
                        /**
                         * decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。
                         * 通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
                         */
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        //获取状态栏高度
                        int statusBarHeight = r.top;

                        /**
                         * getLocationInWindow获取控件在界面中的坐标。
                         */
                        int[] location = new int[2];
                        mContentView.getLocationInWindow(location);

                        /**
                         * 计算contentView需要向上滑动的步伐
                         * contentView在窗口中的位置-contentView高度-状态栏高度   得出距离
                         */
                        int step = location[1] - mContentView.getMeasuredHeight() - statusBarHeight;
                        /**
                         * 滑动
                         */
                        mScrollView.smoothScrollBy(0, step);
                    }
                }, 200);

            }
        });

        mHelpIv.setVisibility(View.VISIBLE);
        mHelpIv.setImageResource(R.drawable.ic_more_blue);

        mHelpIv.setOnClickListener(this);

        mSelectApprovalLayout.setOnClickListener(this);
        rl_ct_cs.setOnClickListener(this);
        rl_ct_wzbq.setOnClickListener(this);
        rl_ct_lxbq.setOnClickListener(this);
        btn_cwcg.setOnClickListener(this);
        btn_actionbar_l.setOnClickListener(this);

        //发布
        btn_create_task_confirm_publish.setOnClickListener(this);

        mContentView.setOnClickListener(this);

        mApprovalTemplateTv.setOnClickListener(this);
        img_type.setImageResource(R.drawable.ic_approval_gray);
        topTv.setText("创建审批");

        //审批人及审批列表
        mApprovalListView = (ListView) findViewById(R.id.business_roles_lv);
        View mApprovalListViewLine = (View) findViewById(R.id.business_roles_lv_line);
        mApprovalAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create) {

            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                // The separator under the list depends on the item count, so it is refreshed each
                // time a row is bound.
                setLineVisible(mApprovalListViewLine, mApprovalAdapter.getCount());
                // In template mode the approvers come from the template, so rows cannot be deleted
                // and get a sequence number. Otherwise rows are deletable and unnumbered.
                if (isApprovalTemplate) {
                    helper.setVisible(R.id.iv_del, false);
                } else {
                    helper.setVisible(R.id.iv_del, true);
                }
                if (!isApprovalTemplate) {
                    helper.setVisible(R.id.number_tv, false);
                } else {
                    // The first row always starts a group at 1, and there is no previous row to
                    // compare against.
                    if (helper.getPosition() == 0) {
                        helper.setText(R.id.number_tv, "1.");
                        helper.setVisible(R.id.number_tv, true);
                        item.setApprovalNodeNumber(1);
                    } else if (item.getWorkTemplateNodeId() != null && mApprovalAdapter.getItem(helper.getPosition() - 1).getWorkTemplateNodeId() != null && item.getWorkTemplateNodeId()
                            .equals(mApprovalAdapter.getItem(helper.getPosition() - 1).getWorkTemplateNodeId())) {
                        item.setApprovalNodeNumber(mApprovalAdapter.getItem(helper.getPosition() - 1).getApprovalNodeNumber() + 1);
                        helper.setText(R.id.number_tv, item.getApprovalNodeNumber() + ".");//同一节点同一个接口,即同一个会签
                        helper.setInVisible(R.id.number_tv, true);
                    } else {
                        helper.setText(R.id.number_tv, "1.");//走的接口id不一致
                        helper.setVisible(R.id.number_tv, true);
                        item.setApprovalNodeNumber(1);
                    }
                }
                // The last row hides its divider. view8 is hidden on every row.
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
                helper.setText(R.id.company_name_tv, item.getCompanyName());
                helper.setText(R.id.user_name_tv, item.getUserName());
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The row is dropped from both the backing list and the adapter. The size
                        // check that follows reads mApprovalList, so it must match what is shown.
                        mApprovalList.remove(item);
                        mApprovalAdapter.remove(item);
                        // Ten or more approvers keep the expand arrow. At nine or fewer the arrow
                        // is hidden and the expanded state is reset before the height is
                        // recomputed.
                        if (mApprovalList.size() > 9) {
                            sh_approval_lv.setVisibility(View.VISIBLE);
                        } else {
                            sh_approval_lv.setVisibility(View.GONE);
                            resetApprovalArrowView();
                        }
                        // The list height is set by hand from its children and isShApprovalLv, so
                        // it must be recomputed after every add or remove.
                        ListViewHeight.setBasedOnThreeChildren(mApprovalListView, isShApprovalLv);
                        setLineVisible(mApprovalListViewLine, mApprovalAdapter.getCount());
                    }
                });
            }
        };
        mApprovalAdapter.addAll(mApprovalList);
        mApprovalListView.setAdapter(mApprovalAdapter);

        //抄送人及抄送列表
        mCcListView = (ListView) findViewById(R.id.manager_roles_lv);
        mCcListViewLine = (View) findViewById(R.id.manager_roles_lv_line);
        mCcAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create) {

            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                setLineVisible(mCcListViewLine, mCcAdapter.getCount());
                helper.setText(R.id.company_name_tv, item.getParName());
                helper.setText(R.id.user_name_tv, item.getUserName());
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mCcList.remove(item);
                        mCcAdapter.remove(item);

                        // Same nine-entry threshold as the approver list. The cc list is always
                        // measured collapsed (false).
                        if (mCcList.size() > 9) {
                            sh_cc_lv.setVisibility(View.VISIBLE);
                        } else {
                            sh_cc_lv.setVisibility(View.GONE);
                            hideCcView();
                        }
                        ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
                        setLineVisible(mCcListViewLine, mCcAdapter.getCount());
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
        };
        mCcAdapter.addAll(mCcList);
        mCcListView.setAdapter(mCcAdapter);

        //消息标签列表
        mLocationListView = (ListView) findViewById(R.id.listView3);
        View mLocationListViewLine = (View) findViewById(R.id.listView3_line);
        mLocationAdapter = new QuickAdapter<XGR>(this, R.layout.listview_item_label) {

            @Override
            protected void convert(BaseAdapterHelper helper, final XGR item) {
                setLineVisible(mLocationListViewLine, mLocationAdapter.getCount());
                helper.setText(R.id.itemCompanyName, item.getItemCompanyName());
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String id = item.getId();
                        // tempId is keyed by the label's item id, so removing the row must also
                        // drop its cached ids, or they would still be sent.
                        tempId.remove(id);
                        mLocationAdapter.remove(item);
                        ListViewHeight.setBasedOnChildren(mLocationListView);
                        setLineVisible(mLocationListViewLine, mLocationAdapter.getCount());
                        // Label rows affect whether the attachment area is shown, so it is
                        // re-evaluated after each removal.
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
        };
        mLocationAdapter.addAll(mLocationList);
        mLocationListView.setAdapter(mLocationAdapter);

        //工作标签列表
        mTypeListView = (ListView) findViewById(R.id.listView4);
        View mTypeListViewLine = (View) findViewById(R.id.listView4_line);
        mTypeAdapter = new QuickAdapter<XGR>(this, R.layout.listview_item_label) {

            @Override
            protected void convert(BaseAdapterHelper helper, final XGR item) {
                setLineVisible(mTypeListViewLine, mTypeAdapter.getCount());
                helper.setText(R.id.itemCompanyName, item.getItemCompanyName());
                helper.setText(R.id.id, item.getId());
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String id = item.getId();
                        // Same as the location labels, but against label_tempId.
                        label_tempId.remove(id);
                        mTypeAdapter.remove(item);
                        ListViewHeight.setBasedOnChildren(mTypeListView);
                        setLineVisible(mTypeListViewLine, mTypeAdapter.getCount());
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
        };
        mTypeAdapter.addAll(mTypeList);
        mTypeListView.setAdapter(mTypeAdapter);

        mPreFilesListAdapter = new PreFilesListAdapter(this);
        mPreFilesRv.setLayoutManager(new LinearLayoutManager(this));
        mPreFilesRv.setAdapter(mPreFilesListAdapter);

        mFilesRv.setOnItemClickListener(this);
        // This receives the raw "ID" extra for every entry type, not mStoreInId, so it may be null
        // here.
        mFilesRv.setProjectInfo(mProjectName, projectId, mapRoles, mStoreInIdOne);
        // The file view's top row is shown only when file ids are already present.
        // buildGroupAndData then builds from the current ids, names and attachments.
        if (mFileIdsList.size() > 0) {
            mFilesRv.setTopRlVis(true);
        } else {
            mFilesRv.setTopRlVis(false);
        }
        mFilesRv.buildGroupAndData(mFileIdsList, mFileNamesMap, attachmentBeen, true);
        refreshAttachmentLayoutVis();

        rlWorkProgress = (RelativeLayout) findViewById(R.id.rlWorkProgress);
        rlWorkProgress.setOnClickListener(view -> {
            showWorkProgressPicker();
        });
        tvWorkProgress = (TextView) findViewById(R.id.tvWorkProgress);
    }


}
