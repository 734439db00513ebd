package com.ixrefen.app.activity;
import android.view.View;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import java.util.List;

public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener, FileTypeGridView.Delegate,
        View.OnTouchListener, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener,
        CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener,
        ApprovalColumnAdapter.ApprovalColumnListener {

    /**
     * 限制大家创建的工作数量
     * */
    private void initTips() {
        ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post(Urls.CHECK_CREATE_TEAM_VALID).tag(this))
                .params("operatorId", Preferences.getUserID(), new boolean[0]))//
                .params("counts", "80", new boolean[0]))//
                .execute(new JsonDialogCallBack<CommonResponse<String>>(this,false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        // A null response is ignored without any feedback to the user.
                        if (response!=null){
                            // INVALID is checked before SUCCESS, so it opens the InvalidUtil
                            // dialog instead of a toast.
                            if ("INVALID".equals(response.body().status)){
                                new InvalidUtil(CreateApprovalActivity.this).showDialog();
                            }else {
                                if ("SUCCESS".equals(response.body().status)){
                                    if (response.body().data!=null){
                                        // Only the string "1" triggers the 80/100 warning; a null
                                        // or any other value shows nothing, so the same 80 sent as
                                        // "counts" must match the number in this message.
                                        if ("1".equals(response.body().data)){
                                            CreateApprovalActivity.this.showTipsDialog("创建工作数量已到达80/100，请结束没有未尽事宜的工作！");
                                        }
                                    }
                                }else {
                                    // Any status other than INVALID or SUCCESS shows the server's
                                    // message as a toast.
                                    CreateApprovalActivity.this.setToastText(response.body().message);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Deleting an attachment from the grid does nothing here.
     */
    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView fileTypeGridView, View view, int i, AttachmentBean attachmentBean, List<AttachmentBean> list, String belongTypeName) {

    }

    /**
     * Intentionally empty; the callback has no effect in this screen.
     */
    @Override
    public void deleteGroupOnclickListener(String str) {

    }
}
