/*
 * Drives an advanced-search drawer panel: it reads the current filters from its arguments, shows
 * them in text fields, and lets the user change a work-status filter, a start/end date range and,
 * when enabled, an access-date range. Status choices come from a fixed three-item drop-down, and
 * dates come from a year-month-day wheel picker whose callback writes both the stored value and
 * the matching text view. The panel does not run the search itself; the time-range row and the
 * search button hand the current values to two listener interfaces. The host registers these
 * through setListener, and must do so before those controls are tapped. Reset clears the fields in
 * place without notifying anyone.
 */
package com.ixrefen.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.ixrefen.R;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.view.spinner.SpinnerAdapter;
import com.ixrefen.app.view.spinner.SpinnerPopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 高级搜索
 */
public class LandWebViewSearchDrawerLayoutFragment extends BaseFragment implements View.OnClickListener {
    private TextView mSelectWorkStatusTv;
    private TextView mSelectStartTimeTv;
    private TextView mSelectEndTimeTv;
    private ImageView delete_select_start_time_tv;
    private ImageView delete_select_end_time_tv;
    private RelativeLayout mSelectWorkStatusRl;
    private String mSearchType;
    /**
     * Status name and flag travel as a pair; these defaults match the first drop-down entry, whose
     * flag is 3 under the mapping in onClick.
     */
    private String mSelectStatusName="未结束工作";
    private String mSelectStatusFlag="3";
    /**
     * Dates are kept as yyyy-MM-dd strings, or empty once cleared; the access-date pair is only
     * shown and reset when accessDateFlag is "1".
     */
    private String mStartTime,mEndTime,accessDateFlag,accessDateStartTime,accessDateEndTime;
    private RelativeLayout bgRl,rlQueryTopTitle,oldTitle;
    /**
     * A new picker replaces this one on every date tap, so only the latest is kept.
     */
    private TimePickerView mTimePickerView;

    private RelativeLayout select_time_access_date,select_time_access_date_end;
    private LinearLayout accessDateFlagRoot;
    private TextView search_date_access_date,search_date_access_date_end;
    private ImageView delete_time_iv_access_date,delete_time_iv_access_date_end;

