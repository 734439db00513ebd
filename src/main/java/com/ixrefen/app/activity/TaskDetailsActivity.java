package com.ixrefen.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lzy.okgo.OkGo;
import com.ixrefen.R;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.fragment.ApprovalBasicInfoFragment;
import com.ixrefen.app.fragment.TaskNodeRecordFragment;
import com.ixrefen.model.MapRoles;

/**
 * A work opened from a list: its basic info (ApprovalBasicInfoFragment) and its change records
 * (TaskNodeRecordFragment) in two tabs. The work lists start it with the row's extras (id, tid,
 * infoType, projectId, projectName, title, flag, currType, viewType, currentBatchNumber, map); the
 * basic-info fragment reads the work's state from the statics below.
 */
public class TaskDetailsActivity extends TitleBaseFragmentActivity {
    /** The work's status as the list gave it ("2": the approval has ended). */
    public static String flag;
    /** The operator's part in the work: "1" its creator, "2" a participant of the current batch. */
    public static String currType;
    /** The work's id. */
    public static String id;
    /** The work's team (yunxin) id. */
    public static String tid;
    public static String infoType;
    public static String projectId;

    private String mProjectName;
    private String mTitle;
    private String mViewType;
    private String mBatchNumber;
    private MapRoles mMapRoles;
    /** When the operator left the work's team (its discussion), as the detail last loaded it. */
    private String mCancelTime;

    private ViewPager mViewPager;
    private RadioButton mBasicInfoBtn;
    private RadioButton mNodeRecordBtn;
    private ApprovalBasicInfoFragment mBasicInfoFragment;
    private TaskNodeRecordFragment mNodeRecordFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclusive_information_person);
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        id = bundle.getString("id");
        tid = bundle.getString("tid");
        infoType = bundle.getString("infoType");
        projectId = bundle.getString("projectId");
        flag = bundle.getString("flag");
        currType = bundle.getString("currType");
        mProjectName = bundle.getString("projectName");
        mTitle = bundle.getString("title");
        mViewType = bundle.getString("viewType");
        mBatchNumber = bundle.getString("currentBatchNumber");
        mMapRoles = (MapRoles) bundle.getSerializable("map");
        initActionBar(getWindow().getDecorView(), TextUtils.isEmpty(mTitle) ? getString(R.string.work_detail) : mTitle,
                R.drawable.ic_go_back, 1, -1);
        setR1TvTitleText(getString(R.string.combine_same_terms));
        refreshTopRightCombineSameTermsUI(false);

        mBasicInfoFragment = ApprovalBasicInfoFragment.newInstance(0, id, projectId, tid, mProjectName, mMapRoles, mViewType, mTitle, mBatchNumber);
        mNodeRecordFragment = TaskNodeRecordFragment.newInstance(id, infoType);
        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                return position == 0 ? mBasicInfoFragment : mNodeRecordFragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    mBasicInfoFragment = (ApprovalBasicInfoFragment) fragment;
                } else {
                    mNodeRecordFragment = (TaskNodeRecordFragment) fragment;
                }
                return fragment;
            }
        });
        mViewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        mBasicInfoBtn = findViewById(R.id.task_basic_info_btn);
        mNodeRecordBtn = findViewById(R.id.task_node_record_btn);
        ((RadioGroup) findViewById(R.id.radio_group)).setOnCheckedChangeListener((group, checkedId) ->
                mViewPager.setCurrentItem(checkedId == mNodeRecordBtn.getId() ? 1 : 0));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    mBasicInfoBtn.setChecked(true);
                } else {
                    mNodeRecordBtn.setChecked(true);
                    // The records change with every save or opinion, so they are read again each
                    // time the tab is shown.
                    if (mNodeRecordFragment.isAdded()) {
                        mNodeRecordFragment.update();
                    }
                }
            }
        });
    }

    /** Leaves the detail; the result the fragment set (RESULT_OK after a save) goes back to the list. */
    public void finishThisView() {
        finish();
    }

    /**
     * The fragment found the operator among the current batch's participants and changed currType:
     * the records of the work are read again for the new part.
     */
    public void refreshUIByType() {
        if (mNodeRecordFragment != null && mNodeRecordFragment.isAdded()) {
            mNodeRecordFragment.update();
        }
    }

    public void setCancelTime(String cancelTime) {
        mCancelTime = cancelTime;
    }

    /** The top-right 相同条件 entry: shown while the work's form can fill child groups from matching records. */
    public void refreshTopRightCombineSameTermsUI(boolean show) {
        tv_actionbar_r1.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLeftButtonClick() {
        onBackPressed();
    }

    @Override
    public void onRight1TextClick() {
        mBasicInfoFragment.getMatchingLabelIds();
    }

    @Override
    public void onRight2ButtonClick() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
