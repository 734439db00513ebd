/*
 * Shows a project's document folders as an expandable tree and opens a selection screen when a
 * folder is tapped. newInstance packs the selection options into arguments, and onCreate copies
 * them into fields. onViewCreated builds the RecyclerView and a FileDocumentAdapter backed by
 * mDatas, and onActivityCreated then calls getData, so the adapter exists before data arrives.
 * getData adds the root folders as nodes. Tapping a folder icon either toggles its loaded children
 * or fetches them through getDataList, which numbers them under the parent's name. Row clicks are
 * routed by content type to SelectDrawingActivity, BusinessTermsActivity or
 * ApprovalTemplateActivity. Both requests are tagged with the fragment, and onDestroy cancels them
 * by that tag.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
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
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.SelectFolder;

import java.util.ArrayList;
import java.util.List;

public class DocumentFragment extends BaseFragment implements FileDocumentAdapter.OnItemClickListener, FileDocumentAdapter.OnItemChildClickListener {

    /**
     * Argument keys shared by newInstance and onCreate. Some entries, such as "fromWhere", are
     * written and read with literal strings instead of these constants.
     */
    private static final String FROM_MODE = "fromMode";
    private static final String CONTENT_TYPE = "contentType";
    private static final String PROJECT_ID = "projectId";
    private static final String IS_SINGLE = "isSingle"; //单选
    private static final String IS_SELECT_PROJECT = "isSelectProject";
    private static final String MAX_SELECT_SIZE = "maxSelectSize";
    private static final String TITLE = "title";
    private static final String APPROVAL_TEMPLATE = "approvalTemplate";
    private ApprovalTemplateList mApprovalTemplate;


    private Context mContext;
    private String mContentType;
    private String mTitle;
    private String mFromWhere;
    private String mProjectId;
    private String mFromMode;

    private FileDocumentAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ArrayList<SelectFolder> mSelectFolders;
    /**
     * Passed to the loading callback in getData to decide whether a progress dialog is shown;
     * setUserVisibleHint keeps it in step with the fragment's visibility.
     */
    private boolean showDidalog = true;
    private boolean isSelectProject = false;
    /**
     * Root-level nodes; the same list instance is handed to the adapter constructor and later
     * passed to addData.
     */
    private List<Node> mDatas;

    /**
     * Reusable buffer holding only the children from the most recent getDataList response; it is
     * cleared before each refill.
     */
    private List<Node> mChildreData;
    /**
     * Upper limit forwarded to SelectDrawingActivity; it defaults to 0 when the argument is
     * absent.
     */
    private int mMaxSelectSize = 0;


    private boolean isSingle;

    public DocumentFragment() {
    }

    /**
     * The mode argument is stored under "fromMode" and reaches ApprovalTemplateActivity for
     * content types "33", "34" and "35". The approval template is stored as a Serializable.
     */
    public static DocumentFragment newInstance(String mode, String fromWhere, String type,
                                               String projectId, boolean isSingle,
                                               boolean isSelectProject, int maxSelectSize,
                                               ApprovalTemplateList approvalTemplateList) {
        DocumentFragment fragment = new DocumentFragment();
        Bundle args = new Bundle();
        args.putString(PROJECT_ID, projectId);
        args.putString(CONTENT_TYPE, type);
        args.putString("fromWhere", fromWhere);
        args.putString("fromMode", mode);
        args.putBoolean(IS_SINGLE, isSingle);
        args.putBoolean(IS_SELECT_PROJECT, isSelectProject);
        args.putInt(MAX_SELECT_SIZE, maxSelectSize);
        args.putSerializable(APPROVAL_TEMPLATE, approvalTemplateList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept for building the adapter and layout manager, and getData casts it to
        // Activity when the session is reported invalid.
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default: null strings, false flags and a
        // selection limit of 0.
        if (getArguments() != null) {
            mFromMode = getArguments().getString(FROM_MODE);
            mFromWhere = getArguments().getString("fromWhere");
            mContentType = getArguments().getString(CONTENT_TYPE);
            mProjectId = getArguments().getString(PROJECT_ID);
            isSingle = getArguments().getBoolean(IS_SINGLE, false);
            isSelectProject = getArguments().getBoolean(IS_SELECT_PROJECT, false);
            mMaxSelectSize = getArguments().getInt(MAX_SELECT_SIZE, 0);
            mTitle = getArguments().getString("title");
            mApprovalTemplate = (ApprovalTemplateList) getArguments().getSerializable(APPROVAL_TEMPLATE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_document, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.document_recycler_view);
        mSelectFolders = new ArrayList<>();
        mDatas = new ArrayList<>();
        mChildreData = new ArrayList<>();
        // The adapter is built over the shared mDatas list with the two folder icons. Its content
        // type is set just below, before any data is loaded.
        mAdapter = new FileDocumentAdapter(mRecyclerView, mContext,
                mDatas, 0, R.drawable.ic_message_file_open, R.drawable.ic_message_file_shrinkage);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setContentType(mContentType);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here rather than in initView, and it runs after onViewCreated, so
        // mAdapter and the lists already exist when the response arrives.
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending request tagged with this fragment from getData or getDataList, so
        // responses do not arrive after the fragment is gone.
        OkGo.getInstance().cancelTag(this);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only updates the flag; the new value takes effect on the next getData call.
        showDidalog = isVisibleToUser;
    }

    private void getData() {
        // Only two content types map to a module type here: "24" sends "26", "22" sends "6", and
        // every other type sends an empty string.
        String moduleType = "24".equals(mContentType) ? "26" :
                "22".equals(mContentType) ? "6" :
                        "";
        mSelectFolders = new ArrayList<>();
        PostRequest<CommonResponse<ArrayList<SelectFolder>>> selectRequest =
                OkGo.<CommonResponse<ArrayList<SelectFolder>>>post(Urls.SELECT_FLODER).tag(this);
        selectRequest.params("projectId", mProjectId)
                .params("operatorId", Preferences.getUserID())
                .params("contentType", mContentType)
                .params("moduleType", moduleType)
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<SelectFolder>>>(mContext, showDidalog) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<SelectFolder>>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil((Activity) mContext).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    // The old list is cleared and then replaced by the response
                                    // list, so mSelectFolders ends up pointing at the server data.
                                    mSelectFolders.clear();
                                    mSelectFolders = response.body().data;
                                    for (int i = 0; i < mSelectFolders.size(); i++) {
                                        SelectFolder folderBean = mSelectFolders.get(i);
                                        // Each root folder becomes a node with parent id "-1" and
                                        // a 1-based position string as its name; the third folder
                                        // is named "3". getDataList later uses that name as the
                                        // prefix for its children.
                                        mDatas.add(new Node(folderBean.getId(),
                                                "-1",
                                                i + 1 + "",
                                                folderBean));
                                    }
                                    // The accumulated root nodes are handed to the adapter in one
                                    // call after the loop.
                                    mAdapter.addData(mDatas);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });

    }

    private void getDataList(String parentId, int position, String name) {
        // Child lookups map more content types than getData: "24" to "26", "22" to "6", "33" or
        // "36" to "3", "34" or "37" to "11", "35" or "38" to "12", and anything else to an empty
        // string. For example, "37" sends "11".
        String moduleType = "24".equals(mContentType) ? "26" :
                "22".equals(mContentType) ? "6" :
                        ("33".equals(mContentType) || "36".equals(mContentType))? "3" :
                                ("34".equals(mContentType) || "37".equals(mContentType))? "11" :
                                        ("35".equals(mContentType) || "38".equals(mContentType))? "12" :
                                                "";
        PostRequest<CommonResponse<ArrayList<SelectFolder>>> mDataRequest =
                OkGo.<CommonResponse<ArrayList<SelectFolder>>>post(Urls.GET_ATTACHMENT_DIR_CHILDREN)
                        .tag(this);
        mDataRequest.params("operatorId", Preferences.getUserID())
                .params("parentId", parentId)
                .params("projectId", mProjectId)
                .params("moduleType", moduleType)
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<SelectFolder>>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<SelectFolder>>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    // The buffer is reused, so nodes from the previous expansion
                                    // are dropped before this response's children are added.
                                    if (mChildreData == null) {
                                        mChildreData = new ArrayList<>();
                                    } else {
                                        mChildreData.clear();
                                    }
                                    for (int i = 0; i < response.body().data.size(); i++) {
                                        SelectFolder folderListBean = response.body().data.get(i);
                                        // Child names extend the parent's name with a 1-based
                                        // index. Under parent "2", the second child becomes "2.2",
                                        // and its own children would become "2.2.1" and so on. The
                                        // parent link comes from the folder's own parentId.
                                        mChildreData.add(new Node(folderListBean.getId(),
                                                folderListBean.getParentId(),
                                                name + "." + (i + 1),
                                                folderListBean));
                                    }
                                    // Children are added first and then the tapped position is
                                    // expanded, so the new nodes appear open under their parent.
                                    mAdapter.addData(mChildreData);
                                    mAdapter.expandOrCollapse(position);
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
        // Every node built by this fragment carries a SelectFolder as its bean, which makes this
        // cast hold for nodes from both getData and getDataList.
        SelectFolder dataBean = (SelectFolder) node.bean;
        String folderId = dataBean.getId();
        String folderName = dataBean.getDisplayName();
        // Content types "1", "11", "22" and "24" open the drawing picker in mode "2" and pass
        // isSelectProject. Type "2" opens the terms screen for a result with request code 0. Types
        // "33", "34" and "35" open the approval template screen with that type. A null or empty
        // type opens the drawing picker in mode "1" without isSelectProject. Any other type does
        // nothing.
        if (("1".equals(mContentType) || "11".equals(mContentType)
                || "22".equals(mContentType) || "24".equals(mContentType)) && mSelectFolders != null) {
            String folderSourceType = dataBean.getType();
            SelectDrawingActivity.startActivity(getActivity(), mFromWhere, folderId, "2",
                    folderSourceType, folderName, true, isSingle, isSelectProject, mMaxSelectSize);
        } else if ("2".equals(mContentType) && mSelectFolders != null) {
            String folderSourceType = dataBean.getType();
            Intent intent = new Intent(getActivity(), BusinessTermsActivity.class);
            intent.putExtra("id", folderId);
            intent.putExtra("name", folderName);
            intent.putExtra("type", folderSourceType);
            intent.putExtra("showCheckbox", true);
            startActivityForResult(intent, 0);
        } else if ("33".equals(mContentType) && mSelectFolders != null) {
            ApprovalTemplateActivity.startActivity(getActivity(), mProjectId, folderId, folderName, mApprovalTemplate, true, "33", mFromMode);
        } else if (TextUtils.isEmpty(mContentType) && mSelectFolders != null) {
            String folderSourceType = dataBean.getType();
            SelectDrawingActivity.startActivity(getActivity(), mFromWhere, folderId, "1",
                    folderSourceType, folderName, true, isSingle, mMaxSelectSize);
        }else if ("34".equals(mContentType) && mSelectFolders != null) {
            ApprovalTemplateActivity.startActivity(getActivity(), mProjectId, folderId, folderName, mApprovalTemplate, true, "34", mFromMode);
        } else if ("35".equals(mContentType) && mSelectFolders != null) {
            ApprovalTemplateActivity.startActivity(getActivity(), mProjectId, folderId, folderName, mApprovalTemplate, true, "35", mFromMode);
        }
    }

    @Override
    public void onItemChildClick(Node node, View view, int position) {
        switch (view.getId()) {
            case R.id.file_iv:
                // Only the folder icon is handled. A node whose children are already loaded just
                // toggles; otherwise its children are fetched, using the node's name as the
                // numbering prefix and its position for expanding afterwards.
                if (node.getChildren() != null && !node.getChildren().isEmpty()) {
                    mAdapter.expandOrCollapse(position);
                } else {
                    getDataList(((SelectFolder) node.bean).getId(), position, node.getName());
                }
                break;
            default:
                break;
        }
    }

}
