/*
 * Hosts a tab strip over a ViewPager that splits one project's material into pages: two
 * ProjectDocumentFragment pages, one ProjectLocationTagFragment page and three
 * FileDocumentFragment pages, or only the first two when the fragment ID argument is "1".
 * Arguments packed by newInstance are unpacked in onCreate, views are found in onViewCreated, and
 * the adapter and page listener are wired in onActivityCreated, which relies on both earlier
 * steps. Every page is built from the same shared fields. Scrolling updates the strip's
 * create-folder button, and the strip's search action opens SearchFolderActivity.
 */
package com.ixrefen.app.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lzy.okgo.OkGo;
import com.ixrefen.R;
import com.ixrefen.app.activity.SearchFolderActivity;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.uikit.common.util.sys.ScreenUtil;
import com.ixrefen.app.utils.ManageCompanyUtils;
import com.ixrefen.app.view.tablayout.SlidingTabLayout;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.MapRoles;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ProjectDatumFragment extends BaseFragment implements SlidingTabLayout.OnSearchFolderClickListener {
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private String mProjectId;
    private String mProjectName;
    private MapRoles mMapRoles;
    private ArrayList<AttachmentBean> mAttachmentBeans;
    private static final String PROJECT_ID = "PROJECT_ID";
    /**
     * Bundle key for the role map, spelled as it stands; onCreate reads it back through the same
     * constant.
     */
    private static final String MPA_ROLES = "MPA_ROLES";
    /**
     * When "1", the pager has two pages instead of six, each tab is half the screen wide, and the
     * second create-folder flag is always false.
     */
    private String mFragmentID;
    public static final String PROJECT_NAME = "projectName";
    private String mRelatedIdArr;
    private String mActionType;
    /**
     * Used instead of mProjectId as the project id passed to search whenever it is non-empty.
     */
    private String mCurrentProjectId;
    private String mViewType;
    private String mSourceDirId;

    /**
     * Every value travels in the arguments Bundle so a fragment recreated by the system gets it
     * back in onCreate; a key renamed here must also be renamed there.
     */
    public static ProjectDatumFragment newInstance(String projectId, String projectName, MapRoles mapRoles,
                                                   ArrayList<AttachmentBean> attachmentBeans,
                                                   String fragmentID, String RelatedIdArr, String actionType,
                                                   String currentProjectId, String viewType, String sourceDirId) {
        ProjectDatumFragment fragment = new ProjectDatumFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sourceDirId",sourceDirId);
        bundle.putString(PROJECT_ID, projectId);
        bundle.putSerializable(MPA_ROLES, mapRoles);
        bundle.putString(PROJECT_NAME, projectName);
        bundle.putString("fragmentID", fragmentID);
        bundle.putString("relatedIdArr", RelatedIdArr);
        bundle.putString("actionType", actionType);
        bundle.putString("currentProjectId", currentProjectId);
        bundle.putString("viewType", viewType);
        bundle.putSerializable("attachmentBeans", attachmentBeans);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments every field stays null, so "1".equals(mFragmentID) is false and the
        // pager shows all six pages.
        if (getArguments() != null) {
            mSourceDirId = getArguments().getString("sourceDirId");
            mProjectId = getArguments().getString(PROJECT_ID);
            mProjectName = getArguments().getString(PROJECT_NAME);
            mMapRoles = (MapRoles) getArguments().getSerializable(MPA_ROLES);
            // Unchecked cast of the serialized list; the field is null when no list was passed.
            this.mAttachmentBeans = (ArrayList<AttachmentBean>) getArguments().getSerializable("attachmentBeans");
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_datum, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSlidingTabLayout = view.findViewById(R.id.sliding_tab_layout);
        mSlidingTabLayout.setIndicatorHeight(3);
        mSlidingTabLayout.setIndicatorWidth(55);
        // Routes the strip's search tap to onSearchFolderClickListener in this fragment.
        mSlidingTabLayout.setOnSearchFolderClickListener(this);
        mViewPager = view.findViewById(R.id.view_pager);
    }

    /**
     * FragmentPagerAdapter calls getItem only the first time a position is needed and keeps the
     * page in the child fragment manager, so a page reads the shared fields as they were at that
     * moment.
     */
    private class MyAdapter extends FragmentPagerAdapter {
        /**
         * Six titles whose indexes match the positions handled in getItem.
         */
        private String[] titles = new String[]{"文件", "工程图纸", "二类标签", "纪实模板", "任务模板", "审批模板"};
        /**
         * The first two titles only, used when mFragmentID is "1".
         */
        private String[] titlesMove = new String[]{"文件", "工程图纸"};

        private MyAdapter(FragmentManager fn) {
            super(fn);
            // The manage flag is read here but the title list stays the same for every value
            String mloc = TextUtils.isEmpty(mViewType) ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 build the same fragment type; the position passed in decides which
            // folder list that page loads.
            if (position == 0) {
                return ProjectDocumentFragment.newInstance(position, mProjectId, mProjectName, mMapRoles,
                        mAttachmentBeans, mFragmentID, mRelatedIdArr, mActionType, mCurrentProjectId, mViewType, mSourceDirId);
            } else if (position == 1) {
                return ProjectDocumentFragment.newInstance(position, mProjectId, mProjectName, mMapRoles,
                        mAttachmentBeans, mFragmentID, mRelatedIdArr, mActionType, mCurrentProjectId, mViewType, mSourceDirId);
            } else if (position == 2) {
                return ProjectLocationTagFragment.newInstance(mProjectId,mSourceDirId);
            } else if (position == 3) {
                // Positions 3, 4 and 5 differ only by the first numeric string, passed through as
                // given with a trailing "1".
                return FileDocumentFragment.newInstance("37", mProjectId, mProjectName, mMapRoles,
                        mAttachmentBeans, mFragmentID, mRelatedIdArr, mActionType, mCurrentProjectId, mViewType, mSourceDirId, "1");
            } else if (position == 4) {
                return FileDocumentFragment.newInstance("38", mProjectId, mProjectName, mMapRoles,
                        mAttachmentBeans, mFragmentID, mRelatedIdArr, mActionType, mCurrentProjectId, mViewType, mSourceDirId, "1");
            } else if (position == 5) {
                return FileDocumentFragment.newInstance("36", mProjectId, mProjectName, mMapRoles,
                        mAttachmentBeans, mFragmentID, mRelatedIdArr, mActionType, mCurrentProjectId, mViewType, mSourceDirId, "1");
            }
            // Not reached through getCount, which never reports more than six pages.
            return null;
        }

        @Override
        public int getCount() {
            // For example, mFragmentID "1" gives 2 pages; null or any other value gives 6.
            return "1".equals(mFragmentID) ? titlesMove.length : titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The same "1" test as getCount picks the array, so position always stays inside its
            // bounds.
            return "1".equals(mFragmentID) ? titlesMove[position] : titles[position];
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onPageScrolled fires repeatedly during a drag with the index of the leftmost visible
        // page, so the button state follows the page while it is still moving, not only once the
        // scroll settles.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                setTabSelect(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        MyAdapter myAdapter = new MyAdapter(getChildFragmentManager());
        mViewPager.setAdapter(myAdapter);
        // Keeps up to two pages on each side alive; on page 2, pages 0 to 4 all stay created.
        mViewPager.setOffscreenPageLimit(2);

        if ("1".equals(mFragmentID))
            mSlidingTabLayout.setTabWidthPx(ScreenUtil.screenWidth / 2);
        // Attached after setAdapter and after the tab width is set, so the strip meets a pager
        // that already has its pages.
        mSlidingTabLayout.setViewPager(mViewPager);

    }

    /**
     * 设置tab标题之间的间距
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reads TabLayout's private slidingTabIndicator field by reflection; getDeclaredField
        // looks only at the runtime class, so a subclass instance fails the lookup and ends in the
        // catch block.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
            tabStrip.setAccessible(true);
            LinearLayout llTab = (LinearLayout) tabStrip.get(tabs);
            // Converts dip to pixels with the system display metrics; at density 2.0, leftDip 8
            // gives 16 px.
            int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
            int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // Zero width with weight 1 splits the row equally among all tabs before the
                // margins are applied.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels OkGo requests that were tagged with this fragment instance.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onSearchFolderClickListener(int position) {
        String firstOrNo = "";
        String pid = TextUtils.isEmpty(mCurrentProjectId) ? mProjectId : mCurrentProjectId;
        // The flag is "1" only for the first tab; every other position sends an empty string.
        if (position == 0)
            firstOrNo = "1";
        // Both the raw mProjectId and the chosen pid are passed, followed by two empty strings.
        SearchFolderActivity.start(this, mProjectId, mViewType, mProjectName, mMapRoles, mAttachmentBeans, mFragmentID,
                mRelatedIdArr, mActionType, pid, mSourceDirId, firstOrNo, "", "");
    }

    private void setTabSelect(int position) {
        // Pages 2 to 5 always pass (true, false); pages 0 and 1 pass (true, true) unless
        // mFragmentID is "1".
        if (position != 0 && position != 1) {
            mSlidingTabLayout.setCreateFolderBtnVis(true, false);
        } else {
            if ("1".equals(mFragmentID))
                mSlidingTabLayout.setCreateFolderBtnVis(true, false);
            else
                mSlidingTabLayout.setCreateFolderBtnVis(true, true);
        }
    }
}
