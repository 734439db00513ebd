/*
 * Builds a pager of three pages (recent works, to-dos and system notifications) through addPage.
 * addPage keeps each page's listType, title and fragment in three parallel lists at the same
 * index. A sliding tab strip shows mTabTitles, a copy of the titles that changeWorkCount rewrites
 * with a count when a list reports its total. Selecting the notifications page asks its fragment
 * to reload.
 */
package com.ixrefen.app.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixrefen.R;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.fragment.RecentWorkListFragment;
import com.ixrefen.app.fragment.SysNotificaFra;
import com.ixrefen.app.view.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近工作：MainActivity底部按钮打开，每页一个列表（listType区分），页签上显示各列表的数量
 */
public class RecentWorkListActivity extends TitleBaseFragmentActivity {
    /** The pages in tab order: each list's listType, its tab title and its fragment. */
    private final List<String> mListTypes = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();
    private final List<Fragment> mFragments = new ArrayList<>();
    /**
     * The titles shown on the tabs. They start equal to mTitles and only gain or lose a count
     * suffix, while mTitles keeps the bare titles to build from.
     */
    private String[] mTabTitles;
    private SlidingTabLayout mTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_work_list);
        initActionBar(getWindow().getDecorView(), getString(R.string.recent_work), R.drawable.ic_go_back, -1, -1);

        // The lists, in tab order: addPage(listType, title, fragment) for each.
        addPage("recentWorkList", getString(R.string.recent_work), recentList("recentWorkList"));
        // The listType strings given here are the keys that changeWorkCount looks up, so a list
        // must report the same string.
        addPage("approvalWorkList", getString(R.string.todo_work), recentList("approvalWorkList"));
        addPage("notification", getString(R.string.system_notification), new SysNotificaFra());

        // Copied after all pages are added, so its length and order match the pages.
        mTabTitles = mTitles.toArray(new String[0]);
        ViewPager viewPager = findViewById(R.id.recent_work_view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        // A limit equal to the page count keeps every page alive, so swiping away never destroys a
        // list fragment or its loaded data.
        viewPager.setOffscreenPageLimit(mFragments.size());
        // A list shown again is read again.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the notifications page is reloaded on selection. The two work lists are
                // left as they are.
                if (mFragments.get(position) instanceof SysNotificaFra) {
                    ((SysNotificaFra) mFragments.get(position)).refreshDataList();
                }
            }
        });
        mTabLayout = findViewById(R.id.recent_work_tab_layout);
        mTabLayout.setViewPager(viewPager);
        mTabLayout.setTitles(mTabTitles);
    }

    /** A work list of the user across projects: recent works, or the to-dos ("approvalWorkList"). */
    private static Fragment recentList(String listType) {
        // Creates the fragment with every newInstance argument null or 0, then adds listType to
        // its arguments. requireArguments throws if newInstance set no arguments bundle.
        Fragment fragment = RecentWorkListFragment.newInstance(null, null, null, 0, null, null, null, null);
        fragment.requireArguments().putString("listType", listType);
        return fragment;
    }

    private void addPage(String listType, String title, Fragment fragment) {
        mListTypes.add(listType);
        mTitles.add(title);
        mFragments.add(fragment);
    }

    /**
     * 列表加载后显示其总数
     *
     * @param count    the list's total as the server counts it
     * @param listType the listType of the page the list is on
     */
    public void changeWorkCount(String count, String listType) {
        // The listType picks the tab. An unknown listType is ignored.
        int position = mListTypes.indexOf(listType);
        if (position < 0) {
            return;
        }
        // An empty or "0" count shows the bare title. Any other count is appended, so count "12"
        // gives the title followed by "(12)". Building from mTitles means repeated calls replace
        // the count instead of stacking it.
        mTabTitles[position] = TextUtils.isEmpty(count) || "0".equals(count)
                ? mTitles.get(position) : mTitles.get(position) + "(" + count + ")";
        mTabLayout.setTitles(mTabTitles);
    }

    @Override
    public void onLeftButtonClick() {
        // The back icon behaves like the system back key.
        onBackPressed();
    }

    @Override
    public void onRight1TextClick() {
    }

    @Override
    public void onRight2ButtonClick() {
    }
}
