/*
 * Shows the current user's company record on a screen whose fields start read-only, and lets the
 * user switch them to editable and submit changes. onCreate reads three intent extras, builds the
 * views and then posts a request whose callback fills the fields and stores the returned model and
 * its id. updateCompanyInfo, getCompanyCode and sendCompanyCode all depend on that stored model or
 * id. The right action-bar button toggles isEdit and setEditUI together. All four requests are
 * tagged with the activity so that onDestroy can cancel whatever is still pending.
 */
package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.DateTimeUtil;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.XCheckUtils;
import com.ixrefen.app.view.CustomDialog;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.OfficeInfoModel;

import java.util.Map;

public class EditMyOfficeActivity extends TitleBaseFragmentActivity implements View.OnClickListener {

    // 我的公司（公司名）
    private EditText mCompanyNameEt;
    // 我的公司（联系电话）
    private EditText mCompanyTelephoneEt;
    // 我的公司（邮箱）
    private EditText mCompanyMailboxEt;
    // 我的公司（地址）
    private EditText mCompanyAddressEt;
    // 我的公司（公司介绍）
    private EditText mCompanyIntroduceEt;
    // 创建人
    private TextView mCreatePersonTv;
    // 底部布局
    private LinearLayout mBottomLayout;
    /**
     * Divider above the confirm/cancel bar; setEditUI shows and hides it together with
     * mBottomLayout.
     */
    private View mBottomLine;
    private Button mConfirm;
    private Button mCancel;

    // 当前用户所在公司数据
    private OfficeInfoModel mMyCompanyModel;
    /**
     * Company id taken from the "headquarters" extra and sent as cId to load the record; the
     * update request instead uses mCompanyId, which comes from the server's reply.
     */
    private String mCid;
    private String mCompanyName;
    /**
     * Starts empty, so updateCompanyInfo refuses to submit until initData has stored an id from a
     * successful load.
     */
    private String mCompanyId = "";
    // 是否拥有生成公司邀请码权限
    private boolean mPermission = false;
    /**
     * Current edit state, flipped by onRight2ButtonClick; it must stay in step with the last
     * setEditUI call.
     */
    private boolean isEdit = false;

    // 公司邀请码布局
    private TextView mCompanyCodeTv;
    /**
     * Target phone number for sending the invite code; it is read only by sendCompanyCode.
     */
    private EditText mPhoneNumEt;
    private TextView mMakeCodeTv;
    private TextView mSendCodeTv;

    /**
     * Holds the most recent hint dialog built by hintConfirm.
     */
    private CustomDialog mDialog;

