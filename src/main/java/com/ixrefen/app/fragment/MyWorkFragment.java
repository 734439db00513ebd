/*
 * Hosts five TaskFragment pages in a ViewPager with linked tabs, three check-box filters and a
 * title search box. The pages array is filled by both getItem and instantiateItem, so search,
 * filter changes and setLabel reach the fragments actually attached, restored ones included. A
 * change to any filter rewrites all three Preferences values and refreshes every page that has a
 * view. Search copies the shown page's keys into a bundle, adds the title and posts it before
 * refreshing that page. setLabel and setTagClickable are called from outside to push a label into
 * the pages or to lock tabs and filters.
 */
package com.ixrefen.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixrefen.R;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.event.TaskInfoSearchEvent;
import com.ixrefen.model.LabelUserListBean;
import com.ixrefen.model.MapRoles;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 我的工作: a project's works in tabs (all, minutes, tasks, approvals, deficiencies; the
 * TaskFragment viewPager positions 0 to 4), with the status filter (ongoing / finished / drafts,
 * kept in Preferences where every list reads it) and the title search (a sticky
 * TaskInfoSearchEvent the shown list takes on its next load).
 */
public class MyWorkFragment extends BaseFragment {
    /**
     * Tab titles. The array length also sizes pages and the adapter count, and each index is the
     * position handed to TaskFragment.newInstance.
     */
    private static final String[] TABS = {"全部", "会议纪要", "任务安排", "工作审批", "缺陷管理"};

    private String projectName;
    private String projectId;
    private String viewType;
    private MapRoles mapRoles;
    /**
     * Starts as "" so that pages created before any label is chosen get the no-label value rather
     * than null.
     */
    private String labelId = "";
    private LabelUserListBean labelBean;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Index 0 is ongoing, 1 finished and 2 draft, matching the three Preferences writes in the
     * filter listener.
     */
    private final CheckBox[] filters = new CheckBox[3];
    /**
     * Pages created or restored so far, by position. An entry stays null until the adapter
     * produces that page.
     */
    private final TaskFragment[] pages = new TaskFragment[TABS.length];

    public static MyWorkFragment newInstance(String projectName, String projectId, MapRoles mapRoles, String viewType) {
        Bundle args = new Bundle();
        args.putString("projectName", projectName);
        args.putString("projectId", projectId);
        args.putSerializable("map", mapRoles);
        args.putString("viewType", viewType);
        MyWorkFragment fragment = new MyWorkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was built without the arguments from
        // newInstance.
        projectName = requireArguments().getString("projectName");
        projectId = requireArguments().getString("projectId");
        mapRoles = (MapRoles) requireArguments().getSerializable("map");
        viewType = requireArguments().getString("viewType");
        // The lists start with the works in progress, no drafts, no title.
        Preferences.saveOngoingEventBus("1");
        Preferences.saveFinishEventBus("0");
        Preferences.saveDraftEventBus("0");
        Preferences.saveTitleEventBus("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_work, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.my_work_view_pager);
        tabLayout = view.findViewById(R.id.my_work_tab_layout);
        // A limit equal to the page count keeps all five pages alive once created, so a filter
        // change can refresh each of them and the pages references stay valid.
        viewPager.setOffscreenPageLimit(TABS.length);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen reaches RESUMED, and
        // the others stay STARTED.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Passes the current labelId and labelBean, so a page created after setLabel
                // starts with that label.
                pages[position] = TaskFragment.newInstance(projectName, projectId, mapRoles, position, viewType, labelId, null, labelBean);
                return pages[position];
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // On recreation the pager adapter finds existing fragments by tag and skips
                // getItem, so recording them here keeps pages pointing at the attached fragments.
                Object item = super.instantiateItem(container, position);
                pages[position] = (TaskFragment) item;
                return item;
            }

            @Override
            public int getCount() {
                return TABS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TABS[position];
            }
        });
        // Takes the tab titles from getPageTitle and links tab taps with page swipes.
        tabLayout.setupWithViewPager(viewPager);
        filters[0] = view.findViewById(R.id.my_work_ongoing_cb);
        filters[1] = view.findViewById(R.id.my_work_finish_cb);
        filters[2] = view.findViewById(R.id.my_work_draft_cb);
        // The listener ignores which box changed and rewrites all three values from the current
        // states. Example: ongoing and draft ticked give "1", "0", "1".
        CompoundButton.OnCheckedChangeListener onFilter = (button, checked) -> {
            Preferences.saveOngoingEventBus(filters[0].isChecked() ? "1" : "0");
            Preferences.saveFinishEventBus(filters[1].isChecked() ? "1" : "0");
            Preferences.saveDraftEventBus(filters[2].isChecked() ? "1" : "0");
            for (TaskFragment page : pages) {
                // Pages not yet created, or whose view is gone, are skipped.
                if (page != null && page.getView() != null) {
                    page.refreshList();
                }
            }
        };
        for (CheckBox filter : filters) {
            filter.setOnCheckedChangeListener(onFilter);
        }
        EditText searchEt = view.findViewById(R.id.my_work_search_et);
        // The text is trimmed, so a box holding only spaces searches with an empty title.
        view.findViewById(R.id.my_work_search_tv).setOnClickListener(v -> search(searchEt.getText().toString().trim()));
    }

    /** The shown list searches by title with its other filters unchanged; an empty title shows all again. */
    private void search(String title) {
        // Only the shown page is searched. If that page has not been created yet, nothing happens.
        TaskFragment page = pages[viewPager.getCurrentItem()];
        if (page == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Copies the page's current search keys, so its other filters travel along, then sets
        // title over any title among them.
        for (Map.Entry<String, String> e : page.getSearchKey().entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        bundle.putString("title", title);
        // Posted before refreshList so the event is already in the bus when the page reloads. The
        // -1 and the null are passed as given.
        EventBus.getDefault().postSticky(new TaskInfoSearchEvent(-1, projectName, projectId, mapRoles, viewType, null, bundle));
        page.refreshList();
    }

    /** The label the project's lists are filtered by ("" for none). */
    public String getAllPageLabelId() {
        return labelId;
    }

    public LabelUserListBean getAllPageLabelUserListBean() {
        return labelBean;
    }

    /** The label picked in the project page's module drawer (null: cleared); the shown lists load again with it. */
    public void setLabel(LabelUserListBean label) {
        labelBean = label;
        // A cleared label maps to "", the same value the field starts with.
        labelId = label == null ? "" : label.getLabelId();
        for (TaskFragment page : pages) {
            // Pages without a view are not updated here. Pages created later get the label through
            // getItem.
            if (page != null && page.getView() != null) {
                page.setLabelId(labelId, labelBean, true);
            }
        }
    }

    /** A list turns the tabs and filters off while it loads, so that no second load starts meanwhile. */
    public void setTagClickable(boolean clickable) {
        // The filters and tab views may not exist before the view is made or after it is
        // destroyed, so the call is ignored then.
        if (getView() == null) {
            return;
        }
        for (CheckBox filter : filters) {
            filter.setEnabled(clickable);
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Tab taps are blocked by disabling the tab's own view. Swiping the pager is not
                // affected by this.
                tab.view.setClickable(clickable);
            }
        }
    }
}
