/*
 * Shows one video attachment passed in through the fragment arguments, and lets the user play it
 * or save a copy to the device gallery. Local copies live at the storage dir plus
 * "/ixrefenTec/download/" plus the remote file name. When that file exists, its duration and
 * thumbnail are shown; otherwise only the size is shown. Playing or saving a missing file first
 * fetches it through OssUtil, and the download callbacks post to mHandler (message 1 to play,
 * message 2 to report a save), which ignores messages once the fragment is no longer added.
 * savePicture records its outcome in savePicSuccess, which message 2 reads, and pause and destroy
 * are forwarded to the player once one exists.
 */
package com.ixrefen.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import chuangyuan.ycj.videolibrary.video.GestureVideoPlayer;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.ixrefen.R;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.uikit.common.util.file.AttachmentStore;
import com.ixrefen.app.uikit.common.util.file.FileUtil;
import com.ixrefen.app.uikit.common.util.storage.StorageUtil;
import com.ixrefen.app.uikit.common.util.sys.TimeUtil;
import com.ixrefen.app.utils.ToastUtils;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.utils.oss.DownLoadPaperCallbackListener;
import com.ixrefen.app.utils.oss.OssUtil;
import com.ixrefen.model.AttachmentBean;

import java.io.File;

public class GestureVideoPlayerFragment extends BaseFragment implements GestureVideoPlayer.GestureVideoLongClickListener {

    private VideoPlayerView videoView;
    private TextView videoInfoTv;
    private ImageView videoIconIv;
    private ImageView videoBGIv;

