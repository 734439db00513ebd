/*
 * Shows a project's root document folders of one content type as an expandable tree and opens a
 * follow-up screen for the folder the user taps. newInstance packs every setting into the
 * arguments Bundle, and onCreate copies them into fields. onActivityCreated then builds the
 * adapter over an empty node list and posts the root-folder request, whose response fills that
 * list. Tapping a row's expand icon loads that folder's children from the server the first time,
 * and only toggles it after that. Tapping the row itself runs an upload-permission check, then
 * routes by content type to one of three activities.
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
import com.ixrefen.app.activity.ApprovalTemplateActivity;
import com.ixrefen.app.activity.BusinessTermsActivity;
import com.ixrefen.app.activity.SelectDrawingActivity;
import com.ixrefen.app.adapter.FileDocumentAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.view.treelist.Node;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.SelectFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档管理
 * 跟目录选择
 */
public class FileDocumentFragment extends BaseFragment implements FileDocumentAdapter.OnItemClickListener,
        FileDocumentAdapter.OnItemChildClickListener {
    private static final String CONTENT_TYPE = "CONTENT_TYPE";
    private static final String PROJECT_ID = "PROJECT_ID";
    public static final String PROJECT_NAME = "projectName";

    // 根目录节点
    private List<Node> mDatas;
    // 要添加的子节点
    private List<Node> mChildreData;
    private RecyclerView mRecyclerView;
    private String mProjectId;
    private String mCurrentProjectId;
    /**
     * Root folders from the last successful response; OnItemClick returns early for content types
     * "1" and "2" while this is null.
     */
    private List<SelectFolder> mSelectFolders;
    private FileDocumentAdapter mAdapter;
    private MapRoles mMapRoles;
    private ArrayList<AttachmentBean> mAttachmentBeans;
    private String mContentType;
    private String mFragmentID;
    private String mRelatedIdArr;
    private String mActionType;
    private String mViewType;
    private String mProjectName;
    private String mSourceDirId;
    private String mProjectTemplateFlag;
    private boolean mIsSelect;
    private ApprovalTemplateList mApprovalTemplateList;
    /**
     * Visibility last reported through setUserVisibleHint (true until then), passed as the second
     * JsonDialogCallBack argument of each request.
     */
    private boolean showDidalog = true;
    private Context mContext;

    /**
     * @param contentType         文档类型
     * @param projectId           当前项目ID
     * @param projectName         项目名称
     * @param map                 权限
     * @param attachmentList
     * @param fragmentID
     * @param relatedIdArr
     * @param actionType
     * @param currentProjectId
     * @param viewType
     * @param sourceDirId
     * @param projectTemplateFlag
     * @return
     */
    public static FileDocumentFragment newInstance(String contentType, String projectId, String projectName, MapRoles map, ArrayList<AttachmentBean> attachmentList, String fragmentID, String relatedIdArr, String actionType, String currentProjectId, String viewType, String sourceDirId, String projectTemplateFlag, boolean isSelect, ApprovalTemplateList approvalTemplateList) {
        // Full variant that also stores isSelect and the approval template list, which only the
        // ApprovalTemplateActivity branch of OnItemClick uses.
        final FileDocumentFragment fileFragment = new FileDocumentFragment();
        final Bundle arg = new Bundle();
        arg.putString("sourceDirId", sourceDirId);
        arg.putString(PROJECT_ID, projectId);
        arg.putString(CONTENT_TYPE, contentType);
        arg.putString(PROJECT_NAME, projectName);
        arg.putSerializable("map", map);
        arg.putSerializable("attachmentBeans", attachmentList);
        arg.putString("fragmentID", fragmentID);
        arg.putString("relatedIdArr", relatedIdArr);
        arg.putString("actionType", actionType);
        arg.putString("currentProjectId", currentProjectId);
        arg.putString("viewType", viewType);
        arg.putString("projectTemplateFlag", projectTemplateFlag);
        arg.putBoolean("isSelect", isSelect);
        arg.putSerializable("approvalTemplateList", approvalTemplateList);
        fileFragment.setArguments(arg);
        return fileFragment;
    }

    /**
     * Same keys as the full variant except isSelect and approvalTemplateList, so onCreate then
     * reads false and null for them.
     */
    public static FileDocumentFragment newInstance(String contentType, String projectId, String projectName, MapRoles map, ArrayList<AttachmentBean> attachmentList, String fragmentID, String relatedIdArr, String actionType, String currentProjectId, String viewType, String sourceDirId, String projectTemplateFlag) {
        final FileDocumentFragment fileFragment = new FileDocumentFragment();
        final Bundle arg = new Bundle();
        arg.putString("sourceDirId", sourceDirId);
        arg.putString(PROJECT_ID, projectId);
        arg.putString(CONTENT_TYPE, contentType);
        arg.putString(PROJECT_NAME, projectName);
        arg.putSerializable("map", map);
        arg.putSerializable("attachmentBeans", attachmentList);
        arg.putString("fragmentID", fragmentID);
        arg.putString("relatedIdArr", relatedIdArr);
        arg.putString("actionType", actionType);
        arg.putString("currentProjectId", currentProjectId);
        arg.putString("viewType", viewType);
        arg.putString("projectTemplateFlag", projectTemplateFlag);
        fileFragment.setArguments(arg);
        return fileFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        showDidalog = isVisibleToUser;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null and mIsSelect stays false; getData would then
        // post null projectId and contentType.
        if (getArguments() != null) {
            mSourceDirId = getArguments().getString("sourceDirId");
            mProjectId = getArguments().getString(PROJECT_ID);
            mContentType = getArguments().getString(CONTENT_TYPE);
            mProjectName = getArguments().getString(PROJECT_NAME);
            mMapRoles = (MapRoles) getArguments().getSerializable("map");
            mAttachmentBeans = (ArrayList<AttachmentBean>) getArguments().getSerializable("attachmentBeans");
            mFragmentID = getArguments().getString("fragmentID");
            mRelatedIdArr = getArguments().getString("relatedIdArr");
            mActionType = getArguments().getString("actionType");
            mCurrentProjectId = getArguments().getString("currentProjectId");
            mViewType = getArguments().getString("viewType");
            mProjectTemplateFlag = getArguments().getString("projectTemplateFlag");
            mIsSelect = getArguments().getBoolean("isSelect", false);
            mApprovalTemplateList = (ApprovalTemplateList) getArguments().getSerializable("approvalTemplateList");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.document_recycler_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setData must run before getData, because the response callback adds nodes to mDatas and
        // calls mAdapter, and both are created in setData; mRecyclerView was already found in
        // onViewCreated.
        setData();
        getData();
    }

    private void setData() {
        mSelectFolders = new ArrayList<>();
        mDatas = new ArrayList<>();
        mChildreData = new ArrayList<>();
        // The adapter receives the mDatas list that getData later fills, plus the two drawables
        // for a folder's open and shrunk states.
        mAdapter = new FileDocumentAdapter(mRecyclerView, mContext, mDatas, 0, R.drawable.ic_message_file_open,
                R.drawable.ic_message_file_shrinkage);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setContentType(mContentType);
    }

    private void getData() {
        // Tagged with this fragment so that onDestroy can cancel the request.
        OkGo.<CommonResponse<ArrayList<SelectFolder>>>post(Urls.SELECT_FLODER).tag(this)
                .params("projectId", mProjectId)
                .params("operatorId", Preferences.getUserID())
                .params("contentType", mContentType)
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<SelectFolder>>>(mContext, showDidalog) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<SelectFolder>>> response) {
                        if (response != null) {
                            // "INVALID" opens the InvalidUtil dialog, "SUCCESS" with non-null data
                            // builds the root nodes, and any other status shows the server message
                            // as a toast; a SUCCESS body with null data changes nothing.
                            if ("INVALID".equals(response.body().status)) {
                                // Casts the attached context, so it must be an Activity.
                                new InvalidUtil((Activity) mContext).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    mSelectFolders.clear();
                                    // The field is replaced by the response list, so the clear()
                                    // above only empties the previous list object.
                                    mSelectFolders = response.body().data;
                                    //第一级
                                    for (int i = 0; i < mSelectFolders.size(); i++) {
                                        SelectFolder selectFolder = mSelectFolders.get(i);
                                        // Root node: parent id "-1" and a 1-based position as its
                                        // name, so the third folder is named "3"; that name
                                        // becomes the prefix of its children's names.
                                        mDatas.add(new Node(selectFolder.getId(), "-1", "" + (i + 1), selectFolder));
                                    }
                                    mAdapter.addData(mDatas);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * 获取子节点
     */
    private void getDataList(String id, int position, String currentName) {

        // 根据内容类型确定模块类型
        String moduleType = "";
        // Maps the content type to the server's moduleType: "33"/"36" become "3", "34"/"37" become
        // "11", "35"/"38" become "12", and "63", "64" and "65" are sent unchanged. Any other type
        // sends an empty string.
        if ("33".equals(mContentType) || "36".equals(mContentType)) {
            moduleType = "3";
        } else if ("34".equals(mContentType) || "37".equals(mContentType)) {
            moduleType = "11";
        } else if ("35".equals(mContentType) || "38".equals(mContentType)) {
            moduleType = "12";
        } else if ("63".equals(mContentType) || "64".equals(mContentType) || "65".equals(mContentType)) {
            moduleType = mContentType;
        }

        OkGo.<CommonResponse<ArrayList<SelectFolder>>>post(Urls.GET_ATTACHMENT_DIR_CHILDREN).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("parentId", id)
                .params("projectId", mProjectId)
                .params("moduleType", moduleType)
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<SelectFolder>>>(mContext, showDidalog) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<SelectFolder>>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {

                                    // Either allocates the buffer or clears it, so children of an
                                    // earlier tap are never passed to the adapter a second time.
                                    if (mChildreData == null) {
                                        mChildreData = new ArrayList<Node>();
                                    } else {
                                        mChildreData.clear();
                                    }
                                    for (int i = 0; i < response.body().data.size(); i++) {
                                        SelectFolder data = response.body().data.get(i);
                                        // Child names extend the parent's dotted name; the third
                                        // child of node "2" is named "2.3". The parent id comes
                                        // from the server data, not from the id argument.
                                        mChildreData.add(new Node(data.getId(), data.getParentId(), currentName + "." + (i + 1), data));
                                    }
                                    mAdapter.addData(mChildreData);
                                    // After the children are added, this opens the tapped row at
                                    // the same position that was passed in from onItemChildClick.
                                    mAdapter.expandOrCollapse(position);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * True for any non-empty company id; null or "" gives false.
     */
    private boolean isMyCompanyThirdUser(String companyId) {
        return !TextUtils.isEmpty(companyId);
    }

    @Override
    public void OnItemClick(Node node, int position) {
        // node.bean is assumed to be a SelectFolder, as every node built in this class holds one.
        SelectFolder selectFolder = (SelectFolder) node.bean;
        //如果做上传权限判断则在这里做一下，如果没有对应权限，则做一个toast提示
        if ("11".equals(mViewType) || "1".equals(mViewType) || "2".equals(mViewType)) {
            if (mMapRoles != null && mMapRoles.getMap() != null && !mMapRoles.getMap().isEmpty()) {

                //如果包含附件或者关联数据
                if ((mAttachmentBeans != null && mAttachmentBeans.size() > 0) ||
                        !TextUtils.isEmpty(mRelatedIdArr)) {

                    if (mMapRoles.getMap().containsKey("yqgsgly") ||
                            mMapRoles.getMap().containsKey("yqgsfzr")) {

                        // Empty branch: passing the check falls through to the navigation below.
                        if (ProjectInfoFragment.getIsSecondUser() || isMyCompanyThirdUser(selectFolder.getCompanyId())) {

                        } else {
                            Toast.makeText(mContext, "没有上传文件权限", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        Toast.makeText(mContext, "没有上传文件权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }

        String id = selectFolder.getId();
        String name = selectFolder.getDisplayName();

        //文档
        if ("1".equals(mContentType)) {
            if (mSelectFolders == null) {
                return;
            }
            String folderType = selectFolder.getType();
            Intent intent = new Intent(mContext, SelectDrawingActivity.class);
            Bundle e = new Bundle();
            e.putString("id", id);
            e.putString("title", name);
            e.putString("type", folderType);
            e.putString("fromType", "2");
            e.putString("priject", mProjectId);
            e.putString("projectName", mProjectName);
            e.putBoolean("isToView", true);
            e.putSerializable("map", mMapRoles);
            e.putSerializable("attachmentBeans", mAttachmentBeans);
            e.putString("fragmentID", mFragmentID);
            e.putString("relatedIdArr", mRelatedIdArr);
            e.putString("viewType", mViewType);
            e.putString("actionType", mActionType);
            e.putString("currentProjectId", mCurrentProjectId);
            e.putString("sourceDirId", mSourceDirId);
            e.putString("companyId", selectFolder.getCompanyId());
            // "ishow" is set only when actionType is non-empty: "1" when fragmentID is "1",
            // otherwise "2". With no actionType the extra is absent.
            if (mActionType != null && !TextUtils.isEmpty(mActionType)) {
                if (mFragmentID != null && "1".equals(mFragmentID)) {
                    //当前项目
                    e.putString("ishow", "1");
                } else {
                    //跨项目
                    e.putString("ishow", "2");
                }
            }
            intent.putExtras(e);
            startActivity(intent);
        } else if ("2".equals(mContentType)) {
            //沟通
            if (mSelectFolders == null) {
                return;
            }
            String folderType = selectFolder.getType();
            // Content type "2" opens BusinessTermsActivity for the folder, passing false as the
            // last argument.
            BusinessTermsActivity.star(mContext, id, name, folderType, false);
        } else if (mSelectFolders != null && ("33".equals(mContentType) || "34".equals(mContentType)
                || "35".equals(mContentType) || "36".equals(mContentType) || "37".equals(mContentType)
                || "38".equals(mContentType) || "63".equals(mContentType) || "64".equals(mContentType) || "65".equals(mContentType))) {
            ApprovalTemplateActivity.startActivity(mContext, mProjectId, id, name, mIsSelect, mContentType, mProjectTemplateFlag, mApprovalTemplateList);
        }
    }

    @Override
    public void onItemChildClick(Node node, View view, int position) {
        // Only the expand icon triggers loading. A node with no children is fetched from the
        // server, and its name is passed along as the prefix for its children; a node that already
        // has children is only toggled.
        if (view.getId() == R.id.file_iv) {
            if (node.getChildren() == null || node.getChildren().isEmpty()) {
                getDataList(((SelectFolder) node.bean).getId(), position, node.getName());
            } else {
                mAdapter.expandOrCollapse(position);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any root or child request still tagged with this fragment, so its callback does
        // not touch the adapter or context after destruction.
        OkGo.getInstance().cancelTag(this);
    }
}