    /**
     * Both listeners stay null until setListener is called, and onClick calls them without a null
     * check.
     */
    OnSelectTimeClickListener mSelectTimeClickListener;
    OnSearchClickListener mSearchClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview_search_drawerlayout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the status defaults above stay, and every date field stays null, which
        // the TextUtils.isEmpty checks in initView treat like empty.
        Bundle bundle=getArguments();
        if(bundle!=null){
            mSelectStatusName=bundle.getString("searchStatusName","未结束工作");
            mSelectStatusFlag=bundle.getString("searchStatusFlag","3");
            mStartTime=bundle.getString("startDate");
            mEndTime=bundle.getString("endDate");
            mSearchType=bundle.getString("searchType");
            accessDateFlag=bundle.getString("accessDateFlag");
            accessDateStartTime=bundle.getString("mAccessDateStartTime");
            accessDateEndTime=bundle.getString("mAccessDateEndTime");
            // A start date of "goBack" is a marker, not a date: it clears both the start and end
            // dates so neither is shown.
            if("goBack".equals(mStartTime)){
                mStartTime="";
                mEndTime="";
            }
        }
        // initView must run after the fields above are read, since it copies them into the text
        // views and picks which rows to show.
        initView(view);
        initData();
    }

    /**
     * view 初始化
     * @param view view
     */
    private void initView(View view) {
        view.findViewById(R.id.cost_select_time_rl).setOnClickListener(this);
        bgRl=(RelativeLayout)view.findViewById(R.id.cost_search_rl);
        Button mResetBtn = (Button) view.findViewById(R.id.cost_reset_btn);
        Button mSureBtn = (Button) view.findViewById(R.id.cost_search_btn);
        mResetBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);

        mSelectWorkStatusRl=(RelativeLayout)view.findViewById(R.id.select_work_status_rl);
        mSelectWorkStatusTv=(TextView)view.findViewById(R.id.select_work_status_tv);
        mSelectStartTimeTv=(TextView)view.findViewById(R.id.select_start_time_tv);
        mSelectEndTimeTv=(TextView)view.findViewById(R.id.select_end_time_tv);

        delete_select_start_time_tv=(ImageView) view.findViewById(R.id.delete_select_start_time_tv);
        delete_select_end_time_tv=(ImageView)view.findViewById(R.id.delete_select_end_time_tv);

        mSelectWorkStatusTv.setOnClickListener(this);
        delete_select_start_time_tv.setOnClickListener(this);
        delete_select_end_time_tv.setOnClickListener(this);
        mSelectStartTimeTv.setOnClickListener(this);
        mSelectEndTimeTv.setOnClickListener(this);
        mSelectWorkStatusTv.setText(mSelectStatusName);
        // Null or empty dates leave the layout's own text in place instead of writing an empty
        // string.
        if (!TextUtils.isEmpty(mStartTime)) mSelectStartTimeTv.setText(mStartTime);
        if (!TextUtils.isEmpty(mEndTime)) mSelectEndTimeTv.setText(mEndTime);
        // The matchingColumn search type has no status filter, so its row is hidden; any other
        // type, including null, shows it.
        if ("matchingColumn".equals(mSearchType)){
            mSelectWorkStatusRl.setVisibility(View.GONE);
        }else {
            mSelectWorkStatusRl.setVisibility(View.VISIBLE);
        }
        rlQueryTopTitle = (RelativeLayout) view.findViewById(R.id.rlQueryTopTitle);
        oldTitle = (RelativeLayout) view.findViewById(R.id.OldTitle);
        accessDateFlagRoot = (LinearLayout) view.findViewById(R.id.accessDateFlagRoot);

        select_time_access_date = (RelativeLayout) view.findViewById(R.id.select_time_access_date);
        search_date_access_date = (TextView) view.findViewById(R.id.search_date_access_date);
        delete_time_iv_access_date = (ImageView) view.findViewById(R.id.delete_time_iv_access_date);
        // Both the row and its text view open the same picker, so a tap anywhere on the row works;
        // the end-date row below is wired the same way.
        view.findViewById(R.id.select_time_access_date).setOnClickListener(this);
        view.findViewById(R.id.search_date_access_date).setOnClickListener(this);
        view.findViewById(R.id.delete_time_iv_access_date).setOnClickListener(this);

        select_time_access_date_end = (RelativeLayout) view.findViewById(R.id.select_time_access_date_end);
        search_date_access_date_end = (TextView) view.findViewById(R.id.search_date_access_date_end);
        delete_time_iv_access_date_end = (ImageView) view.findViewById(R.id.delete_time_iv_access_date_end);
        view.findViewById(R.id.select_time_access_date_end).setOnClickListener(this);
        view.findViewById(R.id.search_date_access_date_end).setOnClickListener(this);
        view.findViewById(R.id.delete_time_iv_access_date_end).setOnClickListener(this);

        // Access-date mode swaps the old title for the query title and shows the access-date rows;
        // any other flag, including null, keeps the old layout.
        if(accessDateFlag!=null && accessDateFlag.equals("1")){
            oldTitle.setVisibility(View.GONE);
            rlQueryTopTitle.setVisibility(View.VISIBLE);
            accessDateFlagRoot.setVisibility(View.VISIBLE);
        }else {
            oldTitle.setVisibility(View.VISIBLE);
            rlQueryTopTitle.setVisibility(View.GONE);
            accessDateFlagRoot.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(accessDateStartTime)) search_date_access_date.setText(accessDateStartTime);
        if (!TextUtils.isEmpty(accessDateEndTime)) search_date_access_date_end.setText(accessDateEndTime);
    }
    /**
     * 设置点击事件的监听器
     */
    public void setListener(OnSelectTimeClickListener mSelectTimeClickListener,OnSearchClickListener mSearchClickListener) {
        this.mSelectTimeClickListener = mSelectTimeClickListener;
        this.mSearchClickListener = mSearchClickListener;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The host receives only the status and the start/end dates here; the access dates are
            // not passed on this path.
            case R.id.cost_select_time_rl:
                // 在日历中选择时间段
                mSelectTimeClickListener.onSelectTimeClickListener(mSelectStatusName,mSelectStatusFlag,mStartTime,mEndTime);
                break;
            case R.id.select_start_time_tv:
                initTimePicker("","start");
                break;
            case R.id.select_end_time_tv:
                initTimePicker("","end");
                break;
            case R.id.select_work_status_tv:
                //状态筛选选项写死
                final ArrayList<String> nameList = new ArrayList<>();
                nameList.add("未结束工作");
                nameList.add("已结束工作");
                nameList.add("所有工作");
                SpinnerAdapter mAdapter = new SpinnerAdapter(mBaseContext);
                // The list order fixes the positions onItemClick receives, so reordering these
                // names changes which flag each one gets.
                mAdapter.refreshData(nameList,0);
                SpinnerPopWindow mPopWindow=new SpinnerPopWindow(mBaseContext);
                mPopWindow.setFocusable(true);
                mPopWindow.setAdapter(mAdapter);
                //赋值点击事件
                mPopWindow.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
                    @Override
                    public void onItemClick(int pos) {
                        //3-pos的绝对值
                        mSelectStatusFlag=String.valueOf(Math.abs(3-pos));
                        mSelectStatusName=nameList.get(pos);
                        mSelectWorkStatusTv.setText(nameList.get(pos));
                    }
                });
                // The pop-up takes the status field's width and drops 2 pixels below it.
                mPopWindow.setWidth(mSelectWorkStatusTv.getWidth());
                mPopWindow.setAnimationStyle(R.style.AnimDown);
                mPopWindow.showAsDropDown(mSelectWorkStatusTv,0,2);
                mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                break;
            case R.id.delete_select_start_time_tv:
                // Clearing a date resets both the label and the stored value, so the next search
                // sends an empty string rather than the old date.
                mSelectStartTimeTv.setText("");
                mStartTime="";
                break;
            case R.id.delete_select_end_time_tv:
                mSelectEndTimeTv.setText("");
                mEndTime="";
                break;
            case R.id.select_time_access_date:
            case R.id.search_date_access_date:
                initTimePicker("","accessDateStart");
                break;
            case R.id.select_time_access_date_end:
            case R.id.search_date_access_date_end:
                initTimePicker("","accessDateEnd");
                break;
            case R.id.delete_time_iv_access_date:
                accessDateStartTime="";
                search_date_access_date.setText("");
                break;
            case R.id.delete_time_iv_access_date_end:
                accessDateEndTime="";
                search_date_access_date_end.setText("");
                break;
            case R.id.cost_search_btn:
                // All six current values are sent; the access dates go along even when their rows
                // are hidden, holding whatever the arguments supplied.
                mSearchClickListener.OnSearchClick(mSelectStatusName,mSelectStatusFlag,mStartTime,mEndTime,accessDateStartTime,accessDateEndTime);
                break;
            case R.id.cost_reset_btn:
                dataReset();
                break;
            default:
                break;
        }
    }

    /**
     * 重置搜索条件
     */
    private void dataReset(){
        // Reset leaves the status text blank while the stored name becomes the placeholder and the
        // flag becomes empty, so a search right after reset sends "--请选择--" with an empty flag.
        mSelectWorkStatusTv.setText("");
        mSelectStartTimeTv.setText("");
        mSelectEndTimeTv.setText("");
        mStartTime="";
        mEndTime="";
        mSelectStatusName="--请选择--";
        mSelectStatusFlag="";
        // Access dates are cleared only in access-date mode; otherwise their stored values survive
        // the reset.
        if("1".equals(accessDateFlag)){
            accessDateStartTime="";
            accessDateEndTime="";
            search_date_access_date.setText("");
            search_date_access_date_end.setText("");
        }
    }
    /**
     * 初始化时间选择器
     */
    private void initTimePicker(String firstTime,final String type) {
        //控制时间范围
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 and month 11 make the range run from the
        // first day of 2000 to the last day of 2100.
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);
        mTimePickerView = new TimePickerView.Builder(mBaseContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String initTime;
                // A null date becomes an empty string, so that choice clears the target field the
                // same way the delete icons do.
                if (date != null) {
                    initTime =  getTime(date);
                } else {
                    initTime = "";
                }
                // The type string picks which value and label receive the result; a type that
                // matches none of the four branches drops the selection.
                if ("start".equals(type)) {
                    mStartTime = initTime;
                    mSelectStartTimeTv.setText(mStartTime);
                } else if ("end".equals(type)) {
                    mEndTime = initTime;
                    mSelectEndTimeTv.setText(mEndTime);
                }else if ("accessDateStart".equals(type)) {
                    accessDateStartTime = initTime;
                    search_date_access_date.setText(accessDateStartTime);
                } else if ("accessDateEnd".equals(type)) {
                    accessDateEndTime = initTime;
                    search_date_access_date_end.setText(accessDateEndTime);
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})//只显示年月日
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xFF0062FF)//取消按钮颜色
                .setSubmitColor(0xFF0062FF)//确定按钮颜色
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label
                .setDividerColor(0xFF444444)//分割线颜色
                .setContentSize(21)//滚轮文字大小
                .isCyclic(true)//循环滚动
                .setDate(selectedDate)//默认当前时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDecorView(null)
                .setCancelTimeMode(true)
                .setCancelText("清空")
                .build();
        mTimePickerView.show();
    }

    private String getTime(Date date) {
        // Only the date is kept, as a four-digit year, two-digit month and two-digit day joined by
        // hyphens, matching the picker's date-only columns.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private void initData(){

    }

    /**
     * Receives the status name, status flag and start/end dates when the time-range row is tapped.
     */
    public interface OnSelectTimeClickListener {
        void onSelectTimeClickListener(String searchStatusName,String searchStatusFlag,String startDate, String endDate);
    }
    /**
     * Receives every search value when the search button is tapped; each date is a yyyy-MM-dd
     * string, empty, or null if it was never set.
     */
    public interface OnSearchClickListener {
        void OnSearchClick(String searchStatusName,String searchStatusFlag,String startDate, String endDate,String accessDateStart,String accessDateEnd);
    }
}
