/*
 * Shows one project's folders as an expandable tree in a RecyclerView and opens
 * SelectDrawingActivity for a tapped folder. onActivityCreated first builds the adapter over
 * shared node lists, then posts a folder-list request whose content type depends on the page
 * position. Tapping a row's arrow either toggles an already loaded node or fetches its children
 * and expands it. Tapping the row itself runs a role check against the map argument before
 * forwarding the page's arguments to the next screen. Requests are tagged with the fragment and
 * cancelled in onDestroy.
 */
package com.ixrefen.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.activity.SelectDrawingActivity;
import com.ixrefen.app.adapter.FileDocumentAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.view.treelist.Node;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.SelectFolder;

import java.util.ArrayList;
import java.util.List;

public class ProjectDocumentFragment extends BaseFragment implements FileDocumentAdapter.OnItemClickListener, FileDocumentAdapter.OnItemChildClickListener {

    private RecyclerView mRecyclerView;
    private static final String POSITION = "POSITION";
    private static final String CONTENT_TYPE = "CONTENT_TYPE";
    private String mViewType;
    private String mContentType;
    private int mPosition;
    private List<SelectFolder> mSelectFolders;
    private String mProjectId;
    private Context mContext;
    private static final String PROJECT_ID = "PROJECT_ID";
    private MapRoles mMapRoles;
    private static final String MPA_ROLES = "MPA_ROLES";
    private ArrayList<AttachmentBean> mAttachmentBeans;
    /**
     * Starts true and follows setUserVisibleHint; each JsonDialogCallBack receives it, so a
     * request started while the page is not the visible one passes false.
     */
    private boolean showDidalog = true;

    private FileDocumentAdapter mAdapter;

    /**
     * Top-level folder nodes, shared by reference with the adapter created in initData.
     */
    private List<Node> mDatas;
    /**
     * Holds only the most recent batch of children, cleared before each new batch is added.
     */
    private List<Node> mChildreData;
    private String mFragmentID;
    public static final String PROJECT_NAME = "projectName";
    private String mProjectName;
    private String mRelatedIdArr;
    private String mActionType;
    private String mCurrentProjectId;
    private String mSourceDirId;

