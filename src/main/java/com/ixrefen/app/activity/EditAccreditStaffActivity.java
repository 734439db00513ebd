/*
 * Shows one staff member's details and role assignments for a project, lets a permitted operator
 * edit them, and posts the result to the server. start() packs the staff data into extras;
 * onCreate reads them, builds the views read-only, then fires two role requests and, with
 * permission, a staff-type request. Each role list keeps three linked pieces of state: a
 * position-to-checked map read by its adapter, a list of selected ids, and a baseline id list
 * filled from the server. Checkbox handlers and the select-all buttons change the first two. On
 * confirm, doClick compares the selections with the baselines and calls submitData, or goes
 * through a confirm dialog to submitDataUser when operators change their own roles, which ends in
 * logout.
 */
package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.lzy.okgo.request.PostRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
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
import com.ixrefen.model.Common;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.ShowCategoryBean;
import com.ixrefen.model.SysProjectRole;
import com.ixrefen.model.SysUserRole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 管理账户-员工信息编辑
 */
public class EditAccreditStaffActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout thirdRl;
    /**
     * 编辑按钮
     */
    private RelativeLayout tip_head_editor;
    /**
     * 姓名
     */
    private EditText et_staff_name;
    private TextView topTv;
    /**
     * 电话
     */
    private EditText et_tel;
    /**
     * 部门
     */
    private EditText mDepartmentEt;
    /**
     * 职务
     */
    private EditText et_zhiwei;

    private RelativeLayout hrRl;
    private TextView hrTv, selectAllHrTv, select_all_business_tv;
    private ListView hrRolesLv;
    /**
     * 业务角色
     */
    private ListView mBusinessRolesLv;
    /**
     * manager roles
     */
    private ListView mManagerRolesLv;

    private TextView mStaffTypeTv;


    private LinearLayout lb;
    private ImageView mAddContact;
    private ImageView mSelectStaffTypeIv;
    /**
     * 人员类型选择框
     */
    private LinearLayout mSelectStaffTypeLayout;

    private ImageView tipButton;

    /**
     * Values passed in by start(). Cancel restores the fields from them, and a non-empty
     * staff_name or tel keeps that field locked in edit mode.
     */
    private String staff_name, tel, bumen, chargeId, mJob;
    private RelativeLayout zhanweizhide;
    private String projectId;
    /**
     * Read by every adapter's convert to decide whether row checkboxes accept input, so each
     * change to it is followed by notifyDataSetChanged on the business and manager adapters.
     */
    private boolean isEdit = false;
    /**
     * Both lists are replaced in getProjectAuthority by the "assignment" and "hr" roles of the
     * response; these are the lists whose ids the select-all buttons copy.
     */
    private List<SysProjectRole> mBusinessRolesList = new ArrayList<>();
    private List<SysProjectRole> mHrRolesList = new ArrayList<>();
    /**
     * Keyed by row position in the matching list, not by role id; convert unboxes the value for
     * its position, so an entry must exist for each row before it is drawn.
     */
    private HashMap<Integer, Boolean> mBusinessRolesState = new HashMap<>();
    private HashMap<Integer, Boolean> mHrRolesState = new HashMap<>();
    private List<SysUserRole> mManagerRolesList = new ArrayList<>();
    private HashMap<Integer, Boolean> mManagerRolesState = new HashMap<>();
    private QuickAdapter<SysProjectRole> mBusinessRolesAdapter;
    private QuickAdapter<SysProjectRole> mHrRolesAdapter;
    private QuickAdapter<SysUserRole> mManagerRolesAdapter;
    /**
     * The full project role response, after the first entry with id "26" is removed; it is split
     * into the business and HR lists.
     */
    private ArrayList<SysProjectRole> mAllRolesData;
    /**
     * Ids currently checked, sent as "roles" on submit: proRoles holds business ids, proHrRoles HR
     * ids and companyRoles manager ids (at most one right after a manager checkbox is ticked,
     * since ticking clears the list first).
     */
    private List<String> proRoles = new ArrayList<String>();
    private List<String> proHrRoles = new ArrayList<String>();
    private List<String> companyRoles = new ArrayList<String>();

    /**
     * Ids marked held (remarks "1") when the lists were loaded; doClick compares the current
     * selections with these to set roleChanged.
     */
    private List<String> proRolesNum = new ArrayList<String>();
    private List<String> proHrRolesNum = new ArrayList<String>();
    private List<String> companyRolesNum = new ArrayList<String>();

    /**
     * Scratch strings for the joined role ids, reset at the start of each submit.
     */
    private String roles = "", sc = "";
    /**
     * Staff type id sent as "categoryId". onCreate overwrites this default with the extra, which
     * start() sets to "" unless isSecondUser is "1", and picking a staff type replaces it.
     */
    private String mCategoryId = "0";
    private String mCategoryName;
    private boolean isHavePermissions, isHaveLevelStaff;
    private CustomDialog mDialog;
    /**
     * Created only in setStaffTypeUI, so it stays null until the staff-type response arrives;
     * selectStaffType checks the list first for that reason.
     */
    private SpinnerPopWindow mStaffTypeSpanner;
    private List<Common> mStaffTypeList;
    /**
     * "1" shows the staff-type row and lets edit mode open its picker.
     */
    private String isSecondUser;
    private String mProjectName;

    private RelativeLayout topLeftButton;

    /**
     * @param activity
     * @param staffName    员工姓名
     * @param phone        员工电话
     * @param department   部门
     * @param job          职务
     * @param userId       用户id
     * @param categoryName 人员类型名称
     * @param categoryId   人员类型id
     * @param projectId
     */
    public static void start(Activity activity, String staffName, String phone, String department, String job, String userId,
                             String categoryName, String categoryId, String projectId, String isSecondUser, String projectName,
                             boolean isHaveLevelStaff, boolean isHavePermissions, String fromWhere) {
        Intent intent = new Intent(activity, EditAccreditStaffActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("staffName", staffName);
        bundle.putString("tel", phone);
        bundle.putString("department", department);
        bundle.putString("job", job);
        bundle.putString("projectId", projectId);
        bundle.putString("categoryName", categoryName);
        // categoryId is only forwarded when isSecondUser is "1"; otherwise the screen starts with
        // "" and submits that unless a staff type is picked.
        bundle.putString("categoryId", "1".equals(isSecondUser) ? categoryId : "");
        bundle.putString("projectName", projectName);
        bundle.putString("isSecondUser", isSecondUser);
        bundle.putString("fromWhere", fromWhere);
        bundle.putBoolean("isHavePermissions", isHavePermissions);
        bundle.putBoolean("isHaveLevelStaff", isHaveLevelStaff);
        intent.putExtras(bundle);
        // Request code 2. The screen answers with result code 2 and a "result" extra of "0" after
        // a successful save or "-1" from the back button.
        activity.startActivityForResult(intent, 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before content is set, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_accredit_staff);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Values come from the extras written by start(); isHaveLevelStaff defaults to false when
        // absent.
        Bundle arguments = getIntent().getExtras();
        staff_name = arguments.getString("staffName");
        tel = arguments.getString("tel");
        bumen = arguments.getString("department");
        mJob = arguments.getString("job");
        projectId = arguments.getString("projectId");
        chargeId = arguments.getString("userId");
        isHavePermissions = arguments.getBoolean("isHavePermissions");
        mCategoryName = getIntent().getStringExtra("categoryName");
        mCategoryId = arguments.getString("categoryId");
        isSecondUser = getIntent().getStringExtra("isSecondUser");
        mProjectName = getIntent().getStringExtra("projectName");
        isHaveLevelStaff = getIntent().getBooleanExtra("isHaveLevelStaff", false);
        // initView must run first because initData uses the views it finds, and initData must
        // create the adapters before the role callbacks call addAll on them.
        initView();
        initData();
        // The company and project role requests run concurrently; each callback fills its own
        // list, state map and baseline.
        getCompanyAuthority();
        getProjectAuthority();
        //有编辑权才去获取人员类型
        if (isHavePermissions) {
            // Without permission the staff-type list stays empty, and selectStaffType returns on
            // that before touching the popup.
            showCategory();
        }

        // The header edit toggle stays hidden. Edit mode is then entered from the project role
        // callback when isHavePermissions is true.
        tip_head_editor.setVisibility(View.INVISIBLE);

    }


    /**
     * Finds the views and puts the screen into its read-only state: inputs, role lists and the
     * staff-type picker disabled, the lb bar and the add-contact icon hidden.
     */
    private void initView() {
        hrRl = (RelativeLayout) findViewById(R.id.hr_rl);
        hrTv = (TextView) findViewById(R.id.hr_tv);
        selectAllHrTv = (TextView) findViewById(R.id.select_all_hr_tv);
        hrRolesLv = (ListView) findViewById(R.id.hr_roles_lv);
        selectAllHrTv.setOnClickListener(this);
        select_all_business_tv = (TextView) findViewById(R.id.select_all_business_tv);
        select_all_business_tv.setOnClickListener(this);
        et_staff_name = (EditText) findViewById(R.id.et_staff_name);
        et_tel = (EditText) findViewById(R.id.et_tel);
        mDepartmentEt = (EditText) findViewById(R.id.et_bumen);
        et_zhiwei = (EditText) findViewById(R.id.et_zhiwei);
        mBusinessRolesLv = (ListView) findViewById(R.id.business_roles_lv);
        mManagerRolesLv = (ListView) findViewById(R.id.manager_roles_lv);
        tip_head_editor = (RelativeLayout) findViewById(R.id.tip_right_first_rl);
        lb = (LinearLayout) findViewById(R.id.lb);
        mAddContact = (ImageView) findViewById(R.id.add_contact);

        mSelectStaffTypeLayout = (LinearLayout) findViewById(R.id.select_staff_type_layout);
        View view = findViewById(R.id.select_staff_type_line);
        mStaffTypeTv = (TextView) findViewById(R.id.staff_type_tv);
        mSelectStaffTypeIv = (ImageView) findViewById(R.id.select_staff_type_iv);
        //根据委托方是否设置的人员类型来决定是否显示人员类型
        if ("1".equals(isSecondUser)) {
            // The staff-type row and its divider are made visible only for isSecondUser "1";
            // otherwise they keep the visibility the layout gives them.
            mSelectStaffTypeLayout.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }
        mStaffTypeTv.setText(mCategoryName);
        et_staff_name.setEnabled(false);
        et_tel.setEnabled(false);
        mDepartmentEt.setEnabled(false);
        et_zhiwei.setEnabled(false);
        mBusinessRolesLv.setEnabled(false);
        mManagerRolesLv.setEnabled(false);
        mStaffTypeTv.setEnabled(false);
        lb.setVisibility(View.GONE);
        mAddContact.setVisibility(View.GONE);
        mSelectStaffTypeIv.setVisibility(View.GONE);
    }


    /**
     * Wires the header buttons, fills the text fields and builds the three role adapters over
     * lists that are still empty; the rows arrive later from the role callbacks.
     */
    public void initData() {
        // Created here, before showCategory can return, because setStaffTypeUI appends to it.
        mStaffTypeList = new ArrayList<Common>();

        tip_head_editor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeEditStatus();
            }
        });

        topLeftButton = findViewById(R.id.topLeftButton);
        topLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Business and manager selections are dropped before returning "-1" with result
                // code 2.
                proRoles.clear();
                companyRoles.clear();
                Intent intent = new Intent();
                intent.putExtra("result", "-1");
                setResult(2, intent);
                finish();

            }
        });
        tipButton = (ImageView) findViewById(R.id.tip_right_second_iv);
        tipButton.setVisibility(View.GONE);
        topTv = (TextView) findViewById(R.id.topTv);
        setLongTitleClickListener(R.id.topTv, staff_name);
        et_staff_name.setText(staff_name);
        et_tel.setText(tel);
        et_tel.setInputType(InputType.TYPE_CLASS_PHONE);
        mDepartmentEt.setText(bumen);
        et_zhiwei.setText(mJob);
        zhanweizhide = (RelativeLayout) findViewById(R.id.zhanweizhide);

        // Business role rows. A held manager role locks every business checkbox on, and each
        // accepted tap recomputes the select-all label.
        mBusinessRolesAdapter = new QuickAdapter<SysProjectRole>(this, R.layout.listview_item_pa) {
            @Override
            protected void convert(BaseAdapterHelper helper, final SysProjectRole item) {
                helper.setText(R.id.name, item.getSRole().getName());
                // setIsCheck gets isEdit, so the rows follow edit mode after each
                // notifyDataSetChanged.
                helper.setIsCheck(R.id.cb_roles, isEdit);
                if (true == mBusinessRolesState.get(helper.getPosition())) {
                    helper.setChecked(R.id.cb_roles, true);
                } else {
                    helper.setChecked(R.id.cb_roles, false);
                }
                helper.setOnClickListener(R.id.cb_roles, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v.findViewById(R.id.cb_roles);
                        // While any manager role is held the business roles stay all checked: the
                        // tap is undone and the handler returns before proRoles or the state map
                        // change.
                        int comRolesNum = companyRoles.size();
                        if (comRolesNum > 0) {
                            cb.setChecked(true);
                            helper.setChecked(R.id.cb_roles, true);
                            mBusinessRolesAdapter.notifyDataSetChanged();
                            return;
                        }

                        // A tap adds or removes this role id in proRoles and records the new state
                        // for this position.
                        if (cb.isChecked()) {
                            proRoles.add(item.getSRole().getId());
                            mBusinessRolesState.put(helper.getPosition(), true);
                        } else {
                            proRoles.remove(item.getSRole().getId());
                            mBusinessRolesState.put(helper.getPosition(), false);
                        }
                        // The label reads "取消全选" only when every state entry is true; for example,
                        // states {0:true, 1:false} give "全选".
                        boolean allSelect = true;
                        for (Map.Entry<Integer, Boolean> entry : mBusinessRolesState.entrySet()) {
                            if (!entry.getValue()) {
                                allSelect = false;
                                break;
                            }
                        }
                        select_all_business_tv.setText(allSelect ? "取消全选" : "全选");
                    }
                });
            }
        };
        mBusinessRolesAdapter.addAll(mBusinessRolesList);
        mBusinessRolesLv.setAdapter(mBusinessRolesAdapter);
        ListViewHeight.setBasedOnChildren(mBusinessRolesLv);

        // Manager (company) role rows. They act as a single choice that also drives the business
        // roles.
        mManagerRolesAdapter = new QuickAdapter<SysUserRole>(this, R.layout.listview_item_ca) {
            @Override
            protected void convert(BaseAdapterHelper helper, final SysUserRole item) {
                helper.setText(R.id.itemName, item.getSRole().getName());

                helper.setIsCheck(R.id.cb, isEdit);
                if (true == mManagerRolesState.get(helper.getPosition())) {
                    helper.setChecked(R.id.cb, true);
                } else {
                    helper.setChecked(R.id.cb, false);
                }
                helper.setOnClickListener(R.id.cb, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ticking a manager role makes it the only one. companyRoles and proRoles
                        // are cleared and this id is added. Every other manager row is set false,
                        // and every business role is checked with its id added to proRoles.
                        // Example: managers [A,B] and business roles [x,y,z]; ticking B gives
                        // companyRoles [B], proRoles [x,y,z] and states A false, B true.
                        if (((CheckBox) v.findViewById(R.id.cb)).isChecked()) {
                            companyRoles.clear();
                            proRoles.clear();
                            companyRoles.add(item.getSRole().getId());
                            // The business loop runs only inside the entry whose key matches this
                            // row's position, so proRoles is filled once.
                            for (Map.Entry<Integer, Boolean> entry : mManagerRolesState.entrySet()) {
                                if (entry.getKey() == helper.getPosition()) {
                                    entry.setValue(true);
                                    for (int i = 0; i < mBusinessRolesList.size(); i++) {
                                        mBusinessRolesState.put(i, true);
                                        proRoles.add(mBusinessRolesList.get(i).getSRole().getId());
                                    }
                                } else {
                                    entry.setValue(false);
                                }
                            }
                            mManagerRolesAdapter.notifyDataSetChanged();
                            mBusinessRolesAdapter.notifyDataSetChanged();
                        } else {
                            // Unticking removes the id. Only when no manager role remains are
                            // proRoles and every business state cleared, which unlocks the
                            // business checkboxes.
                            companyRoles.remove(item.getSRole().getId());
                            mManagerRolesState.put(helper.getPosition(), false);
                            if (companyRoles.size() == 0) {
                                proRoles.clear();
                                for (Map.Entry<Integer, Boolean> entry : mBusinessRolesState.entrySet()) {
                                    entry.setValue(false);
                                }
                            }
                            mBusinessRolesAdapter.notifyDataSetChanged();
                        }
                        // The business select-all button is hidden while any manager role is held,
                        // since the business roles are then forced on; its label resets to "全选"
                        // either way.
                        if (companyRoles.size() > 0) {
                            select_all_business_tv.setVisibility(View.GONE);
                            select_all_business_tv.setText("全选");
                        } else {
                            select_all_business_tv.setText("全选");
                            select_all_business_tv.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

        };
        mManagerRolesAdapter.addAll(mManagerRolesList);
        mManagerRolesLv.setAdapter(mManagerRolesAdapter);
        ListViewHeight.setBasedOnChildren(mManagerRolesLv);

        // HR role rows. A tap only toggles proHrRoles and the HR state; the HR select-all label is
        // not recomputed here.
        mHrRolesAdapter = new QuickAdapter<SysProjectRole>(this, R.layout.listview_item_pa) {
            @Override
            protected void convert(BaseAdapterHelper helper, final SysProjectRole item) {
                helper.setText(R.id.name, item.getSRole().getName());
                helper.setIsCheck(R.id.cb_roles, isEdit);

                if (true == mHrRolesState.get(helper.getPosition())) {
                    helper.setChecked(R.id.cb_roles, true);
                } else {
                    helper.setChecked(R.id.cb_roles, false);
                }
                helper.setOnClickListener(R.id.cb_roles, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v.findViewById(R.id.cb_roles);
                        if (cb.isChecked()) {
                            proHrRoles.add(item.getSRole().getId());
                            mHrRolesState.put(helper.getPosition(), true);
                        } else {
                            proHrRoles.remove(item.getSRole().getId());
                            mHrRolesState.put(helper.getPosition(), false);
                        }
                    }
                });
            }
        };
        // Rows are added from the still-empty lists; getProjectAuthority and getCompanyAuthority
        // add the real rows later.
        mHrRolesAdapter.addAll(mHrRolesList);
        hrRolesLv.setAdapter(mHrRolesAdapter);
        ListViewHeight.setBasedOnChildren(hrRolesLv);
    }

    /**
     * Toggles edit mode. Each branch notifies the business and manager adapters so their
     * checkboxes pick up the new isEdit.
     */
    private void changeEditStatus() {
        if (!isEdit) {
            isEdit = true;
            et_staff_name.setEnabled(true);
            et_tel.setEnabled(true);
            mDepartmentEt.setEnabled(true);
            et_zhiwei.setEnabled(true);
            mBusinessRolesLv.setEnabled(true);
            mManagerRolesLv.setEnabled(true);
            lb.setVisibility(View.VISIBLE);

            mBusinessRolesAdapter.notifyDataSetChanged();
            mManagerRolesAdapter.notifyDataSetChanged();

            // Name and phone become editable only when they were empty on arrival; an existing
            // value stays locked and greyed.
            if (staff_name != null && !TextUtils.isEmpty(staff_name)) {
                et_staff_name.setEnabled(false);
                et_staff_name.setBackgroundResource(R.drawable.shape_solid_grey_ff_radio_5);
            } else {
                et_staff_name.setEnabled(true);
            }

            if (tel != null && !TextUtils.isEmpty(tel)) {
                et_tel.setEnabled(false);
                et_tel.setBackgroundResource(R.drawable.shape_solid_grey_ff_radio_5);
            } else {
                et_tel.setEnabled(true);
            }
            // The staff-type picker opens only for isSecondUser "1".
            if ("1".equals(isSecondUser)) {
                mSelectStaffTypeIv.setVisibility(View.VISIBLE);
                mStaffTypeTv.setEnabled(true);
            } else {
                mSelectStaffTypeIv.setVisibility(View.GONE);
                mStaffTypeTv.setEnabled(false);
            }
            // Select-all shows only when no manager role is held. It reads "取消全选" when every
            // business state is true, which includes an empty map.
            boolean allSelect = true;
            for (Map.Entry<Integer, Boolean> entry : mBusinessRolesState.entrySet()) {
                if (!entry.getValue()) {
                    allSelect = false;
                    break;
                }
            }
            select_all_business_tv.setVisibility(companyRoles.size() == 0 ? View.VISIBLE : View.GONE);
            select_all_business_tv.setText(allSelect ? "取消全选" : "全选");
        } else {
            // Leaving edit mode disables all inputs, restores the white backgrounds, and hides and
            // resets the select-all button; the selections themselves are kept.
            isEdit = false;
            et_staff_name.setEnabled(false);
            et_tel.setEnabled(false);
            mDepartmentEt.setEnabled(false);
            et_zhiwei.setEnabled(false);
            mBusinessRolesLv.setEnabled(false);
            mManagerRolesLv.setEnabled(false);
            lb.setVisibility(View.GONE);
            mSelectStaffTypeIv.setVisibility(View.GONE);
            mStaffTypeTv.setEnabled(false);
            mBusinessRolesAdapter.notifyDataSetChanged();
            mManagerRolesAdapter.notifyDataSetChanged();
            et_staff_name.setBackgroundResource(R.drawable.shape_solid_white_ff_radio_5);
            et_tel.setBackgroundResource(R.drawable.shape_solid_white_ff_radio_5);
            select_all_business_tv.setText("全选");
            select_all_business_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the confirm and cancel buttons by view id.
     */
    public void doClick(View view) {

        switch (view.getId()) {
            case R.id.confirm_btn:
                // Validation stops at the first failing field with a toast. Name must be present
                // and free of HTML-like text, phone present and a valid mobile number, department
                // and job free of HTML-like text.
                if (!XCheckUtils.isNotNull(et_staff_name.getText().toString())) {
                    setToastText("姓名不能为空");
                    return;
                }
                if (XCheckUtils.isHtmlHead(et_staff_name.getText().toString())) {
                    setToastText("姓名不能含有非法字符");
                    return;
                }

                if (!XCheckUtils.isNotNull(et_tel.getText().toString())) {
                    setToastText("联系电话不能为空");
                    return;
                }
                if (!XCheckUtils.isMobileNO(et_tel.getText().toString())) {
                    setToastText("联系电话格式不规范");
                    return;
                }
                if (XCheckUtils.isHtmlHead(mDepartmentEt.getText().toString())) {
                    setToastText("部门不能含有非法字符");
                    return;
                }
                if (XCheckUtils.isHtmlHead(et_zhiwei.getText().toString())) {
                    setToastText("职务不能含有非法字符");
                    return;
                }
                // A role change is detected against the baselines recorded at load time. First,
                // any size difference counts as a change. With equal sizes, company and project
                // ids are checked for containment: saved project roles [3,5] against current [3,7]
                // have equal sizes, but 5 is missing, so roleChanged becomes "1". HR roles are
                // checked the same way.
                if (proRoles.size() != proRolesNum.size() || companyRoles.size() != companyRolesNum.size() || proHrRoles.size() != proHrRolesNum.size()) {
                    // A change to the logged-in operator's own account (chargeId equals the stored
                    // user id) goes through the re-login dialog in subData; for anyone else the
                    // save is sent with roleChanged "1".
                    if (Preferences.getUserID().equals(chargeId)) {
                        subData();
                    } else {
                        submitData("1");
                    }
                } else {
                    // This only checks that each baseline id is still present; with equal sizes
                    // and no duplicate ids, that means the sets match.
                    boolean isZsp = true;
                    for (String data : companyRolesNum) {
                        if (!companyRoles.contains(data)) {
                            isZsp = false;
                            break;
                        }
                    }
                    boolean isZsp_ = true;
                    if (isZsp) {
                        for (String data : proRolesNum) {
                            if (!proRoles.contains(data)) {
                                isZsp_ = false;
                                break;
                            }
                        }
                        for (String data : proHrRolesNum) {
                            if (!proHrRoles.contains(data)) {
                                isZsp_ = false;
                                break;
                            }
                        }
                    }
                    // roleChanged is "0" only when all three baselines are still contained. A
                    // missing id is routed like a size change, split by own account or another
                    // account.
                    if (isZsp && isZsp_) {
                        submitData("0");
                    } else {
                        if (Preferences.getUserID().equals(chargeId)) {
                            subData();
                        } else {
                            submitData("1");
                        }
                    }
                }

                break;
            // Cancel restores the text fields from the values passed in, clears the business and
            // manager rows and selections, requests both role lists again and then closes the
            // screen; the HR selections are not cleared here.
            case R.id.cancle_btn:
                et_staff_name.setText(staff_name);
                et_tel.setText(tel);
                mDepartmentEt.setText(bumen);
                et_zhiwei.setText(mJob);
                // Each adapter is cleared together with its backing list; the state maps and
                // baselines are left as they were.
                mBusinessRolesAdapter.clear();
                mBusinessRolesList.clear();
                mManagerRolesAdapter.clear();
                mManagerRolesList.clear();
                proRoles.clear();
                companyRoles.clear();
                // These requests are tagged with the activity, and onDestroy cancels that tag.
                getProjectAuthority();
                getCompanyAuthority();
                ListViewHeight.setBasedOnChildren(mBusinessRolesLv);
                ListViewHeight.setBasedOnChildren(mManagerRolesLv);
                roles = "";
                sc = "";
                finish();
                break;
            default:
                break;

        }

    }

    /**
     * Posts the edited profile and the joined role ids to UPDATE_I_PERSON; roleChanged comes from
     * doClick as "0" or "1".
     */
    private void submitData(String roleChanged) {
        HttpParams params = new HttpParams();
        params.put("projectId", projectId);
        params.put("userId", chargeId);
        params.put("userName", et_staff_name.getText().toString());
        params.put("userMobile", et_tel.getText().toString());
        params.put("department", mDepartmentEt.getText().toString());
        params.put("job", et_zhiwei.getText().toString());
        params.put("operatorId", Preferences.getUserID());
        params.put("roleChanged", roleChanged);
        // mCategoryId is sent as it stands: the extra from start(), or the id of the last picked
        // staff type.
        params.put("categoryId", mCategoryId);
        roles = "";
        sc = "";
        // Project and company ids are joined with ";", built afresh on every submit. For example,
        // proRoles [3,5] plus companyRoles [7] gives "3;5;7"; neither list is changed.
        if (proRoles.size() > 0) {
            for (int i = 0; i < proRoles.size(); i++) {
                roles += proRoles.get(i) + ";";
            }
            for (int i = 0; i < companyRoles.size(); i++) {
                roles += companyRoles.get(i) + ";";
            }
            roles = roles.substring(0, roles.length() - 1);
            params.put("roles", roles);
        } else {
            if (companyRoles.size() > 0) {
                for (int i = 0; i < companyRoles.size(); i++) {
                    sc += companyRoles.get(i) + ";";
                }
                sc = sc.substring(0, sc.length() - 1);
                roles = sc;
                params.put("roles", sc);
            } else {
                params.put("roles", "");
            }
        }
        // HR ids are appended after a separator when roles already has content (company roles
        // alone included): "3;5;7" becomes "3;5;7;9" for HR role 9. The "roles" parameter is
        // then replaced with this combined value.
        if (proHrRoles.size() > 0) {
            if (!TextUtils.isEmpty(roles)) {
                roles += ";";
            }
            for (int i = 0; i < proHrRoles.size(); i++) {
                roles += proHrRoles.get(i) + ";";
            }
            roles = roles.substring(0, roles.length() - 1);
            params.put("roles", roles);
        }
        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_I_PERSON).tag(this).params(params).execute(new JsonDialogCallBack<CommonResponse<Void>>(this, "数据提交中...") {

            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    // An INVALID status hands off to the InvalidUtil dialog. Other statuses
                    // besides SUCCESS show the server message and leave the screen open with its
                    // selections intact.
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(EditAccreditStaffActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        Intent intent = new Intent();
                        intent.putExtra("result", "0");
                        setResult(2, intent);
                        finish();
                        setToastText(response.body().message);
                    } else {
                        // The accumulated strings are cleared; submitData clears them too.
                        roles = "";
                        // Only the strings are reset; the id lists and state maps keep the
                        // operator's picks for another try.
                        sc = "";
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    //获取项目角色
    public void getProjectAuthority() {
        // Loads the project roles for chargeId. The response drives the business and HR lists,
        // their state maps, current selections and baselines, then opens edit mode when permitted.
        OkGo.<CommonResponse<ArrayList<SysProjectRole>>>post(Urls.GET_CHECKED_ROLES).tag(this)
                .params("chargeId", chargeId)
                .params("projectId", projectId)
                .params("inviteFlag", "2")
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<SysProjectRole>>>(EditAccreditStaffActivity.this, false) {

                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<SysProjectRole>>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditAccreditStaffActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    mAllRolesData = response.body().data;
                                    // Only the first role with id "26" is dropped. Removal goes
                                    // through the iterator, which avoids a
                                    // ConcurrentModificationException, and the loop breaks right
                                    // after.
                                    for (Iterator<SysProjectRole> it = mAllRolesData.iterator(); it.hasNext(); ) {
                                        SysProjectRole entity = it.next();
                                        if ("26".equals(entity.getSRole().getId())) {
                                            it.remove();
                                            break;
                                        }
                                    }
                                    // Roles are split by roleType: "assignment" to business, "hr"
                                    // to HR. Any other type appears in neither list.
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

                                    // A role with remarks "1" is held by this staff member: its
                                    // position state is true and its id goes into both the current
                                    // list and the baseline. Example: business roles [x (remarks
                                    // 1), y, z (remarks 1)] give states {0:true, 1:false, 2:true}
                                    // and proRoles = proRolesNum = [x,z].
                                    for (int i = 0; i < mBusinessRolesList.size(); i++) {
                                        if ("1".equals(mBusinessRolesList.get(i).getSRole().getRemarks())) {
                                            mBusinessRolesState.put(i, true);
                                            proRoles.add(mBusinessRolesList.get(i).getSRole().getId());
                                            proRolesNum.add(mBusinessRolesList.get(i).getSRole().getId());
                                        } else {
                                            mBusinessRolesState.put(i, false);
                                        }
                                    }

                                    for (int i = 0; i < mHrRolesList.size(); i++) {
                                        if ("1".equals(mHrRolesList.get(i).getSRole().getRemarks())) {
                                            mHrRolesState.put(i, true);
                                            proHrRoles.add(mHrRolesList.get(i).getSRole().getId());
                                            proHrRolesNum.add(mHrRolesList.get(i).getSRole().getId());
                                        } else {
                                            mHrRolesState.put(i, false);
                                        }
                                    }

                                    // The rows are added only after the state maps have an entry
                                    // for every position, since convert reads them by position.
                                    mBusinessRolesAdapter.addAll(mBusinessRolesList);
                                    mHrRolesAdapter.addAll(mHrRolesList);
                                    ListViewHeight.setBasedOnChildren(mBusinessRolesLv);
                                    ListViewHeight.setBasedOnChildren(hrRolesLv);
                                    // isEdit starts false, so this call switches into edit mode.
                                    if (isHavePermissions) {
                                        changeEditStatus();
                                    }
                                    // Here the business select-all visibility is set by isEdit
                                    // alone, after changeEditStatus has already set it.
                                    if (isEdit) {
                                        select_all_business_tv.setVisibility(View.VISIBLE);
                                    } else {
                                        select_all_business_tv.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    //获取公司角色
    public void getCompanyAuthority() {
        // Loads the company (manager) roles for chargeId. Held roles go into companyRoles and the
        // baseline companyRolesNum, and their positions are set true.
        OkGo.<CommonResponse<ArrayList<SysUserRole>>>post(Urls.GET_CHECKED_C_ROLES).tag(this)
                .params("chargeId", chargeId)
                .params("projectId", projectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<SysUserRole>>>(EditAccreditStaffActivity.this, false) {

                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<SysUserRole>>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditAccreditStaffActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    mManagerRolesList = response.body().data;
                                    mManagerRolesAdapter.addAll(mManagerRolesList);
                                    // Manager roles with remarks "1" count as held; for example
                                    // [A, B (remarks 1)] gives states {0:false, 1:true} and
                                    // companyRoles [B].
                                    for (int i = 0; i < mManagerRolesList.size(); i++) {
                                        if ("1".equals(mManagerRolesList.get(i).getSRole().getRemarks())) {
                                            mManagerRolesState.put(i, true);
                                            companyRoles.add(mManagerRolesList.get(i).getSRole().getId());
                                            companyRolesNum.add(mManagerRolesList.get(i).getSRole().getId());
                                        } else {
                                            mManagerRolesState.put(i, false);
                                        }
                                    }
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
     * 获取人员类型、部门和职务列表
     */
    private void showCategory() {
        // Requests the staff types plus the department and job lists (containDepartmentFlag "1")
        // for the project; onCreate calls this only when isHavePermissions is true.
        String url = Urls.GET_CATEGORY_CONTAIN_DEPARTMENT;
        OkGo.<CommonResponse<ShowCategoryBean>>post(url).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .params("containDepartmentFlag", "1")
                .execute(new JsonDialogCallBack<CommonResponse<ShowCategoryBean>>(this, false) {

                    @Override
                    public void onSuccess(Response<CommonResponse<ShowCategoryBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditAccreditStaffActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    // A SUCCESS response with null data leaves the staff-type list
                                    // and the popup untouched.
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
     * Builds the staff-type choices and adds pinyin-backed autocomplete on the job and department
     * fields.
     */
    private void setStaffTypeUI(ShowCategoryBean showCategoryBean) {
        mStaffTypeList.addAll(showCategoryBean.getCategoryList());
        //职务
        new AutoCompleteTextUtils(this).setPinyinList(showCategoryBean.getJobList())
                .into(et_zhiwei);
        //部门
        new AutoCompleteTextUtils(this).setPinyinList(showCategoryBean.getDepartmentList())
                .into(mDepartmentEt);
        // Two local entries follow the server categories: "-1" when isHaveLevelStaff, then always
        // "-2" labelled with the project name, so the list is never empty after this runs.
        // Example: server categories [c1,c2] with isHaveLevelStaff true give [c1, c2, -1, -2].
        if (isHaveLevelStaff) {
            //其他人员
            Common common = new Common("-1", "其他人员");
            mStaffTypeList.add(common);
        }
        Common common = new Common("-2", "“" + mProjectName + "”人员");
        mStaffTypeList.add(common);
        //人员类型
        if (mStaffTypeList != null) {
            // The adapter is filled with index 0. The popup is created once here and reused by
            // every selectStaffType call.
            SpinnerAdapter<Common> mcAdapter = new SpinnerAdapter<>(this);
            mcAdapter.refreshData(mStaffTypeList, 0);
            mStaffTypeSpanner = new SpinnerPopWindow(this);
            mStaffTypeSpanner.setAdapter(mcAdapter);
            mStaffTypeSpanner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(int pos) {
                    if (mStaffTypeList != null) {
                        String name = mStaffTypeList.get(pos).getName();
                        mCategoryId = mStaffTypeList.get(pos).getId();
                        // The chosen item's id becomes mCategoryId for the next submit. An item
                        // with id "0" clears the shown text but still sets mCategoryId to "0".
                        // Example: picking the project-named entry gives mCategoryId "-2".
                        if ("0".equals(mCategoryId)) {
                            mStaffTypeTv.setText("");
                        } else {
                            mStaffTypeTv.setText(name);
                        }
                    }
                }
            });
        }
    }

    /**
     * 操作自己更改权限
     */
    public void subData() {
        // Asks operators to confirm a change to their own roles, since saving it ends their
        // session.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提    示")
                .setMessage("当前用户权限变化，确认后需重新登录，继续此操作吗？")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // mDialog is assigned by create() before show(), so it is set by the time
                        // either button runs.
                        mDialog.dismiss();
                    }
                })

                .setPositiveButton("确        认",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mDialog.dismiss();
                                submitDataUser();
                            }
                        });

        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Sends the same request as submitData but always with roleChanged "1"; on SUCCESS it ends the
     * session instead of returning a result.
     */
    private void submitDataUser() {
        HttpParams params = new HttpParams();
        params.put("projectId", projectId);
        params.put("userId", chargeId);
        params.put("userName", et_staff_name.getText().toString());
        params.put("userMobile", et_tel.getText().toString());
        params.put("department", mDepartmentEt.getText().toString());
        params.put("job", et_zhiwei.getText().toString());
        params.put("operatorId", Preferences.getUserID());
        params.put("roleChanged", "1");
        params.put("categoryId", mCategoryId);
        roles = "";
        sc = "";
        // Role ids are joined as in submitData: business then manager ids, or manager ids alone,
        // then HR ids after a separator.
        if (proRoles.size() > 0) {
            for (int i = 0; i < proRoles.size(); i++) {
                roles += proRoles.get(i) + ";";
            }
            for (int i = 0; i < companyRoles.size(); i++) {
                roles += companyRoles.get(i) + ";";
            }
            roles = roles.substring(0, roles.length() - 1);
            params.put("roles", roles);
        } else {
            if (companyRoles.size() > 0) {
                for (int i = 0; i < companyRoles.size(); i++) {
                    sc += companyRoles.get(i) + ";";
                }
                sc = sc.substring(0, sc.length() - 1);
                roles = sc;
                params.put("roles", sc);
            } else {
                params.put("roles", "");
            }
        }
        if (proHrRoles.size() > 0) {
            if (!TextUtils.isEmpty(roles)) {
                roles += ";";
            }
            for (int i = 0; i < proHrRoles.size(); i++) {
                roles += proHrRoles.get(i) + ";";
            }
            roles = roles.substring(0, roles.length() - 1);
            params.put("roles", roles);
        }
        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_I_PERSON).tag(this).params(params).execute(new JsonDialogCallBack<CommonResponse<Void>>(this, "提交数据中...") {

            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    // SUCCESS clears the stored login data, calls MainActivity.logout, closes this
                    // screen and logs out of the IM service's AuthService; there is no INVALID
                    // branch here.
                    if ("SUCCESS".equals(response.body().status)) {
                        removeLoginState();
                        MainActivity.logout(EditAccreditStaffActivity.this, false);
                        finish();
                        //退出云信登录
                        NIMClient.getService(AuthService.class).logout();
                    }
                    // The server message is shown for every non-null response, success or not.
                    setToastText(response.body().message);
                }
            }
        });
    }

    /**
     * Overwrites each stored user field with an empty string, including the user id and the token.
     */
    private void removeLoginState() {
        Preferences.saveUserToken("");
        Preferences.saveUserHeadquarters("");
        Preferences.saveUserID("");
        Preferences.saveUserName("");
        Preferences.saveUserType("");
        Preferences.saveUserMobile("");
        Preferences.saveUserCreateDate("");
        Preferences.saveUserUpdateDate("");
        Preferences.saveUserRoleNames("");
        Preferences.saveUserPhoto("");
        Preferences.saveUserSetting("");
    }

    /**
     * Opens the staff-type popup under the staff-type text.
     */
    public void selectStaffType(View view) {
        // The empty check also covers the case where setStaffTypeUI never ran and the popup was
        // never created.
        if (mStaffTypeList == null || mStaffTypeList.isEmpty()) {
            setToastText("请在电脑端创建机构");
            return;
        }
        // The popup matches the text view's width and drops 2 pixels below it.
        mStaffTypeSpanner.setWidth(mStaffTypeTv.getWidth());
        mStaffTypeSpanner.setAnimationStyle(R.style.AnimDown);
        mStaffTypeSpanner.showAsDropDown(mStaffTypeTv, 0, 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every OkGo request tagged with this activity, including any still pending from
        // the role, category or submit calls.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Both select-all buttons share one helper, each passing its own label, state map, id list,
     * role list and adapter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all_business_tv:
                refreshAllSelectBtnStatus(select_all_business_tv, mBusinessRolesState, proRoles, mBusinessRolesList, mBusinessRolesAdapter);
                break;
            case R.id.select_all_hr_tv:
                refreshAllSelectBtnStatus(selectAllHrTv, mHrRolesState, proHrRoles, mHrRolesList, mHrRolesAdapter);
                break;
            default:
                break;
        }
    }

    /**
     * Sets a select-all label from a state map: "取消全选" when every entry is true, including an
     * empty map, otherwise "全选".
     */
    private void refreshAllSelectBtnStatus(HashMap<Integer, Boolean> stateMap, TextView button) {
        boolean allSelect = true;
        for (Map.Entry<Integer, Boolean> entry : stateMap.entrySet()) {
            if (!entry.getValue()) {
                allSelect = false;
                break;
            }
        }
        button.setText(allSelect ? "取消全选" : "全选");
    }


    /**
     * Acts on the label's current text. "全选" checks every row and replaces the id list with every
     * role id, while "取消全选" unchecks all rows and empties the list. Any other text only refreshes
     * the rows. Example: three business roles with the label "全选" leave proRoles holding all three
     * ids and the label "取消全选".
     */
    private void refreshAllSelectBtnStatus(TextView button,
                                           HashMap<Integer, Boolean> stateMap, List<String> stringList,
                                           List<SysProjectRole> roleList,
                                           QuickAdapter<SysProjectRole> roleAdapter) {
        if (button.getText().equals("全选")) {
            button.setText("取消全选");
            for (Map.Entry<Integer, Boolean> entry : stateMap.entrySet()) {
                entry.setValue(true);
            }

            // The id list is rebuilt from roleList rather than appended to, so earlier picks are
            // not duplicated.
            stringList.clear();
            for (int i = 0; i < roleList.size(); i++) {
                stringList.add(roleList.get(i).getSRole().getId());
            }
        } else if (button.getText().equals("取消全选")) {
            button.setText("全选");
            for (Map.Entry<Integer, Boolean> entry : stateMap.entrySet()) {
                entry.setValue(false);
            }

            stringList.clear();
        }
        // Refreshes the list so convert redraws each checkbox from the updated map.
        roleAdapter.notifyDataSetChanged();
    }

}