    /**
     * Byte count held as a decimal string; videoInfo parses it with Long.parseLong, so a
     * non-numeric value throws there.
     */
    private String videoSize;
    private Uri uri;
    private GestureDetector gestureDetector;
    private Handler handler;
    Activity mActivity;
    OssUtil ossUtil;
    private String name;
    /**
     * Null until playVideo takes its local-file branch, and each such call builds a new player;
     * onPause and onDestroy skip forwarding while it is null.
     */
    private GestureVideoPlayer mVideoPlayer;
    private AttachmentBean mAttachmentBean;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept because playVideo constructs GestureVideoPlayer with this Activity.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videoview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initIntent must fill mAttachmentBean, name and videoSize before initView
        // reads them, and ossUtil must exist before any click can start a download.
        ossUtil = new OssUtil(activity);
        initIntent();
        initView(view);
        initData();

    }


    private void initIntent() {
        // The arguments must hold a non-null AttachmentBean under "attachmentBean"; otherwise the
        // getDisplayName call below throws.
        Bundle bundle = getArguments();
        AttachmentBean attachmentBean = (AttachmentBean) bundle.getSerializable("attachmentBean");
        mAttachmentBean = attachmentBean;
        name = attachmentBean.getDisplayName();
        videoSize = attachmentBean.getFileSize();
    }

    private void initView(View view) {
        videoView = view.findViewById(R.id.video_view);
        videoInfoTv = view.findViewById(R.id.videoInfo);
        videoIconIv = view.findViewById(R.id.videoIcon);
        videoBGIv = view.findViewById(R.id.video_background);
        // The placeholder background and the player view both open the same save dialog on long
        // press, and return true to consume the event.
        videoBGIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showDownloadDialog();
                return true;
            }
        });
        videoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showDownloadDialog();
                return true;
            }
        });
        videoIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAttachmentBean != null) {
                    playVideo(name, mAttachmentBean.getFilePath());
                }
            }
        });

        if (mAttachmentBean != null) {
            // Every local lookup here uses this same path: storage dir + "/ixrefenTec/download/" +
            // the file name of the remote path. Changing it in one place breaks the existence
            // checks elsewhere.
            String videoPath = ImageUtils.getStorageDir() + "/ixrefenTec/download/" +
                    ToolUtils.getFileName(mAttachmentBean.getFilePath());
            boolean b = ToolUtils.fileExists(ImageUtils.getStorageDir() + "/ixrefenTec/download/" +
                    ToolUtils.getFileName(mAttachmentBean.getFilePath()));

            // Duration and thumbnail are read from the local file, so they only appear once the
            // video has been downloaded.
            if (b) {
                videoInfo(videoPath, videoSize);
                Bitmap bitmap = ToolUtils.getLocalVideoThumbnail(videoPath);
                videoBGIv.setImageBitmap(bitmap);
            } else {
                // An empty path makes videoInfo skip the duration lookup and show the size alone.
                videoInfo("", videoSize);
            }
        }


    }

    private void initData() {

    }

    private void playVideo(String name, String playUrl) {
        Log.d("GestureVideoPlayerFragm", "GestureVideoPlayerFragm:boolean:" +
                ImageUtils.getStorageDir() + "/ixrefenTec/download/" + playUrl);

        // The existence check is built from the attachment's path, while the play path is built
        // from playUrl; they agree because every caller passes mAttachmentBean.getFilePath().
        boolean b = ToolUtils.fileExists(ImageUtils.getStorageDir() + "/ixrefenTec/download/" +
                ToolUtils.getFileName(mAttachmentBean.getFilePath()));
        if (b) {
            String videoPath = ImageUtils.getStorageDir() + "/ixrefenTec/download/" +
                    ToolUtils.getFileName(playUrl);
            videoIconIv.setVisibility(View.GONE);
            videoInfoTv.setVisibility(View.GONE);
            videoBGIv.setVisibility(View.GONE);
            Uri uri = Uri.fromFile(new File(videoPath));
            videoView.doOnConfigurationChanged(1);
            mVideoPlayer = new GestureVideoPlayer(mActivity, videoView);
            mVideoPlayer.setTouchSwitch(false);// 禁用手势操作
            mVideoPlayer.setTitle(name);
            mVideoPlayer.setUriPlayUri(uri);
            mVideoPlayer.setLongClickLister(this);
        } else {
            // When the file is missing locally, it is fetched by file name. Completion runs
            // through onVideoDownloaded to message 1, which calls playVideo again so the existence
            // check can now take the play branch.
            ossUtil.asyncGetFile(ToolUtils.getFileName(playUrl), new DownLoadPaperCallbackListener() {
                @Override
                public void downLoadPaperCallback(File file) {
                    onVideoDownloaded(file);
                }

                @Override
                public void downLoadProgress(long l, long l1) {

                }
            });
        }


    }

    /**
     * Written by savePicture and read when message 2 is handled, so it must be set before that
     * message is sent.
     */
    private boolean savePicSuccess;

    private void onVideoDownloaded(File file) {

        // Only signals the handler; the downloaded File is not used, because message 1 rebuilds
        // the path from mAttachmentBean.
        mHandler.sendEmptyMessage(1);

    }

    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A download that ends after the fragment has gone has no views or texts to use.
            if (!isAdded()) {
                return false;
            }
            switch (msg.what) {
                case 1:
                    // Refreshes the size and duration now that a local file can be read, then
                    // starts playback.
                    String videoPath = ImageUtils.getStorageDir() + "/ixrefenTec/download/" +
                            ToolUtils.getFileName(mAttachmentBean.getFilePath());
                    videoInfo(videoPath, mAttachmentBean.getFileSize());
                    playVideo(mAttachmentBean.getDisplayName(), mAttachmentBean.getFilePath());
                    break;

                case 2:
                    // Closes the progress dialog and reports the last save outcome stored in
                    // savePicSuccess.
                    dismissProgressDialog();
                    if (savePicSuccess) {
                        Toast.makeText(mBaseContext, getString(R.string.video_save_to),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mBaseContext, getString(R.string.video_save_fail),
                                Toast.LENGTH_LONG).show();
                    }
                    break;


                default:
                    break;
            }
            return false;
        }
    });

    private void videoInfo(String videoPath, String videoSize) {
        // Duration stays 0 when videoSize or videoPath is empty; that zero, or any non-positive
        // lookup result, selects the size-only text.
        int videoDuration = 0;
        long size = 0;
        if (!TextUtils.isEmpty(videoSize)) {
            size = Long.parseLong(videoSize);
            if (!TextUtils.isEmpty(videoPath)) {
                videoDuration = ToolUtils.getVideoDuration(videoPath);
            }
        }
        if (videoDuration <= 0) {
            videoInfoTv.setText("大小: " + FileUtil.formatFileSize(size));
        } else {
            // The duration lookup is treated as milliseconds and converted to a seconds count by
            // TimeUtil for display.
            long seconds = TimeUtil.getSecondsByMilliseconds(videoDuration);
            videoInfoTv.setText("大小: " + FileUtil.formatFileSize(size) +
                    ",时长: " + String.valueOf(seconds)
                    + " 秒");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoPlayer != null) mVideoPlayer.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoPlayer != null) mVideoPlayer.onDestroy();
    }


    public static Uri getImageContentUri(Context context, String imageFile) {
        String filePath = imageFile;
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // 如果图片不在手机的共享图片数据库，就先把它插入。
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    private Dialog mBottomDialog;

    private void showDownloadDialog() {
        // A new dialog is built on each long press and stored in mBottomDialog, which the button
        // listeners dismiss through the field.
        mBottomDialog = new Dialog(mBaseContext, R.style.position_dialog_theme);
        View inflate = LayoutInflater.from(mBaseContext).inflate(R.layout.dialog_save_drawing, null);
        TextView mTitleTv = inflate.findViewById(R.id.title_tv);
        TextView mDownloadTv = inflate.findViewById(R.id.select_copy_tv);
        TextView mCancelTv = inflate.findViewById(R.id.select_cancel_tv);

        mDownloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downLoadImage();
                mBottomDialog.dismiss();
            }
        });
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomDialog.dismiss();
            }
        });
        mBottomDialog.setCanceledOnTouchOutside(true); // 外部点击取消
        mBottomDialog.show();
        // 设置宽度为屏宽, 靠近屏幕底部。
        mBottomDialog.setContentView(inflate);
        // Window attributes are applied after show(). The width comes from mBaseContext cast to
        // Activity, so that context must be an Activity, and the height wraps the content.
        Window window = mBottomDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
            window.getDecorView().setPadding(0, 0, 0, 0); // 消除边距
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ImageUtils.getScreenWidthPixels((Activity) mBaseContext);   // 宽度
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;    // 高度
            window.setAttributes(layoutParams);

        }
    }

    public void downLoadImage() {
        // If the file is already at the shared download path, it is saved synchronously and
        // message 2 is posted. Otherwise it is downloaded first and saved from the File the
        // callback supplies.
        boolean b = ToolUtils.fileExists(ImageUtils.getStorageDir() + "/ixrefenTec/download/" +
                ToolUtils.getFileName(mAttachmentBean.getFilePath()));
        if (b) {
            savePicture(ImageUtils.getStorageDir() + "/ixrefenTec/download/" +
                    ToolUtils.getFileName(mAttachmentBean.getFilePath()));
            mHandler.sendEmptyMessage(2);
        } else {
            ossUtil.asyncGetFile(ToolUtils.getFileName(mAttachmentBean.getFilePath()), new DownLoadPaperCallbackListener() {
                @Override
                public void downLoadPaperCallback(File file) {
                    // Reset so that an early return in savePicture, which leaves the flag
                    // untouched, is reported as a failure rather than as an earlier success.
                    savePicSuccess = false;
                    savePicture(file.getAbsolutePath());
                    mHandler.sendEmptyMessage(2);
                }

                @Override
                public void downLoadProgress(long l, long l1) {

                }
            });
        }
    }

    /**
     * Copies the file into the system image directory and registers it in MediaStore as video;
     * savePicSuccess records the outcome for message 2.
     */
    public void savePicture(String fileUrl){
        boolean b = ToolUtils.fileExists(fileUrl);
        // A missing source shows the failure toast here and returns without assigning
        // savePicSuccess.
        if(!b){
            Toast.makeText(mBaseContext, getString(R.string.video_save_fail),
                    Toast.LENGTH_LONG).show();
            return;
        }
        AttachmentBean attachmentBean = mAttachmentBean;
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }

        String extension = TextUtils.isEmpty(attachmentBean.getExtension()) ? "mp4" : attachmentBean.getExtension();
        // The name is the display name plus the extension, defaulting to "mp4": display name
        // "clip" with an empty extension becomes "clip.mp4". It is appended to
        // getSystemImagePath() with no separator added.
        String fileName = attachmentBean.getDisplayName() + "." + extension;
        String mSaveDestPath = StorageUtil.getSystemImagePath() + fileName;
        long copySize = AttachmentStore.copy(fileUrl,
                mSaveDestPath);
        // AttachmentStore.copy signals failure with -1, which sets savePicSuccess to false.
        if (copySize != -1) {
            try {
                // 登记到系统媒体库
                ContentValues values = new ContentValues(2);
                // The MIME type is always "video/mp4", whatever extension the file name got; any
                // exception from the insert counts as a failed save.
                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                values.put(MediaStore.MediaColumns.DATA, mSaveDestPath);
                getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                savePicSuccess = true;
            } catch (Exception e) {
                savePicSuccess = false;
            }
        } else {
            savePicSuccess = false;
        }
    }

    @Override
    public void gestureVideoLongClickListener() {
        // Called by GestureVideoPlayer after playVideo registers this fragment with
        // setLongClickLister; it only shows a fixed toast.
        ToastUtils.showToast(mBaseContext,"长按回调");
    }
}
