/*
 * Hosts a tabbed pager of notification lists. When showTableNotifyFlag equals "0" it has a single
 * SystemNotificationFragment tab; otherwise it has three SysNotificaTimeFrag tabs (types 1 to 3)
 * followed by that notification tab. The flag comes from the setter or from saved state, and it
 * picks pagerTitle, which fixes both the tab titles and the adapter's page count, so it must be
 * settled before initView and initData. MyPagerAdapter remembers the live page fragments by
 * position so that refreshes can reach them. The time tabs share a year-month string, mStartTime,
 * with this fragment through a callback.
 */
package com.ixrefen.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixrefen.R;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.view.tablayout.SlidingTabLayout;
import com.ixrefen.app.view.tablayout.listener.OnTabSelectListener;

import java.util.Calendar;

public class SysNotificaFra extends BaseFragment {
    private View mView;
    /**
     * Tab titles; their count is also the number of pages the adapter reports, one or four.
     */
    private String[] pagerTitle;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * 系统通知展示标识，等于showTableNotifyFlagDefault时只展示发票页
     */
    private String showTableNotifyFlag;
    /**
     * Compared with equals, so a null flag selects the four-tab layout.
     */
    private String showTableNotifyFlagDefault = "0";
    private MyPagerAdapter mPagerAdapter;
    /**
     * Month shared with the time tabs. initData fills it as year-month, a time tab's callback
     * overwrites it, and time tabs receive it when they are created or selected.
     */
    private String mStartTime = "";

    public void setShowTableNotifyFlag(String showTableNotifyFlag) {
        this.showTableNotifyFlag = showTableNotifyFlag;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated fragment, whose setter is not called again, rebuilds the same
        // tabs.
        outState.putString("showTableNotifyFlag", showTableNotifyFlag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.sys_notify_fra, container, false);//加载布局
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A value given through the setter wins; the saved value is used only while the field is
        // still null.
        if (savedInstanceState != null && showTableNotifyFlag == null) {
            showTableNotifyFlag = savedInstanceState.getString("showTableNotifyFlag");
        }
        if (showTableNotifyFlagDefault.equals(showTableNotifyFlag)) {
            pagerTitle = new String[]{"发票是否齐全"};

        } else {
            pagerTitle = new String[]{"员工生日时间", "劳动合同到期时间", "注册证书到期时间", "发票是否齐全"};
        }
        // pagerTitle must already be chosen here, because both initView and initData read it.
        initView(view);
        initData();
    }

