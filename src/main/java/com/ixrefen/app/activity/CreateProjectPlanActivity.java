/*
 * Imports a plan from a Project file chosen from document storage. The three document icons open
 * DocumentActivity with different scope codes. A result under code 52 returns the chosen
 * attachment, stores its path and reveals the plan-type radio group. Confirm posts the path, mold,
 * project and plan attribute, and closes with RESULT_OK on success.
 */
package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ManageCompanyUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;

@SuppressWarnings("ALL")
public class CreateProjectPlanActivity extends TitleBaseFragmentActivity implements View.OnClickListener {
    private static final String PROJECT_ID = "projectId";
    private static final String MOLD_ID = "moldId";
    public static final String VIEW_TYPE = "viewType";
    private TextView mNameTv;
    private String mMoldId;
    private String mProjectId;
    private String mViewType;
    private RadioButton mAffariRb;
    private TextView mCompanyTv;
    private RadioButton mQuantityPlanRb;
    private RadioGroup mSelectPlanTypeRg;
    private String mFilePath;
    /**
     * Controls the "attribute" parameter, and it stays true (attribute 1) unless the user checks
     * percent_plan_rb.
     */
    private boolean isProjectPlan = true;

    /**
     * Started for request code 38, so the caller can refresh when RESULT_OK comes back.
     */
    public static void startActivity(final Activity activity, String projectId, String moldId, String viewType) {
        Intent intent = new Intent(activity, CreateProjectPlanActivity.class);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(MOLD_ID, moldId);
        intent.putExtra(VIEW_TYPE, viewType);
        activity.startActivityForResult(intent, 38);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_project_plan);
        initActionBar(getWindow().getDecorView(), "从Project文件导入", R.drawable.ic_go_back, -1, -1);
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        mMoldId = getIntent().getStringExtra(MOLD_ID);
        mViewType = getIntent().getStringExtra(VIEW_TYPE);
        initView();
        initData();
    }

    private void initView() {
        mNameTv = (TextView) findViewById(R.id.name_et);
        mCompanyTv = (TextView) findViewById(R.id.company_tv);
        mSelectPlanTypeRg = (RadioGroup) findViewById(R.id.select_plan_type_rg);
        mQuantityPlanRb = (RadioButton) findViewById(R.id.quantity_plan_rb);
        mAffariRb = (RadioButton) findViewById(R.id.affair_plan_rb);
        findViewById(R.id.project_document_iv).setOnClickListener(this);
        findViewById(R.id.company_document_iv).setOnClickListener(this);
        findViewById(R.id.exclusive_document_iv).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
    }

    private void initData() {
        // An explicit view type takes priority over the global manage flag. "1" shows the
        // project_document1 string, and any other value, including null, shows the whole-company
        // text.
        String flag = mViewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType;
        if ("1".equals(flag)){
            mCompanyTv.setText(getResources().getString(R.string.project_document1));
        }else {
            mCompanyTv.setText("全公司");
        }

        mSelectPlanTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int PlanType) {
                // quantity_plan_rb sets attribute 1 and percent_plan_rb sets attribute 2. Other
                // ids leave the current value unchanged.
                switch (PlanType) {
                    case R.id.quantity_plan_rb:
                        isProjectPlan = true;
                        break;
                    case R.id.percent_plan_rb:
                        isProjectPlan=false;
                        break;
            }
        }
        });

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.confirm_btn:
                importPlanFromProjectFile();
                break;
            // Each document icon passes its own scope code to DocumentActivity. The file picked
            // there is expected back in onActivityResult under request code 52.
            case R.id.project_document_iv:
                DocumentActivity.start(this, "11", mProjectId);
                break;
            case R.id.company_document_iv:
                DocumentActivity.start(this, "1", mProjectId);
                break;
            case R.id.exclusive_document_iv:
                DocumentActivity.start(this, "22", mProjectId);
                break;
        }
    }



    private void importPlanFromProjectFile() {
        // mFilePath is only set by a code-52 result, so confirm does nothing except show a toast
        // until a file has been picked.
        if (TextUtils.isEmpty(mFilePath)){
            setToastText("请选择Project文件!");
        }else {
            HttpParams httpParams = new HttpParams();
            httpParams.put("operatorId", Preferences.getUserID());
            httpParams.put(MOLD_ID, mMoldId);
            httpParams.put(PROJECT_ID, mProjectId);
            // The true/false choice is mapped to 1/2, for example leaving the default gives
            // attribute=1.
            httpParams.put("attribute",isProjectPlan?1:2);
            httpParams.put("filePath", mFilePath);
            // Tagging the request with this activity lets onDestroy cancel it. Status handling
            // matches the other screens: "INVALID" shows the InvalidUtil dialog, "SUCCESS"
            // finishes with RESULT_OK, and anything else shows the message.
            PostRequest<CommonResponse<Void>> commonResponsePostRequest = OkGo.<CommonResponse<Void>>post(Urls.IMPORT_PLAN_FROM_PROJECT_FILE)
                    .tag(CreateProjectPlanActivity.this)
                    .params(httpParams);
            commonResponsePostRequest.execute(new JsonDialogCallBack<CommonResponse<Void>>(CreateProjectPlanActivity.this) {
                @Override
                public void onSuccess(Response<CommonResponse<Void>> response) {
                    if (response != null) {
                        if ("INVALID".equals(response.body().status)) {
                            InvalidUtil invalidUtil = new InvalidUtil(CreateProjectPlanActivity.this);
                            invalidUtil.showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            CreateProjectPlanActivity.this.setResult(RESULT_OK);
                            setToastText("创建成功");
                            finish();
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply for request code 52 is handled. Cancelled or other results keep
        // the previous file choice.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 52:
                        if (data != null) {
                            AttachmentBean checkedBo = (AttachmentBean) data.getSerializableExtra("checkedBo");
                            mNameTv.setText(checkedBo.getDisplayName());
                            mFilePath = checkedBo.getFilePath();
                            // The plan-type choice is only offered once a file has been picked.
                            mSelectPlanTypeRg.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an import still in flight, so its callback cannot call finish or show toasts on
        // a destroyed activity.
        OkGo.getInstance().cancelTag(this);
    }
}
