/*
 * Runs a screen for reporting a chat message. Each of six rows carries a reason label. Tapping a
 * row posts the operator ID, the "tId" and "msgId" extras from the launching intent, and that
 * row's label text to Urls.COMPLAINT_MESSAGE. The response status picks an InvalidUtil dialog, a
 * confirmation toast or the server message. The screen closes one second after any successful
 * callback.
 */
package com.ixrefen.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CheckCompanyInfoModel;
import com.ixrefen.model.CommonResponse;

public class ChatComplaintActivity extends TitleBaseFragmentActivity implements View.OnClickListener {
    /**
     * Each row's first child must be a TextView, because onClick reads the report reason from
     * child 0.
     */
    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private RelativeLayout rl3;
    private RelativeLayout rl4;
    private RelativeLayout rl5;
    private RelativeLayout rl6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        initActionBar(getWindow().getDecorView(),"举报", R.drawable.ic_go_back, -1, -1);
        rl1=(RelativeLayout)findViewById(R.id.rl1);
        rl2=(RelativeLayout)findViewById(R.id.rl2);
        rl3=(RelativeLayout)findViewById(R.id.rl3);
        rl4=(RelativeLayout)findViewById(R.id.rl4);
        rl5=(RelativeLayout)findViewById(R.id.rl5);
        rl6=(RelativeLayout)findViewById(R.id.rl6);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rl4.setOnClickListener(this);
        rl5.setOnClickListener(this);
        rl6.setOnClickListener(this);
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }
    private void complaint(String reason) {
        // The tId and msgId extras are read when the request is built, so whoever opens this
        // screen must put both into the intent.
        PostRequest<CommonResponse<CheckCompanyInfoModel>> request = OkGo.<CommonResponse<CheckCompanyInfoModel>>post(Urls.COMPLAINT_MESSAGE)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("tId", getIntent().getStringExtra("tId"))
                .params("msgId", getIntent().getStringExtra("msgId"))
                .params("reason", reason);
        request.execute(new JsonDialogCallBack<CommonResponse<CheckCompanyInfoModel>>(this, "数据提交中...") {
            @Override
            public void onSuccess(Response<CommonResponse<CheckCompanyInfoModel>> response) {
                if (response != null){
                    // INVALID opens the InvalidUtil dialog, SUCCESS confirms the report, any other
                    // status shows the server's message.
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(ChatComplaintActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        setToastText("举报成功,请等待系统审核");
                    } else {
                        setToastText(response.body().message);
                    }
                }
                // The delayed finish is scheduled even for a null response and for every status.
                // This includes INVALID, so the screen closes one second after the invalid dialog
                // appears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        });

    }
    @Override
    public void onClick(View v) {
        // All six rows share one action; the tapped row's reason is sent with the request.
        switch (v.getId()) {
            case R.id.rl1:
            case R.id.rl2:
            case R.id.rl3:
            case R.id.rl4:
            case R.id.rl5:
            case R.id.rl6:
                // Example: tapping rl3 sends the text of rl3's first TextView as reason; any other
                // child type at index 0 fails the cast.
                complaint(((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString());
                break;
        }
    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }
}
