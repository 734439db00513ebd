/*
 * A form with a name and remarks field that posts ADD_MOLD with the project id and type from its
 * arguments, and on success ends its host activity with RESULT_OK. The setLayout and initView
 * hooks of BaseFragments do the work here, while initData and initEvents are empty. newInstance
 * stores nine arguments, of which only the project name, project id and type id are read back. The
 * request is tagged with the fragment and cancelled in onDestroy.
 */
package com.ixrefen.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.app.base.BaseFragments;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.MapRoles;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * The basic info of a plan / contract / purchase-sales contract category (a mold of type "1", "2"
 * or "3"). CreatePlanTypeActivity shows it in mode "creact": a name and remarks, confirmed with
 * ADD_MOLD; the host then returns RESULT_OK to whoever opened it.
 */
public class PlanTypeBasicInfoFragment extends BaseFragments implements View.OnClickListener {
    /**
     * Argument keys. Only PROJECT_NAME, PROJECT_ID and TYPE_ID are read back in this fragment.
     */
    private static final String PROJECT_NAME = "projectName";
    private static final String PROJECT_ID = "projectId";
    private static final String MOLD_ID = "moldId";
    private static final String MAP_ROLES = "mapRoles";
    private static final String MOLD_NAME = "moldName";
    private static final String IS_EDIT = "isEdit";
    private static final String TYPE_ID = "typeId";
    private static final String VIEW_TYPE = "viewType";
    private static final String MODE = "mode";

    private EditText mNameEt;
    private EditText mRemarksEt;

    /**
     * Every parameter is stored under its key. moldId, mapRoles, moldName, isEdit, viewType and
     * mode stay in the arguments without being read here.
     */
    public static PlanTypeBasicInfoFragment newInstance(String projectName, String projectId, String moldId, MapRoles mapRoles,
                                                        String moldName, boolean isEdit, String typeId, String viewType, String mode) {
        Bundle args = new Bundle();
        args.putString(PROJECT_NAME, projectName);
        args.putString(PROJECT_ID, projectId);
        args.putString(MOLD_ID, moldId);
        args.putSerializable(MAP_ROLES, mapRoles);
        args.putString(MOLD_NAME, moldName);
        args.putBoolean(IS_EDIT, isEdit);
        args.putString(TYPE_ID, typeId);
        args.putString(VIEW_TYPE, viewType);
        args.putString(MODE, mode);
        PlanTypeBasicInfoFragment fragment = new PlanTypeBasicInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_plan_type_basic_info;
    }

    @Override
    protected void initView(View view) {
        mNameEt = view.findViewById(R.id.name_et);
        mRemarksEt = view.findViewById(R.id.remarks_et);
        ((TextView) view.findViewById(R.id.project_name_tv)).setText(requireArguments().getString(PROJECT_NAME));
        // The fragment is registered as a click listener only on the confirm button, so onClick
        // needs no view id check.
        view.findViewById(R.id.confirm_btn).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    public void onClick(View v) {
        // The name is trimmed, so a name of only spaces counts as empty and is rejected before any
        // request is sent.
        String name = mNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            setToastText("分类名称不能为空!");
            return;
        }
        // Tagged with this fragment so that onDestroy can cancel it. Remarks are sent trimmed and
        // may be empty.
        OkGo.<CommonResponse<Void>>post(Urls.ADD_MOLD)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", requireArguments().getString(PROJECT_ID))
                .params("type", requireArguments().getString(TYPE_ID))
                .params("name", name)
                .params("remarks", mRemarksEt.getText().toString().trim())
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(mContext, "数据提交中...") {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // INVALID shows the InvalidUtil dialog. SUCCESS shows a toast, sets
                        // RESULT_OK and finishes the host. Any other status shows the server
                        // message and leaves the form open for another try.
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            setToastText("创建成功");
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending ADD_MOLD request, so its callback does not run after the fragment is
        // destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
