package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.ixrefen.R;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.RelatedInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 执行人: the project's people with the performers already chosen ("List") ticked and the cc people
 * ("ccList") left out, and the end time (截止时间) the task is due, today 23:59:59 unless the user picks
 * another. Confirm returns the ticked people as "List", each with parId (the user), parName (the
 * company), delFlag "0" and the end time as taskEnd; people already chosen keep their own end time.
 */
public class SelectExecutiveActivity extends TitleBaseFragmentActivity {
    private static final int REQUEST_EXECUTIVE = 44;

    private final Map<String, RelatedInfo> mSelected = new LinkedHashMap<>();
    private final List<String> mCcIds = new ArrayList<>();
    private QuickAdapter<RelatedInfo> mAdapter;
    private TextView mEndTimeTv;

    public static void startActivity(Activity activity, String projectId, String projectName, List<RelatedInfo> list,
                                     List<RelatedInfo> ccList) {
        Intent intent = new Intent(activity, SelectExecutiveActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("List", new ArrayList<>(list == null ? new ArrayList<RelatedInfo>() : list));
        intent.putExtra("ccList", new ArrayList<>(ccList == null ? new ArrayList<RelatedInfo>() : ccList));
        activity.startActivityForResult(intent, REQUEST_EXECUTIVE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_executive);
        initActionBar(getWindow().getDecorView(), "选择执行人", R.drawable.ic_go_back, -1, -1);
        List<RelatedInfo> chosen = (List<RelatedInfo>) getIntent().getSerializableExtra("List");
        if (chosen != null) {
            for (RelatedInfo person : chosen) {
                mSelected.put(SelectCCActivity.idOf(person), person);
            }
        }
        List<RelatedInfo> ccList = (List<RelatedInfo>) getIntent().getSerializableExtra("ccList");
        if (ccList != null) {
            for (RelatedInfo person : ccList) {
                mCcIds.add(SelectCCActivity.idOf(person));
            }
        }
        mEndTimeTv = findViewById(R.id.end_time_tv);
        mEndTimeTv.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 23:59:59");
        mEndTimeTv.setOnClickListener(v -> pickEndTime());
        mAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.item_select_partaker) {
            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                helper.setText(R.id.user_name_tv, item.getUserName());
                helper.setText(R.id.company_name_tv, item.getCompanyName());
                helper.setChecked(R.id.select_cb, mSelected.containsKey(item.getUserId()));
                helper.setOnClickListener(R.id.select_cb, v -> toggle(item));
                helper.getView().setOnClickListener(v -> toggle(item));
            }
        };
        ((ListView) findViewById(R.id.partaker_lv)).setAdapter(mAdapter);
        findViewById(R.id.confirm_btn).setOnClickListener(v -> confirm());
        getData(getIntent().getStringExtra("projectId"));
    }

    private void pickEndTime() {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.set(2100, 11, 31);
        new TimePickerView.Builder(this, (date, v) -> mEndTimeTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date) + ":00"))
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .setDividerColor(Color.DKGRAY)
                .setDate(Calendar.getInstance())
                .setRangDate(start, end)
                .build()
                .show();
    }

    private void toggle(RelatedInfo person) {
        if (mSelected.remove(person.getUserId()) == null) {
            mSelected.put(person.getUserId(), person);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void getData(String projectId) {
        OkGo.<CommonResponse<ArrayList<RelatedInfo>>>post(Urls.SELECT_RELEVANT_PERSON)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<RelatedInfo>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<RelatedInfo>>> response) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(SelectExecutiveActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                            List<RelatedInfo> people = new ArrayList<>();
                            for (RelatedInfo person : response.body().data) {
                                if (!mCcIds.contains(person.getUserId())) {
                                    people.add(person);
                                }
                            }
                            mAdapter.replaceAll(people);
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    private void confirm() {
        ArrayList<RelatedInfo> list = new ArrayList<>();
        for (RelatedInfo person : mSelected.values()) {
            if (TextUtils.isEmpty(person.getParId())) {
                person.setParId(person.getUserId());
            }
            if (TextUtils.isEmpty(person.getParName()) || person.getParName().contains("_")) {
                person.setParName(person.getCompanyName());
            }
            if (TextUtils.isEmpty(person.getTaskEnd())) {
                person.setTaskEnd(mEndTimeTv.getText().toString());
            }
            person.setDelFlag("0");
            list.add(person);
        }
        setResult(RESULT_OK, new Intent().putExtra("List", (Serializable) list));
        finish();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRight1TextClick() {
    }

    @Override
    public void onRight2ButtonClick() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
