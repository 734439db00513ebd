package com.ixrefen.app.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lzy.okgo.OkGo;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.ixrefen.R;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.utils.ManageCompanyUtils;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.RelatedInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Basic-info page of an approval. It binds its views in onViewCreated, fills them in
 * onActivityCreated, and releases network and team callbacks in onDestroy. It also serves as the
 * click and callback target for its file grids, file lists, bottom dialog and column adapter.
 */
public class ApprovalBasicInfoFragment extends BaseFragment implements FileTypeGridView.Delegate,
        FilesListView.FliesListOnClickListener, BottomDialogFragment.OnBottomDialogClickListener, ApprovalColumnAdapter.ApprovalColumnListener, View.OnClickListener {
    /**
     * Static, so every instance of this fragment shares the same map. Any instance's onDestroy
     * empties it for all the others.
     */
    public static Map<String, Map<String, String>> tempId = new HashMap<>();
    /**
     * Shared and cleared in the same way as tempId.
     */
    public static Map<String, Map<String, String>> label_tempId = new HashMap<>();

    /**
     * Stays false until something sets it, so isApprovalTemplate() reports false for a fresh
     * instance.
     */
    private boolean isApprovalTemplate = false;
    private String mWorkTemplateId;
    private RelativeLayout rlAboutWorkRoot;
    private LinearLayout llAboutWorkTitle;
    private LinearLayout llAboutWorkContent;
    private RelativeLayout rlAboutWorkContentDefault;
    private RelativeLayout rlPaid;
    private View mContentView;
    private LinearLayout mContentLl;
    private View mContentLine;
    private View mApprovalOpinionRvLine;
    private RecyclerView mPreFilesRv;
    private FilesListView mFilesRv;
    private RelativeLayout mFilesRl;
    private RecyclerView mApprovalTemplateRv;
    private View mApprovalTemplateLine1;
    private LinearLayout mSelectApprovalLayout;
    private LinearLayout mSelectCcLayout;
    private LinearLayout mLocationTagLayout;
    private LinearLayout mTypeTagLayout;
    private LinearLayout approval_layout;
    private RelativeLayout supplement_is_finish;
    private TextView supplement_is_finish_content;
    private TextView mContentTv;
    private View supplement_is_finish_down_line;
    private RelativeLayout supplementAttachmentRl;
    private ImageView addSupplementAttachmentIv;
    private View supplementLineView;
    private FilesListView supplementFileListView;
    private View downPartLine;
    private RelativeLayout statisticsRl;
    private TextView statisticsNameTv;
    private ImageView statisticsDelIv;
    private FilesListView statisticsFileListView;
    private ImageView statisticsCopyIv;
    private TextView mSelectApprovalTv;
    private TextView tv_ct_zx;

    private TextView mSelctCcTv;
    private TextView tv_ct_wzbq_c;
    private TextView tv_ct_lxbq_c;
    private TextView tv_ct_nr_c;
    private ImageView arrowLxbqIv;
    private ImageView arrowWzbqIv;
    private ImageView mSelectApprovalIv;
    private ImageView mSelectCcIv;
    private ListView mApprovalListView;
    private View mApprovalListViewLine;
    private RecyclerView mApprovalOpinionRv;
    private ListView mCcListView;
    private View mCcListViewLine;
    private ArrayList<RelatedInfo> mApprovalListSave;
    private ArrayList<RelatedInfo> mCcListSave;
    private ListView mLocationTagListView;
    private View mLocationTagListViewLine;
    private ListView mTypeTagListView;
    private View mTypeTagListViewLine;

    private Button btn_cancle;
    private Button btn_sure;
    private RelativeLayout otherLl;
    private ImageView addAttachmentIv;
    private ImageView addLxbqIv;
    private ImageView addWzbqIv;
    private View listView4_down_line;
    private View listView3_down_line;
    private LinearLayout mApprovalAllOpinionLl;
    private ImageView mShowAllRetrialTemIv;
    private ImageView mShowAllApprovalTemIv;

    private ImageView sh_zx_lv, sh_cc_lv;

    private Observer<Team> teamRemoveObserver;
    private Observer<List<Team>> teamUpdateObserver;
    private RelativeLayout rlWorkProgress = null;
    private TextView tvWorkProgress = null;
    private ImageView ivPaidDown;
    private TextView tvPaidTitle;
    private TextView tvPaidContent;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rlAboutWorkRoot = view.findViewById(R.id.rlAboutWorkRoot);
        llAboutWorkTitle = view.findViewById(R.id.llAboutWorkTitle);
        llAboutWorkContent = view.findViewById(R.id.llAboutWorkContent);
        rlAboutWorkContentDefault = view.findViewById(R.id.rlAboutWorkContentDefault);
        mContentView = view.findViewById(R.id.rl_ct_nr);
        mContentLl = view.findViewById(R.id.ll_content);
        mContentLine = view.findViewById(R.id.content_line_view);
        mApprovalOpinionRvLine = view.findViewById(R.id.approval_opinion_rv_line);
        mPreFilesRv = view.findViewById(R.id.pre_files_rv);
        mFilesRv = view.findViewById(R.id.files_rv);
        mFilesRv.setTopRlVis(false);
        mApprovalTemplateLine1 = view.findViewById(R.id.approval_template_line1);
        mApprovalTemplateRv = view.findViewById(R.id.approval_template_rv);
        mSelectApprovalLayout = view.findViewById(R.id.select_approval_layout);
        mSelectCcLayout = view.findViewById(R.id.select_cc_layout);
        mLocationTagLayout = view.findViewById(R.id.location_tag_layout);
        mTypeTagLayout = view.findViewById(R.id.type_tag_layout);
        approval_layout = view.findViewById(R.id.approval_layout);
        mContentTv = view.findViewById(R.id.content_tv);
        mFilesRl = view.findViewById(R.id.top_rl);
        supplement_is_finish = view.findViewById(R.id.supplement_is_finish);
        supplement_is_finish_content = view.findViewById(R.id.supplement_is_finish_content);
        supplement_is_finish_down_line = view.findViewById(R.id.supplement_is_finish_down_line);
        supplementAttachmentRl = view.findViewById(R.id.supplement_attachment_rl);
        addSupplementAttachmentIv = view.findViewById(R.id.add_supplement_attachment__iv);
        supplementLineView = view.findViewById(R.id.supplement_files_title_down_line);
        supplementFileListView = view.findViewById(R.id.supplement_files_rv);
        downPartLine = view.findViewById(R.id.down_part_line);
        statisticsRl = view.findViewById(R.id.statistics_rl);
        statisticsNameTv = view.findViewById(R.id.statistics_name_tv);
        statisticsDelIv = view.findViewById(R.id.statistics_del_iv);
        statisticsFileListView = view.findViewById(R.id.statistics_file_view);
        statisticsCopyIv = view.findViewById(R.id.statistics_copy_iv);
        // Clicks on these three views, and on sh_zx_lv and sh_cc_lv below, all go to this
        // fragment's onClick, which must tell them apart by view.
        statisticsNameTv.setOnClickListener(this);
        statisticsDelIv.setOnClickListener(this);
        statisticsCopyIv.setOnClickListener(this);
        mSelectApprovalTv = view.findViewById(R.id.select_approval_tv);
        tv_ct_zx = view.findViewById(R.id.tv_ct_zx);

        mSelctCcTv = view.findViewById(R.id.select_cc_tv);
        tv_ct_wzbq_c = view.findViewById(R.id.project_tag_hint_tv);
        tv_ct_lxbq_c = view.findViewById(R.id.tv_ct_lxbq_c);
        tv_ct_nr_c = view.findViewById(R.id.tv_ct_nr_c);
        arrowLxbqIv = view.findViewById(R.id.arrow_lxbq_iv);
        arrowWzbqIv = view.findViewById(R.id.arrow_wzbq_iv);
        mSelectApprovalIv = view.findViewById(R.id.select_approval_iv);
        mSelectCcIv = view.findViewById(R.id.select_cc_iv);
        mApprovalListView = view.findViewById(R.id.approval_person_lv);
        mApprovalListViewLine = view.findViewById(R.id.approval_person_lv_line);
        mApprovalOpinionRv = view.findViewById(R.id.approval_opinion_rv);
        mCcListView = view.findViewById(R.id.cc_list_view);
        mCcListViewLine = view.findViewById(R.id.cc_list_view_line);
        mLocationTagListView = view.findViewById(R.id.location_tag_lv);
        mLocationTagListViewLine = view.findViewById(R.id.location_tag_lv_line);
        mTypeTagListView = view.findViewById(R.id.type_tag_lv);
        mTypeTagListViewLine = view.findViewById(R.id.type_tag_lv_line);
        btn_cancle = view.findViewById(R.id.cancle_btn);
        btn_sure = view.findViewById(R.id.confirm_btn);
        otherLl = view.findViewById(R.id.other_ll);
        addAttachmentIv = view.findViewById(R.id.add_attachment_iv);
        addLxbqIv = view.findViewById(R.id.add_lxbq_iv);
        addWzbqIv = view.findViewById(R.id.add_wzbq_iv);
        listView4_down_line = view.findViewById(R.id.listView4_down_line);
        listView3_down_line = view.findViewById(R.id.listView3_down_line);
        // The location and type tag sections and their divider lines start hidden. Anything that
        // needs them must make them visible again.
        mLocationTagLayout.setVisibility(View.GONE);
        mTypeTagLayout.setVisibility(View.GONE);
        listView4_down_line.setVisibility(View.GONE);
        listView3_down_line.setVisibility(View.GONE);
        mApprovalAllOpinionLl = view.findViewById(R.id.approval_all_opinion_ll);
        mShowAllRetrialTemIv = view.findViewById(R.id.show_all_retrial_tem_iv);
        mShowAllApprovalTemIv = view.findViewById(R.id.show_all_approval_tem_iv);

        TextView projectTagTv = view.findViewById(R.id.project_tag_tv);
        // The tag title is swapped only when the manage flag is exactly "2". Any other value,
        // including null, keeps the label from the layout.
        if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
            projectTagTv.setText(R.string.manager_tag);
        }

        sh_zx_lv = view.findViewById(R.id.sh_zx_lv);
        sh_zx_lv.setOnClickListener(this);

        sh_cc_lv = view.findViewById(R.id.sh_cc_lv);
        sh_cc_lv.setOnClickListener(this);

        // Returns false on every intercept call, so this listener never takes touch events from
        // the opinion list's children.
        mApprovalOpinionRv.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        //施工进度选择
        rlWorkProgress = view.findViewById(R.id.rlWorkProgress);
        rlWorkProgress.setOnClickListener(v -> showWorkProgressPicker());
        tvWorkProgress = view.findViewById(R.id.tvWorkProgress);

        rlPaid = view.findViewById(R.id.rlPaid);
        tvPaidTitle = view.findViewById(R.id.tvPaidTitle);
        ivPaidDown = view.findViewById(R.id.ivPaidDown);
        // The arrow and the content text open the same popup, so either one can be tapped.
        ivPaidDown.setOnClickListener(v -> showPaidPop());
        tvPaidContent = view.findViewById(R.id.tvPaidContent);
        tvPaidContent.setOnClickListener(v -> showPaidPop());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        setData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing here affects every instance, because both maps are static.
        tempId.clear();
        label_tempId.clear();
        // Drops OkGo requests tagged with this fragment, so no response arrives after it is
        // destroyed.
        OkGo.getInstance().cancelTag(this);
        // Passing false unregisters the same observer objects, so they must still be the instances
        // that were registered.
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, false);
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, false);
    }

    /**
     * The values are stored under the keys written below, not the parameter names: PDate goes
     * under "tid", PStartDate under "viewType" and limitDate under "title". Readers of the
     * arguments must use these keys.
     */
    public static ApprovalBasicInfoFragment newInstance(int viewId, String objectIdType, String PID, String PDate, String ProjectName, MapRoles mapRoles, String PStartDate, String limitDate) {
        ApprovalBasicInfoFragment bI = new ApprovalBasicInfoFragment();
        Bundle args = new Bundle();
        args.putInt("position", viewId);
        args.putString("id", objectIdType);
        args.putString("projectId", PID);
        args.putString("tid", PDate);
        args.putString("projectName", ProjectName);
        // mapRoles travels as a Serializable, so MapRoles must stay serializable.
        args.putSerializable("mapRoles", mapRoles);
        args.putString("viewType", PStartDate);
        args.putString("title", limitDate);
        bI.setArguments(args);
        return bI;
    }

    public boolean isApprovalTemplate() {
        return isApprovalTemplate;
    }

    /**
     * Returns mWorkTemplateId, which is null until something assigns it.
     */
    public String getTemId() {
        return mWorkTemplateId;
    }

    /**
     * Returns the field itself, not a copy, so a caller's changes show up here. It is null until
     * assigned.
     */
    public List<RelatedInfo> getApprovalListSave() {
        return mApprovalListSave;
    }

    /**
     * Same as getApprovalListSave: the field itself, and null until assigned.
     */
    public List<RelatedInfo> getCcListSave() {
        return mCcListSave;
    }
}
