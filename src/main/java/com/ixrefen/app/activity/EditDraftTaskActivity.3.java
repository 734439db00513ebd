package com.ixrefen.app.activity;
import android.text.TextUtils;
import android.view.View;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.uikit.common.util.file.FileUtil;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.LogUtils;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import java.util.ArrayList;
import java.util.HashMap;

public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener
        , NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {
    public static String infoType;
    private String id;
    private FilesListView mFilesRv;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private ArrayList<String> mFlieIdsDataList = new ArrayList<>();
    private HashMap<String, String> mFileNamesDataMap = new HashMap<>();

    /**
     * Fetches the draft's attachments for id and the static infoType, then rebuilds the file list
     * from the reply.
     */
    public void setInfoType() {

        // Tagging the request with this activity lets OkGo cancel it by tag.
        PostRequest<CommonResponse<ArrayList<AttachmentBean>>> request1 = (PostRequest<CommonResponse<ArrayList<AttachmentBean>>>) ((PostRequest<CommonResponse<ArrayList<AttachmentBean>>>)
                ((PostRequest<CommonResponse<ArrayList<AttachmentBean>>>)
                        ((PostRequest<CommonResponse<ArrayList<AttachmentBean>>>) OkGo.post(Urls.GET_ATTACHMENT).tag(this)
                        ).params("id", id, new boolean[0])
                ).params("infoType", infoType, new boolean[0])
        ).params("operatorId", Preferences.getUserID(), new boolean[0]);
        // The request runs asynchronously, so the refresh after this call runs before any reply
        // and shows the current state.
        request1.execute(new JsonDialogCallBack<CommonResponse<ArrayList<AttachmentBean>>>(EditDraftTaskActivity.this, false
        ) {
            @Override
            public void onSuccess(Response<CommonResponse<ArrayList<AttachmentBean>>> response) {

                if (response == null) return;
                // INVALID shows the InvalidUtil dialog and stops; any status other than SUCCESS
                // only shows the server message.
                if ("INVALID".equals(response.body().status)) {
                    new InvalidUtil(EditDraftTaskActivity.this
                    ).showDialog();
                    return;
                }
                else if ("SUCCESS".equals(response.body().status)) {

                    if (response.body().data != null) {
                        // Replaces the held list; if data is null, the previous list is kept and
                        // still passed to buildGroupAndData.
                        attachmentBeen =response.body().data;
                        // Drop attachments that belong to a column group
                        if (attachmentBeen != null && attachmentBeen.size() != 0) {
                            // Iterating from the end keeps removal by index from skipping the
                            // element that shifts into the removed slot.
                            for (int i = attachmentBeen.size() - 1; i > -1; i--) {
                                if (!TextUtils.isEmpty(attachmentBeen.get(i).getRelatedColumnGroupId())
                                ) {
                                    attachmentBeen.remove(i);
                                }
                            }
                        }
                        LogUtils.d("EditDraftTaskActivity", "attachmentBeen.size():" + "走了一遍。。。。");
                        for (int i = 0; i < attachmentBeen.size(); i++) {
                            // Custom file type 1 marks an image extension, 0 everything else.
                            if (ImageUtils.isImage(

                                    FileUtil.

                                            getExtensionName(attachmentBeen.get(i).getFilePath()))) {
                                attachmentBeen.get(i).setCustomFileType(1);
                            } else {
                                attachmentBeen.get(i).setCustomFileType(0);
                            }
                        }

                        for (AttachmentBean bean : attachmentBeen) {
                            // These are server files, so no local path applies; the suffix is
                            // taken from the remote filePath.
                            bean.setLocalPath(null);
                            bean.setFileSuffix(ToolUtils.getFileSuffix(bean.getFilePath()));
                        }
                    }
                    // The top row is shown only when there is at least one file id.
                    if (mFlieIdsDataList.size() > 0) {
                        mFilesRv.setTopRlVis(true);
                    } else {
                        mFilesRv.setTopRlVis(false);
                    }
                    mFilesRv.buildGroupAndData(mFlieIdsDataList, mFileNamesDataMap, attachmentBeen, true);
                    refreshAttachmentLayoutVis();
                } else {
                    setToastText(response.body().message);
                }

            }


        });


        refreshAttachmentLayoutVis();
    }

}
