package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.example.unitoappapimodule.model.AssetSelectPersonListBean;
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
 * The person picker: the project's people (or, for a folder inside another, that folder's members),
 * with the people already chosen ("List") ticked and the cc people ("ccList") left out. Confirm
 * returns the ticked people as "List" (with "batchNumber" when a batch was given), or as "data"
 * (AssetSelectPersonListBean) for the uni-app asset page (createType "asset").
 */
public class SelectPartakerActivity extends TitleBaseFragmentActivity {
    private static final int REQUEST_PARTAKER = 25;
    private static final int REQUEST_BATCH = 98;

    private String mCreateType;
    private String mBatchNumber;
    private final Map<String, RelatedInfo> mSelected = new LinkedHashMap<>();
    private final List<String> mCcIds = new ArrayList<>();
    private QuickAdapter<RelatedInfo> mAdapter;

    public static void startActivity(Activity activity, String projectId, String projectName, String createType,
                                     List<RelatedInfo> list, List<RelatedInfo> ccList) {
        activity.startActivityForResult(intent(activity, projectId, projectName, createType, list, ccList, "", ""), REQUEST_PARTAKER);
    }

    public static void startActivity(Activity activity, String projectId, String projectName, String createType,
                                     List<RelatedInfo> list, List<RelatedInfo> ccList, String parentFolderId) {
        activity.startActivityForResult(intent(activity, projectId, projectName, createType, list, ccList, parentFolderId, ""), REQUEST_PARTAKER);
    }

    public static void startActivity(Activity activity, String projectId, String projectName, String createType,
                                     List<RelatedInfo> list, List<RelatedInfo> ccList, String parentFolderId, String workTemplateId) {
        activity.startActivityForResult(intent(activity, projectId, projectName, createType, list, ccList, parentFolderId, workTemplateId), REQUEST_PARTAKER);
    }

    /** Replaces the people of one approval batch; the result carries the batch number back. */
    public static void startActivity(Activity activity, String projectId, String projectName, String createType,
                                     List<RelatedInfo> list, List<RelatedInfo> ccList, String parentFolderId, String workTemplateId,
                                     String batchNumber) {
        Intent intent = intent(activity, projectId, projectName, createType, list, ccList, parentFolderId, workTemplateId);
        intent.putExtra("batchNumber", batchNumber);
        activity.startActivityForResult(intent, REQUEST_BATCH);
    }

    public static void startActivity(Activity activity, String projectId, String projectName, String parentFolderId, String taskId,
                                     String createType, List<RelatedInfo> list, List<RelatedInfo> ccList) {
        activity.startActivityForResult(intent(activity, projectId, projectName, createType, list, ccList, parentFolderId, ""), REQUEST_PARTAKER);
    }

    public static void startActivity(Fragment fragment, String projectId, String projectName, String createType,
                                     List<RelatedInfo> list, List<RelatedInfo> ccList, String parentFolderId, String workTemplateId) {
        fragment.startActivityForResult(intent(fragment.getContext(), projectId, projectName, createType, list, ccList, parentFolderId, workTemplateId), REQUEST_PARTAKER);
    }

    private static Intent intent(Context context, String projectId, String projectName, String createType, List<RelatedInfo> list,
                                 List<RelatedInfo> ccList, String parentFolderId, String workTemplateId) {
        Intent intent = new Intent(context, SelectPartakerActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("createType", createType);
        intent.putExtra("List", new ArrayList<>(list == null ? new ArrayList<RelatedInfo>() : list));
        intent.putExtra("ccList", new ArrayList<>(ccList == null ? new ArrayList<RelatedInfo>() : ccList));
        intent.putExtra("parentFolderId", parentFolderId);
        intent.putExtra("workTemplateId", workTemplateId);
        return intent;
    }

    private static String idOf(RelatedInfo person) {
        return TextUtils.isEmpty(person.getUserId()) ? person.getParId() : person.getUserId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_partaker);
        initActionBar(getWindow().getDecorView(), "选择人员", R.drawable.ic_go_back, -1, -1);
        Intent intent = getIntent();
        mCreateType = intent.getStringExtra("createType");
        mBatchNumber = intent.getStringExtra("batchNumber");
        List<RelatedInfo> chosen = (List<RelatedInfo>) intent.getSerializableExtra("List");
        if (chosen != null) {
            for (RelatedInfo person : chosen) {
                mSelected.put(idOf(person), person);
            }
        }
        List<RelatedInfo> ccList = (List<RelatedInfo>) intent.getSerializableExtra("ccList");
        if (ccList != null) {
            for (RelatedInfo person : ccList) {
                mCcIds.add(idOf(person));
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
        getData(intent.getStringExtra("projectId"), intent.getStringExtra("parentFolderId"));
    }

    private void toggle(RelatedInfo person) {
        if (mSelected.remove(person.getUserId()) == null) {
            mSelected.put(person.getUserId(), person);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void getData(String projectId, String parentFolderId) {
        OkGo.<CommonResponse<ArrayList<RelatedInfo>>>post(Urls.SELECT_RELEVANT_PERSON)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .params("dirId", parentFolderId)
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<RelatedInfo>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<RelatedInfo>>> response) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(SelectPartakerActivity.this).showDialog();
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
        Intent result = new Intent();
        if ("asset".equals(mCreateType)) {
            ArrayList<AssetSelectPersonListBean> data = new ArrayList<>();
            for (RelatedInfo person : mSelected.values()) {
                AssetSelectPersonListBean bean = new AssetSelectPersonListBean();
                bean.setUserId(person.getUserId());
                bean.setUserName(person.getUserName());
                bean.setUserCompany(person.getCompanyName());
                data.add(bean);
            }
            result.putExtra("data", data);
        } else {
            ArrayList<RelatedInfo> list = new ArrayList<>();
            for (RelatedInfo person : mSelected.values()) {
                if (TextUtils.isEmpty(person.getParId())) {
                    person.setParId(person.getUserId());
                }
                if (mBatchNumber != null) {
                    person.setBatchNumber(mBatchNumber);
                }
                list.add(person);
            }
            result.putExtra("List", (Serializable) list);
            result.putExtra("batchNumber", mBatchNumber);
        }
        setResult(RESULT_OK, result);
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
