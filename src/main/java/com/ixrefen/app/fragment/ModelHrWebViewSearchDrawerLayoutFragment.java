/*
 * Backs a drawer panel of search filters: arguments seed the initial values, taps on rows open
 * pickers or clear single fields, and the search button passes the collected values to a host
 * callback. The businessType argument picks the mode. "1" shows one month picker and "2" shows a
 * start/end pair of year-month pickers. Each chosen value is kept both in a String field and in
 * its TextView, and every handler updates the two together. setListener must be called before the
 * search button is tapped.
 */
package com.ixrefen.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.ixrefen.R;
import com.ixrefen.app.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Handles clicks for every clickable child through one switch on the view id in onClick.
 */
public class ModelHrWebViewSearchDrawerLayoutFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Replaced with a new picker on every initTimePicker call.
     */
    private TimePickerView mTimePickerView;
    private RelativeLayout contractNoRl;
    private TextView contractNoTv;
    private RelativeLayout departmentNoRl;
    private TextView departmentNoTv;
    private RelativeLayout nameRl;
    private TextView nameTv;
    private TextView searchTimeTv;
    private RelativeLayout select_year_start_rl;
    private TextView year_start_date_et;
    private RelativeLayout select_year_end_rl;
    private TextView year_end_date_et;
    /**
     * Option lists for the name and contract pickers come from arguments, while the department
     * list is built locally in initData.
     */
    private ArrayList<String> mUserNameList;
    private ArrayList<String> mContactNoList;
    private RelativeLayout bgRl;
    private EditText companyAddressEt;
    private String mUserName;
    /**
     * Month value in "yyyy-MM" form, or "" when not set.
     */
    private String mSearchTime;
    private String mSearchYesrStartTime;
    private String mSearchYearEndTime;
    private String mContactNo;
    private String mDepartmentName;
    /**
     * Only "1" (month mode) and "2" (year-range mode) change visibility or trigger a search
     * callback.
     */
    private String businessType;
    private RelativeLayout select_time_rl;
    private ArrayList<String> departmentList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false so the fragment manager adds the view itself.
        View view = inflater.inflate(R.layout.fragment_model_hr_drawerlayout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Empty-string defaults mean a missing key leaves a field as "" rather than null, which
        // the TextUtils.isEmpty checks in initView rely on.
        Bundle arguments = getArguments();
        if (null != arguments) {
            // Unchecked cast: the caller must put an ArrayList<String> under this key, or the
            // picker has nothing to list.
            mContactNoList = (ArrayList<String>) arguments.getSerializable("contactNoList");
            mContactNo = arguments.getString("contactNo", "");
            mUserNameList = (ArrayList<String>) arguments.getSerializable("userNameList");
            // Read without a default and compared with equals in initView and onClick, so the
            // caller must always supply this key.
            businessType = arguments.getString("businessType");
            mUserName = arguments.getString("userName", "");
            mDepartmentName = arguments.getString("mDepartment", "");
            mSearchTime = arguments.getString("searchDate", "");
            mSearchYesrStartTime = arguments.getString("mSearchYesrStartTime", "");
            mSearchYearEndTime = arguments.getString("mSearchYearEndTime", "");
            // The value "goBack" is treated as no date, so the month field starts empty.
            if ("goBack".equals(mSearchTime)) {
                mSearchTime = "";
            }
        }

        // initView must run first because it fills the views from the fields read above.
        initView(view);
        initData();
    }

    private void initView(View view) {
        nameRl = view.findViewById(R.id.name_rl);
        nameTv = view.findViewById(R.id.name_tv);

        contractNoRl = view.findViewById(R.id.contract_no_rl);
        contractNoTv = view.findViewById(R.id.contract_no_tv);

        searchTimeTv = view.findViewById(R.id.search_date_et);
        // search_date_et gets the listener again below together with select_time_rl, and both ids
        // share one case in onClick.
        searchTimeTv.setOnClickListener(this);
        nameRl.setOnClickListener(this);
        contractNoRl.setOnClickListener(this);
        view.findViewById(R.id.delete_time_iv).setOnClickListener(this);
        view.findViewById(R.id.delete_name_iv).setOnClickListener(this);
        view.findViewById(R.id.delete_contract_no_iv).setOnClickListener(this);
        view.findViewById(R.id.select_time_rl).setOnClickListener(this);
        view.findViewById(R.id.search_date_et).setOnClickListener(this);
        view.findViewById(R.id.delete_department_no_iv).setOnClickListener(this);
        companyAddressEt = view.findViewById(R.id.company_address_et);

        departmentNoRl = view.findViewById(R.id.department_no_rl);
        departmentNoTv = view.findViewById(R.id.department_no_tv);
        view.findViewById(R.id.department_no_rl).setOnClickListener(this);
        view.findViewById(R.id.department_no_tv).setOnClickListener(this);

        bgRl = view.findViewById(R.id.bg_rl);
        Button resetBtn = view.findViewById(R.id.reset_btn);
        Button searchBtn = view.findViewById(R.id.search_btn);
        resetBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        select_time_rl = view.findViewById(R.id.select_time_rl);
        select_year_start_rl = view.findViewById(R.id.select_year_start_rl);
        year_start_date_et = view.findViewById(R.id.year_start_date_et);
        select_year_end_rl = view.findViewById(R.id.select_year_end_rl);
        year_end_date_et = view.findViewById(R.id.year_end_date_et);

        view.findViewById(R.id.select_year_start_rl).setOnClickListener(this);
        view.findViewById(R.id.year_start_date_et).setOnClickListener(this);
        view.findViewById(R.id.delete_year_start_iv).setOnClickListener(this);
        view.findViewById(R.id.select_year_end_rl).setOnClickListener(this);
        view.findViewById(R.id.year_end_date_et).setOnClickListener(this);
        view.findViewById(R.id.delete_year_end_iv).setOnClickListener(this);

        // Any other businessType value leaves the three date rows as the layout declares them.
        if (businessType.equals("1")) {
            select_time_rl.setVisibility(View.VISIBLE);
            select_year_start_rl.setVisibility(View.GONE);
            select_year_end_rl.setVisibility(View.GONE);
        } else if (businessType.equals("2")) {
            select_time_rl.setVisibility(View.GONE);
            select_year_start_rl.setVisibility(View.VISIBLE);
            select_year_end_rl.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mSearchTime)) {
            searchTimeTv.setText(mSearchTime);
        }

        if (!TextUtils.isEmpty(mSearchYesrStartTime)) {
            year_start_date_et.setText(mSearchYesrStartTime);
        }

        if (!TextUtils.isEmpty(mSearchYearEndTime)) {
            year_end_date_et.setText(mSearchYearEndTime);
        }
        // The name is written both to the label and to the editable field, because the search
        // button reads the editable field.
        if (!TextUtils.isEmpty(mUserName)) {
            nameTv.setText(mUserName);
            companyAddressEt.setText(mUserName);
        }
        if (!TextUtils.isEmpty(mContactNo)) {
            contractNoTv.setText(mContactNo);
        }
        if (!TextUtils.isEmpty(mDepartmentName)){
            departmentNoTv.setText(mDepartmentName);
        }
    }

    /**
     * departmentList is created fresh here, so the size check always passes and the list holds the
     * same four fixed labels on every view creation.
     */
    private void initData() {
        departmentList = new ArrayList<>();
        if (departmentList.size() == 0){
            departmentList.add("经理办");
            departmentList.add("财务部");
            departmentList.add("综合部");
            departmentList.add("商务市场部");
        }
    }

    /**
     * Stored by setListener. Only mSearchClickListener is called in this class.
     */
    OnSelectTimeClickListener mSelectTimeClickListener;
    OnSearchClickListener mSearchClickListener;

    /**
     * Must be called before a search tap, since onClick calls mSearchClickListener without a null
     * check.
     */
    public void setListener(OnSelectTimeClickListener selectTimeClickListener, OnSearchClickListener searchClickListener) {
        mSelectTimeClickListener = selectTimeClickListener;
        mSearchClickListener = searchClickListener;
    }


    @Override
    public void onClick(View v) {
        // Each delete icon clears one field and its view together, so the value passed to a later
        // search matches what is shown.
        switch (v.getId()) {
            case R.id.select_time_rl:
            case R.id.search_date_et:// 选择时间
                initTimePicker("", "month");
                break;
            case R.id.select_year_start_rl:
            case R.id.year_start_date_et://起始时间
                initTimePicker("", "yearStart");
                break;
            case R.id.select_year_end_rl:
            case R.id.year_end_date_et://结束时间
                initTimePicker("", "yearEnd");

                break;
            case R.id.contract_no_rl:
                // The anonymous listener captures mContactNoList, so the position it receives
                // indexes the same list the picker displayed.
                showCustomPickerView(mContactNoList, new OptionsPickerView.BottomDialogSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        // The position comes from the first picker column, and the list's element
                        // is copied into both the label and the field.
                        contractNoTv.setText(mContactNoList.get(position));
                        mContactNo = mContactNoList.get(position);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                break;
            case R.id.name_rl:
                // A pick sets nameTv, the editable field and mUserName. Search then reads the
                // editable field, so typing after a pick overrides the pick.
                showCustomPickerView(mUserNameList, new OptionsPickerView.BottomDialogSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        nameTv.setText(mUserNameList.get(position));
                        companyAddressEt.setText(mUserNameList.get(position));
                        mUserName = mUserNameList.get(position);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                break;
            case R.id.department_no_rl:
            case R.id.department_no_tv://部门
                // Uses the fixed list from initData, so this picker only works after initData has
                // run in onViewCreated.
                showCustomPickerView(departmentList, new OptionsPickerView.BottomDialogSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        departmentNoTv.setText(departmentList.get(position));
                        mDepartmentName = departmentList.get(position);
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                break;
            // Clears every filter, but visibility and the option lists stay as they are.
            case R.id.reset_btn:// 重置
                dataReset();
                break;
            case R.id.delete_name_iv:
                nameTv.setText("");
                companyAddressEt.setText("");
                mUserName = "";
                break;
            case R.id.delete_contract_no_iv:
                contractNoTv.setText("");
                mContactNo = "";
                break;

            case R.id.delete_department_no_iv:
                departmentNoTv.setText("");
                mDepartmentName = "";
                break;
            // Clears only the month value. The year fields have their own delete icons further
            // down.
            case R.id.delete_time_iv:
                searchTimeTv.setText("");
                mSearchTime = "";
                break;
            case R.id.search_btn:// 搜索
                // The edit text wins over any name picked earlier, since the user may have typed a
                // different name after picking.
                mUserName = companyAddressEt.getText().toString();
                //发起检索提交
                if (businessType.equals("1")) {
                    // Unset filters arrive as empty strings because each clear path assigns "".
                    mSearchClickListener.OnSearchMounthClick(mSearchTime, mContactNo, mUserName,mDepartmentName);
                } else if (businessType.equals("2")) {
                    mSearchClickListener.OnSearchYearsClick(
                            mSearchYesrStartTime, mSearchYearEndTime, mContactNo, mUserName,mDepartmentName);
                }
                break;
            case R.id.delete_year_start_iv:
                mSearchYesrStartTime="";
                year_start_date_et.setText("");
                break;
            case R.id.delete_year_end_iv:
                mSearchYearEndTime="";
                year_end_date_et.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Covers the same fields as the individual delete cases, so a new filter field needs a line
     * here as well.
     */
    private void dataReset() {
        nameTv.setText("");
        companyAddressEt.setText("");
        mUserName = "";
        mDepartmentName = "";
        departmentNoTv.setText("");
        searchTimeTv.setText("");
        mSearchTime = "";
        contractNoTv.setText("");
        mContactNo = "";
        mSearchYesrStartTime = "";
        year_start_date_et.setText("");
        mSearchYearEndTime = "";
        year_end_date_et.setText("");
    }

    /**
     * 弹出底部选择器
     *
     * @param typeId   选项列表
     * @param listener 选中回调
     */
    private void showCustomPickerView(ArrayList<String> typeId, OptionsPickerView.BottomDialogSelectListener listener) {
        // Adapts the library's three-column selection callback to the single-index
        // BottomDialogSelectListener. Only options1 is forwarded, and onDismiss is never called
        // from this bridge.
        OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                listener.onSelect(options1);
            }
        }).build();
        // The picker shows the Strings of the given list, and the index reported back refers to
        // this list.
        optionsPickerView.setPicker(typeId);
        optionsPickerView.show();
    }

    /**
     * yearOrMounth must be "month", "yearStart" or "yearEnd". The same string sets the range here
     * and picks the target field in the callback, so a value outside these leaves the default
     * range and stores nothing.
     */
    private void initTimePicker(String total, String yearOrMounth) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        if (yearOrMounth.equals("month")) {
            // Calendar months count from 0, so index 7 is the eighth month.
            startDate.set(2021, 7, 1);
            // getMonth() is 1-based, but Calendar reads it as a 0-based month, i.e. the next
            // month, and day 0 rolls back to the last day of the current month. If the current
            // month is March, getMonth() gives 3, Calendar reads April, and day 0 gives the last
            // day of March. In December, index 12 rolls into the next January, and day 0 lands on
            // the last day of December.
            endDate.set(getYear(), getMonth(), 0);
        } else if (yearOrMounth.equals("yearStart")) {
            // Both year modes share the same wide range, so the start picker does not limit the
            // end picker.
            startDate.set(2000, 0, 1);
            endDate.set(2100, 11, 31);
        } else if (yearOrMounth.equals("yearEnd")) {
            startDate.set(2000, 0, 1);
            endDate.set(2100, 11, 31);
        }

        // The callback closes over yearOrMounth, so each picker instance writes only to the field
        // it was opened for.
        mTimePickerView = new TimePickerView.Builder(mBaseContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String dateStr = "";
                // A null date leaves dateStr as "", so the chosen field is cleared instead of set.
                if (date != null) {
                    dateStr = getTime(date);
                }
                // Writes the field first and the TextView second, so they stay the same.
                if (yearOrMounth.equals("month")) {
                    mSearchTime = dateStr;
                    searchTimeTv.setText(mSearchTime);
                } else if (yearOrMounth.equals("yearStart")) {
                    mSearchYesrStartTime = dateStr;
                    year_start_date_et.setText(mSearchYesrStartTime);
                } else if (yearOrMounth.equals("yearEnd")) {
                    mSearchYearEndTime = dateStr;
                    year_end_date_et.setText(mSearchYearEndTime);
                }
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})// 只显示年和月
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xFF0062FF)
                .setSubmitColor(0xFF0062FF)
                .isCenterLabel(false)
                .setDividerColor(0xFF444444)
                .setContentSize(21)
                .isCyclic(false)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .setCancelTimeMode(true)
                .setCancelText("清空")// 取消键设置为清空
                .build();


        // setDecorView(null) leaves the attachment point to the library's default.
        mTimePickerView.show();

    }

    /**
     * Each call reads the clock again, so calls that straddle the new year can disagree.
     */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }  //获取当前年份

    /**
     * Returns 1 to 12, one more than Calendar.MONTH, and initTimePicker depends on this offset.
     */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * "yyyy-MM" zero-pads the month, so stored values sort as text in date order. A new formatter
     * is made on each call, using the default locale.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    /**
     * Callback for a time selection carrying type text, type id, user name and contact number.
     */
    public interface OnSelectTimeClickListener {
        /**
         * 选择时间
         *
         */
        void onSelectTimeClickListener(String typeText, String typeId, String userName, String contactNo);
    }


    /**
     * Only one method is called per search: the month method when businessType is "1" and the year
     * method when it is "2".
     */
    public interface OnSearchClickListener {
        /**
         * 月度查询点击
         */
        void OnSearchMounthClick(String searchDate, String contractNo, String userName,String mDepartmentName);

        /**
         * 年查询
         */
        void OnSearchYearsClick(String yearStart, String yearEnd, String contractNo, String userName,String mDepartmentName);
    }


}
