package com.ixrefen.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.base.BaseFragment;

/**
 * Base of the left menus of the sliding web pages: a titled list (layout sliding_cost_table).
 * Once its view exists the host is told through leftSlidingViewCreated(), so it can fill the menu.
 */
public abstract class BaseSlidingWebViewLeftMenuFragment extends BaseFragment {
    protected ListView mMenuListView;
    protected TextView mMenuTitleTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sliding_cost_table, container, false);
        mMenuListView = view.findViewById(R.id.cost_table_project_list_lv);
        mMenuTitleTv = view.findViewById(R.id.cost_table_title);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initMenu();
        ((BaseActivity) mBaseContext).leftSlidingViewCreated();
    }

    /**
     * Sets up the list (adapter, title) before the host fills it; a menu that makes its own view
     * (the cost-plan menu) has nothing to set up here.
     */
    protected void initMenu() {
    }
}
