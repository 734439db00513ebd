package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 抄送人: the project's people with the cc people already chosen ("ccList") ticked and the work's
 * performers or approvers ("List") left out. Confirm returns the ticked people as "ccList", each with
 * parId (the user), parName (the company) and delFlag "0".
 */
public class SelectCCActivity extends TitleBaseFragmentActivity {
    private static final int REQUEST_CC = 45;

    private final Map<String, RelatedInfo> mSelected = new LinkedHashMap<>();
    private final List<String> mOtherIds = new ArrayList<>();
    private QuickAdapter<RelatedInfo> mAdapter;

    public static void startActivity(Activity activity, String projectId, String projectName, List<RelatedInfo> list,
                                     List<RelatedInfo> ccList, String id, String createType) {
        activity.startActivityForResult(intent(activity, projectId, projectName, list, ccList, id, createType), REQUEST_CC);
    }

    public static void startActivity(Fragment fragment, String projectId, String projectName, List<RelatedInfo> list,
                                     List<RelatedInfo> ccList, String id, String createType) {
        fragment.startActivityForResult(intent(fragment.getContext(), projectId, projectName, list, ccList, id, createType), REQUEST_CC);
    }

    private static Intent intent(Context context, String projectId, String projectName, List<RelatedInfo> list,
                                 List<RelatedInfo> ccList, String id, String createType) {
        Intent intent = new Intent(context, SelectCCActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("createType", createType);
        intent.putExtra("id", id);
        intent.putExtra("List", new ArrayList<>(list == null ? new ArrayList<RelatedInfo>() : list));
        intent.putExtra("ccList", new ArrayList<>(ccList == null ? new ArrayList<RelatedInfo>() : ccList));
        return intent;
    }

    static String idOf(RelatedInfo person) {
        return TextUtils.isEmpty(person.getUserId()) ? person.getParId() : person.getUserId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_partaker);
        initActionBar(getWindow().getDecorView(), "选择抄送人", R.drawable.ic_go_back, -1, -1);
        List<RelatedInfo> ccList = (List<RelatedInfo>) getIntent().getSerializableExtra("ccList");
        if (ccList != null) {
            for (RelatedInfo person : ccList) {
                mSelected.put(idOf(person), person);
            }
        }
        List<RelatedInfo> others = (List<RelatedInfo>) getIntent().getSerializableExtra("List");
        if (others != null) {
            for (RelatedInfo person : others) {
                mOtherIds.add(idOf(person));
            }
        }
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
                            new InvalidUtil(SelectCCActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                            List<RelatedInfo> people = new ArrayList<>();
                            for (RelatedInfo person : response.body().data) {
                                if (!mOtherIds.contains(person.getUserId())) {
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
            person.setDelFlag("0");
            list.add(person);
        }
        setResult(RESULT_OK, new Intent().putExtra("ccList", (Serializable) list));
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
