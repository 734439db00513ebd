/*
 * Project home page: buttons swap fragments into one content area, start the task and approval
 * editors and open the flow chart, while a right-hand drawer holds the module labels and the plan
 * categories. onCreate stores the project id and role map in static fields and wires each button;
 * initModelLabel fills the drawer and loads the categories. A label picked in the drawer comes
 * back through refreshModelLabel, which keeps it in three fields: mLabel filters the work list,
 * while mModelLabel and mSelectLabel go to the editors. Each content click builds a new fragment,
 * so nothing carries over between them.
 */
package com.ixrefen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixrefen.R;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.MessageExclusiveDictionaryFragment;
import com.ixrefen.app.fragment.ModelLabelListFragment;
import com.ixrefen.app.fragment.MyWorkFragment;
import com.ixrefen.app.fragment.ProjectDatumFragment;
import com.ixrefen.app.fragment.contract.MessageExclusiveContractFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.LabelUserListBean;
import com.ixrefen.model.LabelUserListBeanX;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.SP;
import com.ixrefen.model.intentModel.IntentStoreInModel;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目主页：当前项目的工作、资料等
 */
public class MyProjectInfoActivity extends BaseActivity {
    /** 当前项目中本人的角色 */
    public static MapRoles mapRoles;
    /**
     * Static, so other screens read them without a reference; each onCreate overwrites projectId,
     * and the click handlers read the values current at click time.
     */
    public static String projectId;
    public static String companyId;

    /** 右侧抽屉：项目的模块 / 标签 */
    private View mRightLayout;
    private ModelLabelListFragment mModelLabelListFragment;
    private TextView mModelLabelTv;
    /** The label picked in the drawer, which 我的工作 filters by (null: none) */
    private LabelUserListBean mLabel;
    /** The drawer's picked group and child label, which the editors take (null: none) */
    private LabelUserListBean mModelLabel;
    /**
     * Child label of the drawer choice, null when a whole group is picked; passed to the editors
     * beside mModelLabel.
     */
    private LabelUserListBean mSelectLabel;
    private QuickAdapter<PlanType> mPlanTypeAdapter;

