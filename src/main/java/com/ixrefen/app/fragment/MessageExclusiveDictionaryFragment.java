/*
 * Lists a project's dictionary folders and opens each one in a landscape web view. The project id
 * and name arrive as arguments from newInstance. initData reads them, attaches an adapter to the
 * list view found in initView, and calls setData. setData posts the project and the current user
 * to the folder endpoint and appends one node per returned folder. Tapping a node builds a query
 * URL from that folder and starts the web view, and requests tagged with this fragment are
 * cancelled in onDestroy.
 */
package com.ixrefen.app.fragment;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.activity.ExclusiveInfoActivity;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewLandscapeActivity;
import com.ixrefen.app.adapter.ProjectExclusiveDictionaryInformationAdapter;
import com.ixrefen.app.base.BaseFragments;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.view.treelist.Node;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.DictionaryListBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.SelectFolder;

import java.util.ArrayList;
import java.util.List;

public class MessageExclusiveDictionaryFragment extends BaseFragments implements View.OnClickListener, ProjectExclusiveDictionaryInformationAdapter.OnItemChildClickListener, ProjectExclusiveDictionaryInformationAdapter.OnItemClickListener {

    /**
     * These argument keys are shared by newInstance and initData, while the roles and attachments
     * use literal keys.
     */
    private final static String PROJECT_ID = "PROJECT_ID";
    private final static String PROJECT_NAME = "PROJECT_NAME";
    private Dialog mDialog;
    private RecyclerView mRecyclerView;
    private boolean showDialog = true;
    private ProjectExclusiveDictionaryInformationAdapter mDocumentAdapter;
    private List<Node> mDatas;
    private List<Node> mChildreData;
    private List<SelectFolder> mSelectFolders;
    private String mProjectId,mProjectName;
    private MapRoles mMapRoles;
    private ArrayList<AttachmentBean> mAttachmentBeans;
    private String mDirId;


    public static MessageExclusiveDictionaryFragment newInstance(String projectId, MapRoles mapRoles, ArrayList<AttachmentBean> attachmentBeans,String projectName) {

        Bundle args = new Bundle();
        MessageExclusiveDictionaryFragment fragment = new MessageExclusiveDictionaryFragment();
        args.putString(PROJECT_ID, projectId);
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
    protected void initView(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData() {
        // Without arguments every argument-backed field stays null.
        if (getArguments() != null) {
            mProjectId = getArguments().getString(PROJECT_ID);
            mMapRoles = (MapRoles) getArguments().getSerializable("mapRoles");
            mAttachmentBeans = (ArrayList<AttachmentBean>) getArguments().getSerializable("attachmentBeans");
            mProjectName = getArguments().getString(PROJECT_NAME);
        }
        mSelectFolders = new ArrayList<>();
        mDatas = new ArrayList<>();
        mChildreData = new ArrayList<Node>();
        // mRecyclerView must already be set by initView, and mDatas is the same list that setData
        // later appends folder nodes to.
        mDocumentAdapter = new ProjectExclusiveDictionaryInformationAdapter(mRecyclerView, mContext, mDatas, 0, R.drawable.ic_message_file_open, R.drawable.ic_message_file_shrinkage);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mDocumentAdapter);
        mDocumentAdapter.setOnItemClickListener(this);
        mDocumentAdapter.setOnItemChildClickListener(this);
        //隐藏子数量
        mDocumentAdapter.setIsShowFileChildrenNum(false);
        setData();
    }

    private void setData(){
        // Tagging the request with this fragment lets onDestroy cancel it.
        OkGo.<CommonResponse<DictionaryListBean>>post(Urls.SELECT_DATA_FOLDER)
                .tag(this)
                .params("projectId", mProjectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<DictionaryListBean>>(getActivity(), showDialog) {
                    @Override
                    public void onSuccess(Response<CommonResponse<DictionaryListBean>> response) {
                        if (response != null) {
                            // An INVALID status shows InvalidUtil's dialog instead of loading
                            // data; any status other than INVALID or SUCCESS shows the server
                            // message as a toast.
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                // A SUCCESS with no data changes nothing, while a null folder list
                                // still calls addData with the current list.
                                if (response.body().data!=null){
                                    List<DictionaryListBean.AttachmentDirListBean> attachmentDirList = response.body().data.getAttachmentDirList();
                                    if (attachmentDirList != null) {
                                        for (int i = 0; i < attachmentDirList.size(); i++) {
                                            DictionaryListBean.AttachmentDirListBean data = attachmentDirList.get(i);
                                            // Each folder becomes a node with "-1" as its second
                                            // argument and a one-based label, so the third folder
                                            // is labelled "3."; the folder bean is kept on the
                                            // node for OnItemClick.
                                            mDatas.add(new Node(data.getId(), "-1", (i + 1) + ".", data));
                                        }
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

    @Override
    public void OnItemClick(Node node, int position) {
        // The node's bean must be a folder bean, as setData creates it; any other type would fail
        // this cast.
        DictionaryListBean.AttachmentDirListBean data = (DictionaryListBean.AttachmentDirListBean) node.bean;
        String dataType="";
        // Content type 3 maps to data type 1 and content type 4 to data type 2; anything else
        // sends an empty dataType.
        if ("3".equals(data.getContentType())){
            dataType="1";
        }else if ("4".equals(data.getContentType())){
            dataType="2";
        }
        // Other values are joined into the query string as they are; the display name is encoded.
        // The display name is sent both in the URL and as the title.
        CommonWebViewLandscapeActivity.startActivity(mContext, Urls.DICTIONARY_WEB+"?dirId="+data.getId()+"&dataType="+dataType+"&projectId="+mProjectId+"&operatorId="+Preferences.getUserID()+"&displayName="+Uri.encode(data.getDisplayName()),data.getDisplayName());
    }

    @Override
    public void onItemChildClick(Node node, View view, int position) {

    }

    @Override
    public void onClick(View v) {
        // Both handled ids dismiss mDialog first; the relevant-person choice then opens
        // ExclusiveInfoActivity with mDirId and this project's id and name.
        switch (v.getId()) {
            case R.id.cancel_tv:
                mDialog.dismiss();
                break;
            case R.id.relevant_person_tv:
                mDialog.dismiss();
                ExclusiveInfoActivity.startActivity(this, mDirId,"",mProjectId,mProjectName,"1","","");
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any folder request still running, so its callback cannot act on this fragment
        // after it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
