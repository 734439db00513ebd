/*
 * Loads and shows a folder's change records in an expandable list. onActivityCreated builds the
 * adapter around an empty FolderNodeRecordBean and then requests the records. The response's
 * nested status lists are flattened into one list, stored back on the bean, and the adapter is
 * refreshed with that bean. update repeats the request. Every request is tagged with the fragment,
 * so onDestroy cancels any that are still pending.
 */
package com.ixrefen.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.adapter.FolderNodeAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.FolderNodeRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：文件夹变更记录</p>
 */
public class FolderNodeFragment extends BaseFragment {
    /**
     * Argument keys read in onCreate; newInstance writes the same literal strings.
     */
    private static final String MODEL_TYPE = "modelType";
    private static final String ID = "dirId";
    private ExpandableListView mExpandableListView;
    private FolderNodeRecordBean mFolderNode;
    private FolderNodeAdapter mAdapter;
    /**
     * Context saved in onAttach and passed to the request callback that shows the dialog.
     */
    private Context mContext;
    private String mId;
    private String mModelType;
    private String mInfoType;
    private String mDirId;

    /**
     * dirInfoId is stored under "dirId", and id under "modelType", which getData later sends as
     * the moduleType parameter.
     */
    public static FolderNodeFragment newInstance(String dirInfoId, String id) {
        FolderNodeFragment fragment = new FolderNodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dirId", dirInfoId);
        bundle.putString("modelType", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mModelType = getArguments().getString(MODEL_TYPE);
            mDirId = getArguments().getString(ID);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_node_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView1);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFolderNode = new FolderNodeRecordBean();
        // The list starts with an adapter over an empty bean; getData later passes the server bean
        // to it through UpDate.
        mAdapter = new FolderNodeAdapter(getActivity(), mFolderNode, mInfoType);
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding any group except the first selects that group so the list scrolls to
                // it.
                if (groupPosition != 0) {
                    mExpandableListView.setSelectedGroup(groupPosition);
                }

            }
        });
        getData();
    }

    //请求数据
    private void getData() {
        // 获取变更记录
        OkGo.<CommonResponse<FolderNodeRecordBean>>post(Urls.FOLDER_CHANGE_RECORD_LIST)
                .tag(this)
                .params("dirId", mDirId)
                .params("moduleType", mModelType)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<FolderNodeRecordBean>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<FolderNodeRecordBean>> response) {
                        if (response == null) return;
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            // A null data field leaves the bean already shown in place.
                            if (response.body().data == null) return;
                            mFolderNode = response.body().data;
                            List<List<FolderNodeRecordBean.RelatedStatusListBean>> relatedStatusList = mFolderNode.getRelatedStatusList();
                            // Flattens the per-group lists in order: [[a,b],[c]] becomes [a,b,c].
                            // The result is stored on the bean before the adapter update.
                            List<FolderNodeRecordBean.RelatedStatusListBean> relatedStatusListBeen = new ArrayList<>();
                            for (List<FolderNodeRecordBean.RelatedStatusListBean> rl : relatedStatusList) {
                                relatedStatusListBeen.addAll(rl);
                            }
                            mFolderNode.setAllRelatedStatusList(relatedStatusListBeen);
                            mAdapter.UpDate(mFolderNode);
                        } else {
                            setToastText(response.body().message);
                        }
                    }

                });
    }

    //更新数据的方法
    public void update() {
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this fragment, so no response callback runs after it is
        // destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