    /**
     * The extra keys here must match those read in onCreate; the caller gets request code 32 back,
     * with "myCompanyName" in the result after a successful save.
     */
    public static void startActivity(Activity activity, String myCompanyName, String headquarters, boolean
            permission) {
        Intent intent = new Intent(activity, EditMyOfficeActivity.class);
        intent.putExtra("myCompanyName", myCompanyName);
        intent.putExtra("headquarters", headquarters);
        intent.putExtra("permission", permission);
        activity.startActivityForResult(intent, 32);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_office);
        mCid = getIntent().getStringExtra("headquarters");
        mCompanyName = getIntent().getStringExtra("myCompanyName");
        mPermission = getIntent().getBooleanExtra("permission", false);
        initView();
        // The title is the company name passed in; the edit icon for the right button is supplied
        // only when permission is true, and -1 is passed otherwise.
        initActionBar(getWindow().getDecorView(), mCompanyName, R.drawable.ic_go_back, -1, -1,
                mPermission ? R.drawable.ic_edit_blue : -1);
        // 弹出软键盘时平移窗口，避免输入框被遮挡
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Runs after initView because its callback writes into the views found there.
        initData();
    }

    /**
     * Looks up every view, shows the invite-code section only when permission is true, and ends
     * with setEditUI(false) so the screen always opens read-only.
     */
    private void initView() {
        mCompanyNameEt = (EditText) findViewById(R.id.company_name);
        mCompanyTelephoneEt = (EditText) findViewById(R.id.company_telephone);
        mCompanyMailboxEt = (EditText) findViewById(R.id.company_mailbox);
        mCompanyAddressEt = (EditText) findViewById(R.id.company_address);
        mCompanyIntroduceEt = (EditText) findViewById(R.id.company_introduce);
        mCreatePersonTv = (TextView) findViewById(R.id.create_person_tv);
        mBottomLayout = (LinearLayout) findViewById(R.id.mine_company_btn_layout);
        mBottomLine = findViewById(R.id.line);
        mConfirm = (Button) findViewById(R.id.confirm_btn);
        mCancel = (Button) findViewById(R.id.cancel_btn);
        mCompanyCodeTv = (TextView) findViewById(R.id.company_code_tv);
        mPhoneNumEt = (EditText) findViewById(R.id.phone_number_et);
        mMakeCodeTv = (TextView) findViewById(R.id.make_code_tv);
        mSendCodeTv = (TextView) findViewById(R.id.send_code_tv);
        ConstraintLayout companyCodeLayout = (ConstraintLayout) findViewById(R.id.company_code_layout);
        if (mPermission) {
            companyCodeLayout.setVisibility(View.VISIBLE);
        } else {
            companyCodeLayout.setVisibility(View.GONE);
        }

        mCompanyNameEt.setOnClickListener(this);
        mCompanyTelephoneEt.setOnClickListener(this);
        mCompanyMailboxEt.setOnClickListener(this);
        mCompanyAddressEt.setOnClickListener(this);
        mCompanyIntroduceEt.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mMakeCodeTv.setOnClickListener(this);
        mSendCodeTv.setOnClickListener(this);
        setEditUI(false);
    }

    /**
     * The four single-line fields are simply disabled. The introduction field is never disabled;
     * instead its key listener is removed so typing has no effect, and
     * TextKeyListener.getInstance() restores it. The confirm/cancel bar appears only in edit mode.
     */
    private void setEditUI(boolean enable) {
        mCompanyNameEt.setEnabled(enable);
        mCompanyTelephoneEt.setEnabled(enable);
        mCompanyMailboxEt.setEnabled(enable);
        mCompanyAddressEt.setEnabled(enable);
        if (!enable) {
            mCompanyIntroduceEt.setKeyListener(null);
            mBottomLayout.setVisibility(View.GONE);
            mBottomLine.setVisibility(View.GONE);
        } else {
            mCompanyIntroduceEt.setKeyListener(TextKeyListener.getInstance());
            mBottomLayout.setVisibility(View.VISIBLE);
            mBottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts cId and operatorId. An INVALID status shows the InvalidUtil dialog. SUCCESS with data
     * fills the fields and mCompanyId. Any other status toasts the server message. SUCCESS with
     * null data leaves the fields as they were.
     */
    private void initData() {
        PostRequest<CommonResponse<OfficeInfoModel>> request = OkGo.<CommonResponse<OfficeInfoModel>>post(Urls
                .GET_OFFICE_INFO)
                .tag(this)
                .params("cId", mCid)
                .params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<OfficeInfoModel>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<OfficeInfoModel>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(EditMyOfficeActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            mMyCompanyModel = response.body().data;
                            mCompanyNameEt.setText(mMyCompanyModel.getName());
                            mCompanyTelephoneEt.setText(mMyCompanyModel.getPhone());
                            mCompanyMailboxEt.setText(mMyCompanyModel.getEmail());
                            mCompanyAddressEt.setText(mMyCompanyModel.getAddress());
                            mCompanyIntroduceEt.setText(mMyCompanyModel.getRemarks());
                            mCompanyId = mMyCompanyModel.getId();
                            String createByName = mMyCompanyModel.getCreateByName();
                            String createDate = mMyCompanyModel.getCreateDate();
                            // The creator line appears only when a name is present: it reads
                            // "创建：", then the name, two spaces, and the create date converted from
                            // DEFAULT_TIME_PATTERN to DEFAULT_DATE_PATTERN_HOUR.
                            if (!TextUtils.isEmpty(createByName)) {
                                mCreatePersonTv.setVisibility(View.VISIBLE);
                                mCreatePersonTv.setText(String.format("%s%s%s", "创建：", createByName,
                                        "  " + DateTimeUtil.dateToString(createDate, DateTimeUtil.DEFAULT_TIME_PATTERN,
                                                DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR)));
                            }
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * Handles only these four ids; clicks on the edit texts, which also use this listener, match
     * no case and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                updateCompanyInfo();
                break;
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.make_code_tv:
                getCompanyCode();
                break;
            case R.id.send_code_tv:
                sendCompanyCode();
                break;
        }
    }

    /**
     * Clears the code label first, so a failed or rejected request leaves it empty, and
     * sendCompanyCode then asks the user to fetch a code again. The loaded company model is
     * required because its id is sent as headquarters.
     */
    private void getCompanyCode() {
        mCompanyCodeTv.setText("");
        if (mMyCompanyModel == null) {
            setToastText("公司信息加载失败");
            return;
        }
        PostRequest<CommonResponse<String>> request = OkGo.<CommonResponse<String>>post(Urls.GET_COMPANY_CODE)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("headquarters", mMyCompanyModel.getId());
        request.execute(new JsonDialogCallBack<CommonResponse<String>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<String>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(EditMyOfficeActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            // The returned string is shown as-is; sendCompanyCode later reads it
                            // back from this label as the code to send.
                            mCompanyCodeTv.setText(response.body().data);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    private void sendCompanyCode() {
        // Removes every whitespace character, e.g. "12 34 5" becomes "12345". The code check runs
        // before the phone check, so a missing code is reported first.
        String phone = mPhoneNumEt.getText().toString().replaceAll("\\s*", "");
        String companyCode = mCompanyCodeTv.getText().toString();
        if (TextUtils.isEmpty(companyCode)) {
            setToastText("请获取验证码");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            setToastText("电话号码不能为空");
            return;
        }
        PostRequest<CommonResponse<Void>> request = OkGo.<CommonResponse<Void>>post(Urls.SEND_COMPANY_CODE)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("headquarters", mMyCompanyModel.getId())
                .params("code", companyCode)
                .params("phone", phone);
        request.execute(new JsonDialogCallBack<CommonResponse<Void>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                // Unlike the other callbacks there is no SUCCESS branch: every status except
                // INVALID just toasts the server message.
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(EditMyOfficeActivity.this).showDialog();
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * 修改公司信息
     */
    private void updateCompanyInfo() {
        // 公司名称
        if (TextUtils.isEmpty(mCompanyNameEt.getText().toString().trim())) {
            setToastText("公司名称不能为空");
            return;
        }
        if (XCheckUtils.isHtmlHead(mCompanyNameEt.getText().toString())) {
            setToastText("公司名称不能含有非法字符");
            return;
        }
        // 联系电话验证
        if (XCheckUtils.isHtmlHead(mCompanyTelephoneEt.getText().toString())) {
            setToastText("联系电话不能含有非法字符");
            return;
        }
        if (!TextUtils.isEmpty(mCompanyTelephoneEt.getText().toString())) {
            if (!XCheckUtils.isMobileNO(mCompanyTelephoneEt.getText().toString()) && !XCheckUtils.isTelNO(mCompanyTelephoneEt.getText().toString())) {
                setToastText("联系电话格式不规范");
                return;
            }
        }
        // 邮箱验证
        if (!TextUtils.isEmpty(mCompanyMailboxEt.getText().toString())) {
            if (!XCheckUtils.isEmailAdd(mCompanyMailboxEt.getText().toString())) {
                setToastText("请输入正确的邮箱");
                return;
            }
        }
        // 公司地址
        if (!TextUtils.isEmpty(mCompanyAddressEt.getText().toString())) {
            if (XCheckUtils.isHtmlHead(mCompanyAddressEt.getText().toString())) {
                setToastText("公司地址不能含有非法字符");
                return;
            }
        }
        // An empty id means the initial load never succeeded, so there is no record to update.
        if (TextUtils.isEmpty(mCompanyId)) {
            setToastText("修改公司信息失败");
            return;
        }
        // All five fields are sent every time, even when unchanged, along with the record id and
        // the operator id.
        HttpParams params = new HttpParams();
        params.put("id", mCompanyId);
        params.put("operatorId", Preferences.getUserID());
        params.put("name", mCompanyNameEt.getText().toString());
        params.put("address", mCompanyAddressEt.getText().toString());
        params.put("phone", mCompanyTelephoneEt.getText().toString());
        params.put("email", mCompanyMailboxEt.getText().toString());
        params.put("remarks", mCompanyIntroduceEt.getText().toString());
        final PostRequest<CommonResponse<Map<String, Object>>> request = OkGo.<CommonResponse<Map<String, Object>>>post
                (Urls.UPDATE_OFFICE_INFO).tag(this).params(params);

        request.execute(new JsonDialogCallBack<CommonResponse<Map<String, Object>>>(EditMyOfficeActivity.this, "数据提交中...") {

            @Override
            public void onSuccess(Response<CommonResponse<Map<String, Object>>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(EditMyOfficeActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        // A SUCCESS reply whose data carries code "200100" only shows the message
                        // in a dialog and keeps the screen open. Any other SUCCESS toasts, returns
                        // the edited name with RESULT_OK and finishes.
                        if (response.body().data != null && response.body().data.get("code") != null && "200100".equals(response.body().data.get("code"))) {
                            hintConfirm(response.body().message);
                        } else {
                            setToastText(response.body().message);
                            Intent intent = new Intent();
                            intent.putExtra("myCompanyName", mCompanyNameEt.getText().toString());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        setToastText(response.body().message);
                    }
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
        // Each press flips between read-only and editable. Leaving edit mode does not restore the
        // loaded values, so edited text stays in the fields.
        if (!isEdit) {
            isEdit = true;
            setEditUI(true);
        } else {
            isEdit = false;
            setEditUI(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request still pending under this activity's tag.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Builds a dialog with a fixed title and the server message; no buttons are set here.
     */
    private void hintConfirm(String message) {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle("提    示")
                .setMessage(message);
        mDialog = customBuilder.create();
        mDialog.show();
    }
}
