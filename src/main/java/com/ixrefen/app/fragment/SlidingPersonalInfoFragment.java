/*
 * Shows and edits the signed-in user's name, mobile and avatar inside a sliding menu. When the
 * view is built, it draws the stored avatar and then fetches the server profile, which fills the
 * fields and records the current mobile. Saving validates the inputs. If the mobile matches the
 * loaded one, the update is posted directly; if not, a dialog first requires an SMS code. Changing
 * the avatar runs through a permission request, the camera or gallery, a square crop into a fixed
 * external file, an OSS upload, and a Handler message that posts the uploaded path to the server.
 * Every request is tagged with the fragment so that onDestroy can cancel them together.
 */
package com.ixrefen.app.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrefen.R;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.FileUtils;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.XCheckUtils;
import com.ixrefen.app.utils.count.CountDownTextViewHelper;
import com.ixrefen.app.utils.imageUtil.CircularImage;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.utils.oss.OssAllCompleteCallbackListener;
import com.ixrefen.app.utils.oss.OssUtil;
import com.ixrefen.app.utils.permissionUtils.PermissionUtils;
import com.ixrefen.app.utils.slidingMenu.app.SlidingActivityBase;
import com.ixrefen.app.view.CustomDialog;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.Register;
import com.ixrefen.model.UserLogin;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must be a SlidingActivityBase. The cancel button and a successful save both
 * cast to it to toggle the menu, so any other host throws ClassCastException.
 */
@SuppressLint("ValidFragment")
public class SlidingPersonalInfoFragment extends BaseFragment {
    private LinearLayout replacePhoto;
    // 从手机相册选择
    private static final int LOCAL_IMAGE = 1;
    /**
     * These request codes are camera 0, gallery 1 and crop 3. onActivityResult tells the three
     * results apart only by these values.
     */
    private static final int TAKE_PICTURE = 0;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    // 相片缩放
    public static final int PHOTORESOULT = 3;

    private CircularImage logoIV;

    /**
     * Absolute path of the crop output. The camera capture is written to this same external file,
     * so the crop overwrites the photo in place. The field is never reassigned, so the null check
     * in onActivityResult always passes.
     */
    private String imageUri = Environment.getExternalStorageDirectory()
            + "/yushiji.jpg";

    /**
     * Opened in upDateUserPhoto and dismissed from the upload callbacks, which is why it is a
     * field.
     */
    private ProgressDialog progress;
    private String path;

    private UserLogin mUser;
    private TextView tv_join_pro;
    private EditText tv_name;
    private EditText tv_tel;
    private Button btn_sure;
    private Button btn_cancle;
    private Handler mHandler;

