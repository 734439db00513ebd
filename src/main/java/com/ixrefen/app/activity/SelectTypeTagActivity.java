/*
 * Lets the user pick tags from a two-level list loaded from the server and returns the selection
 * as a map. Either startActivity overload passes a project id and the previous selection with
 * request code 19. onCreate reads both, binds views, requests all labels through setData and
 * installs the group-click rule. When the labels arrive, entries whose ids are keys in the
 * previous selection are pre-checked before the adapter is attached. Confirm walks the checked
 * labels and returns the new map under the extra "data".
 */
package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.adapter.SelectTypeTagAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AllLabel;
import com.ixrefen.model.AllLabelChild;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.XGR;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择标签
 */
public class SelectTypeTagActivity extends BaseActivity implements View.OnClickListener {
    private List<XGR> xgrs = new ArrayList<XGR>();
    /**
     * Replaced wholesale by the server list in setData; onClick and the group-click rule both read
     * it, so it stays empty until the request succeeds.
     */
    private List<AllLabel> allLabels = new ArrayList<AllLabel>();
    private static final String PROJECT_ID = "projectId";
    private static final String TY0PE_ID_MAP = "typeIdMap";
    private String mProjectId;
    private SelectTypeTagAdapter adapter;
    private ImageView btn_actionbar_l;
    private Button btn_cancle;
    private Button btn_sure;
    public String createType;
    private ExpandableListView expandableList;
    /**
     * Previous selection keyed by label or child id, the same shape onClick returns; setData calls
     * get on it, so callers must pass a non-null map.
     */
    private Map<String, Map<String, String>> mTypeIdMap;

    /**
     * @param activity 该 Activity
     */
    public static void startActivity(Activity activity, String projectId, Map<String, Map<String, String>> typeIdMap) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectTypeTagActivity.class);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(TY0PE_ID_MAP, (Serializable) typeIdMap);
        activity.startActivityForResult(intent, 19);
    }

    public static void startActivity(Fragment fragment, String projectId, Map<String, Map<String, String>> typeIdMap) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), SelectTypeTagActivity.class);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(TY0PE_ID_MAP, (Serializable) typeIdMap);
        fragment.startActivityForResult(intent, 19);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_type_tag);
        mTypeIdMap = new HashMap<String, Map<String, String>>();
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        mTypeIdMap = (Map<String, Map<String, String>>) getIntent().getSerializableExtra(TY0PE_ID_MAP);
        // Views must be bound first, because setData's callback sets the adapter on expandableList
        // and elMethod installs a listener on it.
        setViews();
        setData();
        elMethod();
    }

    private void setViews() {
        btn_actionbar_l = (ImageView) this.findViewById(R.id.btn_actionbar_l);
        btn_actionbar_l.setOnClickListener(this);
        btn_cancle = (Button) findViewById(R.id.cancle_btn);
        btn_cancle.setOnClickListener(this);
        btn_sure = (Button) findViewById(R.id.confirm_btn);
        btn_sure.setOnClickListener(this);
        expandableList = (ExpandableListView) findViewById(R.id.expandableListView1);
        adapter = new SelectTypeTagAdapter(SelectTypeTagActivity.this);
        adapter.setExpandGroupListener(new SelectTypeTagAdapter.ExpandGroup() {

            @Override
            public void expandGroup(int groupPosition) {
                // The adapter only asks for expansion, and the check skips groups that are already
                // open.
                if (!expandableList.isGroupExpanded(groupPosition)) { // 判断组是否展开
                    expandableList.expandGroup(groupPosition); // 展开该组
                }
            }
        });
        expandableList.setGroupIndicator(null); // 取消列表展开收缩图标
        expandableList.setDivider(null);
        expandableList.setDivider(null);// 去掉分割线
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                // Result shape: each key is an id mapped to a name and id. A checked child is
                // stored under its own id with the name joined as parent_child, e.g. parent A with
                // checked child B (id 5) yields key 5 with name A_B.
                Map<String, Map<String, String>> parentMap = new HashMap<String, Map<String, String>>();
                for (AllLabel label : allLabels) {
                    Map<String, String> sonMap = new HashMap<String, String>();
                    // Children are examined only when their parent is checked, so a checked child
                    // under an unchecked parent is left out of the result.
                    if (label.isChecked()) {
                        sonMap.put("name", label.getLabelName());
                        sonMap.put("id", label.getId());
                        sonMap.put("isHaveSon", "true");
                        // 没有子标签时才把父标签本身放入结果
                        boolean isDelete = true;
                        for (AllLabelChild child : label.getLabelList()) {
                            Map<String, String> childMap = new HashMap<String, String>();
                            if (child.isChecked()) {
                                childMap.put("name", label.getLabelName() + "_" + child.getLabelName());
                                childMap.put("id", child.getId());
                                parentMap.put(child.getId(), childMap);
                            }
                            isDelete = false;
                        }
                        if (isDelete) {
                            sonMap.put("isHaveSon", "false");
                            parentMap.put(label.getId(), sonMap);
                        }
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("data", (Serializable) parentMap);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.cancle_btn:
                finish();
                break;
            case R.id.btn_actionbar_l:
                finish();
                break;
        }
    }

    public void elMethod() {
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the tap, so groups whose child count is null or "0"
                // cannot be expanded by tapping; the others fall through to the default expand and
                // collapse.
                return allLabels.get(groupPosition).getcNum() == null
                        || "0".equals(allLabels.get(groupPosition).getcNum());
            }
        });
    }

    public void setData() {
        // Sends the project id and the current user id; an INVALID status shows the InvalidUtil
        // dialog, SUCCESS with data fills the list, and any other status shows the server message.
        PostRequest request = OkGo.post(Urls.GET_ALL_LABEL).tag(this)
                .params("projectId", mProjectId)
                .params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<ArrayList<AllLabel>>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<ArrayList<AllLabel>>> response) {
                if (response.body() != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(SelectTypeTagActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            allLabels = (List<AllLabel>) response.body().data;
                            for (AllLabel allLabel : allLabels) {
                                Map<String, String> parentMap = mTypeIdMap.get(allLabel.getId());
                                // A parent id found in the previous selection re-checks the parent
                                // only, leaving its children unchecked; otherwise each child found
                                // is checked and counted, e.g. two of three children found gives a
                                // checked parent with selectNum 2.
                                if (parentMap != null) {
                                    allLabel.setChecked(true);
                                } else {
                                    boolean isDelete = false;
                                    int nums = 0;
                                    for (AllLabelChild child : allLabel.getLabelList()) {
                                        Map<String, String> childMap = mTypeIdMap.get(child.getId());
                                        if (childMap != null) {
                                            isDelete = true;
                                            child.setChecked(true);
                                            nums += 1;
                                        }
                                    }
                                    allLabel.setChecked(isDelete);
                                    allLabel.setSelectNum(nums);
                                }
                            }
                            // The adapter is attached only after marking, so the first draw
                            // already shows the prior selection.
                            adapter.setAllLabels(allLabels);
                            expandableList.setAdapter(adapter);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request tagged with this activity, so its callback does not run against a
        // destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }
}
