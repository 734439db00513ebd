/*
 * Shows a table of notification-time records for one month and lets the user pick that month. The
 * arguments supply the record type and the starting month. onViewCreated reads them, builds the
 * header and the scroll views that move together, and shows the month. A pull-to-refresh, a
 * refreshList call or a month picked in the picker posts the operator id, the type and the month
 * to the table endpoint. A successful refresh rebuilds both adapters from the returned list. The
 * left list holds row numbers and the right list holds the data columns; a picked month is also
 * passed out through the registered listener.
 */
package com.ixrefen.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bigkoo.pickerview.TimePickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixrefen.R;
import com.ixrefen.app.base.BaseApplication;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.customExcelRecycle.MyListView;
import com.ixrefen.app.utils.customExcelRecycle.SyncHorizontalScrollView;
import com.ixrefen.app.utils.customExcelRecycle.adapter.TableAbsCommonAdapter;
import com.ixrefen.app.utils.customExcelRecycle.adapter.TableAbsViewHolder;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.SysNotificaTimeEntity;
import com.ixrefen.model.SysNotificaTimeListBean;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SysNotificaTimeFrag extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    /**
     * The month being queried and shown. It comes from the arguments, or from the picker as
     * yyyy-MM text, and is sent as aimDate.
     */
    private String mStartTime = "";
    /**
     * Record type from the arguments. It is parsed as an int to choose the first header text and
     * is sent unchanged as the type parameter.
     */
    private String type;
    private Context mContext;
    private SmartRefreshLayout mRefreshLayout;
    private TimePickerView mTimePickerView;
    private TextView tvTime;
    private RelativeLayout rlTimeRoot;
    /**
     * Page counter, set to 1 on refresh and increased on load-more; refreshDataList does not send
     * it.
     */
    private int mPageNo;

    private SyncHorizontalScrollView titleHorScv;
    private SyncHorizontalScrollView contentHorScv;
    private MyListView leftListView;
    private MyListView rightListView;
    /**
     * Header TextViews keyed by their resource id, filled by reflection in initExcelTable.
     */
    private SparseArray<TextView> mTitleTvArray;
    private TableAbsCommonAdapter<SysNotificaTimeListBean> mLeftAdapter;
    private TableAbsCommonAdapter<SysNotificaTimeListBean> mRightAdapter;
    private TextView tv_table_title_2;
    /**
     * Payload of the last successful refresh.
     */
    private SysNotificaTimeEntity backdata;

    /**
     * Receives each month chosen in the picker.
     */
    private onStartTimeTransmissListener mListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sys_notifical_time, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initIntent must run before initView, because initExcelTable parses the type read here.
        initIntent();//获取参数数据
        initView(view);//界面初始化
        initData();
    }

    /**
     * Requires the fragment to have been created with arguments; a null bundle throws here.
     */
    private void initIntent() {
        Bundle mBundle = getArguments();
        type = mBundle.getString("type");
        mStartTime = mBundle.getString("mStartTime");
    }

    private void initView(View view) {
        rlTimeRoot = view.findViewById(R.id.rlTimeRoot);
        tvTime = view.findViewById(R.id.tvTime);
        rlTimeRoot.setOnClickListener(this);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);

        //excel表格
        initExcelTable(view);
    }

    /**
     * Also called from refreshList(String) so the label follows a month set from outside.
     */
    private void initData() {
        tvTime.setText(mStartTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlTimeRoot:
                // The name argument is not read; "date" is the only type for which onTimeSelect
                // applies the choice.
                initTimePicker("", "date");//时间选择框
                break;
            default:
                break;
        }
    }

    /**
     * 时间选择框
     *
     * @param name 未使用
     * @param type type为"date"时，是选择年月
     */
    private void initTimePicker(String name, String type) {
//      selectedDate 初始时间
        Calendar selectedDate = Calendar.getInstance();

//      startDate 最小范围
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 here and 11 below mean the first and the last month
        // of the range's end years.
        startDate.set(2000, 0, 1);

//      endDate 最大范围
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);

        // The picker shows year and month only, and its cancel button is turned into a clear
        // action.
        mTimePickerView = new TimePickerView.Builder(mBaseContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String data = "";
                // A null date leaves data empty, so the listener, the label and the request all
                // receive an empty month.
                if (date != null) {
                    data = getTime(date);
                }
                // The choice is applied only when type is "date" and a listener is registered;
                // otherwise it is dropped without changing the label or the list.
                if ("date".equals(type) && mListener != null) {
                    mListener.dataTransmission(data);
                    mStartTime = data;
                    tvTime.setText(mStartTime);
                    // Requests the data directly, without the refresh animation that autoRefresh
                    // shows.
                    refreshDataList("refresh", mStartTime);
                }
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})// 只显示年月
                .setLabel("年", "月", "日", "时", "分", "") //单位名
                .setCancelColor(0xFF0062FF)
                .setSubmitColor(0xFF0062FF)
                .isCenterLabel(false)
                .setDividerColor(0xFF444444)//分割线颜色
                .setContentSize(21)
                .isCyclic(true) //循环滚动
                .setDate(selectedDate)// 初始时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDecorView(null)
                .setCancelTimeMode(true)
                .setCancelText("清空")
                .build();
        mTimePickerView.show();

    }

    /**
     * Formats as four-digit year, dash and two-digit month, using the default locale and time
     * zone. A new formatter is made on each call.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    /**
     * Replaces the month, updates the label, and then starts a refresh that reaches
     * refreshDataList through onRefresh.
     */
    public void refreshList(String mStartTime) {
        this.mStartTime = mStartTime;
        initData();
        refreshList();
    }

    public void refreshList() {
        // autoRefresh plays the refresh animation and calls onRefresh, which loads the data.
        mRefreshLayout.autoRefresh();
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPageNo = 1;
        refreshDataList("refresh", mStartTime);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mPageNo += 1;
        refreshDataList("loadMore", mStartTime);
    }

    /**
     * 请求数据
     *
     * @param type
     */
    public void refreshDataList(String type, String startTime) {
        // The type parameter here is the refresh mode. The record type sent to the server is the
        // field this.type.
        if ("refresh".equals(type)) {
            mPageNo = 1;
        }
        // Tagging with this fragment lets the request be cancelled through OkGo by tag.
        PostRequest request = OkGo.<CommonResponse<SysNotificaTimeEntity>>post(Urls.NOTIFY_TABLE_LIST).tag(this);
        request.params("operatorId", Preferences.getUserID());
        request.params("type", this.type);
        request.params("aimDate", startTime);

        request.execute(new JsonDialogCallBack<CommonResponse<SysNotificaTimeEntity>>(getActivity(), false) {

            @Override
            public void onSuccess(Response<CommonResponse<SysNotificaTimeEntity>> response) {
                // An INVALID status shows the invalid-session dialog. SUCCESS rebuilds the table
                // on refresh. Any other status shows the server message as a toast.
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if ("refresh".equals(type)) {
                            backdata = response.body().data;
                            // setUI builds new adapters on every successful refresh instead of
                            // updating the old ones.
                            setUI(backdata.getVoList());
                            mRefreshLayout.finishRefresh();
                        } else if ("loadMore".equals(type)) {
                            // 加载更多未做处理
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the refresh indicator always stops.
                mRefreshLayout.finishRefresh();
            }
        });
    }


    /*excel清单*/
    private void initExcelTable(View view) {
        TextView tv_table_title = view.findViewById(R.id.tv_table_title_left);
        tv_table_title.setText("序号");

        titleHorScv = view.findViewById(R.id.title_horsv);
        LinearLayout right_title_container = view.findViewById(R.id.right_title_container);
        // Because a root is passed, the title layout is attached to the container and the
        // container itself is returned, so the lookups below search inside it.
        View rightTitleTableView = getLayoutInflater().inflate(R.layout.table_right_title, right_title_container);
        TextView tv_table_title_1 = rightTitleTableView.findViewById(R.id.tv_table_title_1);//标题
        tv_table_title_2 = rightTitleTableView.findViewById(R.id.tv_table_title_2);//标题
        // type must be numeric or parseInt throws. 1 gives the "生日时间" header, 2 or 3 give "到期时间",
        // and other values keep the layout's text.
        int typeNum = Integer.parseInt(type);
        switch (typeNum) {
            case 1:
                tv_table_title_1.setText("生日时间");

                break;
            case 2:
            case 3:
                tv_table_title_1.setText("到期时间");
                break;
            default:
                break;
        }
        leftListView = view.findViewById(R.id.left_container_listview);
        contentHorScv = view.findViewById(R.id.content_horsv);
        rightListView = view.findViewById(R.id.right_container_listview);
        // The two scroll views are linked in both directions, so scrolling the header or the body
        // moves the other one too.
        titleHorScv.setScrollView(contentHorScv);
        contentHorScv.setScrollView(titleHorScv);
        mTitleTvArray = new SparseArray<>();
        // Looks up tv_table_title_0 through tv_table_title_20, which is 21 names. A name missing
        // from R.id throws and is caught, so only the ids that exist are stored; an id not found
        // in this view is stored as null.
        for (int i = 0; i <= 20; i++) {
            try {
                Field f = R.id.class.getField("tv_table_title_" + i);
                int resId = f.getInt(new R.id());
                TextView mTitleTv = view.findViewById(resId);
                mTitleTvArray.put(resId, mTitleTv);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void setUI(ArrayList<SysNotificaTimeListBean> backData) {

        // The adapters are built with the application context, not the fragment's context.
        mContext = BaseApplication.getContext();

        mLeftAdapter = new TableAbsCommonAdapter<SysNotificaTimeListBean>(mContext, R.layout.table_left_item) {
            @Override
            public void convert(TableAbsViewHolder holder, SysNotificaTimeListBean info, int position) {
                //序号，从1开始
                ((TextView) holder.getView(R.id.tv_table_content_item_left)).setText(position + 1 + ""
                );
            }
        };

        mRightAdapter = new TableAbsCommonAdapter<SysNotificaTimeListBean>(mContext, R.layout.table_right_item) {
            @Override
            public void convert(TableAbsViewHolder holder, SysNotificaTimeListBean bean, final int position) {
                //右边布局
                TextView tvRightItem0 = (TextView) holder.getView(R.id.tv_table_content_right_item0);
                TextView tvRightItem1 = (TextView) holder.getView(R.id.tv_table_content_right_item1);
                TextView tvRightItem2 = (TextView) holder.getView(R.id.tv_table_content_right_item2);
                // The three right-hand columns are the user name, the finish date and the
                // remind-date text.
                tvRightItem0.setText(bean.getUserName());
                tvRightItem1.setText(bean.getFinishDate());
                tvRightItem2.setText(bean.getRemindDateStr());

            }
        };

        leftListView.setAdapter(mLeftAdapter);
        rightListView.setAdapter(mRightAdapter);

        //左侧条目点击事件
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

            }
        });
        // Both adapters get the same list, so each row number on the left matches the data row on
        // the right.
        mLeftAdapter.addData(backData, false);
        mRightAdapter.addData(backData, false);
    }


    /**
     * Must be called before a month is picked, or onTimeSelect ignores the choice.
     */
    public void setOnSatrtTimeTransmission(onStartTimeTransmissListener mListener) {
        this.mListener = mListener;
    }

    public interface onStartTimeTransmissListener {
        void dataTransmission(String text);
    }

}
