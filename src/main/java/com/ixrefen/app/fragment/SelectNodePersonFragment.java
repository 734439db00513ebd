/*
 * Builds the approval nodes and their persons from a server request and lets the user tick persons
 * per node or add more through SelectPartakerActivity. All persons of all nodes sit in the one
 * mPersonList, each tied to its node by workTemplateNodeId, while mNodeIds keeps the node order
 * for drawing. The factory fills the arguments and onCreate ticks the passed persons. onCreateView
 * starts the request, showBatch merges in the template's persons, and draw inflates a header per
 * node and a row per person, then reports the height. addPersons and onActivityResult change the
 * ticks for one node and draw again.
 */
package com.ixrefen.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixrefen.R;
import com.ixrefen.app.activity.SelectPartakerActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.view.StatusCheckBox;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.ApprovalAllMsg;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.RelatedNodeListBean;
import com.ixrefen.model.WorkTemplateBatch;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the approvers of an application (发起申请) node by node: the nodes of the work's current
 * template batch (GET_ALL_TEMPLATE_USER) with their persons, each with a check box; a node's add
 * button opens the partaker picker and the persons chosen there join that node, ticked. The persons
 * the caller passed in (the approval list, or the cc list in cc mode) start ticked.
 * getPersonList gives every person shown, ticked ones with isSelect() true.
 */
public class SelectNodePersonFragment extends Fragment {
    /**
     * Only activity results carrying this request code are handled in onActivityResult.
     */
    private static final int REQUEST_PARTAKER = 25;

    public interface OnListLoadedListener {
        /** The list is drawn; size is its height in pixels. */
        void OnListLoadedListener(int size);
    }

    /**
     * Every shown person across all nodes. A person is matched by userId and workTemplateNodeId
     * together, so one user can appear once per node.
     */
    private List<RelatedInfo> mPersonList = new ArrayList<>();
    /**
     * The list that is not being edited (the cc list when picking approvers, the approvers in cc
     * mode), passed unchanged to the picker.
     */
    private List<RelatedInfo> mCcList = new ArrayList<>();
    /**
     * Node ids of the chosen batch in server order. That order gives the node numbers in the
     * headers.
     */
    private final List<String> mNodeIds = new ArrayList<>();
    private String mWorkTemId, mProjectId, mProjectName, mInfoId, mBatchNumber;
    /**
     * The node whose add button was pressed last. onActivityResult puts the picked persons on it.
     */
    private String mAddingNodeId;
    private LinearLayout mNodesLl;
    private OnListLoadedListener mOnListLoadedListener;

    /**
     * @param ccMode true when the cc persons are picked (ccList is then the list edited), false for
     *               the approvers
     */
    public static SelectNodePersonFragment startActivity(Activity activity, List<RelatedInfo> approvalList, List<RelatedInfo> ccList,
                                                         boolean ccMode, String workTemId, String projectId, String projectName,
                                                         String infoId, String batchNumber) {
        // Only builds the fragment and its arguments. The caller must still add it to a fragment
        // manager.
        SelectNodePersonFragment fragment = new SelectNodePersonFragment();
        Bundle args = new Bundle();
        // In ccMode the cc list becomes the edited "List" and the approvals go to "ccList",
        // otherwise the reverse. Both are copied into new ArrayLists, so adding to the fragment's
        // list leaves the caller's lists unchanged.
        args.putSerializable("List", new ArrayList<>(ccMode ? nonNull(ccList) : nonNull(approvalList)));
        args.putSerializable("ccList", new ArrayList<>(ccMode ? nonNull(approvalList) : nonNull(ccList)));
        args.putString("workTemId", workTemId);
        args.putString("projectId", projectId);
        args.putString("projectName", projectName);
        args.putString("infoId", infoId);
        args.putString("batchNumber", batchNumber);
        fragment.setArguments(args);
        return fragment;
    }

