/*
 * Shows a drawer of search filters: a name field plus four date fields, start, end, tag and tag
 * end, each seeded from the fragment arguments. onViewCreated reads the arguments, then initView
 * binds views, registers this fragment as the click handler and sets the two tab labels from the
 * type, and initData copies non-empty values into the views. Date clicks open a date-only picker
 * whose choice updates both the field and its view. Delete icons and reset clear values, and
 * search passes all five values to the search listener.
 */
package com.ixrefen.app.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.ixrefen.R;
import com.ixrefen.app.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BusinessIncomDrawerLayoutFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Callback taking start, end, tag and tag end times; the handlers in this class do not call
     * it, but setListener stores it.
     */
    public interface OnSelectTimeClickListener {
        public void onBisinessIncomeTimeClickListener(String starTime, String endTime, String tagTime,String tagTimeEnd);
    }

    /**
     * Receives the name and the four date strings, in the same order as the fields, when the
     * search button is tapped.
     */
    public interface OnSearchClickListener {
        public void OnBisinessIncomeClick(String name, String starTime, String endTime, String taglTime, String buisinessIncomeTagEndTime);
    }

    private RelativeLayout select_end_time_rl;
    private TextView select_start_time_tv, select_end_time_tv, search_date_et,search_date_et5;
    private ImageView delete_time_iv_start, delete_time_iv_finish, delete_time_iv_end,delete_time_iv_end5;
    private RelativeLayout cost_select_time_rl, select_time_rl,select_time_rl5;
    private RelativeLayout name_rl;
    private EditText company_address_et;
    private ImageView delete_name_iv;

    /**
     * These date strings hold either an empty string or a yyyy-MM-dd value produced by getTime or
     * passed in through the arguments; the search callback sends them as they are.
     */
    private String mStartTime;
    private String mTagTime;
    private String mTagEndTime;
    private String mName;
    private String mEndTime;
    private String businessType;
    OnSelectTimeClickListener mSelectTimeClickListener;
    OnSearchClickListener mSearchClickListener;
    private TextView tabTop,tabBody;

    /**
     * Both listeners go into plain fields, so the search listener must be set before the search
     * button can be tapped, because onClick calls it with no null check.
     */
    public void setListener(OnSelectTimeClickListener l, OnSearchClickListener p) {
        mSelectTimeClickListener = l;
        mSearchClickListener = p;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_webview_search_dralayout_business_income, container, false);
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each key defaults to an empty string, so the TextUtils checks in initData skip missing
        // values and the views keep their layout text.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            businessType = mBundle.getString("type", "");
            mName = mBundle.getString("bisinessIncomeName", "");
            mStartTime = mBundle.getString("bisinessIncomeStartTime", "");
            mEndTime = mBundle.getString("bisinessIncomeEndTime", "");
            mTagTime = mBundle.getString("buisinessIncomeTagTime", "");
            mTagEndTime = mBundle.getString("buisinessIncomeTagEndTime", "");
        }
        // initView must run first because initData writes into the views it looks up.
        initView(view);
        initData();
    }

    private void initView(View view) {
        name_rl = view.findViewById(R.id.name_rl);
        company_address_et = view.findViewById(R.id.company_address_et);
        delete_name_iv = view.findViewById(R.id.delete_name_iv);
        // Every tappable id is registered on this fragment, and onClick tells them apart by id; a
        // view added without a matching case does nothing.
        view.findViewById(R.id.delete_name_iv).setOnClickListener(this);
        cost_select_time_rl = view.findViewById(R.id.cost_select_time_rl);
        select_start_time_tv = view.findViewById(R.id.select_start_time_tv);
        delete_time_iv_start = view.findViewById(R.id.delete_time_iv_start);
        view.findViewById(R.id.cost_select_time_rl).setOnClickListener(this);
        view.findViewById(R.id.select_start_time_tv).setOnClickListener(this);
        view.findViewById(R.id.delete_time_iv_start).setOnClickListener(this);
        select_end_time_rl = view.findViewById(R.id.select_end_time_rl);
        select_end_time_tv = view.findViewById(R.id.select_end_time_tv);
        delete_time_iv_finish = view.findViewById(R.id.delete_time_iv_finish);
        view.findViewById(R.id.select_end_time_rl).setOnClickListener(this);
        view.findViewById(R.id.select_end_time_tv).setOnClickListener(this);
        view.findViewById(R.id.delete_time_iv_finish).setOnClickListener(this);
        select_time_rl = view.findViewById(R.id.select_time_rl);
        search_date_et = view.findViewById(R.id.search_date_et);
        delete_time_iv_end = view.findViewById(R.id.delete_time_iv_end);
        view.findViewById(R.id.select_time_rl).setOnClickListener(this);
        view.findViewById(R.id.search_date_et).setOnClickListener(this);
        view.findViewById(R.id.delete_time_iv_end).setOnClickListener(this);
        select_time_rl5 =  view.findViewById(R.id.select_time_rl5);
        search_date_et5 = view.findViewById(R.id.search_date_et5);
        delete_time_iv_end5 = view.findViewById(R.id.delete_time_iv_end5);
        view.findViewById(R.id.select_time_rl5).setOnClickListener(this);
        view.findViewById(R.id.search_date_et5).setOnClickListener(this);
        view.findViewById(R.id.delete_time_iv_end5).setOnClickListener(this);
         Button res = (Button) view.findViewById(R.id.cost_reset_btn);
         Button sea = (Button) view.findViewById(R.id.cost_search_btn);
         res.setOnClickListener(this);
         sea.setOnClickListener(this);
        tabTop=view.findViewById(R.id.tabTop);
        tabBody =view.findViewById(R.id.tabBody);
        // Only the two type values checked here change the tab labels; any other type keeps the
        // labels from the layout.
        if (businessType.equals("businessIncome")){
          tabTop.setText("主合同");
          tabBody.setText("收款");
        }
        if (businessType.equals("businessOutcome")){
            tabTop.setText("分包合同");
            tabBody.setText("付款");
        }


    }

    /**
     * Only non-empty values are written, so a blank argument leaves the layout text in place
     * rather than showing an empty field.
     */
    private void initData() {
        if (!TextUtils.isEmpty(mName)) {
            company_address_et.setText(mName);
        }
        if (!TextUtils.isEmpty(mStartTime)) {
            select_start_time_tv.setText(mStartTime);
        }
        if (!TextUtils.isEmpty(mEndTime)) {
            select_end_time_tv.setText(mEndTime);
        }
        if (!TextUtils.isEmpty(mTagTime)) {
            search_date_et.setText(mTagTime);
        }
        if (!TextUtils.isEmpty(mTagEndTime)){
            search_date_et5.setText(mTagEndTime);
        }
    }


    @Override
    public void onClick(View v) {
        // A row layout and its inner text view share a case, so tapping either one opens the same
        // picker; the type string passed on picks which field the result updates.
        switch (v.getId()) {
            case R.id.select_start_time_tv:
            case R.id.cost_select_time_rl:
                initTimePicker("", "start");
                break;
            case R.id.select_end_time_tv:
            case R.id.select_end_time_rl:
                initTimePicker("", "end");

                break;
            case R.id.select_time_rl:
            case R.id.search_date_et:
                initTimePicker("", "tag");
                break;
            case R.id.select_time_rl5:
            case R.id.search_date_et5:
                initTimePicker("", "tagEnd");
                break;
            case R.id.delete_name_iv:
                company_address_et.setText("");
                break;
            case R.id.delete_time_iv_start:
                // Each delete icon puts the placeholder prompt back on its view and empties the
                // matching field, so the search sends an empty string for that date and never the
                // prompt text.
                select_start_time_tv.setText("请选择时间");
                mStartTime = "";
                break;
            case R.id.delete_time_iv_finish:
                select_end_time_tv.setText("请选择时间");
                mEndTime = "";
                break;
            case R.id.delete_time_iv_end:
                search_date_et.setText("请选择时间");
                mTagTime = "";
                break;
            case R.id.delete_time_iv_end5:
                search_date_et5.setText("请选择时间");
                mTagEndTime = "";
                break;
            // Reset clears the name box, all four date views and all five fields together, so the
            // views and the values sent by search stay in step.
            case R.id.cost_reset_btn:
                company_address_et.setText("");
                select_start_time_tv.setText("请选择时间");
                select_end_time_tv.setText("请选择时间");
                search_date_et.setText("请选择时间");
                search_date_et5.setText("请选择时间");
                mName = "";
                mStartTime = "";
                mEndTime = "";
                mTagTime = "";
                mTagEndTime = "";
                break;
            case R.id.cost_search_btn:
                // The name is read from the edit box only when the user searches, so typed text
                // that was never submitted does not change mName.
                mName = company_address_et.getText().toString();
                mSearchClickListener.OnBisinessIncomeClick(mName, mStartTime, mEndTime, mTagTime, mTagEndTime);
                break;
        }
    }

    /**
     * A new picker is built on every date click and replaces the one held here.
     */
    private TimePickerView mTimePickerView;

    /**
     * 时间选择器
     */
    private void initTimePicker(String name, final String type) {


        // The picker opens on the current date and limits choices to the range from 2000-01-01
        // through 2100-12-31, since Calendar months count from zero, so 0 is January and 11 is
        // December.
        Calendar calendar = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);

        // The listener captures type, so each picker writes to only the one field named when it
        // was opened; the type values are "start", "end", "tag" and "tagEnd", and an unknown type
        // changes nothing.
        mTimePickerView = new TimePickerView.Builder(mBaseContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                String t ;
                // A null date becomes an empty string, which clears the field and leaves the view
                // with empty text instead of the placeholder prompt.
                if (date != null) {
                    t = getTime(date);
                } else {
                    t = "";
                }
                if ("start".equals(type)) {
                    mStartTime = t;
                    select_start_time_tv.setText(mStartTime);
                } else if ("end".equals(type)) {
                    mEndTime = t;
                    select_end_time_tv.setText(mEndTime);
                } else if ("tag".equals(type)) {
                    mTagTime = t;
                    search_date_et.setText(mTagTime);
                } else if ("tagEnd".equals(type)){
                    mTagEndTime = t;
                    search_date_et5.setText(mTagEndTime);
                }
            }

        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xFF0062FF)
                .setSubmitColor(0xFF0062FF)
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .isCyclic(true)
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .setCancelTimeMode(true)
                .setCancelText("清空")
                .build();

        mTimePickerView.show();
    }

    /**
     * Formats with a zero-padded yyyy-MM-dd pattern, so month 3 and day 5 come out as 03 and 05. A
     * new formatter is built on each call in the device's default time zone.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
