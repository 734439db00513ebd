/*
 * Lists the staff a company invited into a project and links to editing each person and inviting
 * more. start passes the project, company, second-user flag, roles and project name; onCreate
 * reads them, sets up the action bar and list, then loads the list with getData. Tapping a row
 * opens EditAccreditStaffActivity with that person's details and the edit permission from
 * getPermissions. The add action opens AddAccreditStaffActivity for result, and any return
 * carrying request code 257 or 2 reloads the list.
 */
package com.ixrefen.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.CompanyInvitePersonBean;
import com.ixrefen.model.MapRoles;

/**
 * 公司邀请人员列表
 * 展示
 */
public class ShowCompanyInvitePersonListActivity extends TitleBaseFragmentActivity {

    private RecyclerView recyclerView;
    /**
     * Raw-typed adapter holding the invite list; getData replaces its contents through setNewData.
     */
    private BaseQuickAdapter mListAdapter;

    private MapRoles mMapRoles;
    private String mCompanyId;
    private String mProjectId;
    private String isSecondUser;
    private String mProjectName;
    private String mCompanyName;
    public static void start(Context context, String projectId, String companyId, String isSecondUser, MapRoles mapRoles, String projectName) {
        Intent intent = new Intent(context, ShowCompanyInvitePersonListActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("companyId", companyId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("isSecondUser", isSecondUser);
        intent.putExtra("mMapRoles", mapRoles);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_company_invite_person);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        mCompanyId = getIntent().getStringExtra("companyId");
        mProjectId = getIntent().getStringExtra("projectId");
        mProjectName=getIntent().getStringExtra("projectName");
        mCompanyName = getIntent().getStringExtra("companyName");
        isSecondUser = getIntent().getStringExtra("isSecondUser");
        mMapRoles= (MapRoles) getIntent().getSerializableExtra("mMapRoles");
    }

    private void initView() {
        initActionBar(getWindow().getDecorView(), "员工信息",
                R.drawable.ic_go_back, -1, R.drawable.ic_add_blue);
        recyclerView = findViewById(R.id.rv);
        ImageButton leftButton = findViewById(R.id.btn_actionbar_r0);
        leftButton.setVisibility(View.GONE);
    }

    private void initData() {
        mListAdapter = new BaseQuickAdapter<CompanyInvitePersonBean.InvitePersonListBean, BaseViewHolder>(R.layout.item_select_company_staff) {
            @Override
            protected void convert(final BaseViewHolder holder, final CompanyInvitePersonBean.InvitePersonListBean item) {
                // Adapter positions start at 0, so the label shows position plus one, e.g. the
                // third row shows number 3.
                holder.setText(R.id.num_tv, "第" + (holder.getAdapterPosition() + 1) + "号");
                holder.setText(R.id.name_et, item.getUser().getName());
                TextView telTv = holder.getView(R.id.tel_tv);
                telTv.setTextColor(mContext.getResources().getColor(R.color.default_black_color));
                holder.setText(R.id.tel_tv, item.getUser().getMobile());
                holder.setText(R.id.department_tv, item.getDepartment());
                holder.setText(R.id.job_tv, item.getJob());
                holder.setText(R.id.create_date_tv, item.getCreateDate());
                holder.setText(R.id.create_person_tv, item.getOperaterName());
                // The listener reads the bound item at click time and passes its name, mobile,
                // department, job and user id to the edit screen. It also sends two empty strings,
                // this screen's project and the origin tag companyList.
                holder.getView(R.id.level_two_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String userName = item.getUser().getName();
                        String mobile = item.getUser().getMobile();
                        String department = item.getDepartment();
                        String job = item.getJob();
                        String userId = item.getUser().getId();
                        EditAccreditStaffActivity.start(ShowCompanyInvitePersonListActivity.this, userName, mobile, department, job, userId, "", "", mProjectId, isSecondUser, mProjectName, false, getPermissions(), "companyList");
                    }
                });
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(mListAdapter);
        getData(mProjectId, mCompanyId);

    }


    private void getData(String projectId, String companyId) {

        // Sends the operator, project and company ids. An INVALID status shows the InvalidUtil
        // dialog, SUCCESS with data replaces the whole list, and any other status shows the server
        // message; SUCCESS with null data keeps the old rows.
        PostRequest request = OkGo.post(Urls.SHOW_COMPANY_INVITE_PERSON_LIST)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .params("companyId", companyId);

        request.execute(new JsonDialogCallBack<CommonResponse<CompanyInvitePersonBean>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<CompanyInvitePersonBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(ShowCompanyInvitePersonListActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            mListAdapter.setNewData(response.body().data.getInvitePersonList());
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
        // Opens the invite form for result with code 257, which onActivityResult uses to reload
        // the list. It passes the project, company and second-user flag with a fixed title, no
        // level staff and companyList as the origin.
        Intent intent = new Intent(this, AddAccreditStaffActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("projectId", mProjectId);
        bundle.putString("title", "邀请员工");
        bundle.putString("isSecondUser", isSecondUser);
        bundle.putBoolean("isHaveLevelStaff", false);
        bundle.putString("projectName", mProjectName);
        bundle.putString("fromWhere", "companyList");
                bundle.putString("companyId", mCompanyId);
        intent.putExtras(bundle);
        startActivityForResult(intent, 257);
    }

    private boolean getPermissions() {
        // Edit permission is granted only when the roles map exists, is non-empty and contains the
        // key bjcyyg; a null at any step yields false.
        if (mMapRoles != null && mMapRoles.getMap() != null
                && !mMapRoles.getMap().isEmpty() && mMapRoles.getMap().containsKey("bjcyyg")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Reloads on any return from the invite (257) or edit (2) screen, whatever the result
            // code, including a cancel.
            case 257:
            case 2:
                getData(mProjectId, mCompanyId);
                break;
            default:
                break;
        }
    }
}
