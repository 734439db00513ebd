/*
 * Lists the current operator's system notifications page by page in a RecyclerView, with
 * pull-to-refresh and load-more, and opens a task detail screen when a row is tapped.
 * onViewCreated builds the adapter and starts a refresh. onRefresh and onLoadMore set the page
 * number and call refreshDataList, which posts the page and the operator id and then replaces or
 * appends the adapter data. Each successful response also reports the total count to the host
 * activity, which must be a RecentWorkListActivity. A failure rolls the page counter back for
 * load-more and closes the refresh or load-more state.
 */
package com.ixrefen.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixrefen.R;
import com.ixrefen.app.activity.RecentWorkListActivity;
import com.ixrefen.app.activity.TaskDetailsActivity;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.SystemNotificationListBean;

public class SystemNotificationFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {

    private View mView;
    /**
     * One-based page number sent as pageNo. It is decremented after a failed load-more so the same
     * page is requested again.
     */
    private int mPageNo;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter<SystemNotificationListBean.PageBean.ListBean, BaseViewHolder> mAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private SystemNotificationListBean backdata;
    private String showTableNotifyFlag;

    /**
     * Returns a fragment with no arguments set.
     */
    public static SystemNotificationFragment start() {
        SystemNotificationFragment fragment = new SystemNotificationFragment();
        Bundle bundle = new Bundle();
        return fragment;
    }

    public void setShowTableNotifyFlag(String showTableNotifyFlag) {
        this.showTableNotifyFlag = showTableNotifyFlag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.system_notification_fragment, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // autoRefresh calls onRefresh, which loads the first page.
        mRefreshLayout.autoRefresh();
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseContext));
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        mAdapter = new BaseQuickAdapter<SystemNotificationListBean.PageBean.ListBean, BaseViewHolder>(R.layout.item_sys_notification) {
            @Override
            protected void convert(BaseViewHolder helper, SystemNotificationListBean.PageBean.ListBean item) {
                // Uses the subtitle as the title when it is non-empty and falls back to the
                // related name otherwise.
                helper.setText(R.id.title_tv, !TextUtils.isEmpty(item.getSubTitle()) ? item.getSubTitle() : item.getRelatedName());
                helper.setText(R.id.date_tv, item.getCreateDate());
                // In this adapter library the boolean passed to setGone means visible, so the date
                // is shown for every type except "1".
                helper.setGone(R.id.date_tv, !"1".equals(item.getType()));
                helper.setText(R.id.subTitle_tv, item.getRelatedName());
                // The subtitle row shows only when both the subtitle and the related name are
                // non-empty, so the related name is not repeated under a title made from it.
                helper.setGone(R.id.subTitle_ll, !TextUtils.isEmpty(item.getSubTitle()) && !TextUtils.isEmpty(item.getRelatedName()));
                if (!TextUtils.isEmpty(item.getContent()) && item.getContent().contains("到期时间")) {
                    // replace acts on every occurrence, so each "到期时间" label starts on a new line.
                    helper.setText(R.id.content_tv, item.getContent().replace("到期时间", "\n到期时间"));
                } else {
                    helper.setText(R.id.content_tv, item.getContent());
                }

                // The status icon shows only for items whose readFlag is not "1".
                helper.setGone(R.id.status_iv, !"1".equals(item.getReadFlag()));
                // Registers itemRoot as a child-click target, so a tap reaches onItemChildClick
                // with the row position.
                helper.addOnClickListener(R.id.itemRoot);
            }


        };
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mPageNo = 1;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        startIntent(adapter, position);
    }

    private void startIntent(BaseQuickAdapter adapter, int position) {
        // Reads the tapped item from the adapter's current data at that position.
        SystemNotificationListBean.PageBean.ListBean mSysNotifyBean = (SystemNotificationListBean.PageBean.ListBean) adapter.getData().get(position);
        Intent mIntent = new Intent();
        Bundle bundles = new Bundle();
        String id = mSysNotifyBean.getId();
        String infoType = mSysNotifyBean.getInfoType();
        String infoStatusFlag = mSysNotifyBean.getInfoStatusFlag();
        Intent intent = new Intent(getActivity(), TaskDetailsActivity.class);
        // The detail screen receives the related id as "id", a fixed currType of "1", and the
        // item's project, chat, content and status fields.
        bundles.putString("id", mSysNotifyBean.getRelatedId());
        bundles.putString("currType", "1");
        bundles.putString("projectName", mSysNotifyBean.getSubTitle());
        bundles.putString("tid", mSysNotifyBean.getInfoYunxinId());
        bundles.putString("title", mSysNotifyBean.getContent());
        bundles.putString("flag", infoStatusFlag);
        bundles.putString("projectId", mSysNotifyBean.getProjectId());
        bundles.putString("infoType", infoType);
        intent.putExtras(bundles);
        // Request code 16 identifies this launch when a result is returned.
        startActivityForResult(intent, 16);
    }

    public void refreshDataList() {
        mRefreshLayout.autoRefresh();
    }

    /**
     * 请求数据
     *
     * @param type
     */
    public void refreshDataList(final String type) {
        // Callers have already set mPageNo. This reset makes a direct call with "refresh" start
        // from the first page as well.
        if ("refresh".equals(type)) {
            mPageNo = 1;
        }
        PostRequest request = OkGo.<CommonResponse<SystemNotificationListBean>>post(Urls.NOTIFY_LIST).tag(this);
        // pageNo is read when the request is built, so it reflects the counter at call time.
        request.params("pageNo", mPageNo);
        request.params("operatorId", Preferences.getUserID());

        request.execute(new JsonDialogCallBack<CommonResponse<SystemNotificationListBean>>(getActivity(), false) {

            @Override
            public void onSuccess(Response<CommonResponse<SystemNotificationListBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if ("refresh".equals(type)) {
                            backdata = response.body().data;
                            // A refresh replaces the list; a load-more appends to it.
                            mAdapter.setNewData(response.body().data.getPage().getList());
                            mRefreshLayout.finishRefresh();
                        } else if ("loadMore".equals(type)) {
                            mAdapter.addData(response.body().data.getPage().getList());
                            // A page with fewer than 10 items ends paging, for example 7 items. A
                            // full page of 10 leaves load-more enabled even if the next page is
                            // empty.
                            if (response.body().data.getPage().getList().size() < 10) {
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                mRefreshLayout.finishLoadMore();
                            }
                        }
                        if (getActivity() != null) {
                            ((RecentWorkListActivity) getActivity()).changeWorkCount(response.body().data.getPage().getCount(), "notification");
                        }
                    } else {
                        setToastText(response.body().message);
                        // A non-success status is treated like a network error, so the paging
                        // state is restored.
                        finishFailedRequest(type);
                    }
                }
            }

            @Override
            public void onError(Response<CommonResponse<SystemNotificationListBean>> response) {
                super.onError(response);
                // Network or parsing failures go through the same rollback as a bad status.
                finishFailedRequest(type);
            }
        });
    }

    private void finishFailedRequest(String type) {
        if ("loadMore".equals(type)) {
            // Undoes onLoadMore's increment. If page 3 fails, the counter goes back to 2 and the
            // next load-more asks for page 3 again.
            mPageNo -= 1;
            mRefreshLayout.finishLoadMore(false);
        } else {
            // A failed refresh only stops the indicator and keeps the current list.
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPageNo = 1;
        refreshDataList("refresh");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mPageNo += 1;
        refreshDataList("loadMore");
    }

}