    /**
     * 刷新数据
     */
    public void refreshDataList() {

        // Runs after 300 ms on a Handler bound to the calling thread's Looper. In single-tab mode
        // it refreshes the one notification page. Otherwise only page 0 (refreshList without the
        // month) and page 3 (the notification list) are refreshed, and pages 1 and 2 get nothing.
        // The casts depend on getItem's layout, and the page must already be recorded by
        // instantiateItem, or getFragment returns null.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (showTableNotifyFlagDefault.equals(showTableNotifyFlag)) {

                    SystemNotificationFragment fragment = (SystemNotificationFragment) mPagerAdapter.getFragment(0);
                    fragment.refreshDataList();

                } else {
                    int position = mViewPager.getCurrentItem();
                    if (position == 0) {
                        SysNotificaTimeFrag fragment = (SysNotificaTimeFrag) mPagerAdapter.getFragment(position);
                        fragment.refreshList();
                    } else if (position == 3) {
                        SystemNotificationFragment fragment = (SystemNotificationFragment) mPagerAdapter.getFragment(position);
                        fragment.refreshDataList();
                    }
                }

            }
        }, 300);
    }

    private void initView(View view) {
        mTabLayout = view.findViewById(R.id.tabLayout);
        mTabLayout.setSnapOnTabClick(true);
        mTabLayout.setIndicatorHeight(3);
        mTabLayout.setIndicatorWidth(55);
        mTabLayout.setTitles(pagerTitle);
        mTabLayout.setSnapOnTabClick(true);
        mTabLayout.setDividerStations("0");
        mTabLayout.setDividerWidth(0);
        mTabLayout.setIndicatorStyle(3);

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            }

            // Tapping the already-selected tab re-syncs the indicator and jumps the pager to that
            // page without animation; positions outside 0 to 3 do nothing.
            @Override
            public void onTabReselect(int position) {
                switch (position) {
                    case 0:
                        mTabLayout.onPageSelected(0);
                        mViewPager.setCurrentItem(0, false);
                        break;
                    case 1:
                        mTabLayout.onPageSelected(1);
                        mViewPager.setCurrentItem(1, false);
                        break;
                    case 2:
                        mTabLayout.onPageSelected(2);
                        mViewPager.setCurrentItem(2, false);
                        break;
                    case 3:
                        mTabLayout.onPageSelected(3);
                        mViewPager.setCurrentItem(3, false);
                        break;
                    default:
                        break;
                }
            }
        });
        mViewPager = view.findViewById(R.id.viewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The null checks cover the time before initData creates the adapter. In
                // single-tab mode every page is the notification list. Otherwise pages 0 to 2
                // reload with the shared month and page 3 reloads notifications, mirroring
                // getItem, so the casts break if the two fall out of step.
                if (showTableNotifyFlagDefault.equals(showTableNotifyFlag) && mPagerAdapter != null) {
                    SystemNotificationFragment fragment = (SystemNotificationFragment) mPagerAdapter.getFragment(i);
                    fragment.refreshDataList();
                } else if (i == 0 && mPagerAdapter != null) {
                    SysNotificaTimeFrag fragment = (SysNotificaTimeFrag) mPagerAdapter.getFragment(i);
                    fragment.refreshList(mStartTime);
                } else if (1 == i && mPagerAdapter != null) {
                    SysNotificaTimeFrag fragment = (SysNotificaTimeFrag) mPagerAdapter.getFragment(i);
                    fragment.refreshList(mStartTime);
                } else if (2 == i && mPagerAdapter != null) {
                    SysNotificaTimeFrag fragment = (SysNotificaTimeFrag) mPagerAdapter.getFragment(i);
                    fragment.refreshList(mStartTime);
                } else if (3 == i && mPagerAdapter != null) {
                    SystemNotificationFragment fragment = (SystemNotificationFragment) mPagerAdapter.getFragment(i);
                    fragment.refreshDataList();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * FragmentPagerAdapter that also keeps a map from position to the fragment currently
     * instantiated there, so the parent can call into it.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        private SparseArray<Fragment> fragments;

        public MyPagerAdapter(FragmentManager manager) {
            super(manager);
            // getCount() reads pagerTitle, so the titles must exist before the adapter is built;
            // the count only sets the initial capacity.
            fragments = new SparseArray<>(getCount());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the FragmentManager already holds for this position, if
            // any, so after recreation the map stores that live instance rather than a new one
            // from getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // After removal, getFragment returns null for pages the pager has torn down.
            fragments.remove(position);
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(final int position) {

            // Both candidate fragments are built on every call, but only one is returned. The time
            // tab's callback writes its chosen start time into mStartTime.
            SysNotificaTimeFrag timeFrag = new SysNotificaTimeFrag();
            /**
             * 开始时间回调接口
             */
            timeFrag.setOnSatrtTimeTransmission(new SysNotificaTimeFrag.onStartTimeTransmissListener() {
                @Override
                public void dataTransmission(String startTime) {
                    mStartTime = startTime;
                }
            });

            SystemNotificationFragment mFragment = new SystemNotificationFragment();
            Bundle bundle = new Bundle();
            // In single-tab mode the notification fragment is returned for any position, which
            // matches the count of one.
            if (showTableNotifyFlagDefault.equals(showTableNotifyFlag)) {
                mFragment.setShowTableNotifyFlag(showTableNotifyFlag);
                return mFragment;
            }
            // Positions 0, 1 and 2 give time tabs of types 1, 2 and 3, each given the current
            // mStartTime. Position 3 gives the notification tab, and any other position returns
            // null.
            if (position == 0) {
                bundle.putString("type", "1");
                bundle.putString("mStartTime", mStartTime);
                timeFrag.setArguments(bundle);
                return timeFrag;
            } else if (1 == position) {
                bundle.putString("type", "2");
                bundle.putString("mStartTime", mStartTime);
                timeFrag.setArguments(bundle);
                return timeFrag;
            } else if (2 == position) {
                bundle.putString("type", "3");
                bundle.putString("mStartTime", mStartTime);
                timeFrag.setArguments(bundle);
                return timeFrag;
            } else if (3 == position) {
                mFragment.setShowTableNotifyFlag(showTableNotifyFlag);
                return mFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return pagerTitle.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pagerTitle[position];
        }
    }

    private void initData() {
        //获取当前年月
        mStartTime = String.valueOf(getYear()) + "-" + (getMonth() < 10 ? ("0" + String.valueOf(getMonth())) : getMonth());
        mPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // ViewPager raises limits below 1 to 1, so the neighbours of the current page are still
        // created.
        mViewPager.setOffscreenPageLimit(0);
        mTabLayout.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        // After 800 ms the current page gets its first refresh, by the same rules as
        // refreshDataList. The delay lets the pager record the page through instantiateItem first;
        // until then getFragment returns null.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (showTableNotifyFlagDefault.equals(showTableNotifyFlag)) {
                    SystemNotificationFragment fragment = (SystemNotificationFragment) mPagerAdapter.getFragment(0);
                    fragment.refreshDataList();
                } else {
                    int position = mViewPager.getCurrentItem();
                    if (position == 0) {
                        SysNotificaTimeFrag fragment = (SysNotificaTimeFrag) mPagerAdapter.getFragment(position);
                        fragment.refreshList();
                    } else if (position == 3) {
                        SystemNotificationFragment fragment = (SystemNotificationFragment) mPagerAdapter.getFragment(position);
                        fragment.refreshDataList();
                    }
                }
            }
        }, 800);

    }

    /**
     * 获取当前年
     */
    public static int getYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 获取当前月
     */
    public static int getMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12 for December.
        return calendar.get(Calendar.MONTH) + 1;
    }
}
