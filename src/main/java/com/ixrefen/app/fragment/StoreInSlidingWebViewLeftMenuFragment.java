/*
 * Shows the project's warehouses as a selectable left-menu list and reports the chosen warehouse
 * to a listener. start() packs the model into the arguments, onCreate() reads it back, and
 * initMenu() builds the adapter, so the model must be present before the menu is built.
 * setMenuList() refills the adapter and then calls select(), which stores mCheckedPosition,
 * redraws the rows and notifies MenuClickListener. Row taps go through the same select(). As a
 * result, the highlight and the callback always refer to the same position.
 */
package com.ixrefen.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixrefen.R;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.model.WareHouseListBean;
import com.ixrefen.model.intentModel.IntentStoreInModel;

import java.util.ArrayList;

/**
 * Left menu of the store-in page: the project's warehouses. A tap (or, on the first load, the
 * first warehouse) is reported to MenuClickListener and drawn selected.
 */
public class StoreInSlidingWebViewLeftMenuFragment extends BaseSlidingWebViewLeftMenuFragment {

    public interface MenuClickListener {
        void menuClickListener(int position, String name);
    }

    /**
     * Optional: when it is null, selections still update the highlight but nobody is told.
     */
    private MenuClickListener mMenuClickListener;
    /**
     * Comes from the fragment arguments in onCreate() and can be replaced later through
     * setStoreInModel(). Its store id decides which warehouse is reselected on a reload.
     */
    private IntentStoreInModel mStoreInModel;
    private QuickAdapter<WareHouseListBean.WarehouseListBean> mAdapter;
    /**
     * Index of the highlighted row. -1 means no row is highlighted, as after an empty or null
     * list.
     */
    private int mCheckedPosition = -1;

    public static StoreInSlidingWebViewLeftMenuFragment start(IntentStoreInModel model) {
        StoreInSlidingWebViewLeftMenuFragment fragment = new StoreInSlidingWebViewLeftMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the fragment was made through start(). The same
        // "model" key is used on both sides.
        mStoreInModel = (IntentStoreInModel) getArguments().getSerializable("model");
    }

    @Override
    protected void initMenu() {
        // With no project name, the title is the bare warehouse word. Otherwise it is the project
        // name followed by "-" and that word.
        mMenuTitleTv.setText(TextUtils.isEmpty(mStoreInModel.getProjectName()) ? "仓库" : mStoreInModel.getProjectName() + "-仓库");
        mAdapter = new QuickAdapter<WareHouseListBean.WarehouseListBean>(getActivity(), R.layout.item_quick_base_level_two) {
            @Override
            protected void convert(BaseAdapterHelper helper, WareHouseListBean.WarehouseListBean item) {
                helper.setText(R.id.cost_name_tv, item.getName());
                // Each row is repainted on every notifyDataSetChanged(), so only the row whose
                // position equals mCheckedPosition gets the blue background and white text.
                boolean checked = helper.getPosition() == mCheckedPosition;
                helper.setBackgroundColor(R.id.cost_base_level_two_ll, getResources().getColor(checked ? R.color.theme_blue : R.color.white));
                helper.setTextColorRes(R.id.cost_name_tv, checked ? R.color.white : R.color.text_black);
                // A tap goes through select(), so it both moves the highlight and fires the
                // listener.
                helper.setOnClickListener(R.id.cost_base_level_two_ll, v -> select(helper.getPosition()));
            }
        };
        mMenuListView.setAdapter(mAdapter);
    }

    public void setOnMenuClickListener(MenuClickListener menuClickListener) {
        mMenuClickListener = menuClickListener;
    }

    public void setStoreInModel(IntentStoreInModel model) {
        mStoreInModel = model;
    }

    /**
     * Shows the warehouses. On the first load ("initView") the first one is chosen; later loads
     * keep the warehouse of the model chosen.
     */
    public void setMenuList(ArrayList<WareHouseListBean.WarehouseListBean> warehouseList, String processStatus) {
        // The old rows are cleared first, so an empty or null list leaves the menu blank with
        // nothing selected and no callback.
        mAdapter.clear();
        if (warehouseList == null || warehouseList.isEmpty()) {
            mCheckedPosition = -1;
            return;
        }
        mAdapter.addAll(warehouseList);
        int position = 0;
        // Example: ids [a, b, c] with model store id b selects 1. An unknown id, a null id, or the
        // "initView" status selects 0. The loop has no break, so with duplicate ids the last match
        // wins.
        if (!"initView".equals(processStatus) && mStoreInModel.getStoreId() != null) {
            for (int i = 0; i < warehouseList.size(); i++) {
                if (mStoreInModel.getStoreId().equals(warehouseList.get(i).getId())) {
                    position = i;
                }
            }
        }
        // The listener is called on every non-empty load, including the first one. The host
        // therefore receives an initial selection without any tap.
        select(position);
    }

    private void select(int position) {
        mCheckedPosition = position;
        mAdapter.notifyDataSetChanged();
        if (mMenuClickListener != null) {
            // Positions come only from setMenuList() or a bound row, so getItem() is always asked
            // for an index inside the current list.
            mMenuClickListener.menuClickListener(position, mAdapter.getItem(position).getName());
        }
    }
}
