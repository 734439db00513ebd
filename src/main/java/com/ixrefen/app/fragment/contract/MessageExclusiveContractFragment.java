/*
 * Shows a project's contract folders as an expandable tree and offers folder actions from a bottom
 * menu. initData reads the fragment arguments, builds the adapter over mDatas and calls setData,
 * which posts a folder request and adds one root Node per returned folder. Tapping a row's folder
 * icon loads its children through getDataList or toggles an already loaded node, while the menu
 * icon records mDirId and mDirNode for the menu actions in onClick. Results that are OK with
 * request code 91, 92 or 93 rerun initData, and onDestroy cancels every request tagged with this
 * fragment.
 */
package com.ixrefen.app.fragment.contract;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.activity.CreateExclusiveFolderActivity;
import com.ixrefen.app.activity.ExclusiveInfoActivity;
import com.ixrefen.app.activity.SortFolderActivity;
import com.ixrefen.app.activity.contract.ContractCompanyListActivity;
import com.ixrefen.app.adapter.ProjectExclusiveInformationAdapter;
import com.ixrefen.app.base.BaseFragments;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.treelist.Node;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.SelectFolder;

import java.util.ArrayList;
import java.util.List;

public class MessageExclusiveContractFragment extends BaseFragments implements View.OnClickListener, ProjectExclusiveInformationAdapter.OnItemChildClickListener, ProjectExclusiveInformationAdapter.OnItemClickListener {
    /**
     * Bundle keys written by newInstance and read back in initData; the two serializable arguments
     * use inline keys instead.
     */
    private static final String PROJECT_ID = "PROJECT_ID";
    private static final String PROJECT_NAME = "PROJECT_NAME";    //项目名称
    private String mProjectId;
    private RecyclerView mRecyclerView;
    private ProjectExclusiveInformationAdapter mDocumentAdapter;
    /**
     * Root-level nodes; the same list is handed to the adapter constructor and later passed to
     * addData.
     */
    private List<Node> mDatas;
    /**
     * Reused buffer for the children of the last expanded folder, cleared on each fetch.
     */
    private List<Node> mChildreData;
    private List<SelectFolder> mSelectFolders;
    /**
     * Set together with mDirNode when a row's menu icon is tapped and read by the menu handlers in
     * onClick.
     */
    private String mDirId; //文档id
    private Node mDirNode;
    private Dialog mDialog;
    private MapRoles mMapRoles;
    private ArrayList<AttachmentBean> mAttachmentBeans;
    private String mProjectName;
    /**
     * Passed to the callback of the root-folder request only; nothing in this class changes it.
     */
    private boolean showDialog = true;

    /**
     * Packs the arguments into a Bundle under the keys initData reads, so they are restored with
     * the fragment.
     */
    public static MessageExclusiveContractFragment newInstance(String projectID, MapRoles mapRoles,
                                                               ArrayList<AttachmentBean> attachmentBeans,String projectName) {
        Bundle args = new Bundle();
        MessageExclusiveContractFragment fragment = new MessageExclusiveContractFragment();
        args.putString(PROJECT_ID, projectID);
        args.putSerializable("mapRoles", mapRoles);
        args.putSerializable("attachmentBeans", attachmentBeans);
        args.putString(PROJECT_NAME, projectName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_exclusive_contract;
    }

    @Override
    protected void initView(View v) {
        mRecyclerView = v.findViewById(R.id.recycler_view);
    }

    @Override
    protected void initData() {
        // Without arguments the id, roles and name stay null, and setData still runs with a null
        // project id.
        if (getArguments() != null) {
            mProjectId = getArguments().getString(PROJECT_ID);
            mMapRoles = (MapRoles) getArguments().getSerializable("mapRoles");
            mAttachmentBeans = (ArrayList<AttachmentBean>) getArguments().getSerializable("attachmentBeans");
            mProjectName = getArguments().getString(PROJECT_NAME);
        }
        // initData reruns after a returned result, so fresh lists and a new adapter replace the
        // old ones and the tree is rebuilt rather than appended to.
        mSelectFolders = new ArrayList<>();
        mDatas = new ArrayList<>();
        mChildreData = new ArrayList<>();
        // The adapter receives the two folder icons for the expanded and collapsed states.
        mDocumentAdapter = new ProjectExclusiveInformationAdapter(mRecyclerView, mContext, mDatas, 0, R.drawable.ic_message_file_open, R.drawable.ic_message_file_shrinkage);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mDocumentAdapter);
        mDocumentAdapter.setOnItemClickListener(this);
        mDocumentAdapter.setOnItemChildClickListener(this);
        mDocumentAdapter.setIsShowFileChildrenNum(false);
        setData();
    }

    @Override
    protected void initEvents() {
    }

