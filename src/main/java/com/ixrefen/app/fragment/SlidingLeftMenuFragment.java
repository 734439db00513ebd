/*
 * Builds the side menu. Each menu entry goes to one click handler, which either asks the host
 * activity to swap in a content fragment with a title and index, or opens a bottom share sheet.
 * The share sheet's icons come back through the same onClick. For each icon it checks that the
 * needed client is installed, starts a share through the social SDK's ShareAction and closes the
 * sheet. mShareListener, created in onViewCreated, gets each share's outcome and shows a toast.
 * mContext is set in onAttach and mBottomDialog in showBottomDialog, so both must be set before
 * the share-sheet cases run.
 */
package com.ixrefen.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.juns.wechat.MainActivity;
import com.ixrefen.R;
import com.ixrefen.app.base.BaseApplication;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.LogUtils;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class SlidingLeftMenuFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Host context saved in onAttach and used for toasts, the share SDK, the dialog and the
     * clipboard, so it is null until the fragment is attached.
     */
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout attributes are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.layout_menu, null);
        findViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created once per view rather than per share, so every ShareAction started from this view
        // reports to the same listener instance.
        mShareListener = new CustomShareListener();
    }

    /**
     * Called from onCreateView before the view is returned. It makes this fragment the click
     * listener for the five menu entries and fills in the version label.
     */
    public void findViews(View view) {
        View mPersonalInfoTv = view.findViewById(R.id.personal_info_tv);
        View mProjectsInfoTv = view.findViewById(R.id.my_project_tv);
        View mSettingTv = view.findViewById(R.id.setting_tv);
        View layoutVersionTv = view.findViewById(R.id.help_center_tv);
        View mShareTv = view.findViewById(R.id.share_tv);
        TextView mVerCodeTv = (TextView) view.findViewById(R.id.ver_code_tv);

        mPersonalInfoTv.setOnClickListener(this);
        mProjectsInfoTv.setOnClickListener(this);
        mSettingTv.setOnClickListener(this);
        layoutVersionTv.setOnClickListener(this);
        mShareTv.setOnClickListener(this);

        // The version label reads the package named "com.ixrefen". If that name is not found, the
        // trace is printed and the label keeps its layout text.
        try {
            String verCodeTvString = "当前版本：" + BaseApplication.getContext().getPackageManager().
                    getPackageInfo("com.ixrefen", 0).versionName;
            mVerCodeTv.setText(verCodeTvString);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    public void syncData(View view) {

    }

    /**
     * Share sheet built by showBottomDialog. A new Dialog replaces it each time the share entry is
     * tapped, and the share-sheet click cases read it to close the sheet.
     */
    private Dialog mBottomDialog;

    @Override
    public void onDestroyView() {
        // Closing a sheet that is still showing keeps the dialog from outliving the fragment's
        // view. If no sheet was ever opened, the field is null and this step is skipped.
        if (mBottomDialog != null && mBottomDialog.isShowing()) {
            mBottomDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // fragment stays null for cases that only act in place, such as the share sheet or the
        // offline toast, and the final null check then skips switching. index stays 0 unless the
        // project entry sets it to 1.
        BaseFragment fragment = null;
        int index = 0;
        String title = null;
        switch (v.getId()) {
            case R.id.personal_info_tv:
                // HAVE_NET comes from BaseFragment. When it is false, only a toast is shown and no
                // fragment is switched in.
                if (HAVE_NET) {
                    fragment = new SlidingPersonalInfoFragment();
                    title = getString(R.string.grxx);
                } else {
                    setToastText(getResources().getString(R.string.off_line_toast));
                }
                break;
            case R.id.my_project_tv:
                fragment = new SlidingMyProjectListFragment();
                // The project list is the only entry that passes index 1, and it also marks the
                // host's project tab through buttonChecked. The cast requires the host to be the
                // app's own MainActivity.
                index = 1;
                ((com.ixrefen.app.activity.MainActivity) getActivity())
                        .buttonChecked(com.ixrefen.app.activity.MainActivity.MY_PROJECT_PAGE);
                title = getString(R.string.xzxm);
                break;
            case R.id.setting_tv:
                fragment = new SlidingSettingFragment();
                title = getString(R.string.sz);
                break;
            case R.id.share_tv:
                // The root view only serves as the parent for resolving the sheet's layout params;
                // the sheet is not attached to it.
                showBottomDialog((ViewGroup) v.getRootView());
                break;
            // This case and the ones below handle taps on icons inside the share sheet, because
            // showBottomDialog makes this fragment their listener. Each case closes the sheet
            // after acting.
            case R.id.we_chat_tv:
                if (!UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                    Toast.makeText(mContext, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {
                    showShareAction(SHARE_MEDIA.WEIXIN);
                }
                mBottomDialog.dismiss();
                break;
            case R.id.wx_circle_tv:
                // The install check is made against SHARE_MEDIA.WEIXIN, while the share itself
                // targets WEIXIN_CIRCLE; the favourite case below does the same.
                if (!UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                    Toast.makeText(mContext, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {
                    showShareAction(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                mBottomDialog.dismiss();
                break;
            case R.id.fav_tv:
                if (!UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                    Toast.makeText(mContext, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {
                    showShareAction(SHARE_MEDIA.WEIXIN_FAVORITE);
                }
                mBottomDialog.dismiss();
                break;
            case R.id.sina_tv:
                if (!UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.SINA)) {
                    Toast.makeText(mContext, "未安装新浪客户端", Toast.LENGTH_SHORT).show();
                } else {
                    // Sina goes through showSinaAction, which sends text plus an image instead of
                    // the web card the other platforms get.
                    showSinaAction(SHARE_MEDIA.SINA);
                }
                mBottomDialog.dismiss();
                break;
            case R.id.qq_tv:
                if (!UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.QQ)) {
                    Toast.makeText(mContext, "未安装QQ客户端", Toast.LENGTH_SHORT).show();
                } else {
                    showShareAction(SHARE_MEDIA.QQ);
                }
                mBottomDialog.dismiss();
                break;
            case R.id.qzone_tv:
                // QZONE shares depend on the QQ client being installed.
                if (!UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.QQ)) {
                    Toast.makeText(mContext, "未安装QQ客户端", Toast.LENGTH_SHORT).show();
                } else {
                    showShareAction(SHARE_MEDIA.QZONE);
                }
                mBottomDialog.dismiss();
                break;
            case R.id.copy_url_tv:
                // Copies the share link to the clipboard instead of starting a share.
                putTextIntoClip(mContext);
                mBottomDialog.dismiss();
                break;
            case R.id.cancel_tv:
                mBottomDialog.dismiss();
                break;
            // Besides switching to the help center, this entry starts the imported com.juns.wechat
            // MainActivity when the stored user ID equals the fixed value below. The unqualified
            // MainActivity here is that class, not the app's own.
            case R.id.help_center_tv:
                fragment = new SlidingHelpCenterFragment();
                title = getString(R.string.helper_center);
                /*演示跳转聊天界面*/
                if ("-987654321123123123".equals(Preferences.getUserID())) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                }
                break;
        }
        // Only entries that produced a fragment reach the switch, and the host then owns the
        // content area.
        if (fragment != null) {
            switchFragment(fragment, title, index);
        }
    }

    /**
     * Passes the new fragment, its title and its index to the host's switchContent. Nothing
     * happens when the fragment is detached or the host is some other activity type.
     */
    private void switchFragment(Fragment fragment, String title, int index) {
        if (null == getActivity()) {
            return;
        }
        if (getActivity() instanceof com.ixrefen.app.activity.MainActivity) {
            com.ixrefen.app.activity.MainActivity activity = (com.ixrefen.app.activity.MainActivity) getActivity();
            activity.switchContent(fragment, title, index);
        }
    }

    /**
     * Builds a fresh share sheet on every call, points every icon and the cancel label at onClick,
     * and pins the sheet to the bottom of the screen at full screen width.
     */
    private void showBottomDialog(ViewGroup view) {
        mBottomDialog = new Dialog(mContext, R.style.position_dialog_theme);
        View bottomView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_share_menu, view, false);
        ImageView weChatTv = (ImageView) bottomView.findViewById(R.id.we_chat_tv);
        ImageView wxCircleTv = (ImageView) bottomView.findViewById(R.id.wx_circle_tv);
        ImageView favIv = (ImageView) bottomView.findViewById(R.id.fav_tv);
        ImageView sinaIv = (ImageView) bottomView.findViewById(R.id.sina_tv);
        ImageView qqIv = (ImageView) bottomView.findViewById(R.id.qq_tv);
        ImageView qzoneIv = (ImageView) bottomView.findViewById(R.id.qzone_tv);
        ImageView copyUrlTv = (ImageView) bottomView.findViewById(R.id.copy_url_tv);
        TextView cancelTv = (TextView) bottomView.findViewById(R.id.cancel_tv);

        weChatTv.setOnClickListener(this);
        wxCircleTv.setOnClickListener(this);
        favIv.setOnClickListener(this);
        sinaIv.setOnClickListener(this);
        qqIv.setOnClickListener(this);
        qzoneIv.setOnClickListener(this);
        copyUrlTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);

        mBottomDialog.setCanceledOnTouchOutside(true); // 外部点击取消

        // 设置宽度为屏宽, 靠近屏幕底部。
        mBottomDialog.show();

        // Content and window layout are applied after show(). Gravity BOTTOM, zero decor padding
        // and a width equal to the screen width in pixels make the sheet span edge to edge, and
        // the height wraps the content.
        mBottomDialog.setContentView(bottomView);
        Window window = mBottomDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ImageUtils.getScreenWidthPixels(getActivity());
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Share callback used by both showSinaAction and showShareAction. It is set in onViewCreated,
     * so it is null if a share starts before then.
     */
    private CustomShareListener mShareListener;

    /**
     * Shares a fixed promotional text that ends with the download link, plus the logo image.
     */
    private void showSinaAction(SHARE_MEDIA share_media) {
        new ShareAction(getActivity()).setPlatform(share_media)
                .withText("#晨光软件#－建设项目管理平台\n服务于业主、总包、施工、监理、设计等，提供即时通信、信息记载、工作管理等功能。https://a.app.qq.com/o/simple.jsp?pkgname=com.ixrefen")
                .withMedia(new UMImage(mContext, R.mipmap.ic_logo_umeng))
                .setCallback(mShareListener).share();
    }

    /**
     * Wraps the download link in a web card with a fixed title, logo thumbnail and description,
     * then shares the card to the given platform.
     */
    private void showShareAction(SHARE_MEDIA share_media) {
        UMWeb web = new UMWeb("https://a.app.qq.com/o/simple.jsp?pkgname=com.ixrefen");
        web.setTitle("晨光软件－建设项目管理平台");
        web.setThumb(new UMImage(mContext, R.mipmap.ic_logo_umeng));
        web.setDescription("服务于业主、总包、施工、监理、设计等，提供即时通信、信息记载、工作管理等功能。");

        new ShareAction(getActivity()).setPlatform(share_media)
                .withMedia(web)
                .setCallback(mShareListener).share();
    }

    /**
     * Puts the same download link the shares use on the clipboard. The success toast shows only
     * when the clipboard service was obtained.
     */
    public void putTextIntoClip(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("YuShiJiURL", "https://a.app.qq.com/o/simple.jsp?pkgname=com.ixrefen");
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            setToastText("复制成功");

        }
    }


    /**
     * Turns share outcomes into toasts that start with the platform name.
     */
    private class CustomShareListener implements UMShareListener {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Compares by enum name. WEIXIN_FAVORITE gets a saved-to-favourites message instead of
            // the share-success one.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mContext, platform + " 收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                // Platforms in this list get no success toast. All others get one, including
                // WEIXIN, WEIXIN_CIRCLE, QQ, QZONE and SINA.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST

                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mContext, platform + " 分享成功", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Uses the same exclusion list as onResult. For any other platform, a failure toast is
            // shown and the throwable's message is logged when there is one.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mContext, platform + " 分享失败", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    LogUtils.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancellation is reported for every platform, with no exclusion list.
            Toast.makeText(mContext, platform + " 取消分享", Toast.LENGTH_SHORT).show();
        }
    }

}
