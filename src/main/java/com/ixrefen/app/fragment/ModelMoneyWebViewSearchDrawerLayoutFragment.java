/*
 * Implements a filter panel, shown in a drawer, for choosing a project and a start and end date.
 * It also hands those choices to a search callback. onViewCreated reads the preset dates, the
 * project map and a parallel list of project names from the fragment arguments, builds two
 * index-aligned project lists and then fills the views. The project picker and the two date
 * pickers overwrite the current selection fields as the user picks. The reset button blanks those
 * fields. The search button passes the current values to the listener registered through
 * setListener.
 */
package com.ixrefen.app.fragment;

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

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.ixrefen.R;
import com.ixrefen.app.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class ModelMoneyWebViewSearchDrawerLayoutFragment extends BaseFragment implements View.OnClickListener {

    private EditText searchTimeEt;
    private RelativeLayout selectStartDateRl;
    OnSelectTimeClickListener mSelectTimeClickListener;
    private String mSearchTime;
    private TimePickerView mTimePickerView;
    private TextView searchStartDateEt;
    private RelativeLayout bgRl;
    private TextView projectNoTv;
    private RelativeLayout projectNoRl;
    private ImageView deleteProjectNoIv;
    /**
     * Index-aligned with projectShowList, so the position picked in the project list also selects
     * the entry here that becomes mProjectNo.
     */
    private ArrayList<String> mProjectNoList;
    private String mProjectNo;
    OnSearchClickListener mSearchClickListener;
    private Map<String, String> projectMap;
    private ArrayList<String> projectNameArr;
    private ArrayList<String> projectShowList;
    /**
     * Project labels longer than this are cut to their first 19 characters plus "...", so a
     * 25-character label is shown as 22 characters.
     */
    private final int SHOW_LENGTH=19;
    private String projectShowName="";
    private TextView searchEndDateEt;
    /**
     * Each holds a date text in yyyy-MM-dd form, or empty after a reset or a cleared picker, and
     * is sent unchanged on search.
     */
    private String mStartTime, mEndTime;
    private RelativeLayout selectEndDateRl;
    private TextView endTimeTv;
    private ImageView deleteStartDateIv;
    private ImageView deleteEndDateIv;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_money_search_drawerlayout, container, false);
        return view;
    }

    public interface OnSelectTimeClickListener {
        void onSelectTimeClickListener(String time,String type);
    }
    public interface OnSearchClickListener {
        void OnSearchClick(String projectNo,String startTime,String endTime);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, no field is preset and both project lists stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStartTime = bundle.getString("startDate");
            mEndTime = bundle.getString("endDate");
            projectMap = (Map<String, String>) bundle.getSerializable("projectNoList");
            mProjectNoList=new ArrayList<>();
            projectShowList=new ArrayList<>();
            // Both lists follow the map's key iteration order, so index i refers to the same
            // project in each. The shown label is the key, two spaces and the value, so key "P01"
            // with value "Alpha" becomes "P01  Alpha".
            for (String key : projectMap.keySet()) {
                mProjectNoList.add(key);
                String show=key+"  "+projectMap.get(key);
                projectShowList.add(show);
            }
            mProjectNo = bundle.getString("projectNo");
            projectNameArr = (ArrayList<String>) bundle.getSerializable("projectNameArr");
            // Pairs names with keys by index and rewrites each mProjectNoList entry as the key,
            // five spaces and the name. Names over 10 characters keep their first 10 plus "...",
            // so a 14-character name becomes 13 characters. From here on, the values picked and
            // sent on search are these combined strings rather than the bare keys.
            if (mProjectNoList != null && projectNameArr != null && mProjectNoList.size() > 0 && projectNameArr.size() > 0) {
                for (int i = 0; i < mProjectNoList.size(); i++) {
                    String projectName = projectNameArr.get(i);
                    if (projectName.length() > 10) {
                        projectName = projectName.substring(0, 10) + "...";
                    }
                    mProjectNoList.set(i, mProjectNoList.get(i) + "     " + projectName);
                }
            }

            if ("goBack".equals(mSearchTime)) {
                mSearchTime = "";
            }
        }
        // Must follow the argument parsing, because initView reads mStartTime, mEndTime,
        // mProjectNo and both project lists.
        initView(view);
        initData();
    }

    private void initView(View view) {
        projectNoRl = ((RelativeLayout) view.findViewById(R.id.project_no_rl));
        projectNoTv = (TextView) view.findViewById(R.id.project_no_tv);
        deleteProjectNoIv = (ImageView) view.findViewById(R.id.delete_project_no_iv);
        selectStartDateRl = (RelativeLayout) view.findViewById(R.id.select_start_time_rl);
        searchStartDateEt = (TextView) view.findViewById(R.id.search_start_date_et);
        searchEndDateEt = (TextView) view.findViewById(R.id.search_end_date_et);

        deleteStartDateIv = (ImageView) view.findViewById(R.id.delete_start_time_iv);
        selectEndDateRl = (RelativeLayout) view.findViewById(R.id.select_end_time_rl);
        endTimeTv = (TextView) view.findViewById(R.id.end_time_tv);
       deleteEndDateIv = (ImageView) view.findViewById(R.id.delete_end_time_iv);
        selectStartDateRl.setOnClickListener(this);
        selectEndDateRl.setOnClickListener(this);
        deleteProjectNoIv.setOnClickListener(this);
        projectNoRl.setOnClickListener(this);
        bgRl = ((RelativeLayout) view.findViewById(R.id.bg_rl));
        Button resetBtn = (Button) view.findViewById(R.id.reset_btn);
        Button searchBtn = (Button) view.findViewById(R.id.search_btn);
        resetBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        // Only non-empty preset values replace the text the layout already shows.
        if (!TextUtils.isEmpty(mStartTime)) {
            searchStartDateEt.setText(mStartTime);
        }
        if (!TextUtils.isEmpty(mEndTime)) {
            searchEndDateEt.setText(mEndTime);
        }
        if (!TextUtils.isEmpty(mProjectNo)) {
            // Finds the display label by the position of the preset project number in
            // mProjectNoList, then shortens it with the same SHOW_LENGTH rule used by the picker.
            projectShowName =projectShowList.get(mProjectNoList.indexOf(mProjectNo));
            if(projectShowName.length()>SHOW_LENGTH){
                projectShowName=projectShowName.substring(0,SHOW_LENGTH)+"...";
            }
            projectNoTv.setText(projectShowName);
        }
    }

    /**
     * The search button calls mSearchClickListener directly, so this must be called before the
     * user can press search.
     */
    public void setListener(OnSelectTimeClickListener selectTimeClickListener, OnSearchClickListener searchClickListener) {
        mSelectTimeClickListener = selectTimeClickListener;
        mSearchClickListener = searchClickListener;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id: the date rows open pickers, the project row opens the option
        // list, and the remaining ids clear or submit the current values.
        switch (v.getId()) {
            case R.id.select_start_time_rl:
            initTimePicker("","start");
                break;
            case R.id.select_end_time_rl:
                initTimePicker("","end");
                break;
            case R.id.project_no_rl:
                // The picker shows the full labels, while the stored value comes from
                // mProjectNoList at the same position.
                showCustomPickerView(projectShowList, new OptionsPickerView.BottomDialogSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        projectShowName=  projectShowList.get(position);
                        if(projectShowName.length()>SHOW_LENGTH){
                            projectShowName=projectShowName.substring(0,SHOW_LENGTH)+"...";
                        }

                        projectNoTv.setText(projectShowName);
                        mProjectNo = (String) mProjectNoList.get(position);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                break;
            // Clears only the project choice and leaves both dates as they are.
            case R.id.delete_project_no_iv:
                projectNoTv.setText("");
                mProjectNo = "";
                break;
            case R.id.delete_time_iv:
                searchTimeEt.setText("");
                mSearchTime = "";
                break;
            case R.id.reset_btn:
                dataReset();
                break;
            case R.id.search_btn:
                // Sends the fields as they stand. They are empty strings after a reset, or null if
                // neither the arguments nor a picker ever set them.
                mSearchClickListener.OnSearchClick(mProjectNo,mStartTime,mEndTime);
                break;
        }
    }

    /**
     * Blanks both dates and the project in the fields and the views, but calls no listener, so a
     * new search runs only when search is pressed.
     */
    private void dataReset() {
        searchEndDateEt.setText("");
        mEndTime="";

        mProjectNo="";
        mStartTime="";
        searchStartDateEt.setText("");
        projectNoTv.setText("");
    }

    /**
     * Builds a single-column options picker over selectList and forwards only the first column
     * index to the caller's listener.
     */
    private void showCustomPickerView(ArrayList<String> selectList, final OptionsPickerView.BottomDialogSelectListener bottomDialogSelectListener) {
        OptionsPickerView pvCustomOptions = new OptionsPickerView.Builder(getActivity(),
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3,View v) {
                         bottomDialogSelectListener.onSelect(options1);
                    }
                })
                .build();

        pvCustomOptions.setPicker(selectList);//添加数据源
        pvCustomOptions.show();
    }

    /**
     * The type value "start" or "end" chooses which date field the picked value fills, and any
     * other value updates nothing. The wheel opens on today and is limited to 2000-01-01 through
     * 2100-12-31. It shows only year, month and day.
     */
    private void initTimePicker(String timeTag,final String type) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);

        mTimePickerView = new TimePickerView.Builder(mBaseContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String time;
                // A null date turns into an empty string, so that callback clears the chosen date
                // field instead of setting it.
                if (date != null) {
                    time = getTime(date);
                } else {
                    time = "";
                }
                if ("start".equals(type)) {
                    mStartTime = time;
                    searchStartDateEt.setText(mStartTime);
                } else if ("end".equals(type)) {
                    mEndTime=time;
                    searchEndDateEt.setText(mEndTime);
                }

            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xFF0062FF)
                .setSubmitColor(0xFF0062FF)
                .isCenterLabel(false)
                .setDividerColor(0xFF444444)
                .setContentSize(21)
                .isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .setCancelTimeMode(true)//右上角取消按钮模式
                .setCancelText("清空")
                .build();
        // A new picker is built and shown on every click, replacing the previous mTimePickerView
        // reference.
        mTimePickerView.show();
    }

    /**
     * A new formatter is made for each call. Month and day are zero-padded, so month 3, day 5
     * renders as "-03-05" after the four-digit year.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Called last in onViewCreated, after the views are bound, and currently does nothing.
     */
    private void initData() {

    }
}