    /** A plan category (a mold of type "1") as the drawer lists it. */
    public static class PlanType implements Serializable {
        /**
         * Filled from the GET_MY_MOLD_LIST data: name is the row text and id goes to the plan
         * import screens.
         */
        private String id;
        private String name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_project_info);
        // Without extras an empty Bundle is used, so the reads below return null rather than
        // throwing.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        projectId = extras.getString("projectId");
        mapRoles = (MapRoles) extras.getSerializable("map");
        ((TextView) findViewById(R.id.project_title_tv)).setText(extras.getString("projectName"));
        findViewById(R.id.project_back_iv).setOnClickListener(v -> finish());
        // 共享文件夹：数据字典、合同
        String projectName = extras.getString("projectName");
        // Each content button replaces whatever fragment is in project_content_frame with a new
        // instance and adds nothing to the back stack, so back leaves the page.
        findViewById(R.id.project_dictionary_tv).setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.project_content_frame, MessageExclusiveDictionaryFragment.newInstance(projectId, mapRoles, null, projectName)).commit());
        findViewById(R.id.project_contract_tv).setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.project_content_frame, MessageExclusiveContractFragment.newInstance(projectId, mapRoles, null, projectName)).commit());
        // 项目资料：文件、工程图纸、标签与模板
        findViewById(R.id.project_datum_tv).setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.project_content_frame, ProjectDatumFragment.newInstance(projectId, projectName, mapRoles, null, null, null, null, null, null, null)).commit());
        // 工作：我的工作（项目的工作列表）、创建任务、发起审批
        findViewById(R.id.project_my_work_tv).setOnClickListener(v -> {
            // The work list takes the drawer's current label when it is built; later changes reach
            // it through refreshModelLabel.
            MyWorkFragment myWork = MyWorkFragment.newInstance(projectName, projectId, mapRoles, extras.getString("viewType"));
            myWork.setLabel(mLabel);
            getSupportFragmentManager().beginTransaction().replace(R.id.project_content_frame, myWork).commit();
        });
        // With a label picked in the drawer, the editors take it: a type label as the type tag, a
        // template label's template.
        findViewById(R.id.project_create_task_tv).setOnClickListener(v -> {
            // With no drawer choice the editor starts from the activity with no labels; otherwise
            // it is started through the drawer fragment with the group and child labels.
            if (mModelLabel == null) {
                CreateTaskActivity.startActivity(this, projectId, projectName, mapRoles, null, null);
            } else {
                CreateTaskActivity.startActivity(mModelLabelListFragment, projectId, projectName, mapRoles, null, mSelectLabel, mModelLabel);
            }
        });
        findViewById(R.id.project_create_approval_tv).setOnClickListener(v -> {
            if (mModelLabel == null) {
                CreateApprovalActivity.startActivity(this, projectId, projectName, mapRoles, null, null, false);
            } else {
                CreateApprovalActivity.startActivity(mModelLabelListFragment, projectId, projectName, mapRoles, null, mSelectLabel, mModelLabel);
            }
        });
        // 流程图：点节点看它的关联工作
        findViewById(R.id.project_flow_chart_tv).setOnClickListener(v -> FlowChartActivity.start(this, projectId, projectName, mapRoles, null));
        initModelLabel(extras);
    }

    /** The drawer of the project's modules (ModelLabelListFragment), opened by the title's right icon. */
    @SuppressWarnings("unchecked")
    private void initModelLabel(Bundle extras) {
        mRightLayout = findViewById(R.id.project_right_layout);
        mModelLabelTv = findViewById(R.id.project_model_label_tv);
        findViewById(R.id.project_model_iv).setOnClickListener(v -> changeRightLayoutVisible());
        findViewById(R.id.project_right_shade).setOnClickListener(v -> changeRightLayoutVisible());
        findViewById(R.id.project_store_in_tv).setOnClickListener(v -> {
            IntentStoreInModel model = new IntentStoreInModel();
            model.setProjectId(projectId);
            model.setProjectName(extras.getString("projectName"));
            startActivity(new Intent(this, StoreInActivity.class).putExtra("model", model));
        });
        // A missing label list becomes an empty one before it reaches the drawer fragment.
        List<LabelUserListBeanX> labels = (List<LabelUserListBeanX>) extras.getSerializable("projectLabelUserList");
        mModelLabelListFragment = new ModelLabelListFragment().start(labels == null ? new ArrayList<>() : labels,
                (SP) extras.getSerializable("spData"), projectId, extras.getString("sourceDirId"), extras.getString("currentProjectId"),
                (ArrayList<AttachmentBean>) extras.getSerializable("attachmentBeans"), extras.getString("fragmentID"),
                extras.getString("headquarters"), extras.getString("projectName"), extras.getString("selectLabelId"));
        // The drawer fragment is kept in mModelLabelListFragment because refreshModelLabel and the
        // editor buttons use it later.
        getSupportFragmentManager().beginTransaction().replace(R.id.project_label_frame, mModelLabelListFragment).commit();
        // A plan category of the project, created from the module drawer, which lists the categories: a
        // tapped one takes a plan imported from a Project file or from templates.
        findViewById(R.id.project_plan_type_tv).setOnClickListener(v -> CreatePlanTypeActivity.startActivity(mModelLabelListFragment,
                extras.getString("projectName"), projectId, mapRoles, "1", null));
        mPlanTypeAdapter = new QuickAdapter<PlanType>(this, R.layout.item_quick_base_level_two) {
            @Override
            protected void convert(BaseAdapterHelper helper, PlanType item) {
                helper.setText(R.id.cost_name_tv, item.name);
            }
        };
        ListView planTypes = findViewById(R.id.project_plan_type_lv);
        planTypes.setAdapter(mPlanTypeAdapter);
        // Tapping a category asks for the source: item 0 imports from a Project file and also
        // passes the view type, any other item imports from templates; both get the project id and
        // the tapped category's id.
        planTypes.setOnItemClickListener((parent, view, position, id) -> new AlertDialog.Builder(this)
                .setItems(new String[]{"从Project文件导入", "从模板导入"}, (dialog, which) -> {
                    if (which == 0) {
                        CreateProjectPlanActivity.startActivity(this, projectId, mPlanTypeAdapter.getItem(position).id, extras.getString("viewType"));
                    } else {
                        AddPlanFromTemplateActivity.startActivity(this, projectId, mPlanTypeAdapter.getItem(position).id);
                    }
                }).show());
        loadPlanTypes();
    }

    /** The project's plan categories (GET_MY_MOLD_LIST, type "1"), again after one is created. */
    public void loadPlanTypes() {
        OkGo.<CommonResponse<ArrayList<PlanType>>>post(Urls.GET_MY_MOLD_LIST).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .params("type", "1")
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<PlanType>>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<PlanType>>> response) {
                        // INVALID shows the InvalidUtil dialog; SUCCESS replaces the list only
                        // when data is present, and any other reply, including SUCCESS without
                        // data, shows the server message as a toast and leaves the list as it was.
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(MyProjectInfoActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                            mPlanTypeAdapter.replaceAll(response.body().data);
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    /** Opens or closes the module drawer. */
    public void changeRightLayoutVisible() {
        // Both the title icon and the shade behind the drawer toggle it, so tapping the shade
        // closes an open drawer.
        mRightLayout.setVisibility(mRightLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * The label picked in the drawer: its group (null when the selection was cleared), the child
     * label (null when a whole group is picked) and the group's child labels. The page shows the
     * choice under its title, the drawer marks it, 我的工作 filters by it (a group by its child
     * labels, which the works carry) and the editors take it.
     */
    public void refreshModelLabel(LabelUserListBean groupBean, LabelUserListBean childBean, List<LabelUserListBean> childList) {
        // Hands the drawer fragment its own current selection id, with 0 as the first argument,
        // before the new choice is stored.
        mModelLabelListFragment.setSelectLabelId(0, mModelLabelListFragment.getSelectLabelId());
        mModelLabel = groupBean;
        mSelectLabel = childBean;
        // The filter is the child when one is picked, otherwise the group, and null when both are
        // null.
        mLabel = childBean != null ? childBean : groupBean;
        // A whole group with children filters by all of them: a new label with the group's type
        // and the child ids joined by commas, so children 7 and 9 give labelId "7,9". A group
        // without children filters by itself.
        if (childBean == null && groupBean != null && childList != null && !childList.isEmpty()) {
            List<String> ids = new ArrayList<>();
            for (LabelUserListBean child : childList) {
                ids.add(child.getLabelId());
            }
            mLabel = new LabelUserListBean();
            mLabel.setLabelType(groupBean.getLabelType());
            mLabel.setLabelId(TextUtils.join(",", ids));
        }
        // Only a work list already on screen is updated here; any other content fragment is left
        // alone, and a list opened later takes mLabel when it is built.
        if (getSupportFragmentManager().findFragmentById(R.id.project_content_frame) instanceof MyWorkFragment) {
            ((MyWorkFragment) getSupportFragmentManager().findFragmentById(R.id.project_content_frame)).setLabel(mLabel);
        }
        // The filter and editor fields are already updated, so clearing the choice still resets
        // them before the title line is hidden.
        if (groupBean == null) {
            mModelLabelTv.setVisibility(View.GONE);
            return;
        }
        // The title line joins parent and group with an underscore and adds the child after a
        // slash: parent A, group B and child C show "A_B / C"; without a parent it reads "B / C",
        // without a child "A_B".
        String groupName = TextUtils.isEmpty(groupBean.getParentName()) ? groupBean.getLabelName()
                : groupBean.getParentName() + "_" + groupBean.getLabelName();
        mModelLabelTv.setText(childBean == null ? groupName : groupName + " / " + childBean.getLabelName());
        mModelLabelTv.setVisibility(View.VISIBLE);
    }
}
