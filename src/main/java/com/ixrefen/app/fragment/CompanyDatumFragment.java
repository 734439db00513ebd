/*
 * Shows a project's document area either as one file page or as six swipeable tabs, chosen by the
 * fragment id argument. newInstance packs every value into the arguments, onCreate copies them
 * into fields, onViewCreated looks up the views, and onActivityCreated builds the chosen mode from
 * those fields. In single mode a FileDocumentFragment fills the frame and the tab strip is hidden;
 * otherwise MyAdapter feeds a ViewPager tied to SlidingTabLayout. Search clicks from the tab strip
 * open SearchFolderActivity with the same fields, and onDestroy cancels OkGo requests tagged with
 * this fragment.
 */
package com.ixrefen.app.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lzy.okgo.OkGo;
import com.ixrefen.R;
import com.ixrefen.app.activity.MyProjectInfoActivity;
import com.ixrefen.app.activity.SearchFolderActivity;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.view.tablayout.SlidingTabLayout;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.MapRoles;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Implements the search-folder callback so the tab strip can report clicks here; the listener is
 * registered in onViewCreated.
 */
public class CompanyDatumFragment extends BaseFragment implements SlidingTabLayout.OnSearchFolderClickListener {
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private Context mContext;
    private String mActionType;
    private MapRoles mMapRoles;
    private String mProjectId;
    private String mProjectName;
    /**
     * The value "1" selects single-page mode in onActivityCreated and also limits the
     * create-folder button in setTabSelect.
     */
    private String mFragmentID;
    private String mRelatedIdArr;
    /**
     * When non-empty, this takes the place of mProjectId as the project passed to the folder
     * search.
     */
    private String mCurrentProjectId;
    private String mViewType;
    private ArrayList<AttachmentBean> mAttachmentBeans;
    private String mSourceDirId;

    /**
     * These keys must match the ones read in onCreate and the ones written for the child fragment
     * in onActivityCreated.
     */
    private static final String PROJECT_ID = "PROJECT_ID";
    private static final String CONTENT_TYPE = "CONTENT_TYPE";
    public static final String PROJECT_NAME = "projectName";
    private FrameLayout mDatumFl;
    private View mDownLine;

