/*
 * Drives a receipt search panel with a name, a remarks choice, and a start and end date, and hands
 * them to a listener when search is tapped. The values live in public static fields shared by
 * every instance, so they outlast a single fragment. They are seeded from the arguments only when
 * isFirstOpen is true, then written into the views by initView and initData. Typing a name,
 * picking a date in initTimePicker, choosing a remarks entry from the popup built by
 * getFileVersionDataList, or pressing the clear and reset controls each updates the static fields
 * and the matching views together. setListener must be called before the search button is tapped,
 * since onClick calls the search listener without a check.
 */
package com.ixrefen.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.view.spinner.SpinnerAdapter;
import com.ixrefen.app.view.spinner.SpinnerPopWindow;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.FileVersionListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReceiptSearchDrawerLayoutFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shared by all instances and kept between openings; the search button passes on the first
     * five, not the text currently in the views.
     */
    public static String searchName;
    public static String searchRemarks;
    public static String searchRemarksId;
    public static String searchStartDate;
    public static String searchEndDate;
    public static String searchDate;

    private EditText mSearchReceiptNameEt;
    private TextView mSearchReceiptStartDateTv;
    private TextView mSearchReceiptEndDateTv;
    private EditText mSearchReceiptRemarksEt;
    private String mName;
    private String mDate;
    private String mRemarks;
    private TimePickerView mTimePickerView;
    private String mType = "";
    private RelativeLayout bgRl;
    /**
     * Sent as dirId when the remarks list is fetched; empty when the argument is absent.
     */
    private String mFileDirId;
    private ImageView mDeleteStartTimeIv;
    private ImageView mDeleteEndTimeIv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_receipt_search_drawerlayout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be set before the view is created, since the bundle is read without a
        // null check.
        Bundle bundle = getArguments();
        // Only a first opening overwrites the static search values; otherwise the values left by
        // the previous panel are shown again.
        if (bundle.getBoolean("isFirstOpen", false)) {
            searchName = bundle.getString("name", "");
            searchRemarks = bundle.getString("remarks", "");
            searchRemarksId = bundle.getString("remarksId", "");
            searchStartDate = bundle.getString("startDate", "");
            searchEndDate = bundle.getString("endDate", "");
            searchDate = bundle.getString("date", "");

        }
        // Unlike the search values, the directory id is read on every opening.
        mFileDirId = bundle.getString("fileDirId", "");
        initView(view);
        initData();
    }

    private void initView(View view) {
        View selectLl = view.findViewById(R.id.cost_select_time_rl);
        selectLl.setOnClickListener(this);

        bgRl = view.findViewById(R.id.bg_cl);
        Button resetBtn = view.findViewById(R.id.cost_reset_btn);
        Button searchBtn = view.findViewById(R.id.cost_search_btn);
        mDeleteStartTimeIv = view.findViewById(R.id.delete_start_time_iv);
        mDeleteEndTimeIv = view.findViewById(R.id.delete_end_time_iv);


        // Each clear icon is shown only when its date is non-empty, the same rule the time picker
        // and the clear handlers keep afterwards.
        if (!TextUtils.isEmpty(searchStartDate)) {
            mDeleteStartTimeIv.setVisibility(View.VISIBLE);
        } else {
            mDeleteStartTimeIv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(searchEndDate)) {
            mDeleteEndTimeIv.setVisibility(View.VISIBLE);
        } else {
            mDeleteEndTimeIv.setVisibility(View.GONE);
        }

        resetBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        mDeleteStartTimeIv.setOnClickListener(this);
        mDeleteEndTimeIv.setOnClickListener(this);

        mSearchReceiptNameEt = view.findViewById(R.id.search_receipt_name_et);
        mSearchReceiptStartDateTv = view.findViewById(R.id.search_receipt_start_date_et);
        mSearchReceiptEndDateTv = view.findViewById(R.id.search_receipt_end_date_et);
        mSearchReceiptRemarksEt = view.findViewById(R.id.search_receipt_remarks_et);

        // The remarks field is filled by tapping it and choosing from the popup; only the name
        // field is watched for typed edits.
        mSearchReceiptRemarksEt.setOnClickListener(this);
        mSearchReceiptStartDateTv.setOnClickListener(this);
        mSearchReceiptEndDateTv.setOnClickListener(this);
    }

    private void initData() {
        // initView must run first so these views exist before they are filled; the watcher is
        // added after this setText, so it does not fire for it.
        mSearchReceiptNameEt.setText(searchName);
        mSearchReceiptRemarksEt.setText(searchRemarks);
        mSearchReceiptStartDateTv.setText(searchStartDate);
        mSearchReceiptEndDateTv.setText(searchEndDate);

        mSearchReceiptNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps searchName in step with every edit, including dataReset clearing the
                // field, so the search button never reads the view itself.
                searchName = s.toString();
            }
        });

    }

    public interface OnSelectTimeClickListener {
        void onSelectTimeClickListener();
    }

    OnSelectTimeClickListener mSelectTimeClickListener;

    public interface OnSearchClickListener {
        void OnSearchClick(String name, String remarks, String remarksId, String startDate, String endDate);
    }

    OnSearchClickListener mSearchClickListener;

    /**
     * Both listeners are replaced together on each call.
     */
    public void setListener(OnSelectTimeClickListener mSelectTimeClickListener, OnSearchClickListener mSearchClickListener) {
        this.mSelectTimeClickListener = mSelectTimeClickListener;
        this.mSearchClickListener = mSearchClickListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_start_time_iv:
                // Clearing either date also empties searchDate and hides only that date's icon.
                searchStartDate = "";
                searchDate = "";
                mSearchReceiptStartDateTv.setText("");
                mDeleteStartTimeIv.setVisibility(View.GONE);
                break;
            case R.id.delete_end_time_iv:
                searchEndDate = "";
                searchDate = "";
                mSearchReceiptEndDateTv.setText("");
                mDeleteEndTimeIv.setVisibility(View.GONE);
                break;
            case R.id.cost_reset_btn:
                dataReset();
                break;
            case R.id.cost_search_btn:
                // Sends the static values, so the search reflects the latest typing, picker, popup
                // or reset result.
                mSearchClickListener.OnSearchClick(searchName, searchRemarks, searchRemarksId, searchStartDate, searchEndDate);
                break;
            case R.id.search_receipt_start_date_et:
                //选择开始时间
                initTimePicker("", "start");
                break;
            case R.id.search_receipt_end_date_et:
                //选择结束时间
                initTimePicker("", "end");
                break;
            case R.id.search_receipt_remarks_et:
                // Each tap refetches the list; a real choice updates the field text and both
                // static remarks values together.
                getFileVersionDataList(new GetFileVersion() {
                    @Override
                    public void OnGetFileVersion(String name, String id) {
                        // "-1" means the popup was dismissed without a selection
                        if (!"-1".equals(id)) {
                            mSearchReceiptRemarksEt.setText(name);
                            searchRemarks = name;
                            searchRemarksId = id;
                        }
                    }
                }, mSearchReceiptRemarksEt);
                break;
            default:
                break;
        }
    }

    private void dataReset() {
        // Every static value and view is cleared and both clear icons are hidden, returning the
        // panel to an empty search.
        searchName = "";
        searchRemarks = "";
        searchRemarksId = "";
        searchStartDate = "";
        searchEndDate = "";
        searchDate = "";

        mSearchReceiptNameEt.setText("");
        mSearchReceiptRemarksEt.setText("");
        mSearchReceiptStartDateTv.setText("");
        mSearchReceiptEndDateTv.setText("");
        mDeleteStartTimeIv.setVisibility(View.GONE);
        mDeleteEndTimeIv.setVisibility(View.GONE);
    }


    private void getFileVersionDataList(GetFileVersion getFileVersion, EditText editText) {
        // Posts the user id and directory id; a popup appears only when the status is SUCCESS and
        // the version list has at least one entry.
        OkGo.<CommonResponse<FileVersionListBean>>post(Urls.SHOW_FILE_VERSION_LIST)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("dirId", mFileDirId)
                .execute(new JsonDialogCallBack<CommonResponse<FileVersionListBean>>(mBaseContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<FileVersionListBean>> response) {
                        if (response != null) {
                            // "INVALID" shows InvalidUtil's dialog, any status other than
                            // "SUCCESS" toasts the server message, and an empty list shows
                            // nothing.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil((Activity) mBaseContext).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                ArrayList<String> selectRemarksDatas = new ArrayList<>();
                                final List<FileVersionListBean.VersionListBean> versionList = response.body().data.getVersionList();
                                if (versionList != null && versionList.size() > 0) {
                                    InputMethodManager imm = (InputMethodManager) mBaseContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (imm != null) {
                                        if (editText != null) {
                                            // Hides the soft keyboard before the popup opens, when
                                            // both the input service and the field are available.
                                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
                                        }
                                    }
                                    // The placeholder is inserted into versionList itself, so
                                    // popup positions map straight onto it: a reply of [A, B]
                                    // becomes [请选择, A, B], and position 2 reports B's name and id.
                                    FileVersionListBean.VersionListBean versionListBean = new FileVersionListBean.VersionListBean();
                                    versionListBean.setName("请选择");
                                    versionListBean.setId("");
                                    versionList.add(0, versionListBean);

                                    for (int i = 0; i < versionList.size(); i++) {
                                        selectRemarksDatas.add(versionList.get(i).getName());
                                    }
                                    final SpinnerAdapter<String> adapter = new SpinnerAdapter<>(mBaseContext);
                                    adapter.refreshData(selectRemarksDatas, 0);

                                    final SpinnerPopWindow spinnerPopWindow = new SpinnerPopWindow(mBaseContext);
                                    spinnerPopWindow.setFocusable(true);
                                    spinnerPopWindow.setAdapter(adapter);
                                    spinnerPopWindow.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
                                        @Override
                                        public void onItemClick(int pos) {
                                            // Choosing the placeholder reports an empty name and
                                            // id, which the caller stores, clearing the remarks
                                            // choice.
                                            if (pos == 0) {
                                                getFileVersion.OnGetFileVersion("", "");
                                            } else {
                                                getFileVersion.OnGetFileVersion(versionList.get(pos).getName(), versionList.get(pos).getId());
                                            }
                                        }
                                    });

                                    // The popup matches the field's width and opens 2 pixels below
                                    // it.
                                    spinnerPopWindow.setWidth(editText.getWidth());
                                    spinnerPopWindow.setAnimationStyle(R.style.AnimDown);
                                    spinnerPopWindow.showAsDropDown(editText, 0, 2);
                                    spinnerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            // Dismissal reports "-1" for both values, which the
                                            // caller ignores, so closing the popup keeps whatever
                                            // was chosen before it closed.
                                            getFileVersion.OnGetFileVersion("-1", "-1");
                                        }
                                    });
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * Carries a chosen remarks name and id from the popup back to onClick; "-1" as the id signals
     * a dismissal.
     */
    interface GetFileVersion {
        void OnGetFileVersion(String name, String id);
    }

    /**
     * 选择时间
     *
     * @param type start:开始时间，end:结束时间
     */
    private void initTimePicker(String time, final String type) {
        //选中的时间  默认当前
        Calendar selectedDate = Calendar.getInstance();
        //可选范围：2000-01-01 到 2100-12-31
        Calendar startDate = Calendar.getInstance();
        // Calendar months count from zero, so the month arguments 0 and 11 are the first and last
        // months of the year.
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);
        //创建时间选择器
        mTimePickerView = new TimePickerView.Builder(mBaseContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // A null date yields an empty string, which clears the field and hides its clear
                // icon.
                String select_time = "";
                if (null != date) {
                    select_time = getTime(date);
                }
                //选择开始时间
                if ("start".equals(type)) {

                    searchStartDate = select_time;
                    mSearchReceiptStartDateTv.setText(searchStartDate);
                    if (!TextUtils.isEmpty(searchStartDate)) {
                        mDeleteStartTimeIv.setVisibility(View.VISIBLE);
                    } else {
                        mDeleteStartTimeIv.setVisibility(View.GONE);
                    }

                } else if ("end".equals(type)) { //结束时间

                    searchEndDate = select_time;
                    mSearchReceiptEndDateTv.setText(searchEndDate);
                    if (!TextUtils.isEmpty(searchEndDate)) {
                        mDeleteEndTimeIv.setVisibility(View.VISIBLE);
                    } else {
                        mDeleteEndTimeIv.setVisibility(View.GONE);
                    }
                }

            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "")//单位标签
                .setCancelColor(0xFF0062FF)//取消按钮颜色
                .setSubmitColor(0xFF0062FF)//确定按钮颜色
                .isCenterLabel(false)//是否只显示中间选中项的label文字，false则每项item全部都带有label
                .setDividerColor(0xFF444444)//分割线颜色
                .setContentSize(21)//滚轮文字大小
                .isCyclic(true)
                .setDate(selectedDate)//传入默认选中日期
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDecorView(null)
                .setCancelTimeMode(true)
                .setCancelText("清空")

                .build();
        mTimePickerView.show();
    }


    private String getTime(Date date) {
        // A new formatter is built on each call; it writes a four-digit year and two-digit month
        // and day in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
