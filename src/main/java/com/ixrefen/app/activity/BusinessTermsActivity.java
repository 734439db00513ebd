/*
 * Lists the attachments of a server folder and, when opened with showCheckbox set, lets the user
 * tick some and return their names. The star method puts the folder id, title, type and checkbox
 * flag into the intent; onCreate reads them before initView and initData use them. initData posts
 * the folder id, user id and type. On SUCCESS it derives each attachment's suffix from its path
 * and shows the list in a single-column grid. onClick joins the ticked names with blank lines and
 * returns them under "businessTerms" with result code 102.
 */
package com.ixrefen.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.adapter.BusinessTermsAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.XCheckUtils;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.AttachmentListBean;
import com.ixrefen.model.CommonResponse;

import java.util.ArrayList;
import java.util.List;

public class BusinessTermsActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private List<AttachmentBean> mAttachmentBeen;
    private String mId;
    private String mName;
    private String mType;
    /**
     * Controls both the confirm button's visibility and whether the adapter offers checkboxes.
     */
    private boolean showCheckbox;

    /**
     * The name becomes the screen title; the type is sent to the server as "isNorm".
     */
    public static void star(Context context, String id, String name, String type, boolean showCheckbox) {
        Intent intent = new Intent(context, BusinessTermsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("type", type);
        intent.putExtra("showCheckbox", showCheckbox);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_terms);
        if (getIntent() != null){
            mId = getIntent().getStringExtra("id");
            mName = getIntent().getStringExtra("name");
            mType = getIntent().getStringExtra("type");
            showCheckbox = getIntent().getBooleanExtra("showCheckbox",false);
        }

        initView();
        initData();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.business_terms_ry);
        LinearLayout confirm_btn = findViewById(R.id.confirm_btn);
        TextView title_tv = findViewById(R.id.title_tv);

        // The title text comes from the "name" extra.
        setLongTitleClickListener(R.id.title_tv, mName);
        if (showCheckbox){
            confirm_btn.setVisibility(View.VISIBLE);
        }else {
            confirm_btn.setVisibility(View.GONE);
        }
    }

    private void initData() {
        mAttachmentBeen = new ArrayList<>();
        // The folder id is sent with a "floder;" prefix; tag(this) ties the request to this
        // activity, so it can be cancelled by that tag.
        PostRequest<CommonResponse<AttachmentListBean>> postRequest = OkGo.<CommonResponse<AttachmentListBean>>post(Urls.SELECT_DRAWINGS)
                .tag(this)
                .params("dirId", "floder;" + mId)
                .params("operatorId", Preferences.getUserID())
                .params("isNorm", mType);
        postRequest.execute(new JsonDialogCallBack<CommonResponse<AttachmentListBean>>(this) {
                                @Override
                                public void onSuccess(Response<CommonResponse<AttachmentListBean>> response) {

                                    // The status string picks the outcome: INVALID shows the
                                    // expired-session dialog, SUCCESS shows the list, and anything
                                    // else toasts the server's message.
                                    if (response != null) {
                                        if ("INVALID".equals(response.body().status)) {
                                            //会话失效
                                            new InvalidUtil(BusinessTermsActivity.this).showDialog();
                                        } else if ("SUCCESS".equals(response.body().status)) {
                                            //正常请求
                                            if (response.body().data != null) {
                                                // Each suffix is set before the beans reach the
                                                // adapter, so the adapter can read it from the
                                                // start.
                                                for (AttachmentBean attachmentBean : response.body().data.getAttList()) {
                                                    attachmentBean.setFileSuffix(ToolUtils.getFileSuffix(attachmentBean.getFilePath()));
                                                }
                                                mAttachmentBeen.addAll(response.body().data.getAttList());
                                                // The adapter exists only after a successful load;
                                                // ticked state is kept on the shared beans, which
                                                // onClick reads back.
                                                BusinessTermsAdapter adapter = new BusinessTermsAdapter(BusinessTermsActivity.this, mAttachmentBeen, showCheckbox);
                                                GridLayoutManager manager = new GridLayoutManager(BusinessTermsActivity.this, 1);
                                                mRecyclerView.setLayoutManager(manager);
                                                mRecyclerView.setHasFixedSize(true);
                                                mRecyclerView.setAdapter(adapter);
                                            }

                                        } else {
                                            //出现异常
                                            setToastText(response.body().message);
                                        }
                                    }
                                }
                            }
        );
    }

    /**
     * Dispatches by view id; the confirm button returns the selection and the return icon closes
     * without a result.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_communication_record_sure:
                StringBuilder stringBuilder = new StringBuilder("");

                // If the list has not loaded, or nothing is ticked, no names are appended.
                for (AttachmentBean attachmentBean:mAttachmentBeen){
                    if (attachmentBean.isChecked()){
                        stringBuilder.append(attachmentBean.getDisplayName());
                        stringBuilder.append("\n\n");
                    }
                }

                String string = stringBuilder.toString();

                // 去掉末尾多余的换行
                if (XCheckUtils.isNotNull(string)){
                    // Drops the two trailing newlines added after the last name; e.g. "A\n\nB\n\n"
                    // becomes "A\n\nB".
                    string = string.substring(0,string.length()-2);
                }
                Intent intent = new Intent();
                intent.putExtra("businessTerms", string);
                // The caller receives the joined names in the "businessTerms" extra with result
                // code 102.
                setResult(102, intent);
                finish();
                break;
            case R.id.return_iv:
                finish();
                break;
            default:
        }
    }

}
