/*
 * Hosts a two-page pager for one directory: page 0 is FolderBaseInfoFragment and page 1 is
 * FolderNodeFragment, both built from ids passed in the intent. A radio group and the pager mirror
 * each other: checking a button moves the pager, and selecting a page checks the matching button.
 * The Context overload sets only the directory id, so the other extras read in onCreate are then
 * null. Requests tagged with the activity are cancelled in onDestroy.
 */
package com.ixrefen.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lzy.okgo.OkGo;
import com.ixrefen.R;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.fragment.FolderBaseInfoFragment;
import com.ixrefen.app.fragment.FolderNodeFragment;
import com.ixrefen.model.DirRelatedInfoVoListBean;

import java.util.List;

public class ExclusiveInfoActivity extends TitleBaseFragmentActivity {

    /**
     * Shared extra keys used by both startActivity overloads and by onCreate.
     */
    private static final String PROJECT_ID = "projectId";
    private static final String PROJECT_NAME = "projectName";
    private static final String EDITOR = "editor";
    private static final String PLAN_TYPE_NAME = "mPlanTypeName";
    private static final String DIR_ID = "dirId";
    /**
     * Read from the "admin" extra.
     */
    private String mManagerAdmin;

    private String mDirId;
    private String mProjectId;
    private String mProjectName;
    private String mModuleType;
    private String mFragmentID;
    private String mParentFolderId;
    // 顶部
    private EditText mNameEt;
    private LinearLayout personLl;
    private ImageView personIv;
    private TextView personTv;
    private TextView mCreatePersonTv;
    private ListView mPrincipalLv;
    private ImageView personLotsIv;
    // 责任人
    private List<DirRelatedInfoVoListBean> mPlanPerson;
    private QuickAdapter<DirRelatedInfoVoListBean> mPlanPersonAdapter;
    private ViewPager mViewPager;
    private MyPagerAdapter adapter;
    private RadioButton mBasicInfoBtn;
    private RadioButton mNodeRecordBtn;
    private RadioGroup mRadioGroup;

    /**
     * @param context 上下文
     * @param dirId 目录Id
     */
    public static void startActivity(Context context, String dirId) {
        Intent intent = new Intent(context, ExclusiveInfoActivity.class);
        intent.putExtra(DIR_ID, dirId);
        context.startActivity(intent);
    }

    /**
     * @param fragment fragment
     * @param dirId 目录Id
     * @param moduleType 模块类型
     * @param projectId 项目Id
     * @param projectName 项目名
     * @param fragmentID fragment 类型
     * @param admin 是否是管理员
     * @param parentFolderId 父文件夹Id
     */
    public static void startActivity(Fragment fragment, String dirId, String moduleType, String projectId, String
            projectName, String fragmentID, String admin, String parentFolderId) {
        Intent intent = new Intent(fragment.getActivity(), ExclusiveInfoActivity.class);
        intent.putExtra(DIR_ID, dirId);
        intent.putExtra("moduleType", moduleType);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra("fragmentID", fragmentID);
        intent.putExtra("admin", admin);
        intent.putExtra("parentFolderId", parentFolderId);
        fragment.startActivityForResult(intent, 92);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclusive_information_person);
        mDirId = getIntent().getStringExtra(DIR_ID);
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        mProjectName = getIntent().getStringExtra(PROJECT_NAME);
        mModuleType = getIntent().getStringExtra("moduleType");
        mFragmentID = getIntent().getStringExtra("fragmentID");
        mManagerAdmin = getIntent().getStringExtra("admin");
        mParentFolderId = getIntent().getStringExtra("parentFolderId");
        // Fixed title "共享人员"; initView runs afterwards, and the adapter it creates reads the
        // fields set above.
        initActionBar(getWindow().getDecorView(), "共享人员", R.drawable.ic_go_back, -1, -1);
        initView();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new ExclusiveInfoActivity.MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);

        // Converts 4 dp to pixels for the gap between pages, e.g. 8 px at density 2.0.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        mViewPager.setPageMargin(pageMargin);

        mBasicInfoBtn = (RadioButton) findViewById(R.id.task_basic_info_btn);
        mNodeRecordBtn = (RadioButton) findViewById(R.id.task_node_record_btn);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button ids are compared at runtime rather than in a switch; any other checked id
                // leaves the pager where it is.
                if (checkedId == mBasicInfoBtn.getId()) {
                    mViewPager.setCurrentItem(0);
                } else if (checkedId == mNodeRecordBtn.getId()) {
                    mViewPager.setCurrentItem(1);
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist because getCount returns the two-entry title
                // array's length.
                switch (position) {
                    case 0:
                        mBasicInfoBtn.setChecked(true);
                        break;
                    case 1:
                        mNodeRecordBtn.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onLeftButtonClick() {
        onBackPressed();
    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending under this activity's tag.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Inner, non-static class, so getItem reads the activity's current field values whenever it
     * builds a page. The title array's length sets the page count.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = {"基本信息", "节点记录"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * Called when the pager needs a fragment for a page. Position 0 gets all six ids; any
         * other position gets the node fragment with only the directory id and module type.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return FolderBaseInfoFragment.createFragment(mDirId, mModuleType, mProjectId, mProjectName, mFragmentID,
                        mParentFolderId);
            } else {
                return FolderNodeFragment.newInstance(mDirId, mModuleType);
            }
        }
    }
}
