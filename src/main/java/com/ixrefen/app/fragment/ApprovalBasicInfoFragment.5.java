package com.ixrefen.app.fragment;
import android.content.Context;
import android.view.View;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.activity.TaskDetailsActivity;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.uikit.common.util.file.FileUtil;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.MessagePushUtil.PushManager;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AllResourcesData;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApprovalBasicInfoFragment extends BaseFragment implements FileTypeGridView.Delegate,FilesListView.FliesListOnClickListener, BottomDialogFragment.OnBottomDialogClickListener, ApprovalColumnAdapter.ApprovalColumnListener, View.OnClickListener {
    private  Context mContext;
    private  String projectId;
    private String mProjectName;
    private String mTitle;
    private Map<String, List<AttachmentBean>> mAttListMap;
    private Map<String, List<AttachmentBean>> mAttListReceiptMap;
    /**
     * 格式化子列,获取附件
     */
    private void formatChildColumnAttachment(AllResourcesData body) {
        List<AttachmentBean> attList = body.getAttList();
        // With no attachment list, both maps keep whatever an earlier call left in them, and they
        // stay null if this is the first call.
        if (attList == null) {
            return;
        }

        // Each attachment is tagged with custom file type 1 when its path's extension is an image
        // type, otherwise 0.
        for (int i = 0; i < attList.size(); i++) {
            String extensionName = FileUtil.getExtensionName(attList.get(i).getFilePath());
            if (ImageUtils.isImage(extensionName)) {
                attList.get(i).setCustomFileType(1);
            } else {
                attList.get(i).setCustomFileType(0);
            }
        }

        // The maps are replaced rather than cleared, so groups from an earlier body never mix with
        // the new one.
        mAttListMap = new HashMap<>();
        mAttListReceiptMap = new HashMap<>();


        if (attList != null) {
            for (int i = 0; i < attList.size(); i++) {
                AttachmentBean attachmentBean = attList.get(i);
                // Bill flag "0" goes to the column map and "1" to the receipt map. Any other flag,
                // including null, puts the attachment in neither map. Within a group, attachments
                // keep the server's list order.
                if("0".equals(attachmentBean.getBillFlag())){//非单据附件
                    // A null group id is a valid HashMap key, so all attachments without one share
                    // a single group.
                    if (mAttListMap.get(attachmentBean.getRelatedColumnGroupId()) == null) {
                        ArrayList<AttachmentBean> atts = new ArrayList<>();
                        atts.add(attachmentBean);
                        mAttListMap.put(attachmentBean.getRelatedColumnGroupId(), atts);
                    } else {
                        List<AttachmentBean> attachmentBeans = mAttListMap.get(attachmentBean.getRelatedColumnGroupId());
                        attachmentBeans.add(attachmentBean);
                        mAttListMap.put(attachmentBean.getRelatedColumnGroupId(), attachmentBeans);
                    }
                }else if("1".equals(attachmentBean.getBillFlag())){//单据附件
                    if (mAttListReceiptMap.get(attachmentBean.getRelatedColumnGroupId()) == null) {
                        ArrayList<AttachmentBean> atts = new ArrayList<>();
                        atts.add(attachmentBean);
                        mAttListReceiptMap.put(attachmentBean.getRelatedColumnGroupId(), atts);
                    } else {
                        List<AttachmentBean> attachmentBeans = mAttListReceiptMap.get(attachmentBean.getRelatedColumnGroupId());
                        attachmentBeans.add(attachmentBean);
                        mAttListReceiptMap.put(attachmentBean.getRelatedColumnGroupId(), attachmentBeans);
                    }
                }
            }
        }
    }

    @Override//取消关注
    public void upadteStatusNotrack(BaseAdapterHelper helper, String parId, String parType, String btnName) {
        // The task id and push target come from TaskDetailsActivity's static fields, so they must
        // be set before the adapter calls here. The tag ties the request to this fragment.
        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_STATUS)
                .tag(this)
                .params("id", TaskDetailsActivity.id)
                .params("parId", parId)
                .params("parType", parType)
                .params("btnName", btnName)
                .params("operatorId", Preferences.getUserID()).execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    // INVALID shows the invalid dialog, SUCCESS sends a push text and updates the
                    // row, and any other status toasts the server message.
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                        invalidUtil.showDialog();
                    }else if ("SUCCESS".equals(response.body().status)) {
                        PushManager.getInstance().sendTextMessage(mContext, "取消关注", TaskDetailsActivity.tid, TaskDetailsActivity.infoType, TaskDetailsActivity.projectId, mProjectName, mTitle, null, true);
                        // After unfollowing, the label is cleared, track is switched on and
                        // no_track off.
                        helper.setText(R.id.tv_receive, "");
                        helper.setInVisible(R.id.track,true);
                        helper.setInVisible(R.id.no_track,false);
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    @Override//关注
    public void upadteStatusTrack(BaseAdapterHelper helper, String parId, String parType, String btnName) {

        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_STATUS)
                .tag(this)
                .params("id", TaskDetailsActivity.id)
                .params("parId", parId)
                .params("parType", parType)
                .params("btnName", btnName)
                .params("operatorId", Preferences.getUserID()).execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                        invalidUtil.showDialog();
                    }else if ("SUCCESS".equals(response.body().status)) {
                        PushManager.getInstance().sendTextMessage(mContext, "确认关注", TaskDetailsActivity.tid, TaskDetailsActivity.infoType, TaskDetailsActivity.projectId, mProjectName, mTitle, null, true);
                        // When the task flag is "2", both track views are switched off and the
                        // label is cleared. Otherwise the label reads 关注 and only no_track is
                        // switched on.
                        if("2".equals(TaskDetailsActivity.flag)){
                            helper.setText(R.id.tv_receive, "");
                            helper.setInVisible(R.id.track,false);
                            helper.setInVisible(R.id.no_track,false);
                        }else{
                            helper.setText(R.id.tv_receive, "关注");
                            helper.setInVisible(R.id.track,false);
                            helper.setInVisible(R.id.no_track,true);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

}
