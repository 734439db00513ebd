/*
 * Runs the settings side menu: each row's click opens a screen, shows a confirmation dialog, or
 * changes an account setting. WeChat binding is a round trip. getWeChatName runs when the activity
 * is created and stores the bound nickname and unionId in the label and fields. A click on that
 * row then either authorizes through UMShareAPI and posts a bind, or confirms and posts an unbind
 * with the stored unionId. Either success fetches the name again. The mDialog field holds
 * whichever dialog is showing so its buttons can dismiss it. The company-team switch is set from
 * the team's notify type and flipped through the NIM TeamService.
 */
package com.ixrefen.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.ixrefen.R;
import com.ixrefen.app.activity.AboutYuShiJiActivity;
import com.ixrefen.app.activity.CancelAccountActivity;
import com.ixrefen.app.activity.ChangePasswordActivity;
import com.ixrefen.app.activity.CleanFilesActivity;
import com.ixrefen.app.activity.MainActivity;
import com.ixrefen.app.activity.MySignatureActivity;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.uikit.api.NimUIKit;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.TabLayoutIndicator;
import com.ixrefen.app.utils.ToastUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.view.CustomDialog;
import com.ixrefen.app.view.SwitchView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.UserLogin;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Description: 设置侧滑Fragment
 */

public class SlidingSettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach and used for toasts, UMShareAPI calls and starting CleanFilesActivity, so it
     * is null before the fragment is attached.
     */
    private Context mContext;
    private TextView nickNameTv;
    /**
     * unionId of the bound WeChat account as reported by getWeChatName. It is set to "" when
     * nothing is bound and is what unbindWeChat sends.
     */
    private String mUnionId;
    /**
     * Bound WeChat nickname from the last successful getWeChatName, reset to "" when the server
     * reports no binding.
     */
    private String mNickName = "";
    private NimLocationManager mNimLocationManager;
    /**
     * Holds the most recently created dialog. Every dialog button listener dismisses through this
     * field, so each builder result must be assigned here before show().
     */
    private CustomDialog mDialog;
    /**
     * Switch on means the company-wide team is muted (Mute) and off means all messages notify
     * (All).
     */
    private SwitchView companyWorkGroupNotifySv;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNimLocationManager != null) {
            mNimLocationManager.deactive();
        }
        // Releases the UMShareAPI instance obtained for mContext, the same context used by
        // getWechatInfo.
        UMShareAPI.get(mContext).release();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nickNameTv = (TextView) view.findViewById(R.id.wechat_nickname_tv);
        view.findViewById(R.id.wechat_setting_layout).setOnClickListener(this);
        view.findViewById(R.id.change_password).setOnClickListener(this);
        view.findViewById(R.id.about_project).setOnClickListener(this);
        view.findViewById(R.id.return_login).setOnClickListener(this);
        view.findViewById(R.id.signature_setting_layout).setOnClickListener(this);
        view.findViewById(R.id.sync_offline_data).setOnClickListener(this);
        view.findViewById(R.id.auto_start_setting_layout).setOnClickListener(this);
        view.findViewById(R.id.clean_ll).setOnClickListener(this);
        view.findViewById(R.id.llCancelAccount).setOnClickListener(this);
        companyWorkGroupNotifySv = (SwitchView) view.findViewById(R.id.company_work_group_notify_sv);
        companyWorkGroupNotifySv.setOnClickListener(this);
        // The switch is only set when the team is already known to the local team provider. For
        // any notify type other than Mute or All, it keeps its layout default.
        if (NimUIKit.getTeamProvider().getTeamById(Urls.ALL_COMPANY_SESSIONID) != null) {
            TeamMessageNotifyTypeEnum messageNotifyType = NimUIKit.getTeamProvider().getTeamById(Urls.ALL_COMPANY_SESSIONID).getMessageNotifyType();
            if (messageNotifyType == TeamMessageNotifyTypeEnum.Mute) {
                companyWorkGroupNotifySv.toggleSwitch(true);
            } else if (messageNotifyType == TeamMessageNotifyTypeEnum.All) {
                companyWorkGroupNotifySv.toggleSwitch(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNimLocationManager != null)
            mNimLocationManager.activate();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs the binding lookup once the host activity exists, so the label and mUnionId are
        // filled before the WeChat row is normally clicked.
        getWeChatName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_password: //修改密码
                // With no network only an offline toast is shown and the screen is not opened. The
                // same check is used for the sync and account cancellation rows.
                if (HAVE_NET) {
                    startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                } else {
                    setToastText(getResources().getString(R.string.off_line_toast));
                }
                break;
            case R.id.about_project: //关于
                startActivity(new Intent(getActivity(), AboutYuShiJiActivity.class));
                break;
            case R.id.return_login:
                // Logout is confirmed first. Both buttons dismiss through mDialog, which is
                // assigned just below before show().
                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                //  设置对话框标题，信息内容，以及确认取消事件的处理方式
                builder.setTitle("提  示")
                        .setMessage("退出登录吗？")
                        .setNegativeButton("取        消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        mDialog.dismiss();
                                    }
                                });
                builder.setPositiveButton("确        认",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.dismiss();
                                // The dialog is dismissed before logout(), because logout()
                                // finishes the hosting activity.
                                logout();
                            }
                        });
                mDialog = builder.create();
                mDialog.show();
                break;
            case R.id.signature_setting_layout:
                MySignatureActivity.start(this);
                break;
            case R.id.auto_start_setting_layout:
                jumpStartInterface();
                break;
            case R.id.sync_offline_data:
                if (HAVE_NET) {
                } else {
                    setToastText(getResources().getString(R.string.off_line_toast));
                }
                break;
            case R.id.wechat_setting_layout:
                // Compares against the exact label getWeChatName writes when no account is bound.
                // Any other label text leads to the unbind dialog instead of authorization.
                if ("未绑定".equals(nickNameTv.getText())) {
                    getWechatInfo();
                } else {
                    unbindWechatDialog();
                }
                break;
            case R.id.llCancelAccount:
                if (HAVE_NET) {
                    startActivity(new Intent(getActivity(), CancelAccountActivity.class));
                } else {
                    setToastText(getResources().getString(R.string.off_line_toast));
                }
                break;
            case R.id.clean_ll:
                startActivity(new Intent(mContext, CleanFilesActivity.class));
                break;
            case R.id.company_work_group_notify_sv:
                // If the team is not cached locally, no request is sent and only a failure toast
                // is shown.
                if (NimUIKit.getTeamProvider().getTeamById(Urls.ALL_COMPANY_SESSIONID) == null) {
                    ToastUtils.showToast(mContext, "设置失败,请稍候重试");
                    return;
                }
                // Declared final so the callbacks can compare against the type as it was before
                // the request. The target flips Mute to All and All to Mute, and any other type
                // defaults to Mute. For example, old All gives a target of Mute, and on success
                // the switch turns on.
                final TeamMessageNotifyTypeEnum messageNotifyType = NimUIKit.getTeamProvider().getTeamById(Urls.ALL_COMPANY_SESSIONID).getMessageNotifyType();
                TeamMessageNotifyTypeEnum tmnte = TeamMessageNotifyTypeEnum.Mute;
                if (messageNotifyType == TeamMessageNotifyTypeEnum.Mute) {
                    tmnte = TeamMessageNotifyTypeEnum.All;
                } else if (messageNotifyType == TeamMessageNotifyTypeEnum.All) {
                    tmnte = TeamMessageNotifyTypeEnum.Mute;
                }
                // muteTeam is asynchronous, so the switch is only updated from the callbacks
                // below, not at click time.
                NIMClient.getService(TeamService.class).muteTeam(Urls.ALL_COMPANY_SESSIONID, tmnte).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        // On success the switch follows the target: on when the old type was not
                        // Mute (now muted), off otherwise.
                        if (messageNotifyType != TeamMessageNotifyTypeEnum.Mute) {
                            companyWorkGroupNotifySv.toggleSwitch(true);
                            ToastUtils.showToast(mContext, "设置成功,已开启消息免打扰");
                        } else {
                            companyWorkGroupNotifySv.toggleSwitch(false);
                            ToastUtils.showToast(mContext, "设置成功,已开启消息提醒");
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // On failure the switch returns to the old state: off when the old type
                        // was All, and on for any other type.
                        if (messageNotifyType == TeamMessageNotifyTypeEnum.All) {
                            companyWorkGroupNotifySv.toggleSwitch(false);
                        } else {
                            companyWorkGroupNotifySv.toggleSwitch(true);
                        }
                        ToastUtils.showToast(mContext, "设置失败,请稍候重试");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // Same restore as onFailed: off for an old type of All, on otherwise,
                        // followed by the failure toast.
                        if (messageNotifyType == TeamMessageNotifyTypeEnum.All) {
                            companyWorkGroupNotifySv.toggleSwitch(false);
                        } else {
                            companyWorkGroupNotifySv.toggleSwitch(true);
                        }
                        ToastUtils.showToast(mContext, "设置失败,请稍候重试");
                    }
                });
                break;

        }
    }

    private void logout() {
        // Clears the saved login state first. Then MainActivity.logout runs, the activity
        // finishes, and last the NIM AuthService session is logged out.
        Preferences.removeLoginState();

        MainActivity.logout(getActivity(), false);
        getActivity().finish();
        NIMClient.getService(AuthService.class).logout();
    }

    private void jumpStartInterface() {
        try {
            // Reuses the feedback-status layout as a dialog body. The remark view is hidden and
            // only the prompt text is replaced.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_update_feedback_status, null);
            TextView remarkTv = (TextView) view.findViewById(R.id.remark_tv);
            TextView promptTv = (TextView) view.findViewById(R.id.prompt_tv);
            promptTv.setText("本次尝试帮助您跳转设置界面。如跳转位置有误，您可到\"设置\"---\"自启动设置\",或手机\"设置\"和\"安全中心\"、\"手机管家\"等软件中更改设置。");
            remarkTv.setVisibility(View.GONE);
            //  使用Builder类创建Dialog
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            //  设置对话框标题，信息内容，以及确认取消事件的处理方式
            builder.setTitle("提  示").addView(view)
                    .setNegativeButton("暂不设置",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.dismiss();
                                }
                            });
            builder.setPositiveButton("立即设置",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mDialog.dismiss();
                            // Opens the system auto-start settings through
                            // TabLayoutIndicator.MobileInfoUtils after the dialog is closed.
                            TabLayoutIndicator.MobileInfoUtils.jumpStartInterface(getContext());
                        }
                    });
            //  创建对话框
            mDialog = builder.create();
            //  显示对话框
            mDialog.show();
        } catch (Exception e) {

        }
    }

    private void unbindWechatDialog() {
        try {
            // Builds the unbind confirmation on the same layout as the auto-start dialog. It also
            // sets a separate dialog message alongside the prompt text.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_update_feedback_status, null);
            TextView remarkTv = (TextView) view.findViewById(R.id.remark_tv);
            TextView promptTv = (TextView) view.findViewById(R.id.prompt_tv);
            promptTv.setText("确认解除绑定？");
            remarkTv.setVisibility(View.GONE);
            //  使用Builder类创建Dialog
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            //  设置对话框标题，信息内容，以及确认取消事件的处理方式
            builder.setTitle("提  示")
                    .setMessage("解绑微信?")
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.dismiss();
                                }
                            });
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mDialog.dismiss();
                            // Reads mUnionId when the button is pressed, so it sends the value
                            // from the most recent getWeChatName response.
                            unbindWeChat(mUnionId);
                        }
                    });
            //  创建对话框
            mDialog = builder.create();
            //  显示对话框
            mDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * 获取当前绑定微信的昵称
     */
    private void getWeChatName() {
        // tag(this) marks the request with this fragment so OkGo can identify it by tag. The user
        // id from Preferences is sent as operatorId.
        OkGo.<CommonResponse<UserLogin>>post(Urls.WECHAT_ACCT_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<UserLogin>>(getActivity(), true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<UserLogin>> response) {
                        // Handles three status cases. INVALID shows the InvalidUtil dialog,
                        // SUCCESS updates the binding, and any other status shows the server
                        // message.
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            // A binding counts only when both nickname and unionId are non-empty.
                            // For example, nickname "abc" sets the label to "(abc) 解绑", and
                            // anything missing resets the label to the unbound text and clears
                            // both fields.
                            if (!TextUtils.isEmpty(response.body().data.getNickName()) && !TextUtils.isEmpty(response.body().data.getUnionId())) {
                                mNickName = response.body().data.getNickName();
                                mUnionId = response.body().data.getUnionId();
                                nickNameTv.setText("(" + response.body().data.getNickName() + ") 解绑");
                            } else {
                                nickNameTv.setText("未绑定");
                                mNickName = "";
                                mUnionId = "";
                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<UserLogin>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 绑定微信
     */
    private void bindWeChat(String id, String nickName) {
        // Sends the unionId and nickname from WeChat authorization along with the current user id.
        OkGo.<CommonResponse<UserLogin>>post(Urls.WECHAT_BIND)
                .tag(this)
                .params("unionId", id)
                .params("nickName", nickName)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<UserLogin>>(getActivity(), true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<UserLogin>> response) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            setToastText(response.body().message);
                            // After a successful bind, fetches the binding again so the label and
                            // mUnionId show the new account.
                            getWeChatName();
                        } else {
                            setToastText(response.body().message);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<UserLogin>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 解除绑定微信
     */
    private void unbindWeChat(String id) {
        // Sends the stored unionId with the current user id. On SUCCESS the binding is fetched
        // again, so the label falls back to the unbound text once the server reports no account.
        OkGo.<CommonResponse<UserLogin>>post(Urls.WECHAT_UNBIND)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("unionId", id)
                .execute(new JsonDialogCallBack<CommonResponse<UserLogin>>(getActivity(), true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<UserLogin>> response) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            getWeChatName();
                            setToastText(response.body().message);
                        } else {
                            setToastText(response.body().message);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<UserLogin>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 微信授权获取用户信息并绑定
     */
    private void getWechatInfo() {
        // Authorization needs the WeChat client installed. Without it only a toast is shown and
        // nothing is sent.
        boolean wechat = UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.WEIXIN);
        if (!wechat) {
            Toast.makeText(mContext, "未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }

        UMShareConfig config = new UMShareConfig();
        // Requires authorization every time user info is fetched, so the user confirms in WeChat
        // on each bind attempt.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(mContext).setShareConfig(config);
        UMShareAPI.get(mContext).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.d("SlidingSettingFragment", "UMShareAP.IonStart");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Reads the "unionid" and "name" entries from the authorization result map and
                // passes them straight to bindWeChat.
                bindWeChat(map.get("unionid"), map.get("name"));
                Log.d("SlidingSettingFragment", "UMShareAP.onComplete");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Errors and cancellations are only logged, so the label and stored fields stay as
                // they were.
                Log.d("SlidingSettingFragment", "UMShareAP.onError");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Log.d("SlidingSettingFragment", "UMShareAP.onCancel");
            }
        });
    }

}
