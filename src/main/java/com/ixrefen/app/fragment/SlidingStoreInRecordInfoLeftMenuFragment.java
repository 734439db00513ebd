/*
 * Shows a left sliding menu of contracts, one row per contract labelled "company--title", with one
 * row highlighted as selected. The views are found in onCreateView and the adapter is built in
 * onViewCreated. The host BaseActivity is then told the view is ready, and setMenuList relies on
 * that adapter existing. mCheckedList runs parallel to the adapter rows and holds the selection. A
 * row tap passes its position and text to the registered MenuClickListener, then moves the
 * highlight.
 */
package com.ixrefen.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.model.StoreInBaseInfoBean;

import java.util.ArrayList;

public class SlidingStoreInRecordInfoLeftMenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Receives row taps. The tap handler calls it without a null check, so setOnMenuClickListener
     * must run before any row is tapped.
     */
    private MenuClickListener mMenuClickListener;
    private ListView mCostTableProjectListLv;
    private QuickAdapter<String> quickAdapter;
    private ArrayList<String> arrayList;
    private String mParentId;
    private String mViewType, mPlanId;
    private String mTableViewType;
    private TextView mLeftSlidingTitle;
    /**
     * One flag per row, index-aligned with the adapter items and with at most one true. It stays
     * null until setMenuList is first called.
     */
    private ArrayList<Boolean> mCheckedList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sliding_cost_table, null);
        findViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // The adapter is created before the host is notified, so setMenuList called from
        // leftSlidingViewCreated finds quickAdapter ready. The host must be a BaseActivity for the
        // cast.
        setQuickAdapter();
        ((BaseActivity) mBaseContext).leftSlidingViewCreated();
    }

    public interface MenuClickListener {
        /**
         * Receives the tapped row's position and its displayed "company--title" text as the second
         * argument.
         */
        void menuClickListener(int position, String planId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setQuickAdapter() {
        quickAdapter = new QuickAdapter<String>(getActivity(), R.layout.item_store_in_bussiness_shop) {
            @Override
            protected void convert(BaseAdapterHelper helper, final String item) {
                helper.setText(R.id.cost_name_tv, item);

                helper.setOnClickListener(R.id.cost_base_level_two_ll, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is notified before the selection changes.
                        mMenuClickListener.menuClickListener(helper.getPosition(), item);
                        // Clears every flag, then sets the tapped one. For example, with 3 rows
                        // and row 0 selected, tapping row 2 gives [false, false, true], and
                        // notifyDataSetChanged redraws the old row unhighlighted.
                        for (int i = 0; i < mCheckedList.size(); i++) {
                            mCheckedList.set(i, false);
                        }
                        mCheckedList.set(helper.getPosition(), true);
                        helper.setBackgroundColor(R.id.cost_base_level_two_ll, getResources().getColor(R.color.theme_blue));
                        helper.setTextColorRes(R.id.cost_name_tv, R.color.white);
                        notifyDataSetChanged();
                    }
                });
                // With no selection data, every row is drawn unselected: white background, black
                // text.
                if (mCheckedList == null || mCheckedList.size() == 0) {
                    helper.setBackgroundColor(R.id.cost_base_level_two_ll, getResources().getColor(R.color.white));
                    helper.setTextColorRes(R.id.cost_name_tv, R.color.text_black);
                } else {
                    // Indexes mCheckedList by row position, which relies on setMenuList having
                    // built exactly one flag per adapter item.
                    if (mCheckedList.get(helper.getPosition())) {
                        helper.setBackgroundColor(R.id.cost_base_level_two_ll, getResources().getColor(R.color.theme_blue));
                        helper.setTextColorRes(R.id.cost_name_tv, R.color.white);
                    } else {
                        helper.setBackgroundColor(R.id.cost_base_level_two_ll, getResources().getColor(R.color.white));
                        helper.setTextColorRes(R.id.cost_name_tv, R.color.text_black);
                    }
                }
            }
        };
        mCostTableProjectListLv.setAdapter(quickAdapter);
    }

    @Override
    public void onClick(View view) {

    }

    public void syncData(View view) {
    }

    public void findViews(View view) {
        mCostTableProjectListLv = (ListView) view.findViewById(R.id.cost_table_project_list_lv);
        TextView costTableTv = (TextView) view.findViewById(R.id.cost_table_title);
        // Finds the title view that setMenuList fills.
        mLeftSlidingTitle = view.findViewById(R.id.table_title);
    }

    /**
     * Rebuilds the rows and the selection flags together so they stay the same length. For
     * example, company "A" and title "B" give the row "A--B". The first row starts selected, and
     * an empty list leaves no selection. The title view and adapter must already exist.
     */
    public void setMenuList(String title, ArrayList<StoreInBaseInfoBean.ContractListBean> list) {
        mLeftSlidingTitle.setText(title);
        mCheckedList = new ArrayList<>();
        ArrayList<String> finalList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            mCheckedList.add(i, false);
            finalList.add(list.get(i).getContractCompanyName() + "--" + list.get(i).getTitle());
        }
        // Selects the first row by default, and only when the list is non-empty.
        if (mCheckedList.size() > 0) {
            mCheckedList.set(0, true);
        }
        // Swaps in the new rows, then redraws them using the fresh flags.
        quickAdapter.replaceAll(finalList);
        quickAdapter.notifyDataSetChanged();
    }

    public void setOnMenuClickListener(MenuClickListener menuClickListener) {
        mMenuClickListener = menuClickListener;
    }
}