    /**
     * Storing every value in the arguments bundle, not in fields, keeps them available when the
     * system re-creates the fragment and onCreate reads them back.
     */
    public static CompanyDatumFragment newInstance(String projectId, String projectName, MapRoles map, ArrayList<AttachmentBean> attachmentBeans, String fragmentID, String relatedIdArr, String actionType, String currentProjectId, String viewType, String sourceDirId) {
        CompanyDatumFragment fragment = new CompanyDatumFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sourceDirId", sourceDirId);
        bundle.putString(PROJECT_ID, projectId);
        bundle.putString(PROJECT_NAME, projectName);
        bundle.putSerializable("map", map);
        bundle.putString("fragmentID", fragmentID);
        bundle.putString("relatedIdArr", relatedIdArr);
        bundle.putString("actionType", actionType);
        bundle.putString("currentProjectId", currentProjectId);
        bundle.putString("viewType", viewType);
        bundle.putSerializable("attachmentBeans", attachmentBeans);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for inflating tab views in MyAdapter.getTabView.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null; the "1".equals checks below then treat the
        // fragment as tab mode.
        if (getArguments() != null) {
            mSourceDirId = getArguments().getString("sourceDirId");
            mProjectId = getArguments().getString(PROJECT_ID);
            mProjectName = getArguments().getString(PROJECT_NAME);
            mMapRoles = (MapRoles) getArguments().getSerializable("map");
            // Unchecked cast; the stored value is the ArrayList that was passed to newInstance.
            mAttachmentBeans = (ArrayList<AttachmentBean>) getArguments().getSerializable("attachmentBeans");
            mFragmentID = getArguments().getString("fragmentID");
            mRelatedIdArr = getArguments().getString("relatedIdArr");
            mActionType = getArguments().getString("actionType");
            mCurrentProjectId = getArguments().getString("currentProjectId");
            mViewType = getArguments().getString("viewType");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as the fragment manager adds the view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_company_datum, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tab_layout);
        mSlidingTabLayout.setIndicatorHeight(3);
        mSlidingTabLayout.setIndicatorWidth(55);
        // Without this, onSearchFolderClickListener is never called.
        mSlidingTabLayout.setOnSearchFolderClickListener(this);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mDatumFl = (FrameLayout) view.findViewById(R.id.datum_fl);
        mDownLine = view.findViewById(R.id.down_line);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built in both branches but only attached in tab mode.
        MyAdapter adapter = new MyAdapter(getChildFragmentManager());
        // Comparing from the literal side keeps a null fragment id safe and sends it to the tab
        // branch.
        if ("1".equals(mFragmentID)) {
            // 只显示单个文件页面，隐藏Tab
            mDatumFl.setVisibility(View.VISIBLE);
            mDownLine.setVisibility(View.GONE);
            // Receives the same values as the first tab, content type "1", but in a bundle built
            // here by hand with the same keys newInstance uses.
            FileDocumentFragment fileDocumentFragment = new FileDocumentFragment();
            Bundle bundle = new Bundle();
            bundle.putString("sourceDirId", mSourceDirId);
            bundle.putString(PROJECT_ID, mProjectId);
            bundle.putString(CONTENT_TYPE, "1");
            bundle.putString("projectName", mProjectName);
            bundle.putSerializable("map", mMapRoles);
            bundle.putSerializable("attachmentBeans", mAttachmentBeans);
            bundle.putString("fragmentID", mFragmentID);
            bundle.putString("relatedIdArr", mRelatedIdArr);
            bundle.putString("actionType", mActionType);
            bundle.putString("currentProjectId", mCurrentProjectId);
            bundle.putString("viewType", mViewType);
            FragmentTransaction mClT = getChildFragmentManager().beginTransaction();
            mClT.replace(R.id.datum_fl, fileDocumentFragment);
            // Allowing state loss lets the replace go ahead even after the state is saved, at the
            // cost that it may not survive restoration.
            mClT.commitAllowingStateLoss();
            // The committed transaction runs later on the main thread, so these arguments are set
            // before the child starts reading them.
            fileDocumentFragment.setArguments(bundle);
            mSlidingTabLayout.setVisibility(View.GONE);
        } else {
            mDatumFl.setVisibility(View.GONE);
            mDownLine.setVisibility(View.VISIBLE);
            // onPageScrolled fires repeatedly during a swipe with the index of the leftmost
            // visible page, so dragging from page 1 toward page 2 keeps reporting 1 until page 2
            // settles.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    setTabSelect(position);
                }

                @Override
                public void onPageSelected(int position) {
                }
            });
            mViewPager.setAdapter(adapter);
            // Keeps up to three pages on each side alive; from page 0 that holds pages 0 to 3 of
            // the six.
            mViewPager.setOffscreenPageLimit(3);
            // Bound after setAdapter so the pager already has its adapter when the strip is tied
            // to it.
            mSlidingTabLayout.setViewPager(mViewPager);
            mSlidingTabLayout.setVisibility(View.VISIBLE);
        }
    }

    private class MyAdapter extends FragmentPagerAdapter {
        /**
         * The order here must match the position branches in getItem, since each title labels the
         * page built at the same index.
         */
        private String[] TITLES = {"文件", "常用语", "一类标签", "纪实模板", "任务模板", "审批模板"};

        private MyAdapter(FragmentManager fm) {
            super(fm);
        }

        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        /**
         * Each position picks a content type passed first to FileDocumentFragment.newInstance: 0
         * gives "1", 1 gives "2", 3 gives "64", 4 gives "65" and 5 gives "63"; position 2 is a
         * ProjectTypeTagFragment for the project alone.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return FileDocumentFragment.newInstance("1", mProjectId, mProjectName, mMapRoles, mAttachmentBeans, mFragmentID, mRelatedIdArr, mActionType, mCurrentProjectId, mViewType, mSourceDirId, "2");
            } else if (position == 1) {
                return FileDocumentFragment.newInstance("2", mProjectId, mProjectName, mMapRoles, mAttachmentBeans, mFragmentID, mRelatedIdArr, mActionType, mCurrentProjectId, mViewType, mSourceDirId, "2");
            } else if (position == 2) {
                return ProjectTypeTagFragment.newInstance(mProjectId);
            } else if (position == 3) {
                return FileDocumentFragment.newInstance("64", mProjectId, mProjectName, mMapRoles, mAttachmentBeans, mFragmentID, mRelatedIdArr, mActionType, mCurrentProjectId, mViewType, mSourceDirId, "2");
            } else if (position == 4) {
                return FileDocumentFragment.newInstance("65", mProjectId, mProjectName, mMapRoles, mAttachmentBeans, mFragmentID, mRelatedIdArr, mActionType, mCurrentProjectId, mViewType, mSourceDirId, "2");
            } else if (position == 5) {
                return FileDocumentFragment.newInstance("63", mProjectId, mProjectName, mMapRoles, mAttachmentBeans, mFragmentID, mRelatedIdArr, mActionType, mCurrentProjectId, mViewType, mSourceDirId, "2");
            }
            // Reached only for positions outside 0 to 5, which getCount keeps the pager from
            // asking for.
            return null;
        }

        public View getTabView(final int position) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_tablayout_ecxlusive, null);
            TextView tv = (TextView) v.findViewById(R.id.tab_item_name);
            tv.setText(TITLES[position]);
            View leftLine = (View) v.findViewById(R.id.left_line);
            // The first tab has no neighbour on its left, so its divider is hidden.
            if (position == 0) {
                leftLine.setVisibility(View.GONE);
            }
            return v;
        }
    }

    /**
     * 文件夹搜索
     */
    @Override
    public void onSearchFolderClickListener(int type) {
        String projectId;
        // An empty or null current project id falls back to the fragment's own project id.
        if (TextUtils.isEmpty(mCurrentProjectId)) {
            projectId = mProjectId;
        } else {
            projectId = mCurrentProjectId;
        }
        String company;
        // Tab-strip type 1 maps to company "2" and any other type to "1".
        if (type == 1) {
            company = "2";
        } else {
            company = "1";
        }
        // Passes both mProjectId and the resolved projectId; companyId is read from a static field
        // of MyProjectInfoActivity, so it must be set before this click.
        SearchFolderActivity.start(CompanyDatumFragment.this, mProjectId, mViewType, mProjectName, mMapRoles, mAttachmentBeans, mFragmentID, mRelatedIdArr, mActionType, projectId, mSourceDirId, "1", MyProjectInfoActivity.companyId, company);
    }

    /**
     * 根据选中的Tab设置新建文件夹按钮的显示
     *
     * @param position 选中Tab索引
     */
    private void setTabSelect(int position) {
        if (position == 0 || position == 1) {
            if ("1".equals(mFragmentID)) {
                mSlidingTabLayout.setCreateFolderBtnVis(true, false);
            } else {
                mSlidingTabLayout.setCreateFolderBtnVis(true, true);
            }
        } else {
            mSlidingTabLayout.setCreateFolderBtnVis(true, false);
        }
    }

    public class ccc implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    public void setViewPager(ViewPager viewPager, @Nullable String[] titles) {

    }

    /**
     * Uses reflection to reach TabLayout's private slidingTabIndicator field, the LinearLayout
     * holding the tab views, and gives each tab equal width with the given dp margins. If the
     * field is absent or of another type, the exception is caught and printed and the tabs keep
     * their layout.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
            tabStrip.setAccessible(true);
            LinearLayout ll_tab = (LinearLayout) tabStrip.get(tabs);

            // COMPLEX_UNIT_DIP scales the value by screen density, so leftDip 10 becomes a 10 dp
            // margin on every screen.
            int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
            int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

            for (int i = 0; i < ll_tab.getChildCount(); i++) {
                View child = ll_tab.getChildAt(i);
                // Padding is cleared so only the margins set the space between tabs.
                child.setPadding(0, 0, 0, 0);
                // Zero width with weight 1 splits the strip evenly; with four tabs each gets a
                // quarter of the width before margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                // Redraws the child so the new layout shows.
                child.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending OkGo requests tagged with this fragment so their callbacks don't run
        // after it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

}
