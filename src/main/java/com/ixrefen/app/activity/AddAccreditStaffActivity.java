/*
 * Runs the screen for adding a staff member to a project. It collects name, phone, department,
 * job, a staff category and role choices from three lists: business, manager and HR. Manager
 * roles, project roles and categories are fetched when the screen opens, and each response fills
 * its own adapter. The selected role ids are kept in proRoles, companyRoles and proHrRoles,
 * alongside checked-state maps keyed by row position, and the click handlers keep the two in step.
 * Confirming first runs local field checks, then checkData on the server, then a confirmation
 * dialog, and finally submitData, which joins the ids into one roles string.
 */
package com.ixrefen.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ListViewHeight;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.XCheckUtils;
import com.ixrefen.app.view.CustomDialog;
import com.ixrefen.app.view.spinner.AutoCompleteTextUtils;
import com.ixrefen.app.view.spinner.SpinnerAdapter;
import com.ixrefen.app.view.spinner.SpinnerPopWindow;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.contact.PhoneContactsActivity;
import com.ixrefen.model.Common;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.ICRoles;
import com.ixrefen.model.ShowCategoryBean;
import com.ixrefen.model.SysProjectRole;
import com.ixrefen.model.Tips;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 新增项目人员
 */
public class AddAccreditStaffActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 快速点击时间间隔
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Time of the last confirm tap that got through the debounce check; it is updated only when a
     * tap is accepted, so ignored taps do not push the window forward.
     */
    private long lastClickTime = 0L;
    /**
     * The name field is also filled from the contact picker result, and from the server's real
     * name when checkData reports an existing mobile.
     */
    private EditText et_staff_name, et_tel;//员工姓名、电话（必填项）
    private EditText mDepartmentEt,et_zhiwei;//部门、职务（非必填项）
    private TextView mStaffTypeTv;//人员类别
    private ListView mBusinessRolesLv, mManagerRolesLv;//业务角色、经理角色
    private QuickAdapter<SysProjectRole> mBusinessRolesAdapter, mHrRolesAdapter;//业务角色、人事角色适配器
    private QuickAdapter<ICRoles> mManagerRolesAdapter;//经理角色适配器
    private ArrayList<SysProjectRole> mAllRolesData;//所有拥有的项目权限
    private List<SysProjectRole> mBusinessRolesList = new ArrayList<>();//业务角色List
    private List<SysProjectRole> mHrRolesList = new ArrayList<>();//人事角色List
    /**
     * Keys are row positions in mBusinessRolesList, not role ids; after project roles load, every
     * position from 0 to size-1 has an entry.
     */
    private HashMap<Integer, Boolean> mBusinessRolesState = new HashMap<>();//业务角色状态
    /**
     * Filled once per HR row when project roles load; the HR adapter reads it by position with no
     * containsKey check.
     */
    private HashMap<Integer, Boolean> mHrRolesState = new HashMap<>();//人事角色状态
    private List<ICRoles> mManagerRolesList = new ArrayList<>();//经理角色List
    private HashMap<Integer, Boolean> mManagerRolesState = new HashMap<>();//经理状态
    /**
     * Business role ids that submitData will send; manager clicks and the select-all handler
     * rebuild it, and row clicks add or remove single ids.
     */
    private List<String> proRoles = new ArrayList<String>();//勾选当前项目角色
    private List<String> proHrRoles = new ArrayList<String>();//勾选人事角色
    /**
     * Holds at most one id, because checking a manager role first clears the list; while it is
     * non-empty, business roles stay all checked.
     */
    private List<String> companyRoles = new ArrayList<String>();//勾选公司权限角色
    private ListView hrRolesLv;
    /**
     * Rebuilt from scratch at the start of every submit and reset after each submit response.
     */
    private String roles = "";//所有权限
    private String companyRolesText = "";//公司权限
    private Dialog dialog;
    private String projectId;//projectId
    private String title;//标题
    private String isSecondUser;
    private SpinnerPopWindow mStaffTypeSpanner;
    private ImageView tipButton;
    private RelativeLayout tip_head_editor, zhanweizhide;
    private RelativeLayout topLeftButton;
    private TextView topTv;
    private TextView select_all_business_tv, selectAllHrTv;//业务角色 全选按钮
    private RelativeLayout hrRl;
    private TextView hrTv;//人事角色
    private String mCategoryName;//机构名
    /**
     * Sent as categoryId; it stays "0" unless the category response arrives, which switches the
     * default to "-2".
     */
    private String mCategoryId = "0";//机构Id
    private CustomDialog mDialog;
    private List<Common> mStaffTypeList;
    private boolean isHaveLevelStaff;//是否有次级部门
    private String mProjectName;//项目名称
    private String mCompanyId;//新成员所属公司
    private String mUserName;//通讯录选择的姓名
    private String mUserMobile;//通讯录选择的电话

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_accredit_staff);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The launching intent must carry extras, because projectId and title are read through
        // getExtras() without a null check.
        projectId = getIntent().getExtras().getString("projectId");
        title = getIntent().getExtras().getString("title");
        isSecondUser = getIntent().getStringExtra("isSecondUser");
        mProjectName = getIntent().getStringExtra("projectName");
        mCompanyId = getIntent().getStringExtra("companyId");
        isHaveLevelStaff = getIntent().getBooleanExtra("isHaveLevelStaff",false);
        // initView must run first: initData attaches adapters to list views found there, and the
        // network callbacks below need those adapters to exist.
        initView();

        initData();
        //获取经理角色权限
        getCompanyAuthority();
        //获取当前项目可设置的角色
        getProjectAuthority();
        // All three requests run at the same time and in no fixed order; each callback only
        // touches its own list and adapter.
        showCategory();
    }

    /**
     * 初始化view
     */
    public void initView() {
        hrRl = findViewById(R.id.hr_rl);
        hrTv = findViewById(R.id.hr_tv);
        selectAllHrTv = findViewById(R.id.select_all_hr_tv);
        hrRolesLv = findViewById(R.id.hr_roles_lv);
        // The HR select-all click goes to this activity's onClick, which shares one handler with
        // the business select-all.
        selectAllHrTv.setOnClickListener(this);

        //业务角色全选
        select_all_business_tv = findViewById(R.id.select_all_business_tv);
        select_all_business_tv.setVisibility(View.VISIBLE);
        select_all_business_tv.setOnClickListener(this);
        //头部编辑
        tip_head_editor = findViewById(R.id.tip_right_first_rl);
        //占位布局
        zhanweizhide = findViewById(R.id.zhanweizhide);
        tip_head_editor.setVisibility(View.GONE);
        zhanweizhide.setVisibility(View.GONE);

        //业务角色
        mBusinessRolesLv = findViewById(R.id.business_roles_lv);
        //经理角色
        mManagerRolesLv = findViewById(R.id.manager_roles_lv);
        et_staff_name = findViewById(R.id.et_staff_name);
        et_tel = findViewById(R.id.et_tel);
        et_tel.setInputType(InputType.TYPE_CLASS_PHONE);
        mDepartmentEt = findViewById(R.id.et_bumen);
        et_zhiwei = findViewById(R.id.et_zhiwei);
        //人员类别
        LinearLayout selectStaffTypeLayout = findViewById(R.id.select_staff_type_layout);
        View selectStaffTypeView = findViewById(R.id.select_staff_type_line);
        mStaffTypeTv = findViewById(R.id.staff_type_tv);

        // The staff category row is made visible only when the intent extra isSecondUser is "1".
        if ("1".equals(isSecondUser)) {
            selectStaffTypeLayout.setVisibility(View.VISIBLE);
            selectStaffTypeView.setVisibility(View.VISIBLE);
        }

        //标题长按事件
        topTv = findViewById(R.id.topTv);
        // Passes the title from the intent to the base class handler for long clicks on the title
        // view.
        super.setLongTitleClickListener(R.id.topTv, title);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 初始化人员类别
        mStaffTypeList = new ArrayList<>();
        //业务角色Adapter
        mBusinessRolesAdapter = new QuickAdapter<SysProjectRole>(this, R.layout.listview_item_pa) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final SysProjectRole item) {
                helper.setText(R.id.name, item.getSRole().getName());
                // A missing key means unchecked, so rows added before their state entry exists
                // still draw as unchecked.
                if (mBusinessRolesState.containsKey(helper.getPosition()) && mBusinessRolesState.get(helper.getPosition())) {
                    helper.setChecked(R.id.cb_roles, true);
                } else {
                    helper.setChecked(R.id.cb_roles, false);
                }
                // The listener is set on the checkbox itself; the list's item-click listener below
                // is empty, so taps on the rest of the row change nothing.
                helper.setOnClickListener(R.id.cb_roles, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox cb = view.findViewById(R.id.cb_roles);
                        boolean isChange = cb.isChecked();
                        int companyRolesSize = companyRoles.size();
                        // While a manager role is selected, an uncheck is undone and the method
                        // returns, so proRoles keeps every business id that the manager click
                        // added.
                        if (companyRolesSize > 0) {
                            //已勾选经理角色时，业务角色保持勾选
                            cb.setChecked(true);
                            helper.setChecked(R.id.cb_roles, true);
                            mBusinessRolesAdapter.notifyDataSetChanged();
                            return;
                        } else {
                            if (isChange) {
                                //业务角色添加
                                proRoles.add(item.getSRole().getId());
                                mBusinessRolesState.put(helper.getPosition(), true);
                            } else {
                                //业务角色删除
                                mBusinessRolesState.put(helper.getPosition(), false);
                                // Removes every copy of this role's id, not just the first one.
                                for (Iterator<String> iterator = proRoles.iterator(); iterator.hasNext(); ) {
                                    String pro = iterator.next();
                                    if (pro.equals(item.getSRole().getId())) {
                                        iterator.remove();
                                    }
                                }
                            }
                        }


                        boolean isSelectAllBusiness = true;//是否全选业务
                        for (Map.Entry<Integer, Boolean> entry : mBusinessRolesState.entrySet()) {
                            if (!entry.getValue()) {
                                isSelectAllBusiness = false;
                            }
                        }
                        // Fewer state entries than rows means some rows have never been set, so
                        // the label offers select-all; otherwise the label depends on whether
                        // every entry is true.
                        if (mBusinessRolesState.size() < mBusinessRolesList.size()) {
                            select_all_business_tv.setText("全选");
                        } else {
                            select_all_business_tv.setText(isSelectAllBusiness ? "取消全选" : "全选");
                        }
                    }
                });
            }
        };
        mBusinessRolesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        mBusinessRolesAdapter.addAll(mBusinessRolesList);
        mBusinessRolesLv.setAdapter(mBusinessRolesAdapter);
        ListViewHeight.setBasedOnChildren(mBusinessRolesLv);

        //经理角色Adapter
        mManagerRolesAdapter = new QuickAdapter<ICRoles>(this, R.layout.listview_item_ca) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final ICRoles item) {
                helper.setText(R.id.itemName, item.getRole().getName());
                if (mManagerRolesState.containsKey(helper.getPosition()) && mManagerRolesState.get(helper.getPosition())) {
                    helper.setChecked(R.id.cb, true);
                } else {
                    helper.setChecked(R.id.cb, false);
                }
                helper.setOnClickListener(R.id.cb, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox cb = view.findViewById(R.id.cb);
                        // Manager roles act as single-select: checking one clears the other
                        // manager ids and states, then checks every business row. Example:
                        // business rows [a,b] and a check on manager m give companyRoles [m],
                        // proRoles [a,b] and states {0:true,1:true}.
                        boolean isChange = cb.isChecked();
                        if (isChange) {
                            proRoles.clear();
                            companyRoles.clear();
                            mManagerRolesState.clear();
                            mManagerRolesState.put(helper.getPosition(), true);
                            companyRoles.add(item.getRole().getId());
                            for (int j = 0; j < mBusinessRolesList.size(); j++) {
                                mBusinessRolesState.put(j, true);
                                proRoles.add(mBusinessRolesList.get(j).getSRole().getId());

                            }
                            mManagerRolesAdapter.notifyDataSetChanged();
                            mBusinessRolesAdapter.notifyDataSetChanged();
                        } else {
                            // Unchecking the last manager role also clears every business
                            // selection, so proRoles becomes empty and all business states become
                            // false.
                            companyRoles.remove(item.getRole().getId());
                            mManagerRolesState.put(helper.getPosition(), false);
                            int companyRolesSize = companyRoles.size();
                            if (companyRolesSize == 0) {
                                proRoles.clear();
                                for (Map.Entry<Integer, Boolean> entry : mBusinessRolesState.entrySet()) {
                                    entry.setValue(false);
                                }
                            }
                            mBusinessRolesAdapter.notifyDataSetChanged();
                        }
                        // The business select-all button is hidden while a manager role is held,
                        // and its label is reset to 全选 so it matches the all-false states if it
                        // reappears.
                        if (companyRoles.size() > 0) {
                            select_all_business_tv.setVisibility(View.GONE);
                            select_all_business_tv.setText("全选");
                        } else {
                            select_all_business_tv.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        };
        mManagerRolesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        mManagerRolesAdapter.addAll(mManagerRolesList);
        mManagerRolesLv.setAdapter(mManagerRolesAdapter);
        ListViewHeight.setBasedOnChildren(mManagerRolesLv);

        //人事角色 Adapter
        mHrRolesAdapter = new QuickAdapter<SysProjectRole>(this, R.layout.listview_item_pa) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final SysProjectRole item) {
                helper.setText(R.id.name, item.getSRole().getName());
                // HR state is read by position; the click below updates proHrRoles and the state
                // map but not the HR select-all label.
                if (true == mHrRolesState.get(helper.getPosition())) {
                    helper.setChecked(R.id.cb_roles, true);
                } else {
                    helper.setChecked(R.id.cb_roles, false);
                }
                helper.setOnClickListener(R.id.cb_roles, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox cb = view.findViewById(R.id.cb_roles);
                        boolean isChange = cb.isChecked();
                        if (isChange) {
                            proHrRoles.add(item.getSRole().getId());
                            mHrRolesState.put(helper.getPosition(), true);
                        } else {
                            // Removes only the first matching id from proHrRoles.
                            proHrRoles.remove(item.getSRole().getId());
                            mHrRolesState.put(helper.getPosition(), false);
                        }
                    }
                });
            }
        };
        mHrRolesAdapter.addAll(mHrRolesList);
        hrRolesLv.setAdapter(mHrRolesAdapter);
        ListViewHeight.setBasedOnChildren(hrRolesLv);

        topLeftButton = findViewById(R.id.topLeftButton);
        topLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tipButton = findViewById(R.id.tip_right_second_iv);
        tipButton.setVisibility(View.GONE);
    }

    /**
     * 页面点击事件
     *
     * @param v
     */
    public void doClick(View v) {
        // Dispatches by view id for the contact picker, cancel and confirm buttons.
        switch (v.getId()) {
            case R.id.add_contact:
                // The chosen contact comes back through onActivityResult with result code 101.
                PhoneContactsActivity.start(this, 0);
                break;
            case R.id.cancle_btn:
                // Clears every selection, list, adapter and built string before finishing, so no
                // role state carries over.
                mBusinessRolesState.clear();
                //经理角色的状态
                mManagerRolesState.clear();
                et_staff_name.setText("");
                et_tel.setText("");
                mDepartmentEt.setText("");
                et_zhiwei.setText("");
                proRoles.clear();
                companyRoles.clear();
                mBusinessRolesList.clear();
                mManagerRolesList.clear();
                mBusinessRolesAdapter.clear();
                mManagerRolesAdapter.clear();
                roles = "";
                companyRolesText = "";
                finish();
                break;
            case R.id.confirm_btn:
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Debounces confirm taps with MIN_CLICK_DELAY_TIME of 1000 ms. Example: a tap at
                // 5000 ms is accepted, one at 5600 ms is ignored, and one at 6100 ms is accepted.
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    // The checks run in order and only the first failure shows a toast; checkData
                    // runs only when all of them pass.
                    if (!XCheckUtils.isNotNull(et_staff_name.getText().toString())) {
                        setToastText("姓名不能为空");
                    } else if (XCheckUtils.isHtmlHead(et_staff_name.getText().toString())) {
                        setToastText("姓名不能含有非法字符");
                    } else if (!XCheckUtils.isNotNull(et_tel.getText().toString())) {
                        setToastText("联系电话不能为空");
                    } else if (!XCheckUtils.isMobileNO(et_tel.getText().toString())) {
                        setToastText("联系电话格式不规范");
                    } else if (XCheckUtils.isHtmlHead(mDepartmentEt.getText().toString())) {
                        setToastText("部门不能含有非法字符");
                    } else if (XCheckUtils.isHtmlHead(et_zhiwei.getText().toString())) {
                        setToastText("职务不能含有非法字符");
                    } else {
                        checkData();
                    }
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 is handled; name and phone are replaced only when the picked value
        // passes XCheckUtils.isNotNull, so an empty pick leaves what was typed.
        if (resultCode == 101) {
            mUserName = data.getStringExtra("contactName");
            mUserMobile = data.getStringExtra("contactNum");
            if (XCheckUtils.isNotNull(mUserName)) {
                et_staff_name.setText(mUserName);
            }
            if (XCheckUtils.isNotNull(mUserMobile)) {
                et_tel.setText(mUserMobile);
            }
        }
    }

    /**
     * Sends only the name and mobile to the server to check whether this person can be invited,
     * before anything is submitted.
     */
    private void checkData() {

        HttpParams params = new HttpParams();
        params.put("projectId", projectId);
        params.put("operatorId", Preferences.getUserID());
        params.put("userName", et_staff_name.getText().toString());
        params.put("userMobile", et_tel.getText().toString());

        OkGo.<CommonResponse<Tips>>post(Urls.CHECK_CREATE_INVITE_PERSON)//
                .tag(this)//
                .params(params)//
                .execute(new JsonDialogCallBack<CommonResponse<Tips>>(this, false) {

                    @Override
                    public void onSuccess(Response<CommonResponse<Tips>> response) {
                        // For any other status, if the server returns data, its realName
                        // overwrites the typed name and the message is shown; the user must tap
                        // confirm again to go on.
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(AddAccreditStaffActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                //提交
                                hintConfirm();
                            } else {
                                //根据已存在用户手机号获取真实姓名
                                if (response.body().data != null) {
                                    Tips data = response.body().data;
                                    et_staff_name.setText(data.getRealName());
                                }

                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * The dialog is kept in mDialog so both button listeners can dismiss it; the positive button
     * dismisses it and then calls submitData.
     */
    private void hintConfirm() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提    示")
                .setMessage("请确保所有信息填写无误再确认提交！")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                })
                .setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                        submitData();
                    }
                });
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * 提交员工数据
     */
    private void submitData() {
        // The department and job fields are sent exactly as typed; empty strings are allowed
        // because only the HTML check ran on them.
        HttpParams params = new HttpParams();
        params.put("projectId", projectId);
        params.put("operatorId", Preferences.getUserID());
        params.put("userName", et_staff_name.getText().toString());
        params.put("userMobile", et_tel.getText().toString());
        params.put("department", mDepartmentEt.getText().toString());
        params.put("job", et_zhiwei.getText().toString());
        params.put("categoryId", mCategoryId);
        params.put("companyId", mCompanyId);
        roles = "";
        companyRolesText = "";
        int size = proRoles.size();//业务角色
        int managerSize = companyRoles.size();//经理角色
        // The roles parameter is joined with ";", built afresh on every submit. Example: proRoles
        // [3,5] and companyRoles [9] give "3;5;9"; neither list is changed.
        if (size > 0) {
            for (int i = 0; i < proRoles.size(); i++) {
                roles += proRoles.get(i) + ";";  //以;拼接角色id
            }
            for (int i = 0; i < managerSize; i++) {
                roles += companyRoles.get(i) + ";";//添加公司角色
            }
            roles = roles.substring(0, roles.length() - 1); //去掉最后一个;
            params.put("roles", roles);
        } else if (managerSize > 0) {
            for (int i = 0; i < companyRoles.size(); i++) {
                companyRolesText += companyRoles.get(i) + ";";  //以;拼接角色id
            }
            companyRolesText = companyRolesText.substring(0, companyRolesText.length() - 1); //去掉最后一个;
            roles = companyRolesText;
            params.put("roles", companyRolesText);
        } else {
            // With no business and no manager ids, an empty roles value is sent unless HR ids are
            // appended below.
            params.put("roles", "");
        }

        //人事角色
        int hrSize = proHrRoles.size();
        // HR role ids are appended after the roles string built above, manager roles included.
        // Example: roles "3;5" and proHrRoles [h1] become "3;5;" + "h1;" and then "3;5;h1". If
        // roles is empty, only the HR ids are sent.
        if (hrSize > 0) {
            if (!TextUtils.isEmpty(roles)) {
                roles += ";";
            }
            for (int i = 0; i < proHrRoles.size(); i++) {
                roles += proHrRoles.get(i) + ";";
            }
            roles = roles.substring(0, roles.length() - 1); //去掉最后一个;
            params.put("roles", roles);
        }

        OkGo.<CommonResponse<Tips>>post(Urls.CREATE_I_PERSON)//
                .tag(this)//
                .params(params)//
                .execute(new JsonDialogCallBack<CommonResponse<Tips>>(this, "提交数据中...") {

                    @Override
                    public void onSuccess(Response<CommonResponse<Tips>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(AddAccreditStaffActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                // On success a broadcast with the new mobile goes out, result code
                                // 4 is set and the screen closes.
                                Intent intent = new Intent("AddStaffSuccess");
                                intent.putExtra("NewUserMobile", et_tel.getText().toString());
                                intent.putExtra("IsNewUser", true);
                                setResult(4);
                                sendBroadcast(intent);
                                finish();
                            }
                            // roles and companyRolesText are fields that submitData appends to.
                            // submitData clears them first; they are cleared here too.
                            roles = "";
                            companyRolesText = "";
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    /**
     * Loads the roles that can be assigned on this project and splits them into business and HR
     * lists, with default checks taken from each role's remarks.
     */
    public void getProjectAuthority() {
        OkGo.<CommonResponse<ArrayList<SysProjectRole>>>post(Urls.GET_CHECKED_ROLES)//
                .tag(this)//
                .params("chargeId", "")//
                .params("projectId", projectId)//
                .params("operatorId", Preferences.getUserID())//
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<SysProjectRole>>>(this, false) {

                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<SysProjectRole>>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(AddAccreditStaffActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    //获取数据并设置Adapter
                                    mAllRolesData = response.body().data;
                                    mBusinessRolesAdapter.addAll(mBusinessRolesList);
                                    ListViewHeight.setBasedOnChildren(mBusinessRolesLv);

                                    //区分 业务角色 和 人事角色
                                    mAllRolesData = response.body().data;

                                    //移除id为26的角色
                                    for (Iterator<SysProjectRole> iterator = mAllRolesData.iterator(); iterator.hasNext(); ) {
                                        SysProjectRole sysProjectRole = iterator.next();
                                        if ("26".equals(sysProjectRole.getSRole().getId())) {
                                            iterator.remove();
                                            break;
                                        }
                                    }

                                    // The lists are replaced, not cleared; role types other than
                                    // "assignment" and "hr" go into neither list.
                                    mBusinessRolesList = new ArrayList<>();
                                    mHrRolesList = new ArrayList<>();
                                    for (int i = 0; i < mAllRolesData.size(); i++) {
                                        String roleType = mAllRolesData.get(i).getSRole().getRoleType();
                                        if ("assignment".equals(roleType)) {
                                            mBusinessRolesList.add(mAllRolesData.get(i));
                                        } else if ("hr".equals(roleType)) {
                                            mHrRolesList.add(mAllRolesData.get(i));
                                        }
                                    }

                                    //设置默认勾选状态
                                    for (int i = 0; i < mBusinessRolesList.size(); i++) {
                                        //"1"表示勾选
                                        if ("1".equals(mBusinessRolesList.get(i).getSRole().getRemarks())) {
                                            mBusinessRolesState.put(i, true);
                                            proRoles.add(mBusinessRolesList.get(i).getSRole().getId());
                                        } else {
                                            mBusinessRolesState.put(i, false);
                                        }
                                    }
                                    for (int i = 0; i < mHrRolesList.size(); i++) {
                                        //"1"表示勾选
                                        if ("1".equals(mHrRolesList.get(i).getSRole().getRemarks())) {
                                            mHrRolesState.put(i, true);
                                            proHrRoles.add(mHrRolesList.get(i).getSRole().getId());
                                        } else {
                                            mHrRolesState.put(i, false);
                                        }
                                    }
                                    // The adapters get the newly split lists after the state maps
                                    // are filled, so the first draw shows the default checks.
                                    mBusinessRolesAdapter.addAll(mBusinessRolesList);
                                    mHrRolesAdapter.addAll(mHrRolesList);
                                    ListViewHeight.setBasedOnChildren(mBusinessRolesLv);
                                    ListViewHeight.setBasedOnChildren(hrRolesLv);
                                    select_all_business_tv.setVisibility(View.VISIBLE);
                                }

                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * Loads the manager roles into their list, replacing the empty list that initData gave the
     * adapter.
     */
    public void getCompanyAuthority() {
        OkGo.<CommonResponse<ArrayList<ICRoles>>>post(Urls.GET_CHECKED_C_ROLES)//
                .tag(this)//
                .params("chargeId", "")//
                .params("projectId", projectId)//
                .params("operatorId", Preferences.getUserID())//
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<ICRoles>>>(this, false) {

                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<ICRoles>>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(AddAccreditStaffActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    //获取数据并设置Adapter
                                    mManagerRolesList = response.body().data;
                                    mManagerRolesAdapter.addAll(mManagerRolesList);
                                    ListViewHeight.setBasedOnChildren(mManagerRolesLv);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * 人员类别
     */
    private void showCategory() {
        // The flag asks for a category list along with the job and department lists used for
        // auto-complete.
        OkGo.<CommonResponse<ShowCategoryBean>>post(Urls.GET_CATEGORY_CONTAIN_DEPARTMENT)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .params("containDepartmentFlag", "1")
                .execute(new JsonDialogCallBack<CommonResponse<ShowCategoryBean>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ShowCategoryBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(AddAccreditStaffActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    setStaffTypeUI(response.body().data);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * 设置人员类别UI
     *
     * @param showCategoryBean
     */
    private void setStaffTypeUI(ShowCategoryBean showCategoryBean) {
        // The server categories come first, then the optional "-1" entry, then the "-2" project
        // entry, which is always added and chosen by default even though it is last.
        mStaffTypeList.addAll(showCategoryBean.getCategoryList());

        //职务自动补充
        new AutoCompleteTextUtils(this).setPinyinList(showCategoryBean.getJobList()).into(et_zhiwei);
        //部门自动补充
        new AutoCompleteTextUtils(this).setPinyinList(showCategoryBean.getDepartmentList()).into(mDepartmentEt);

        //如果有次级部门，先添加“其他人员”
        if (isHaveLevelStaff){
        // Added only when the intent extra isHaveLevelStaff is true; it defaults to false when the
        // extra is missing.
        Common common = new Common("-1", "其他人员");
        mStaffTypeList.add(common);
        }
        //增加“项目人员”选项
        Common common = new Common("-2", "“" + mProjectName + "”人员");
        mStaffTypeList.add(common);
        if (mStaffTypeList != null) {
            //默认以项目命名
            mCategoryName ="“" + mProjectName + "”人员";
            // Picks the project entry as the default, so submitData sends "-2" unless the user
            // chooses another category.
            mCategoryId = "-2";

            mStaffTypeTv.setText(mCategoryName);
            SpinnerAdapter spinnerAdapter = new SpinnerAdapter<>(this);
            spinnerAdapter.refreshData(mStaffTypeList, 0);
            mStaffTypeSpanner = new SpinnerPopWindow(this);
            mStaffTypeSpanner.setAdapter(spinnerAdapter);
            mStaffTypeSpanner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(int pos) {
                    if (mStaffTypeList != null) {
                        String name = mStaffTypeList.get(pos).getName();
                        mCategoryId = mStaffTypeList.get(pos).getId();
                        // A category with id "0" clears the label text, but its id is still stored
                        // and sent.
                        if ("0".equals(mCategoryId)){
                            mStaffTypeTv.setText("");
                        }else {
                            mStaffTypeTv.setText(name);
                        }

                    }
                }
            });
        }
    }

    /**
     * 选择员工类别
     *
     * @param view
     */
    public void selectStaffType(View view) {
        // mStaffTypeList is filled only in setStaffTypeUI, which also creates the spinner, so a
        // non-empty list means the spinner exists. Before the category response arrives, the list
        // is empty and the toast appears instead.
        if (mStaffTypeList == null || mStaffTypeList.isEmpty()) {
            setToastText("请在电脑端创建机构");
        } else {
            mStaffTypeSpanner.setWidth(mStaffTypeTv.getWidth());
            mStaffTypeSpanner.setAnimationStyle(R.style.AnimDown);
            mStaffTypeSpanner.showAsDropDown(mStaffTypeTv, 0, 2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity so their callbacks do not run after it is
        // destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onClick(View view) {
        // Both select-all buttons go to the same helper, each with its own state map, id list,
        // rows and adapter.
        switch (view.getId()) {
            case R.id.select_all_business_tv://业务角色全选
                refreshAllSelectBtnStatus(select_all_business_tv, mBusinessRolesState, proRoles, mBusinessRolesList, mBusinessRolesAdapter);
                break;
            case R.id.select_all_hr_tv://人事角色全选
                refreshAllSelectBtnStatus(selectAllHrTv, mHrRolesState, proHrRoles, mHrRolesList, mHrRolesAdapter);
                break;
        }

    }

    /**
     * Sets the label from the state map: any false entry gives 全选, otherwise 取消全选. An empty map
     * therefore gives 取消全选.
     */
    private void refreshAllSelectBtnStatus(HashMap<Integer, Boolean> rolesState, TextView textView) {
        boolean isSelectAllBusiness = true;//是否全选业务
        for (Map.Entry<Integer, Boolean> entry : rolesState.entrySet()) {
            if (!entry.getValue()) {
                isSelectAllBusiness = false;
            }
        }
        textView.setText(isSelectAllBusiness ? "取消全选" : "全选");
    }

    /**
     * The parameters share names with the business fields but hold whichever collections the
     * caller passed in, so the HR call changes only HR state. The current label decides the
     * action: 全选 checks every existing state entry and rebuilds the ids in row order, 取消全选
     * unchecks them and empties the id list. Positions with no state entry stay unset.
     */
    private void refreshAllSelectBtnStatus(TextView textView, HashMap<Integer, Boolean> mBusinessRolesState, List<String> proRoles, List<SysProjectRole> mBusinessRolesList, QuickAdapter<SysProjectRole> mBusinessRolesAdapter) {
        if (textView.getText().equals("全选")) {
            textView.setText("取消全选");
            for (Map.Entry<Integer, Boolean> entry : mBusinessRolesState.entrySet()) {
                entry.setValue(true);
            }
            proRoles.clear();
            for (int i = 0; i < mBusinessRolesList.size(); i++) {
                proRoles.add(mBusinessRolesList.get(i).getSRole().getId());
            }
        } else if (textView.getText().equals("取消全选")) {
            textView.setText("全选");
            for (Map.Entry<Integer, Boolean> entry : mBusinessRolesState.entrySet()) {
                entry.setValue(false);
            }
            proRoles.clear();
        }
        mBusinessRolesAdapter.notifyDataSetChanged();
    }
}