    private List<AttachmentBean> attachmentBeanLists = new ArrayList<>();//图片名的数据集合
    /**
     * Mobile as last loaded from or saved to the server. upDateUserInfo compares the edited number
     * with it to decide whether SMS verification is needed.
     */
    private String mUserMobile;
    /**
     * Code returned by the server after an SMS request. The confirm button compares the typed code
     * with it, and upDate clears it after every response.
     */
    private String mBackCode;
    /**
     * Kept as a field so the dialog's own button listeners can dismiss it. It is assigned in
     * getCheckCode before it is shown, so a click always finds it set.
     */
    private CustomDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_info, null);
        // Creates the download directory that onDestroyView and onDestroy delete again.
        FileUtils.createSDDir(FileUtils.YUSHIJI_DOWNlOAD);//设置图片的路径
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); // 不改变主界面的大小软键盘状态栏调整
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
        /**
         * 更换头像
         */
        replacePhoto = (LinearLayout) view
                .findViewById(R.id.re_mine_personal_photo);
        tv_name = (EditText) view.findViewById(R.id.tv_name);
        tv_tel = (EditText) view.findViewById(R.id.tv_tel);
        tv_join_pro = (TextView) view.findViewById(R.id.tv_join_pro);
        // The join date comes from local preferences, not from the profile request below.
        tv_join_pro.setText(Preferences.getUserCreateDate());
        btn_sure = (Button) view.findViewById(R.id.confirm_btn);//点击修改
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upDateUserInfo();
            }
        });
        btn_cancle = (Button) view.findViewById(R.id.cancle_btn);//点击取消
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SlidingActivityBase) getActivity()).toggle();
            }
        });
        logoIV = (CircularImage) view.findViewById(R.id.logo_tv);
        // Started before the avatar is drawn from preferences. The response arrives later and
        // redraws the avatar only if the server photo differs from the stored one.
        getUserInfo();
        if (Preferences.getUserPhoto() == null || Preferences.getUserPhoto().length() == 0) {
            logoIV.setImageResource(R.drawable.default_head_portrait);// 默认头像
        } else {
            // options is a field initializer, so it is built when the fragment is constructed and
            // is ready here even though it is declared last. It shows the default portrait while
            // loading and on failure, and caches in memory and on disk.
            ImageLoader.getInstance().displayImage(Preferences.getUserPhoto(), logoIV, options);
        }
        replacePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());//修改头像的单选框
                // Index 0 (take photo) maps to the camera and index 1 (choose locally) to the
                // gallery, matching the switch on which.
                final String[] items = {"拍照上传", "本地选择"};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: {
                                requestPermission("callCamera");
                                break;
                            }
                            case 1: {
                                requestPermission("getAlbum");
                                break;
                            }
                        }
                    }
                });
                builder.show();
            }
        });

        // Created on the main thread during onCreateView, so the Handler binds to the main looper
        // and setUserPhoto runs there whatever thread the OSS completion callback uses. Message
        // what 1 carries the uploaded bean list under the key attachmentBeanList.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        List<AttachmentBean> attachmentBeanList = (List<AttachmentBean>) msg.getData().getSerializable("attachmentBeanList");//接收图片缓存数据
                        setUserPhoto(attachmentBeanList);
                        break;
                }
            }
        };
        return view;
    }
    /**权限申请*/
    private void requestPermission(final String type) {
        // Storage and camera permissions are both requested for either choice. The type string
        // then picks the action, and a denial does nothing.
        PermissionUtils.requestPermission(this, false, new PermissionUtils.PermissionResultListener() {
            @Override
            public void onPermissionResult(boolean granted) {
                if (granted) {
                    if ("callCamera".equals(type)) {
                        callCamera();
                    } else if ("getAlbum".equals(type)) {
                        getAlbum();
                    }
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }
    /**
     * 调用本地相机的方法
     */
    public void callCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The "output" extra makes the camera write the photo to the shared file at the root of
        // external storage instead of returning it in the intent.
        intent.putExtra("output", Uri.fromFile(new File(Environment
                .getExternalStorageDirectory(), "/yushiji.jpg")));
        startActivityForResult(intent, TAKE_PICTURE);
    }

    /**
     * 调用本地相册获取图片
     */
    public void getAlbum() {
        // Picks from the external images content provider. The chosen item's URI comes back as the
        // result data.
        Intent local = new Intent(Intent.ACTION_PICK, null);
        local.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_UNSPECIFIED);
        startActivityForResult(local, LOCAL_IMAGE);
    }

    // 裁剪后的处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the same path the camera was told to write to.
        String file = Environment.getExternalStorageDirectory() + "/yushiji.jpg";
        File file2 = new File(file);
        // Checked before the null-data return because a camera started with an output extra may
        // deliver its result with no intent. The photo is read from the file instead.
        if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {// 相机获取
            startPhotoZoom(Uri.fromFile(file2));
        }
        // A cancelled gallery pick or a crop without an intent ends here.
        if (data == null) {
            return;
        }
        // The resultCode is not checked. The picked image URI goes straight to the crop step,
        // which reports back as PHOTORESOULT.
        if (requestCode == LOCAL_IMAGE) {// 相册获取
            startPhotoZoom(data.getData());
        }
        if (requestCode == PHOTORESOULT) {// 照顾片处理
            if (imageUri != null&&resultCode==Activity.RESULT_OK) {
                // Cleared so the list holds exactly one bean, because setUserPhoto reads only
                // index 0.
                attachmentBeanLists.clear();
                AttachmentBean ab = new AttachmentBean();
                ab.setLocalPath(imageUri);
                ab.setDisplayName(ImageUtils.getFileName(imageUri));
                ab.setUserId(Preferences.getUserID());
                attachmentBeanLists.add(ab);
                // The upload sends the cropped file at imageUri. The server is told about it only
                // after the upload completes.
                upDateUserPhoto(attachmentBeanLists);
            }
        }
    }

    /**
     * 裁剪
     */
    public void startPhotoZoom(Uri uri) {
        // Asks the crop activity for a 1:1 region scaled to 100 by 100 pixels. The JPEG is written
        // to the imageUri file rather than returned as bitmap data, which is why onActivityResult
        // reads the file path.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);//宽比列
        intent.putExtra("aspectY", 1);//长比列
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("output", Uri.fromFile(new File(imageUri)));
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * 上传用户头像
     */
    private void upDateUserPhoto(final List<AttachmentBean> attachmentBeanList) {
        OssUtil util = new OssUtil(getActivity());
        // Shown indeterminate and without a title. It is dismissed by whichever upload callback
        // fires first.
        progress = ProgressDialog.show(getActivity(), "", "提交数据中...", true);
        util.ossUpload(attachmentBeanList, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
            @Override
            public void onProgress(int currentSize, int totalSize) {
                // Dismisses once the reported progress reaches the total. onComplete then checks
                // isShowing so it does not dismiss a second time.
                if (currentSize >= totalSize) {
                    SlidingPersonalInfoFragment.this.progress.dismiss();
                }
            }

            @Override
            public void onFailure(List<AttachmentBean> ossAllModel, String message) {
                SlidingPersonalInfoFragment.this.progress.dismiss();
                setToastText(message);
            }

            @Override
            public void onComplete() {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();//取消提示动画
                }
                // Hands the list to mHandler so the server call and view updates in setUserPhoto
                // happen on the main thread.
                Message message = new Message();
                message.what = 1;
                Bundle bundle = new Bundle();
                bundle.putSerializable("attachmentBeanList", (Serializable) attachmentBeanList);//将图片名数据序列化，传递
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
        });
    }

    private void setUserPhoto(final List<AttachmentBean> attachmentBeanList) {
        // The bean built in onActivityResult carried only a local path, display name and user id.
        // The value sent here is whatever getFilePath holds after the upload.
        OkGo.<CommonResponse<Void>>post(Urls.UPLOAD_HEADER_IMAGE)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("headImgUrl", attachmentBeanList.get(0).getFilePath())
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), false) {

                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response == null) {
                            return;
                        }
                        // An INVALID status shows the InvalidUtil dialog and skips the photo
                        // update.
                        if("INVALID".equals(response.body().status)){
                            new InvalidUtil(getActivity()).showDialog();
                            return;
                        }
                        if ("SUCCESS".equals(response.body().status)) {
                            // On success the path is stored as the user photo and displayed at
                            // once, so the next getUserInfo finds it equal and skips the redraw.
                            Preferences.saveUserPhoto(attachmentBeanList.get(0).getFilePath()); // 图片路径
                            ImageLoader.getInstance().displayImage(attachmentBeanList.get(0).getFilePath(), logoIV, options);
                            setToastText(response.body().message);
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }
    /**获取用户头像*/
    private void getUserInfo() {
        OkGo.<CommonResponse<UserLogin>>post(Urls.GET_NORMAL_USER_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<UserLogin>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<UserLogin>> response) {
                        // No response ends the callback silently; the fields keep their layout
                        // defaults.
                        if (response == null) {
                            return;
                        }
                        if("INVALID".equals(response.body().status)){
                            new InvalidUtil(getActivity()).showDialog();
                            return;
                        }
                        if ("SUCCESS".equals(response.body().status)) {
                            // A SUCCESS response with no data leaves mUserMobile unset.
                            if (response.body().data == null) {
                                return;
                            }
                            mUser = response.body().data;
                            // The login name serves as the mobile. It fills the phone field and
                            // becomes the reference for detecting a changed number.
                            mUserMobile = mUser.getLoginName();
                            tv_name.setText(mUser.getName());
                            tv_tel.setText(mUser.getLoginName());
                            // Saves and redraws only when the server photo differs from the stored
                            // one, so an unchanged avatar is not reloaded.
                            if (mUser.getPhoto() != null && !mUser.getPhoto().equals(Preferences.getUserPhoto())) {
                                Preferences.saveUserPhoto(mUser.getPhoto());
                                ImageLoader.getInstance().displayImage(mUser.getPhoto(), logoIV, options);
                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    private void upDateUserInfo() {
        // The checks run in order: mobile present, mobile format, name present, name free of HTML.
        // The first failure shows its toast and stops. For example, an empty mobile never reaches
        // the name checks.
        if (!XCheckUtils.isNotNull(tv_tel.getText().toString())) {
            setToastText("手机号码不能为空");
            return;
        }
        if (!XCheckUtils.isMobileNO(tv_tel.getText().toString())) {
            setToastText("手机号码格式不规范");
            return;
        }
        if (!XCheckUtils.isNotNull(tv_name.getText().toString())) {
            setToastText("姓名不能为空");
            return;
        }

        if (XCheckUtils.isHtmlHead(tv_name.getText().toString())) {
            setToastText("姓名不能含有非法字符");
            return;
        }

        // A number that differs from mUserMobile opens the SMS dialog, and the update is posted
        // only after a matching code. An unchanged number posts the update at once.
        if (!XCheckUtils.isSame(mUserMobile, tv_tel.getText().toString())) {
            getCheckCode();
        } else {
            upDate();
        }
    }

    /**
     * 判断手机号是否改变时，获取验证码
     */
    private void getCheckCode() {
        // The layout holds the code input and a send button. The button passes itself to
        // getCheckCodeChangeMobile so the countdown can run on it.
        final View layout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_get_check_code, null);
        final EditText checkCodeEt = (EditText) layout.findViewById(R.id.check_code_et);
        final TextView checkCodeBt = (TextView) layout.findViewById(R.id.check_code_bt);
        checkCodeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCheckCodeChangeMobile(checkCodeBt);
            }
        });

        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle("请验证新手机号").addView(layout).setCancelableOut(false)
                .setNegativeButton("取        消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.dismiss();
                            }
                        })

                .setPositiveButton("确        认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The confirm button requires, in order, that a code was
                                // requested, that the input is not empty and that the two match.
                                // Only then does it dismiss the dialog and post the update.
                                if (!XCheckUtils.isNotNull(mBackCode)) {
                                    setToastText("请获取短信验证码");
                                    return;
                                }
                                if (!XCheckUtils.isNotNull(checkCodeEt.getText().toString())) {
                                    setToastText("短信验证码不能为空");
                                    return;
                                }
                                if (!XCheckUtils.isSame(checkCodeEt.getText().toString(), mBackCode)) {
                                    setToastText("短信验证码不正确");
                                    return;
                                }
                                mDialog.dismiss();
                                upDate();
                            }
                        });
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * 判断手机号是否改变时，获取验证码
     */
    private void getCheckCodeChangeMobile(final TextView checkCodeBt) {
        OkGo.<CommonResponse<Register>>post(Urls.GET_CHECK_CODE_CHANGE_MOBILE)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("mobile", tv_tel.getText().toString())
                .execute(new JsonDialogCallBack<CommonResponse<Register>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Register>> response) {
                        if (response == null) {
                            return;
                        }
                        if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data != null) {
                                Register register = response.body().data;
                                // The returned code is stored for the confirm check. A countdown
                                // then starts on the send button, and the finish listener relabels
                                // it as get again.
                                mBackCode = register.getCode();
                                CountDownTextViewHelper helper = new CountDownTextViewHelper(checkCodeBt, "发送验证码", 60, 1);
                                helper.setOnFinishListener(new CountDownTextViewHelper.OnFinishListener() {
                                    @Override
                                    public void finish() {
                                        checkCodeBt.setText("重新获取");
                                    }
                                });
                                helper.start();
                            }
                            // The server message is toasted in both branches. A SUCCESS response
                            // without data shows the message but starts no countdown and stores no
                            // code.
                            setToastText(response.body().message);
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    private void upDate() {
        // Name and mobile are trimmed before posting. The same trimmed values are saved locally on
        // success.
        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_NORMAL_USER_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("name", tv_name.getText().toString().trim())
                .params("mobile", tv_tel.getText().toString().trim())
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), "信息修改中...") {

                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response == null) {
                            return;
                        }
                        // INVALID shows the InvalidUtil dialog. Any other non-SUCCESS status just
                        // toasts the server message.
                        if("INVALID".equals(response.body().status)){
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            setToastText(response.body().message);
                            Preferences.saveUserName(tv_name.getText().toString().trim());
                            Preferences.saveUserMobile(tv_tel.getText().toString().trim());
                            // Updating the reference mobile means saving again with the same
                            // number skips SMS verification.
                            mUserMobile = tv_tel.getText().toString();
                            ((SlidingActivityBase) getActivity()).toggle();
                        } else {
                            setToastText(response.body().message);
                        }
                        // Cleared after every response, successful or not, so each later mobile
                        // change needs a freshly requested code.
                        mBackCode = null;
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the directory created in onCreateView each time the view is torn down.
        FileUtils.delSDDir(FileUtils.YUSHIJI_DOWNlOAD);//移除图片
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every request here is tagged with this fragment, so cancelling the tag stops pending
        // profile, photo, code and update calls before their callbacks touch the destroyed views.
        OkGo.getInstance().cancelTag(this);
        FileUtils.delSDDir(FileUtils.YUSHIJI_DOWNlOAD);
    }

    /**ImageLoader显示图片的配置*/
    DisplayImageOptions options = new DisplayImageOptions
            .Builder()
            .showImageOnLoading(R.drawable.default_head_portrait)
            .showImageOnFail(R.drawable.default_head_portrait)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
}
