/*
 * Loads a list of cost categories for one cost plan from the server and shows it as a side menu
 * with one highlighted row. It reports the chosen row's name and id to a registered
 * MenuClickListener. Arguments are read in onCreate, findViews sets the title in onCreateView, and
 * onViewCreated starts the request in initData. A successful response builds the per-row highlight
 * flags and the adapter, then reports the first row as selected. Row taps reset the flags, report
 * the tapped item and redraw the list. setOnMenuClickListener must be called before the response
 * arrives or a row is tapped, because the listener is called without a null check.
 */
package com.ixrefen.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.CostLeftMoldListBean;

import java.util.ArrayList;

public class CostSlidingLeftMenuFragment extends BaseSlidingWebViewLeftMenuFragment implements View.OnClickListener {
    private MenuClickListener mMenuClickListener;
    private ArrayList<String> arrayList;
    private String mTableViewType;
    private String mViewType;
    private String mParentId;
    private String mPlanId;
    private QuickAdapter<CostLeftMoldListBean.CostMoldListBean> quickAdapter;
    private CostLeftMoldListBean mListBean;
    /**
     * Holds one flag per category row, in list order. After initData or any row tap exactly one
     * entry is true, and convert reads it to choose each row's colours.
     */
    private ArrayList<Boolean> mCheckedList;//ListView列表背景颜色集合
    private ListView mCostTableProjectListLv;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. The "tableType" value read next must also be
        // present, because findViews calls equals on it.
        mPlanId = (String) getArguments().get("id");
        mTableViewType = (String) getArguments().get("tableType");
        mViewType = (String) getArguments().get("viewType");
        mParentId = (String) getArguments().get("parentId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root view's layout params come from the fragment
        // container rather than from this layout.
        View inflate = inflater.inflate(R.layout.sliding_cost_table, null);
        findViews(inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initData() {
        PostRequest<CommonResponse<CostLeftMoldListBean>> postRequest = OkGo.<CommonResponse<CostLeftMoldListBean>>post(Urls.COST_PlAN_GET_COST_MOLD).tag(this);
        postRequest.params("operatorId", Preferences.getUserID())
                .params("costPlanId", mPlanId)
                .params("type", mTableViewType)
                .execute(new JsonDialogCallBack<CommonResponse<CostLeftMoldListBean>>(getActivity(), true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<CostLeftMoldListBean>> response) {
                        // The body's status decides the branch: "INVALID" shows the InvalidUtil
                        // dialog, "SUCCESS" fills the menu, and any other status shows the server
                        // message as a toast.
                        if (response != null) {
                            mListBean = response.body().data;
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                // A non-empty list makes the first category the default selection,
                                // so the host gets an id as soon as data arrives.
                                if (mListBean != null && mListBean.getCostMoldList() != null
                                        && mListBean.getCostMoldList().size() != 0) {
                                    String id = mListBean.getCostMoldList().get(0).getId();
                                    String name = mListBean.getCostMoldList().get(0).getName();
                                    // The flag list is built to match the row count with only
                                    // index 0 set; for three categories it becomes [true, false,
                                    // false].
                                    mCheckedList = new ArrayList<>();
                                    for (int i = 0; i < mListBean.getCostMoldList().size(); i++) {
                                        mCheckedList.add(i == 0);
                                    }
                                    // A new adapter is created and attached on each successful
                                    // load, then filled with the full category list.
                                    setQuickAdapter();
                                    quickAdapter.addAll(response.body().data.getCostMoldList());
                                    mMenuClickListener.menuClickListener(name, id);
                                }  else {
                                    // With a null or empty category list the listener still fires,
                                    // with an empty name and "[]" as the id.
                                    mMenuClickListener.menuClickListener("", "[]");
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setOnMenuClickListener(MenuClickListener menuClickListener) {
        mMenuClickListener = menuClickListener;
    }

    private void setQuickAdapter() {
        quickAdapter = new QuickAdapter<CostLeftMoldListBean.CostMoldListBean>(getActivity(), R.layout.item_quick_base_level_two) {
            @Override
            protected void convert(BaseAdapterHelper helper, final CostLeftMoldListBean.CostMoldListBean item) {
                // The "-申请" suffix is added only when mViewType is "2" and mParentId is neither
                // empty nor "0". For example, viewType "2" with parentId "15" shows "Name-申请",
                // while parentId "0" shows just "Name".
                helper.setText(R.id.cost_name_tv, item.getName() + (("2".equals(mViewType)
                        && !TextUtils.isEmpty(mParentId)
                        && !"0".equals(mParentId))? "-申请" : ""));
                helper.setOnClickListener(R.id.cost_base_level_two_ll, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is notified before the highlight state changes, so the host
                        // sees the tap even if redrawing comes later.
                        mMenuClickListener.menuClickListener(item.getName(), item.getId());
                        // All flags are cleared and only this row's position is set, keeping a
                        // single highlighted row.
                        for (int i = 0; i < mCheckedList.size(); i++) {
                            mCheckedList.set(i, false);
                        }
                        mCheckedList.set(helper.getPosition(), true);
                        helper.setBackgroundColor(R.id.cost_base_level_two_ll, getResources().getColor(R.color.theme_blue));
                        helper.setTextColorRes(R.id.cost_name_tv, R.color.white);
                        // The full refresh makes convert run again for every visible row, so the
                        // previously highlighted row is repainted white.
                        notifyDataSetChanged();
                    }
                });
                // Rows are coloured from their flag each time convert runs, because recycled row
                // views keep colours from an earlier item.
                if (mCheckedList != null && mCheckedList.size() != 0 && mCheckedList.get(helper.getPosition())) {
                    helper.setBackgroundColor(R.id.cost_base_level_two_ll, getResources().getColor(R.color.theme_blue));
                    helper.setTextColorRes(R.id.cost_name_tv, R.color.white);
                } else {
                    helper.setBackgroundColor(R.id.cost_base_level_two_ll, getResources().getColor(R.color.white));
                    helper.setTextColorRes(R.id.cost_name_tv, R.color.text_black);
                }
            }
        };

        mCostTableProjectListLv.setAdapter(quickAdapter);
    }

    @Override
    public void onClick(View view) {
    }

    public void findViews(View view) {
        mCostTableProjectListLv = view.findViewById(R.id.cost_table_project_list_lv);
        TextView costTableTitle = view.findViewById(R.id.cost_table_title);
        // Table type "1" selects the plan-category title; any other non-null value selects the
        // detail-category title.
        costTableTitle.setText(mTableViewType.equals("1")?"材料计划分类":"材料明细分类");
    }

    public void syncData(View view) {
    }

    /**
     * Callback through which the host receives the selected category's name and id.
     */
    public interface MenuClickListener {
        public void menuClickListener(String projectName, String projectId);
    }
}
