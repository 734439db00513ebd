/*
 * Lets the user pick a start date and then an end date on a custom calendar view, and reports them
 * to a listener as "yyyy-MM-dd" strings. newInstance stores the listener on the instance and puts
 * the preset range strings in the arguments. onViewCreated reads those arguments, measures the
 * cursor offset, binds the views and then calls initData, which passes the parsed range to the
 * calendar. The calendar's range callbacks fill mStartTime and mEndTime, switch the two time
 * panels between placeholder and value, and slide the cursor. The title taps clear the choices
 * again, and OK hands both strings to the listener only when both are set.
 */
package com.ixrefen.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixrefen.R;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.view.calendarview.CalendarLayout;
import com.ixrefen.app.view.calendarview.CustomCalendar;
import com.ixrefen.app.view.calendarview.CustomCalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarFragment extends BaseFragment implements
                                                   CustomCalendarView.OnYearChangeListener,
                                                   CustomCalendarView.OnDateSelectedListener,
                                                   View.OnClickListener,
                                                   CustomCalendarView.OnDateRangeSelectedListener {

    /**
     * Year used when the month-day label opens the year selection layout; it starts at the
     * calendar's current year and follows onDateSelected, but onYearChange does not update it.
     */
    private int mYear;
    private CustomCalendarView mCalendarView;
    private TextView mMonthDayTv;
    private TextView mCurrentDayTv;
    private TextView mYearTv;
    private TextView mLunarTv;
    private TextView mSelectStartTimeTv;
    private TextView mSelectEndTimeTv;
    private TextView mStartTimeTitleTv;
    private TextView mEndTimeTitleTv;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    private CalendarLayout mCalendarLayout;
    /**
     * The same keys carry long extras in the startActivity helpers and String arguments in
     * newInstance; onViewCreated reads them with getString.
     */
    private static final String RANGE_START_DATE = "startDate";
    private static final String RANGE_END_DATE = "endDate";
    /**
     * Month parts are 1-based because initData adds 1 to Calendar.MONTH; all three parts of a side
     * stay 0 when that side has no preset.
     */
    private int mRangeStartYear;
    private int mRangeStartMonth;
    private int mRangeStartDay;
    private int mRangeEndYear;
    private int mRangeEndMonth;
    private int mRangeEndDay;
    private OnSelectFinishListener mSelectFinish;
    /**
     * Set only by the range callbacks, and cleared to "" by the title taps; both start as null,
     * which TextUtils.isEmpty treats like "" in the OK check.
     */
    private String mStartTime;
    private String mEndTime;
    private String mRangeStartDate;
    private String mRangeEndDate;
    private RelativeLayout mCursorRl;
    private int bmpw = 0;//游标宽度
    /**
     * Stays 0 until the runnable posted in initCursorPos runs, so a translateCursor call made
     * before then animates over no distance.
     */
    private int offset = 0;//动画图片偏移量

    /**
     * On OK it receives two "yyyy-MM-dd" strings; on back it receives the literal "goBack" for
     * both arguments.
     */
    public interface OnSelectFinishListener{
        void OnSelectTimeFinish(String startTime,String endTime);
    }

    /**
     * Puts the range as millisecond longs and starts for result with request code 27, so the
     * caller must match 27 in its result handler.
     */
    public static void startActivity(Activity activity,long startTime,long endTime) {
        Intent intent=new Intent();
        intent.putExtra(RANGE_START_DATE, startTime);
        intent.putExtra(RANGE_END_DATE, endTime);
        intent.setClass(activity,CalendarFragment.class);
        activity.startActivityForResult(intent,27);
    }

    /**
     * Same extras as the Activity overload, but the fragment receives the result; getActivity()
     * must be non-null when this is called.
     */
    public static void startActivity(Fragment fragment,long startTime,long endTime) {
        Intent intent=new Intent();
        intent.putExtra(RANGE_START_DATE, startTime);
        intent.putExtra(RANGE_END_DATE, endTime);
        intent.setClass(fragment.getActivity(),CalendarFragment.class);

        fragment.startActivityForResult(intent,27);
    }

    /**
     * Starts with no range extras; the context must be an Activity, or the cast throws
     * ClassCastException.
     */
    public static void startActivity(Context context) {
        Intent intent=new Intent();

        intent.setClass(context,CalendarFragment.class);
        ((Activity)context).startActivityForResult(intent,27);
    }

    /**
     * The listener lives only on this instance and is not in the arguments, so back and OK need
     * setSelectListener to be called again after the framework recreates the fragment.
     */
    public static Fragment newInstance(OnSelectFinishListener listener, String startTime, String endTime) {
        CalendarFragment fragment = new CalendarFragment();
        fragment.setSelectListener(listener);
        //设置参数
        Bundle args = new Bundle();
        args.putString(RANGE_START_DATE, startTime);
        args.putString(RANGE_END_DATE, endTime);
        fragment.setArguments(args);
        return fragment;
    }


    public void setSelectListener(OnSelectFinishListener listener) {
        mSelectFinish = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_calendar, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // The hosts put the preset range as "yyyy-MM-dd" strings; empty means no preset date.
        mRangeStartDate = arguments.getString(RANGE_START_DATE);
        mRangeEndDate = arguments.getString(RANGE_END_DATE);
        // intiView must run before initData, because setSelectRange, startTime and endTime use
        // views that intiView binds; getArguments() must be non-null here, as newInstance
        // guarantees.
        initCursorPos(view);
        intiView(view);
        initData();
    }

    public void initCursorPos(View view) {

        mCursorRl = (RelativeLayout) view.findViewById(R.id.cursor_rl);
        ImageView mCursorIv = (ImageView) view.findViewById(R.id.cursor_iv);
        LinearLayout llTime = (LinearLayout)view.findViewById(R.id.time_layout_ll);
        // Posting defers the work until after layout, so the parent width is real; the offset is
        // half of it, so a 1080 px wide parent gives a 540 px slide.
        mCursorRl.post(new Runnable() {
            @Override
            public void run() {
                int match_parent = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int wrap_content = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                mCursorRl.measure(match_parent, wrap_content);
                //计算绑定游标的位移width
                ViewGroup parent = (ViewGroup) mCursorRl.getParent();
                if (parent != null) {
                    //获取容器的宽度
                    int parentWidth = parent.getWidth();
                    offset = parentWidth / 2;
                }

            }
        });

    }

    /**
     * Position 0 slides the cursor from 0 to offset and 1 slides it back; any other value starts
     * no animation.
     */
    public void translateCursor(int position){
        Animation animation = null;
        // 0: 移到右侧, 1: 移回初始位置
        switch (position){
            case 0:
                animation = new TranslateAnimation(0,offset, 0, 0);
                break;
            case 1:
                animation = new TranslateAnimation(offset,0, 0, 0);
                break;
        }
        if(animation!=null){
            //设置动画持续时间
            animation.setFillAfter(true);
            animation.setDuration(300);
            mCursorRl.startAnimation(animation);
        }

    }

    private void intiView(View view) {
        mMonthDayTv = view.findViewById(R.id.month_day_tv);
        mYearTv = view.findViewById(R.id.year_tv);
        mLunarTv = view.findViewById(R.id.lunar_tv);
        mCurrentDayTv = view.findViewById(R.id.current_day_tv);
        mCalendarLayout = view.findViewById(R.id.calendar_layout);
        mCalendarView = view.findViewById(R.id.calendar_view);
        mSelectStartTimeTv = view.findViewById(R.id.select_start_time_tv);
        mStartTimeTitleTv = view.findViewById(R.id.start_time_title_tv);
        mStartTimeTv = view.findViewById(R.id.start_time_tv);
        mSelectEndTimeTv = view.findViewById(R.id.select_end_time_tv);
        mEndTimeTitleTv = view.findViewById(R.id.end_time_title_tv);
        mEndTimeTv = view.findViewById(R.id.end_time_tv);
        ImageView goBack= view.findViewById(R.id.calendar_go_back);
        TextView title=view.findViewById(R.id.calendar_title);
        TextView save=view.findViewById(R.id.calendar_ok);
        title.setText("选择日期");

        mStartTimeTitleTv.setOnClickListener(this);
        mEndTimeTitleTv.setOnClickListener(this);
        goBack.setOnClickListener(this);
        save.setOnClickListener(this);
        // When collapsed, the tap only opens year selection; when expanded, it also hides the
        // lunar and year labels and shows the bare year in this label.
        mMonthDayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCalendarLayout.isExpand()) {
                    mCalendarView.showSelectLayout(mYear);
                } else {
                    mCalendarView.showSelectLayout(mYear);
                    mLunarTv.setVisibility(View.GONE);
                    mYearTv.setVisibility(View.GONE);
                    mMonthDayTv.setText(String.valueOf(mYear));
                }
            }
        });
        view.findViewById(R.id.current_day_layou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToCurrent();
            }
        });
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnDateSelectedListener(this);
        mCalendarView.setOnRangeSelectedClickListener(this);

        // The header starts on today, shown as month 月 day 日 with the label 今日; onDateSelected
        // overwrites it on the first selection.
        mYearTv.setText(String.valueOf(mCalendarView.getCurYear()));
        mYear = mCalendarView.getCurYear();
        mMonthDayTv.setText(mCalendarView.getCurMonth() + "月" + mCalendarView.getCurDay() + "日");
        mLunarTv.setText("今日");
        mCurrentDayTv.setText(String.valueOf(mCalendarView.getCurDay()));
    }

    /**
     * Turns the preset strings into year, 1-based month and day; a string that fails to parse
     * makes getDate return 0, so year and day become 0 but month becomes 1 (0 + 1).
     */
    private void initData() {
        // No preset start: zeros are passed to setSelectRange for every part.
        if (TextUtils.isEmpty(mRangeStartDate)) {
            mRangeStartYear = 0;
            mRangeStartMonth = 0;
            mRangeStartDay = 0;
        }else {
            mRangeStartYear = getDate(mRangeStartDate,Calendar.YEAR);
            mRangeStartMonth = getDate(mRangeStartDate,Calendar.MONTH) + 1;
            mRangeStartDay = getDate(mRangeStartDate,Calendar.DAY_OF_MONTH);
        }


        if (TextUtils.isEmpty(mRangeEndDate)) {
            mRangeEndYear = 0;
            mRangeEndMonth = 0;
            mRangeEndDay = 0;
        }else {
            mRangeEndYear = getDate(mRangeEndDate,Calendar.YEAR);
            mRangeEndMonth = getDate(mRangeEndDate,Calendar.MONTH) + 1;
            mRangeEndDay = getDate(mRangeEndDate,Calendar.DAY_OF_MONTH);
        }

        // With no presets, all six arguments are 0.
        mCalendarView.setSelectRange(mRangeStartYear, mRangeStartMonth, mRangeStartDay,
                mRangeEndYear, mRangeEndMonth, mRangeEndDay);
        // Both panels start in placeholder state, whatever the preset, until a range callback
        // fires.
        startTime(false);
        endTime(false);
    }

    /**
     * Tapping the start title resets the whole selection and moves the cursor back; tapping the
     * end title clears only the end date; OK checks the start first, then the end, and shows the
     * first missing one as a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_time_title_tv:{
                startTime(false);
                endTime(false);
                translateCursor(1);
                mCalendarView.intRangeDate();
                mCalendarView.updateSelected();
                mStartTime = "";
                mEndTime = "";
                break;
            }
            case R.id.end_time_title_tv:{
                endTime(false);
                mCalendarView.setRangeEndDate(0,0,0);
                mCalendarView.updateSelected();
                mEndTime = "";
                break;
            }
            case R.id.calendar_go_back:{
                // mSelectFinish must be set before back or OK is tapped, since both call it
                // directly.
                mSelectFinish.OnSelectTimeFinish("goBack","goBack");
                break;
            }
            case R.id.calendar_ok:{
                if(TextUtils.isEmpty(mStartTime)) {
                    setToastText("请选择开始时间");
                } else if(TextUtils.isEmpty(mEndTime)) {
                    setToastText("请选择结束时间");
                } else {
                    mSelectFinish.OnSelectTimeFinish(mStartTime,mEndTime);
                }
                break;
            }
        }
    }

    @Override
    public void onYearChange(int year) {
        mMonthDayTv.setText(String.valueOf(year));
    }

    @Override
    public void onDateSelected(CustomCalendar calendar, boolean isClick) {
        mLunarTv.setVisibility(View.VISIBLE);
        mYearTv.setVisibility(View.VISIBLE);
        mMonthDayTv.setText(calendar.getMonth() + "月" + calendar.getDay() + "日");
        mYearTv.setText(String.valueOf(calendar.getYear()));
        mLunarTv.setText(calendar.getLunar());
        mYear = calendar.getYear();

    }

    @Override
    public void onStarDateSelected(CustomCalendar calendar) {
        startTime(true);
        endTime(false);
        mEndTime = "";
        int month=calendar.getMonth();
        int day=calendar.getDay();

        mStartTime = calendar.getYear() + "-" +
                (month<10?"0"+month:month) + "-" +
                (day<10?"0"+day:day);
        mStartTimeTv.setText(mStartTime);


        translateCursor(0);

    }

    @Override
    public void onEndDateSelected(CustomCalendar calendar) {
        // Only the end panel changes; the cursor stays where onStarDateSelected moved it.
        endTime(true);
        int m=calendar.getMonth();
        int d=calendar.getDay();
        mEndTime = calendar.getYear() + "-" +
                (m<10? "0"+m:m) + "-" +
                (d<10? "0"+d:d);
        mEndTimeTv.setText(mEndTime);

    }


    /**
     * true shows the title and the value and hides the placeholder; false does the reverse;
     * endTime below works the same way for the end panel.
     */
    private void startTime(boolean isVisible) {
        mSelectStartTimeTv.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        mStartTimeTitleTv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mStartTimeTv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void endTime(boolean isVisible) {
        mSelectEndTimeTv.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        mEndTimeTitleTv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mEndTimeTv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a CustomCalendar for one day, with the given scheme color and scheme text.
     */
    private CustomCalendar getSchemeCalendar(int year, int month, int day, int color,
            String text) {
        CustomCalendar calendar = new CustomCalendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        return calendar;
    }

    /** 将时间字符串转化成对应的时间 */
    private int getDate(String time,int field) {
        // Returns the requested Calendar field of a "yyyy-MM-dd" string, read in the default time
        // zone; empty or unparsable input gives 0, and MONTH comes back 0-based.
        if(TextUtils.isEmpty(time)) return  0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {

            Date date = sdf.parse(time);

            Calendar calendar = Calendar.getInstance();

            calendar.setTime(date);

            System.out.println(calendar.get(Calendar.YEAR));

            System.out.println(calendar.get(Calendar.MONTH) + 1);

            System.out.println(calendar.get(Calendar.DAY_OF_MONTH));
            return calendar.get(field);
        }catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }


    /** 将时间戳转化成对应的时间 */
    private int getDate(long time,int field) {
        // Reads the field from epoch milliseconds in the default time zone; MONTH is 0-based here
        // as well.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        System.out.println(calendar.get(Calendar.YEAR));

        System.out.println(calendar.get(Calendar.MONTH) + 1);

        System.out.println(calendar.get(Calendar.DAY_OF_MONTH));
        return calendar.get(field);
    }


}