    private static List<RelatedInfo> nonNull(List<RelatedInfo> list) {
        // A null list becomes an empty one, so the copies and the loop in onCreate can iterate
        // without a check.
        return list == null ? new ArrayList<RelatedInfo>() : list;
    }

    public void setOnListLoadedListener(OnListLoadedListener listener) {
        mOnListLoadedListener = listener;
    }

    /**
     * Returns the live list itself, not a copy. Callers read isSelect on each entry to find the
     * ticked persons.
     */
    public List<RelatedInfo> getPersonList() {
        return mPersonList;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The passed persons are ticked here, before showBatch runs, so find already sees them and
        // a template person passed in for the same node is not added a second time.
        List<RelatedInfo> chosen = (List<RelatedInfo>) args.getSerializable("List");
        for (RelatedInfo person : chosen) {
            person.setSelect(true);
        }
        mPersonList = new ArrayList<>(chosen);
        mCcList = (List<RelatedInfo>) args.getSerializable("ccList");
        mWorkTemId = args.getString("workTemId");
        mProjectId = args.getString("projectId");
        mProjectName = args.getString("projectName");
        mInfoId = args.getString("infoId");
        mBatchNumber = args.getString("batchNumber");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_node_person, container, false);
        mNodesLl = view.findViewById(R.id.nodes_ll);
        // The request starts together with the view, and draw runs from its callback once mNodesLl
        // exists.
        getNodes();
        return view;
    }

    private void getNodes() {
        OkGo.<CommonResponse<ApprovalAllMsg>>post(Urls.GET_ALL_TEMPLATE_USER)
                .tag(this)
                .params("infoId", mInfoId)
                .params("workTemplateId", mWorkTemId)
                .params("projectId", mProjectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                        // A response that arrives after the fragment was detached is dropped,
                        // because draw needs the context and resources.
                        if (!isAdded()) {
                            return;
                        }
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                            showBatch(response.body().data.getWorkTemplateBatchList());
                        } else {
                            android.widget.Toast.makeText(getActivity(), response.body().message, android.widget.Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /** The nodes of the current batch (the first batch when none is given); the template's persons join the list unticked. */
    private void showBatch(List<WorkTemplateBatch> batches) {
        mNodeIds.clear();
        if (batches != null) {
            for (WorkTemplateBatch batch : batches) {
                // Example: with batchNumber "2" and batches numbered "1", "2" and "3", only batch
                // "2" is used. If no batch matches, mNodeIds stays empty and draw shows no nodes.
                if (!TextUtils.isEmpty(mBatchNumber) && !mBatchNumber.equals(batch.getWorkTemplateBatchNumber())) {
                    continue;
                }
                if (batch.getRelatedNodeList() != null) {
                    for (RelatedNodeListBean node : batch.getRelatedNodeList()) {
                        mNodeIds.add(node.getId());
                        if (node.getRelatedInfoVoList() != null) {
                            for (RelatedInfo person : node.getRelatedInfoVoList()) {
                                // Each template person is stamped with its node before the lookup,
                                // so find compares against the right node.
                                person.setWorkTemplateNodeId(node.getId());
                                // A person already listed for this node keeps their tick state.
                                // Only new persons are added, unticked.
                                if (find(person.getUserId(), node.getId()) == null) {
                                    person.setSelect(false);
                                    mPersonList.add(person);
                                }
                            }
                        }
                    }
                }
                // The first batch that passes the number check ends the loop, so at most one batch
                // is used.
                break;
            }
        }
        draw();
    }

    private RelatedInfo find(String userId, String nodeId) {
        for (RelatedInfo person : mPersonList) {
            if (TextUtils.equals(person.getUserId(), userId) && TextUtils.equals(person.getWorkTemplateNodeId(), nodeId)) {
                return person;
            }
        }
        return null;
    }

    private void draw() {
        // Everything is redrawn from scratch, so draw can be called after any change to the list.
        mNodesLl.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int n = 0; n < mNodeIds.size(); n++) {
            String nodeId = mNodeIds.get(n);
            View header = inflater.inflate(R.layout.item_select_node_title, mNodesLl, false);
            ((TextView) header.findViewById(R.id.node_name_tv)).setText(getString(R.string.approval_node, n + 1));
            // nodeId is captured per header, so each add button opens the picker for its own node.
            header.findViewById(R.id.add_person_iv).setOnClickListener(v -> addPersons(nodeId));
            mNodesLl.addView(header);
            // Rows follow mPersonList order within each node. Persons whose node id is not in
            // mNodeIds are not drawn but remain in getPersonList.
            for (RelatedInfo person : mPersonList) {
                if (!TextUtils.equals(nodeId, person.getWorkTemplateNodeId())) {
                    continue;
                }
                View row = inflater.inflate(R.layout.item_select_node_person, mNodesLl, false);
                StatusCheckBox cb = row.findViewById(R.id.retrial_person_select_cb);
                cb.setSelectStatus(person.isSelect() ? 2 : 0);
                ((TextView) row.findViewById(R.id.user_name_tv)).setText(person.getUserName());
                ((TextView) row.findViewById(R.id.company_name_tv)).setText(person.getCompanyName());
                // A tap anywhere on the row flips the person's isSelect and updates only this
                // check box, without a full redraw.
                row.setOnClickListener(v -> {
                    person.setSelect(!person.isSelect());
                    cb.setSelectStatus(person.isSelect() ? 2 : 0);
                });
                mNodesLl.addView(row);
            }
        }
        if (mOnListLoadedListener != null) {
            // The list is measured with the fragment's width if it has been laid out, otherwise
            // the screen width, and with unlimited height, so the reported size is usable before
            // the first layout pass.
            View root = getView() != null ? getView() : mNodesLl;
            int width = root.getWidth() > 0 ? root.getWidth() : getResources().getDisplayMetrics().widthPixels;
            mNodesLl.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mOnListLoadedListener.OnListLoadedListener(mNodesLl.getMeasuredHeight());
        }
    }

    /** Opens the partaker picker with the node's ticked persons. */
    private void addPersons(String nodeId) {
        // Remembered for onActivityResult, which has no other way to know which node the picker
        // was opened for.
        mAddingNodeId = nodeId;
        // Only this node's ticked persons go to the picker as its preselection. mCcList and the
        // empty string are passed as given.
        ArrayList<RelatedInfo> chosen = new ArrayList<>();
        for (RelatedInfo person : mPersonList) {
            if (TextUtils.equals(nodeId, person.getWorkTemplateNodeId()) && person.isSelect()) {
                chosen.add(person);
            }
        }
        SelectPartakerActivity.startActivity(this, mProjectId, mProjectName, "approvalTem", chosen, mCcList, "", mWorkTemId);
    }

    /** The persons chosen in the picker become the node's ticked persons; the others of the node stay, unticked. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, cancelled picks, missing data, or a result arriving
        // with no node pending are ignored.
        if (requestCode != REQUEST_PARTAKER || resultCode != Activity.RESULT_OK || data == null || mAddingNodeId == null) {
            return;
        }
        List<RelatedInfo> picked = (List<RelatedInfo>) data.getSerializableExtra("List");
        // The node's persons are unticked first, so persons dropped in the picker end up unticked
        // but still listed.
        for (RelatedInfo person : mPersonList) {
            if (TextUtils.equals(mAddingNodeId, person.getWorkTemplateNodeId())) {
                person.setSelect(false);
            }
        }
        if (picked != null) {
            for (RelatedInfo person : picked) {
                // Example: the picker returns A and B while the node holds A and C. A is found and
                // ticked, B is added with this node id and ticked, and C stays unticked.
                RelatedInfo shown = find(person.getUserId(), mAddingNodeId);
                if (shown == null) {
                    person.setWorkTemplateNodeId(mAddingNodeId);
                    mPersonList.add(person);
                    shown = person;
                }
                shown.setSelect(true);
            }
        }
        // Redraws so that new rows appear and the listener gets the new height.
        draw();
    }
}