    private void setData() {
        OkGo.<CommonResponse<ArrayList<SelectFolder>>>post(Urls.SELECT_FLODER).tag(this)
                .params("projectId", mProjectId)
                .params("operatorId", Preferences.getUserID())
                .params("contentType", "22")
                .params("moduleType", "7")
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<SelectFolder>>>(getActivity(), showDialog) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<SelectFolder>>> response) {
                        if (response != null) {
                            // INVALID shows the InvalidUtil dialog, SUCCESS builds the tree, and
                            // any other status shows the server's message as a toast.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    mSelectFolders = response.body().data;
                                    for (int i = 0; i < mSelectFolders.size(); i++) {
                                        SelectFolder bean = mSelectFolders.get(i);
                                        // Each root gets parent id "-1" and a 1-based index as its
                                        // name, so the third folder is named "3"; getDataList uses
                                        // that name as the prefix for its children.
                                        mDatas.add(new Node(bean.getId(), "-1", (i + 1) + "", bean));
                                    }
                                    mDocumentAdapter.addData(mDatas);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the children of parentId, numbers them under parentName and expands the row at
     * position once they are added.
     */
    private void getDataList(String parentId, int position, String parentName) {
        OkGo.<CommonResponse<ArrayList<SelectFolder>>>post(Urls.GET_ATTACHMENT_DIR_CHILDREN).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("parentId", parentId)
                .params("projectId", mProjectId)
                .params("moduleType", "7")
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<SelectFolder>>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<SelectFolder>>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil((Activity) mContext).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    // Clearing stops children from a previous fetch from being
                                    // added to the adapter a second time.
                                    if (mChildreData == null) {
                                        mChildreData = new ArrayList<>();
                                    } else {
                                        mChildreData.clear();
                                    }
                                    for (int i = 0; i < response.body().data.size(); i++) {
                                        SelectFolder bean = response.body().data.get(i);
                                        // Child names extend the parent's name, so the second
                                        // child of folder "3" becomes "3.2", and each child keeps
                                        // the parent id from its bean.
                                        mChildreData.add(new Node(bean.getId(), bean.getParentId(), parentName + "." + (i + 1), bean));
                                    }
                                    mDocumentAdapter.addData(mChildreData);
                                    // Expansion happens only after the children are added, so the
                                    // newly loaded rows appear at once.
                                    mDocumentAdapter.expandOrCollapse(position);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    @Override
    public void OnItemClick(Node node, int position) {
        // Any row tap opens the company list for that folder, together with the project id, roles
        // and name.
        SelectFolder bean = (SelectFolder) node.bean;
        ContractCompanyListActivity.startActivity(getActivity(),bean.getDisplayName(),bean.getId(),mProjectId,mMapRoles,mProjectName);
    }

    @Override
    public void onItemChildClick(Node node, View view, int position) {
        SelectFolder selectFolder = (SelectFolder) node.bean;
        switch (view.getId()) {
            case R.id.file_iv:
                // Children load over the network only on the first open; a folder with no children
                // triggers a new request on every tap.
                if (node.getChildren() == null || node.getChildren().isEmpty()) {
                    getDataList(selectFolder.getId(), position, node.getName());
                } else {
                    mDocumentAdapter.expandOrCollapse(position);
                }
                break;
            case R.id.menu_iv:
                // mDirId and mDirNode are set right after the dialog is shown, in the same call,
                // so they hold this row's values before any menu item can be tapped.
                showBottomDialog();
                mDirId = selectFolder.getId();
                mDirNode = node;
                break;
        }

    }


    private void showBottomDialog() {
        // A new dialog is built on every menu tap, and mDialog keeps only the most recent one for
        // onClick to dismiss.
        mDialog = new Dialog(mContext, R.style.position_dialog_theme);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_exclusive,
                (ViewGroup) mRecyclerView.getParent(), false);
        TextView relevantPersonTv = inflate.findViewById(R.id.relevant_person_tv);
        TextView cancelTv = inflate.findViewById(R.id.cancel_tv);
        TextView administratorTv = inflate.findViewById(R.id.hand_over_administrator_tv);
        // The hand-over-administrator entry is hidden in this menu.
        administratorTv.setVisibility(View.GONE);
        relevantPersonTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        inflate.findViewById(R.id.create_folder_tv).setOnClickListener(this);
        inflate.findViewById(R.id.sort_folder_tv).setOnClickListener(this);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        // The content view is set after show(), and the window is then pinned to the bottom at
        // full screen width with its height wrapping the content.
        mDialog.setContentView(inflate);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ImageUtils.getScreenWidthPixels(getActivity());
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        // Each menu item first dismisses the dialog and then, except for cancel, starts an
        // activity for the folder recorded in mDirId.
        switch (v.getId()) {
            case R.id.relevant_person_tv:
                mDialog.dismiss();
                // This fragment is passed as the starter along with the folder id, project id,
                // project name and "1".
                ExclusiveInfoActivity.startActivity(this, mDirId, "", mProjectId, mProjectName,"1","","");
                break;
            case R.id.cancel_tv:
                mDialog.dismiss();
                break;
            case R.id.create_folder_tv:
                mDialog.dismiss();
                // The folder id is passed twice, once in each of the first two id parameters.
                CreateExclusiveFolderActivity.startActivity(this, mDirId, mDirId, "7", "", mProjectId, mProjectName);
                break;
            case R.id.sort_folder_tv:
                mDialog.dismiss();
                // Sorting works on the tapped folder's siblings: the root list when it has no
                // parent, otherwise its parent's children, copied into a new list.
                SortFolderActivity.startActivity(this, new ArrayList<>(mDirNode.getParent() == null ? mDatas : mDirNode.getParent().getChildren()));
                break;
        }
    }

    /** A folder created, renamed or re-sorted: the tree is loaded again. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a non-OK result leaves the tree as it is.
        if (resultCode == Activity.RESULT_OK && (requestCode == 91 || requestCode == 92 || requestCode == 93)) {
            initData();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops the root and child folder requests, which both tag this
        // fragment, before their callbacks run after the fragment is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
