package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.ixrefen.R;
import com.ixrefen.model.RelatedInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 执行人: the project's people with the performers already chosen ("List") ticked and the cc people
 * ("ccList") left out, and the end time (截止时间) the task is due, today 23:59:59 unless the user picks
 * another. Confirm returns the ticked people as "List", each with parId (the user), parName (the
 * company), delFlag "0" and the end time as taskEnd; people already chosen keep their own end time.
 */
public class SelectExecutiveActivity extends PersonPickerActivity {
    private static final int REQUEST_EXECUTIVE = 44;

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
        setUpList("List", "ccList");
        mEndTimeTv = findViewById(R.id.end_time_tv);
        mEndTimeTv.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 23:59:59");
        mEndTimeTv.setOnClickListener(v -> pickEndTime());
        getData(getIntent().getStringExtra("projectId"), null);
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

    @Override
    protected void confirm() {
        ArrayList<RelatedInfo> list = chosenForWork();
        for (RelatedInfo person : list) {
            if (TextUtils.isEmpty(person.getTaskEnd())) {
                person.setTaskEnd(mEndTimeTv.getText().toString());
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("List", (Serializable) list));
        finish();
    }
}