    public static ProjectDocumentFragment newInstance(int position, String ProjectId, String ProjectName, MapRoles map,
                                                      ArrayList<AttachmentBean> attachmentBeans,
                                                      String fragmentID, String RelatedIdArr, String actionType,
                                                      String currentProjectId, String viewType, String sourceDirId) {
        ProjectDocumentFragment fragment = new ProjectDocumentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sourceDirId",sourceDirId);
        // Read back as mPosition, which decides in onActivityCreated whether and how the folder
        // list loads.
        bundle.putInt(POSITION, position);
        bundle.putString(PROJECT_NAME, ProjectName);
        bundle.putSerializable(MPA_ROLES, map);
        bundle.putSerializable("attachmentBeans", attachmentBeans);
        bundle.putString(PROJECT_ID, ProjectId);
        bundle.putString("fragmentID", fragmentID);
        bundle.putString("relatedIdArr", RelatedIdArr);
        bundle.putString("actionType", actionType);
        bundle.putString("currentProjectId", currentProjectId);
        bundle.putString("viewType", viewType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        showDidalog = isVisibleToUser;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter, the layout manager, toasts and the children request's dialog.
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mProjectId = getArguments().getString(PROJECT_ID);
            mSourceDirId = getArguments().getString("sourceDirId");
            mMapRoles = (MapRoles) getArguments().getSerializable(MPA_ROLES);
            mAttachmentBeans = (ArrayList<AttachmentBean>) getArguments().getSerializable("attachmentBeans");
            mPosition = getArguments().getInt(POSITION);
            mViewType = getArguments().getString("viewType");
            mContentType = getArguments().getString(CONTENT_TYPE);
            mProjectName = getArguments().getString(PROJECT_NAME);
            mFragmentID = getArguments().getString("fragmentID");
            mRelatedIdArr = getArguments().getString("relatedIdArr");
            mActionType = getArguments().getString("actionType");
            mCurrentProjectId = getArguments().getString("currentProjectId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_drawing, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.drawing_recycler_view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before setData, since the response callback writes into mDatas and mAdapter,
        // which initData creates.
        initData();
        switch (mPosition) {
            case 0:
                // Page 0 always loads, with content type "11".
                setData("11");
                break;
            case 1:
                // Page 1 loads, with an empty content type, only when the role map holds "dygctz"
                // or "scgctz"; otherwise its list stays empty, as does the list of any other
                // position.
                if (mMapRoles != null && mMapRoles.getMap() != null && !mMapRoles.getMap().isEmpty()) {
                    if (mMapRoles.getMap().containsKey("dygctz") || mMapRoles.getMap().containsKey("scgctz")) {
                        setData("");
                    }
                }
                break;
        }
    }

    private void initData() {
        mSelectFolders = new ArrayList<>();
        mDatas = new ArrayList<>();
        mChildreData = new ArrayList<>();
        // The adapter gets the same mDatas list that setData later fills.
        mAdapter = new FileDocumentAdapter(mRecyclerView, mContext, mDatas, 0, R.drawable.ic_message_file_open, R.drawable.ic_message_file_shrinkage);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
    }

    /**
     * 获取目录列表
     */
    private void setData(String contentType) {
        String url = Urls.SELECT_FLODER;
        OkGo.<CommonResponse<ArrayList<SelectFolder>>>post(url)
                .tag(this)
                .params("projectId", mProjectId)
                .params("operatorId", Preferences.getUserID())
                .params("contentType", contentType)
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<SelectFolder>>>(getActivity(), showDidalog) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<SelectFolder>>> response) {
                        // Only a null response is guarded; the body is used without a null check.
                        if (response == null)
                            return;
                        // "INVALID" shows the InvalidUtil dialog, "SUCCESS" fills the tree, and
                        // any other status shows the server message as a toast.
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data != null) {
                                // Clears the old list and then replaces the reference with the
                                // response list.
                                mSelectFolders.clear();
                                mSelectFolders = response.body().data;
                                for (int i = 0; i < mSelectFolders.size(); i++) {
                                    SelectFolder selectFolder = mSelectFolders.get(i);
                                    // Top-level nodes get parent id "-1" and names numbered from
                                    // 1, so the third folder becomes node "3".
                                    mDatas.add(new Node(selectFolder.getId(), "-1", (i + 1) + "", selectFolder));
                                }
                                // mDatas is not cleared here, so a second successful call would
                                // append another full set of nodes.
                                mAdapter.addData(mDatas);

                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    /**
     * 点击箭头获取数据
     */
    private void getDataList(String parentId, final int postion, final String name) {
        // Fetches one folder's children; postion is the adapter row to expand and name is the
        // parent's numbered name.
        String url = Urls.GET_ATTACHMENT_DIR_CHILDREN;
        OkGo.<CommonResponse<ArrayList<SelectFolder>>>post(url)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("parentId", parentId)
                .params("projectId", mProjectId)
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<SelectFolder>>>(mContext, showDidalog) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<SelectFolder>>> response) {
                        if (response == null)
                            return;
                        if ("INVALID".equals(response.body().status)) {
                            // Assumes the fragment's context is an Activity, as it is when hosted
                            // in one.
                            new InvalidUtil((Activity) mContext).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data != null) {
                                if (mChildreData == null)
                                    mChildreData = new ArrayList<>();
                                else
                                    mChildreData.clear();
                                for (int i = 0; i < response.body().data.size(); i++) {
                                    SelectFolder selectFolder = response.body().data.get(i);
                                    // Child names extend the parent's, so the second child of node
                                    // "3" becomes "3.2".
                                    mChildreData.add(new Node(selectFolder.getId(), selectFolder.getParentId(), name + "." + (i + 1), selectFolder));
                                }
                                mAdapter.addData(mChildreData);
                                // Expands only after the children are added, so the new rows
                                // appear under the tapped row.
                                mAdapter.expandOrCollapse(postion);
                            }

                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both folder requests if they are still running when the fragment is destroyed.
        OkGo.getInstance().cancelTag(this);
    }


    @Override
    public void OnItemClick(Node node, int position) {
        // Checks run only when mViewType is "11", "1" or "2", and only with a non-empty role map;
        // in every other case the tap goes straight to the next screen.
        if (!"11".equals(mViewType) && !"1".equals(mViewType) && !"2".equals(mViewType)) {
        } else if (mMapRoles != null && mMapRoles.getMap() != null && !mMapRoles.getMap().isEmpty()) {
            // && binds tighter than ||, so the check applies when the attachment list is non-empty
            // or when mRelatedIdArr is non-empty.
            if (mAttachmentBeans != null && mAttachmentBeans.size() > 0
                    || !TextUtils.isEmpty(mRelatedIdArr)) {
                // Passes for "yqgsgly" or "yqgsfzr" when ProjectInfoFragment reports a second
                // user, or on page 1 for "scgctz"; every other case shows the toast and stops.
                if ((mMapRoles.getMap().containsKey("yqgsgly") || mMapRoles.getMap().containsKey("yqgsfzr")) && ProjectInfoFragment.getIsSecondUser()) {
                } else if (mPosition == 1 && mMapRoles.getMap().containsKey("scgctz")) {
                } else {
                    Toast.makeText(mContext, "没有上传文件权限", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // Every node built in this fragment carries a SelectFolder as its bean, so the cast holds
        // for them.
        SelectFolder selectFolder = (SelectFolder) node.bean;
        String id = selectFolder.getId();
        String ProjectName = selectFolder.getDisplayName();
        String type = selectFolder.getType();
        // A folder type of "1" gives fromType "2"; any other type, null included, gives "1".
        String fromType = "1".equals(type) ? "2" : "1";
        Intent intent = new Intent(mContext, SelectDrawingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("sourceDirId",mSourceDirId);
        bundle.putString("title", ProjectName);
        bundle.putString("type", type);
        bundle.putString("fromType", fromType);
        bundle.putBoolean("isToView",true);
        bundle.putString("viewType", mViewType);
        // Keys such as "priject" and "map" are read by the receiving activity exactly as spelled
        // here.
        bundle.putString("priject", mProjectId);
        bundle.putString("projectName", mProjectName);
        bundle.putSerializable("map", mMapRoles);
        bundle.putSerializable("attachmentBeans", mAttachmentBeans);
        bundle.putString("fragmentID", mFragmentID);
        bundle.putString("relatedIdArr", mRelatedIdArr);
        bundle.putString("actionType", mActionType);
        bundle.putString("currentProjectId", mCurrentProjectId);
        // The "ishow" flag is added only when an action type was supplied.
        if (mActionType != null && !TextUtils.isEmpty(mActionType))
            bundle.putString("ishow", "1");
        intent.putExtras(bundle);
        startActivity(intent);

    }

    @Override
    public void onItemChildClick(Node node, View view, int position) {
        switch (view.getId()) {
            case R.id.file_iv:
                List<Node> children = node.getChildren();
                // A node that already has children only toggles; a node with no children makes a
                // request on every tap, even when the folder is empty.
                if (children != null && !children.isEmpty()) {
                    mAdapter.expandOrCollapse(position);
                } else {
                    SelectFolder selectFolder = (SelectFolder) node.bean;
                    getDataList(selectFolder.getId(), position, node.getName());
                }
                break;
            default:
                break;
        }
    }
}
