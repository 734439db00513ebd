/*
 * Shows one attachment in one of three modes, chosen from its path: an image loaded by Picasso
 * into a zoomable PhotoView with an optional per-project watermark query, a video played by a
 * MediaPlayer on a SurfaceView, or any other file shown as an icon with preview, open and send
 * buttons. onCreate resolves the image URL from the stored AttachmentBean, and onCreateView picks
 * the mode and wires the buttons. When a file is not yet in the local download folder,
 * OssUtil.asyncGetFile fetches it, and the callback records the new local path on attachmentBean
 * before display, playback or sharing continues. Video playback is coordinated through playState,
 * position and isSurfaceCreated, which the surface callbacks, the tap toggle and the prepare
 * listener all read and write. mHandler and handler carry download and save results back to the
 * thread each handler was created on before views are touched.
 */
package com.ixrefen.app.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.ixrefen.R;
import com.ixrefen.app.activity.MyProjectInfoActivity;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewActivity;
import com.ixrefen.app.base.BaseApplication;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.file.FileIcons;
import com.ixrefen.app.uikit.common.util.file.AttachmentStore;
import com.ixrefen.app.uikit.common.util.file.FileUtil;
import com.ixrefen.app.uikit.common.util.media.BitmapDecoder;
import com.ixrefen.app.uikit.common.util.media.ImageUtil;
import com.ixrefen.app.uikit.common.util.storage.StorageUtil;
import com.ixrefen.app.uikit.common.util.sys.TimeUtil;
import com.ixrefen.app.utils.FileUtils;
import com.ixrefen.app.utils.MimeUtils;
import com.ixrefen.app.utils.ToastUtils;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.utils.oss.DownLoadPaperCallbackListener;
import com.ixrefen.app.utils.oss.OssUtil;
import com.ixrefen.model.AttachmentBean;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnClickListener for the original-image button and SurfaceHolder.Callback so it knows
 * when the video surface can take frames.
 */
public class ImageVideoViewGlideFragment extends BaseFragment implements View.OnClickListener, SurfaceHolder.Callback {
    private PhotoView photoView;
    private uk.co.senab.photoview.PhotoView imageView;
    private AttachmentBean attachmentBean;
    private OssUtil ossUtil;
    private Button btnImageViewOrig;
    private SurfaceView videoView;
    protected String videoFilePath;
    private TextView lblVideoFileInfo;
    private TextView lblVideoTimes;
    /**
     * Drives the remaining-time countdown by rescheduling timeRunnable while the video plays.
     */
    private Handler handlerTimes = new Handler();
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * playVideo refuses to start until the surface callback has set this to true.
     */
    private boolean isSurfaceCreated = false;
    private MediaPlayer mediaPlayer;
    /**
     * Set only by videoInfo when a positive duration is read; while it stays 0, the countdown
     * label is hidden.
     */
    protected long videoLength = 0;//单位 秒
    private Handler handler;
    /**
     * Playback offset in milliseconds saved by surfaceDestroyed, replayed by surfaceCreated and
     * handed to PrepareListener for seeking.
     */
    private int position;
    private ImageView mVideoBackground;
    private ProgressBar mProgressBar;

    private static final int PLAY_STATE_PLAYING = 1;
    private static final int PLAY_STATE_STOP = 2;
    private static final int PLAY_STATE_PAUSE = 3;
    /**
     * openVideo_ dispatches on this value; it starts as STOP, so the first tap calls playVideo.
     */
    private int playState = PLAY_STATE_STOP;
    /**
     * 不同的项目id对应不同水印
     */
    private Map<String, String> waterMarkUrlExtra;
    /**
     * Query suffixes appended verbatim to an image URL; onCreate maps each one to a project id
     * key.
     */
    private final String WATER_MARK_2 = "?x-oss-process=image/watermark,image_OWRmOWVmZTQtOTI1NC00ZWFlLWE2YWQtMDQxNTdiODJlZDA3LnBuZz94LW9zcy1wcm9jZXNzPWltYWdlL3Jlc2l6ZSxQXzEwMA,t_50,g_center";
    private final String WATER_MARK_3 = "?x-oss-process=image/watermark,image_NzNlM2ZkYmUtNTMzNC00MzgwLThlMDUtNTE4NTZlODM4MzMxLnBuZz94LW9zcy1wcm9jZXNzPWltYWdlL3Jlc2l6ZSxQXzEwMA,t_50,g_center";
    private final String WATER_MARK_4 = "?x-oss-process=image/watermark,image_M2EzMDJkYmQtM2FkZC00OTYxLTg2NTYtYzhjMWIxYWI1NDdhLnBuZz94LW9zcy1wcm9jZXNzPWltYWdlL3Jlc2l6ZSxQXzEwMA,t_50,g_center";
    private final String WATER_MARK_5 = "?x-oss-process=image/watermark,image_Y2Q1ZGU5YTItOGYzNC00NWM5LTllNTUtYjc2YWVkNGFkNGZiLnBuZz94LW9zcy1wcm9jZXNzPWltYWdlL3Jlc2l6ZSxQXzEwMA,t_50,g_center";
    private ImageView videoIcon;

    private String imageUrl;

    /**
     * The bean is stored in the arguments under "attachmentBean", the same key onCreate reads
     * back, so it survives fragment recreation.
     */
    public static ImageVideoViewGlideFragment newInstance(AttachmentBean attachmentBean) {
        ImageVideoViewGlideFragment imageVideoViewFragment = new ImageVideoViewGlideFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("attachmentBean", attachmentBean);
        imageVideoViewFragment.setArguments(bundle);
        return imageVideoViewFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placeholder bean for when the fragment has no arguments; otherwise it is replaced by the
        // stored one.
        attachmentBean = new AttachmentBean();
        if (getArguments() != null) {
            attachmentBean = (AttachmentBean) getArguments().getSerializable("attachmentBean");
            String filePath = "";
            String localPath = attachmentBean.getLocalPath();
            String fileUrl = attachmentBean.getFilePath();
            if(!TextUtils.isEmpty(filePath)){
                imageUrl = "";
            } else if (!TextUtils.isEmpty(localPath) && localPath.startsWith("http")) {
                imageUrl = fileUrl;
            } else if (!TextUtils.isEmpty(localPath)) {
                // Wraps a plain local path into a file-scheme URI string so the image loader can
                // read it.
                imageUrl = ImageDownloader.Scheme.FILE.wrap(localPath);
            } else {
                imageUrl = fileUrl;
            }
        }
        // Created once here and shared by the video, file and original-image download paths below.
        ossUtil = new OssUtil(activity);
        handler = new Handler();

        // Lets onCreateView pick a watermark from the current project id; ids without an entry get
        // no suffix.
        waterMarkUrlExtra = new HashMap<>();
        waterMarkUrlExtra.put("2", WATER_MARK_2);
        waterMarkUrlExtra.put("3", WATER_MARK_3);
        waterMarkUrlExtra.put("4", WATER_MARK_4);
        waterMarkUrlExtra.put("5", WATER_MARK_5);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_view_glide, container, false);
        imageView = (uk.co.senab.photoview.PhotoView) view.findViewById(R.id.iv_image_browser);
        btnImageViewOrig = (Button) view.findViewById(R.id.btnImageViewOrig);
        mProgressBar = (ProgressBar) view.findViewById(R.id.loading);
        btnImageViewOrig.setOnClickListener(this);
        // Zoom levels used by the PhotoView; rotateImage later changes the medium scale but keeps
        // it below this maximum of 12.
        imageView.setMaximumScale(12);
        imageView.setMediumScale(2);
        // A long press opens the bottom dialog that saves the image to the gallery; returning true
        // consumes the event.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                theDialogWhereToShow();
                return true;
            }
        });

        // The remote filePath takes precedence and localPath is the fallback; this path only
        // decides the mode, while loading uses imageUrl.
        String path = "";
        if (!TextUtils.isEmpty(attachmentBean.getFilePath())) {
            path = attachmentBean.getFilePath();
        } else {
            path = attachmentBean.getLocalPath();
        }
        if (ImageUtils.isImage(path)) {
            // The project id is a static field of another activity; for example, id "3" appends
            // WATER_MARK_3 to imageUrl, and an unknown id leaves the URL unchanged.
            if (!TextUtils.isEmpty(MyProjectInfoActivity.projectId)) {//区分项目加水印
                String waterMarkStr = waterMarkUrlExtra.get(MyProjectInfoActivity.projectId);
                if (!TextUtils.isEmpty(waterMarkStr)) {
                    imageUrl = imageUrl + waterMarkStr;
                }
            }
            mProgressBar.setVisibility(View.VISIBLE);
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory;
            // the same drawable serves as placeholder and error image.
            Picasso.with(activity).load(imageUrl).config(Bitmap.Config.RGB_565).placeholder(R.drawable.p49).error(R.drawable.p49).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    // If the network load fails, the local file is decoded directly; setImageView
                    // returns at once when localPath is null.
                    setImageView(attachmentBean.getLocalPath(), imageView);
                    mProgressBar.setVisibility(View.GONE);
                }
            });

        } else {
            imageView.setVisibility(View.GONE);
            btnImageViewOrig.setVisibility(View.GONE);
            ImageView iv_image_browser_file = (ImageView) view.findViewById(R.id.iv_image_browser_file);
            TextView tv_image_browser_file_name = (TextView) view.findViewById(R.id.tv_image_browser_file_name);
            final Button btn_preview = (Button) view.findViewById(R.id.btn_preview);
            final Button btn_open = (Button) view.findViewById(R.id.btn_image_browser_open);
            final Button btn_send = (Button) view.findViewById(R.id.btn_image_browser_send);
            // Whether online preview is offered is decided from the remote filePath alone.
            boolean previewFiles = FileUtils.isPreviewFiles(attachmentBean.getFilePath());
            if (previewFiles) {
                btn_preview.setVisibility(View.VISIBLE);
            } else {
                btn_preview.setVisibility(View.GONE);
            }
            iv_image_browser_file.setVisibility(View.VISIBLE);
            tv_image_browser_file_name.setVisibility(View.VISIBLE);
            //处理再看AttachmentBean文件的方式
            if (ImageUtils.isVideo(path)) {
                // Releases any earlier player before a new one is created, so only one player is
                // held at a time.
                stopMediaPlayer();
                mediaPlayer = new MediaPlayer();
                // A new player has no data source, so its video size is 0 and this returns early;
                // the real sizing happens in PrepareListener.onPrepared.
                initVideoSize();
                RelativeLayout imageVideoRL = (RelativeLayout) view.findViewById(R.id.image_video_rl);
                videoView = (SurfaceView) view.findViewById(R.id.videoView);
                lblVideoFileInfo = (TextView) view.findViewById(R.id.lblVideoFileInfo);
                mVideoBackground = (ImageView) view.findViewById(R.id.video_background);
                videoIcon = (ImageView) view.findViewById(R.id.videoIcon);
                // videoView and surfaceView refer to the same view id; the surface callbacks below
                // are registered on its holder.
                surfaceView = (SurfaceView) view.findViewById(R.id.videoView);
                surfaceView.setZOrderMediaOverlay(true);
                surfaceHolder = surfaceView.getHolder();

                playTimeTextView = (TextView) view.findViewById(R.id.lblVideoTimes);
                playTimeTextView.setVisibility(View.INVISIBLE);

                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                // Registers this fragment so surfaceCreated and surfaceDestroyed can toggle
                // isSurfaceCreated and save or restore the position.
                surfaceHolder.addCallback(this);

                lblVideoFileInfo.setVisibility(View.VISIBLE);
                playTimeTextView.setVisibility(View.VISIBLE);
                videoIcon.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);
                btn_open.setVisibility(View.GONE);
                btn_send.setVisibility(View.GONE);
                btn_preview.setVisibility(View.GONE);
                iv_image_browser_file.setVisibility(View.GONE);
                tv_image_browser_file_name.setVisibility(View.GONE);
                imageVideoRL.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
                // Downloaded files are kept under the storage dir in "/ixrefenTec/download/" plus
                // the file name of filePath; if one is already there, its thumbnail and duration
                // are shown, otherwise only the size.
                if (ToolUtils.fileExists(ImageUtils.getStorageDir() + "/ixrefenTec/download/" + ToolUtils.getFileName(attachmentBean.getFilePath()))) {
                    videoFilePath = ImageUtils.getStorageDir() + "/ixrefenTec/download/" + ToolUtils.getFileName(attachmentBean.getFilePath());
                    mVideoBackground.setVisibility(View.VISIBLE);
                    mVideoBackground.setImageBitmap(ToolUtils.getLocalVideoThumbnail(videoFilePath));
                    videoInfo(videoFilePath);
                } else {
                    videoInfo("");
                }
                videoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The check is repeated on each tap because a download started by an
                        // earlier tap may have finished since.
                        if (ToolUtils.fileExists(ImageUtils.getStorageDir() + "/ixrefenTec/download/" + ToolUtils.getFileName(attachmentBean.getFilePath()))) {
                            attachmentBean.setLocalPath(ImageUtils.getStorageDir() + "/ixrefenTec/download/" + ToolUtils.getFileName(attachmentBean.getFilePath()));
                            videoFilePath = ImageUtils.getStorageDir() + "/ixrefenTec/download/" + ToolUtils.getFileName(attachmentBean.getFilePath());
                            openVideo(attachmentBean);
                        } else {
                            // This branch only downloads and then refreshes the thumbnail and info
                            // via message 1 after a 500 ms pause on a worker thread; playback
                            // starts on the next tap, when the file is found locally.
                            ossUtil.asyncGetFile(ToolUtils.getFileName(attachmentBean.getFilePath()), new DownLoadPaperCallbackListener() {
                                @Override
                                public void downLoadPaperCallback(File file) {
                                    attachmentBean.setLocalPath(file.getAbsolutePath());
                                    videoFilePath = file.getAbsolutePath();
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(500);
                                                mHandler.sendEmptyMessage(1);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();
                                }

                                @Override
                                public void downLoadProgress(long bytesTransferr, long totalSizee) {
                                }
                            });
                        }
                    }
                });

            } else {
                //智能表格另存为文件
                if(!TextUtils.isEmpty(attachmentBean.getFilePath())){
                    path = attachmentBean.getFilePath();
                } else {
                    path = attachmentBean.getLocalPath();
                }
                // Placeholder statistics sheets get a spreadsheet icon and no open or send
                // buttons; the preview button keeps the visibility set above.
                if (attachmentBean.isStatisticsFaker()) {
                    iv_image_browser_file.setImageResource(FileIcons.bigIcon("faker.xls"));
                    btn_open.setVisibility(View.GONE);
                    btn_send.setVisibility(View.GONE);
                } else {
                    btn_open.setVisibility(View.VISIBLE);
                    btn_send.setVisibility(View.VISIBLE);
                    iv_image_browser_file.setImageResource(FileIcons.bigIcon(path));
                }
                tv_image_browser_file_name.setText(attachmentBean.getDisplayName());
                // All three buttons route into sendFileOrOpenFile and are distinguished only by
                // the type string.
                btn_preview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //系统内在线预览文件（非第三方）
                        sendFileOrOpenFile("preview");
                    }
                });
                btn_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendFileOrOpenFile("send");
                    }
                });
                btn_open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendFileOrOpenFile("open");
                    }
                });
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private String copyFilePath;

    /**
     * "preview" opens the in-app web viewer with URL-encoded name and path; any other type makes
     * sure a local copy exists and then shares or opens it through openFileForCopy.
     */
    private void sendFileOrOpenFile(final String type) {
        if ("preview".equals(type)) {
            String fileSuffix = ToolUtils.getFileSuffix(attachmentBean.getFilePath());
            if ("xls".equals(fileSuffix) || "xlsx".equals(fileSuffix)) {
                // fileSize is parsed as a decimal byte count, and a non-numeric value throws
                // NumberFormatException; integer division floors to whole megabytes, so 5,767,168
                // bytes gives 5 and is refused.
                if (Long.parseLong(attachmentBean.getFileSize()) / 1024 / 1024 < 5) {
                    CommonWebViewActivity.startActivity(mBaseContext, Urls.FILE_PREVIEW_WEBVIEW + "filename=" + ToolUtils.encodeUrl(attachmentBean.getDisplayName()) + "&operatorId=" + Preferences.getUserID() + "&file=" + ToolUtils.encodeUrl(attachmentBean.getFilePath()), attachmentBean.getDisplayName(), attachmentBean.getFilePath());
                } else {
                    ToastUtils.showToast(mBaseContext, "文件过大，暂不支持在线预览！");
                }
            } else if ("doc".equals(fileSuffix) || "docx".equals(fileSuffix) || "ppt".equals(fileSuffix) || "pptx".equals(fileSuffix)) {
                // Word and slide files get a 10 MB limit; for example, 10,485,759 bytes floors to
                // 9 and is allowed. Suffixes not named in these branches do nothing.
                if (Long.parseLong(attachmentBean.getFileSize()) / 1024 / 1024 < 10) {//大于10M不处理
                    CommonWebViewActivity.startActivity(mBaseContext, Urls.FILE_PREVIEW_WEBVIEW + "filename=" + ToolUtils.encodeUrl(attachmentBean.getDisplayName()) + "&operatorId=" + Preferences.getUserID() + "&file=" + ToolUtils.encodeUrl(attachmentBean.getFilePath()), attachmentBean.getDisplayName(), attachmentBean.getFilePath());
                } else {
                    ToastUtils.showToast(mBaseContext, "文件过大，暂不支持在线预览！");
                }
            } else if ("pdf".equals(fileSuffix)) {
                CommonWebViewActivity.startActivity(mBaseContext, Urls.FILE_PREVIEW_WEBVIEW + "filename=" + ToolUtils.encodeUrl(attachmentBean.getDisplayName()) + "&operatorId=" + Preferences.getUserID() + "&file=" + ToolUtils.encodeUrl(attachmentBean.getFilePath()), attachmentBean.getDisplayName(), attachmentBean.getFilePath());
            }
        } else {
            // A file already in the download folder is reused; otherwise the download callback
            // sets localPath and continues with the same type.
            if (ToolUtils.fileExists(ImageUtils.getStorageDir() + "/ixrefenTec/download/" + ToolUtils.getFileName(attachmentBean.getFilePath()))) {
                attachmentBean.setLocalPath(ImageUtils.getStorageDir() + "/ixrefenTec/download/" + ToolUtils.getFileName(attachmentBean.getFilePath()));
                openFileForCopy(type);
            } else {
                ossUtil.asyncGetFile(ToolUtils.getFileName(attachmentBean.getFilePath()), new DownLoadPaperCallbackListener() {
                    @Override
                    public void downLoadPaperCallback(File file) {
                        attachmentBean.setLocalPath(file.getAbsolutePath());
                        openFileForCopy(type);
                    }

                    @Override
                    public void downLoadProgress(long bytesTransferr, long totalSizee) {

                    }
                });
            }
        }
    }

    /**
     * Decodes a sampled bitmap from a local path; on a decode failure it shows the default failure
     * bitmap and a toast instead.
     */
    public void setImageView(final String displayPath, ImageView photoView) {
        if (displayPath == null) {
            return;
        }
        // get bitmap
        Bitmap bitmap = BitmapDecoder.decodeSampledForDisplay(displayPath);
        if (bitmap == null) {
            // 解码出错显示错误图
            photoView.setImageBitmap(ImageUtil.getDefaultBitmapWhenGetFail());
            setToastText(getResources().getText(R.string.picker_image_error));

        } else {
            // 根据方向信息调整图片方向
            try {
                // Applies the file's orientation; if that runs out of memory, the unrotated bitmap
                // is still shown.
                bitmap = ImageUtil.rotateBitmapInNeeded(displayPath, bitmap);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            photoView.setBackgroundResource(R.drawable.p49);
            // 显示
            photoView.setImageBitmap(bitmap);
        }
    }

    /**
     * Opens the file in another app with a file URI and a MIME type guessed from the suffix; a
     * toast appears when no app can handle it.
     */
    private void thirdAppOpenFile(File file, String fileSuffix) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(file);
            String type = MimeUtils.guessMimeTypeFromExtension(fileSuffix);
            intent.setDataAndType(uri, type);
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            setToastText("请下载相关应用打开文件");
        }
    }

    /**
     * Offers the file to other apps through a chooser titled "发送到", with the file as EXTRA_STREAM.
     */
    private void thirdAppSendFile(File file, String fileSuffix) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            String type = MimeUtils.guessMimeTypeFromExtension(fileSuffix);
            intent.setType(type);
            getActivity().startActivity(Intent.createChooser(intent, "发送到"));
        } catch (ActivityNotFoundException e) {
            setToastText("分享失败");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Only the original-image button is handled; the other buttons have their own listeners.
        switch (view.getId()) {
            case R.id.btnImageViewOrig:
                requestOriImage(attachmentBean);
                break;
            default:
                break;
        }
    }

    /**
     * Looks for the full image in order: the recorded localPath, then the download folder, then a
     * remote download whose result is posted to handler before it is shown.
     */
    private void requestOriImage(final AttachmentBean attachmentBean) {
        if (ToolUtils.fileExists(attachmentBean.getLocalPath())) {
            setImageView(attachmentBean.getLocalPath());
        } else if (ToolUtils.fileExists(ImageUtils.getStorageDir() + "/ixrefenTec/download/" + ToolUtils.getFileName(attachmentBean.getFilePath()))) {
            attachmentBean.setLocalPath(ImageUtils.getStorageDir() + "/ixrefenTec/download/" + ToolUtils.getFileName(attachmentBean.getFilePath()));
            setImageView(attachmentBean.getLocalPath());
        } else {
            ossUtil.asyncGetFile(ToolUtils.getFileName(attachmentBean.getFilePath()), new DownLoadPaperCallbackListener() {
                @Override
                public void downLoadPaperCallback(File file) {
                    attachmentBean.setLocalPath(file.getAbsolutePath());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setImageView(attachmentBean.getLocalPath());
                        }
                    });
                }

                @Override
                public void downLoadProgress(long bytesTransferr, long totalSizee) {

                }
            });
        }
    }

    /**
     * Replaces the zoomable image with the full-resolution decode and reports completion with a
     * long toast.
     */
    private void setImageView(String imagePath) {
        Bitmap bitmap = ImageUtils.decodeSampledForDisplay(imagePath);
        imageView.setImageBitmap(bitmap);
        Toast.makeText(getActivity(), "高清图加载完毕！", Toast.LENGTH_LONG).show();
    }

    /**
     * Message 1 means a video download finished and refreshes its thumbnail and info; message 2
     * means an image save finished and reports savePicSuccess.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mVideoBackground.setVisibility(View.VISIBLE);
                    mVideoBackground.setImageBitmap(ToolUtils.getLocalVideoThumbnail(videoFilePath));
                    videoInfo(videoFilePath);
                    break;
                case 2:
                    // savePicture sets this flag before downLoadImage sends message 2, so the
                    // toast reflects that save.
                    if (savePicSuccess) {
                        Toast.makeText(mBaseContext, getString(R.string.picture_save_to), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mBaseContext, getString(R.string.picture_save_fail), Toast.LENGTH_LONG).show();
                    }
                    dismissProgressDialog();
                    break;
                default:

                    break;
            }
            return false;
        }
    });

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Toggles playback at once, and afterwards each tap on the surface toggles it again through
     * the same state machine.
     */
    private void openVideo(AttachmentBean attachmentBean) {
        openVideo_();
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openVideo_();
            }
        });
    }

    private TextView playTimeTextView;

    /**
     * The size is always shown; the duration is read only when a file path is given, and only a
     * positive result updates videoLength and the label.
     */
    private void videoInfo(String filePath) {
        long sizel = 0L;
        int intDura = 0;
        if (attachmentBean != null) {
            // fileSize must be a decimal string, or parseLong throws NumberFormatException.
            sizel = Long.parseLong(attachmentBean.getFileSize());
            if (!TextUtils.isEmpty(filePath)) {
                intDura = ToolUtils.getVideoDuration(filePath);
            }
        }
        if (intDura <= 0) {
            lblVideoFileInfo.setText("大小: " + FileUtil.formatFileSize(sizel));
        } else {
            long sec = TimeUtil.getSecondsByMilliseconds(intDura);
            String tmp = "大小: " + FileUtil.formatFileSize(sizel) + ","
                    + "时长: " + String.valueOf(sec) + " 秒";
            lblVideoFileInfo.setText(tmp);
            videoLength = sec;
        }
    }

    /**
     * PAUSE resumes, PLAYING pauses and STOP prepares from the start, so repeated taps cycle play,
     * pause and resume.
     */
    private void openVideo_() {
        if (playState == PLAY_STATE_PAUSE) {
            resumeVideo();
        } else if (playState == PLAY_STATE_PLAYING) {
            pauseVideo();
        } else if (playState == PLAY_STATE_STOP) {
            playVideo();
        }
    }

    /**
     * The play icon is shown in every case, but the state changes to PAUSE only when the player
     * was actually playing.
     */
    protected void pauseVideo() {
        // 设置播放按钮显示
        videoIcon.setVisibility(View.VISIBLE);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                handlerTimes.removeCallbacks(timeRunnable);
                playState = PLAY_STATE_PAUSE;
            }
        }
    }

    /**
     * Restarts the countdown 100 ms after the player resumes.
     */
    protected void resumeVideo() {
        videoIcon.setVisibility(View.GONE);
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                playState = PLAY_STATE_PLAYING;
                handlerTimes.postDelayed(timeRunnable, 100);
            }
        }
    }

    /**
     * Starting requires a created surface; otherwise it shows a toast and returns. Actual start
     * happens asynchronously in PrepareListener once prepareAsync completes.
     */
    protected void playVideo() {
        videoIcon.setVisibility(View.GONE);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            } else {
                if (isSurfaceCreated) {
                    mediaPlayer.setDisplay(surfaceHolder);
                } else {
                    Toast.makeText(getActivity(), R.string.look_video_fail_try_again, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // reset returns the player to the Idle state, the only state in which setDataSource is
            // allowed, whether it was stopped, completed or never used.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(videoFilePath);
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.look_video_fail_try_again, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                return;
            }
            // Listeners are attached on each prepare, so PrepareListener captures the current
            // value of position at this moment.
            setMediaPlayerListener();

            mediaPlayer.prepareAsync();
        }
    }

    private void initVideoSize() {
        if (mediaPlayer == null) {
            return;
        }
        int videoWith = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        if (!(videoWith > 0 && videoHeight > 0)) {
            return;
        }
        @SuppressWarnings("deprecation")
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        int screenHeight = metric.heightPixels; // 屏幕高度（像素）
        // Both ratios are compared as fractions. For example, a 1920x1080 video gives 1.78 and a
        // 1080x1920 screen gives 0.56, so the else branch fits the width: height
        // 1080*1080/1920 = 607, with a vertical margin of (1920-607)/2 = 656 on each side.
        float videoProportion = (float) videoWith / videoHeight;
        float screenProportion = (float) screenWidth / screenHeight;
        // A screen wider than the video fills the height and centres it horizontally; for example,
        // a 640x480 video on a 2400x1080 screen gets width 640*1080/480 = 1440 and margins of
        // (2400-1440)/2 = 480.
        if (screenProportion > videoProportion) {
            int newVideoWith = (videoWith * screenHeight / videoHeight);
            int margin = (screenWidth - newVideoWith) / 2;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(newVideoWith, screenHeight);
            params.setMargins(margin, 0, margin, 0);
            surfaceView.setLayoutParams(params);
        } else {
            int newVideoHeight = (videoHeight * screenWidth / videoWith);
            int margin = (screenHeight - newVideoHeight) / 2;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, newVideoHeight);
            params.setMargins(0, margin, 0, margin);
            surfaceView.setLayoutParams(params);
        }
    }

    /**
     * 播放准备
     */
    private final class PrepareListener implements MediaPlayer.OnPreparedListener {
        /**
         * Fixed at construction, so later changes to the outer position field do not affect this
         * prepare.
         */
        private int position;

        public PrepareListener(int position) {
            this.position = position;
        }

        /**
         * Starts playback and sizes the surface now that the video dimensions are known; a saved
         * offset seeks there and pauses so the user resumes from that point.
         */
        public void onPrepared(MediaPlayer mp) {
            mediaPlayer.start();
            initVideoSize();
            if (position > 0) {
                mediaPlayer.seekTo(position);
                pauseVideo();
            }
            handlerTimes.postDelayed(timeRunnable, 100);
        }
    }

    /**
     * Shows the remaining time, videoLength*1000 minus the current position, clamped at 0; for
     * example, 30 s at 12,400 ms leaves 17,600 ms. It reschedules itself every second only while
     * the player is playing and the length is known.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if (ImageVideoViewGlideFragment.this.mediaPlayer != null && mediaPlayer.isPlaying()) {
                playState = PLAY_STATE_PLAYING;
                if (videoLength <= 0) {
                    playTimeTextView.setVisibility(View.INVISIBLE);
                } else {
                    int currentPosition = mediaPlayer.getCurrentPosition(); //毫秒
                    int intTimes = (int) (videoLength * 1000 - currentPosition);
                    if (intTimes < 0) {
                        intTimes = 0;
                    }
                    playTimeTextView.setVisibility(View.VISIBLE);
                    long sec = TimeUtil.getSecondsByMilliseconds(intTimes);
                    playTimeTextView.setText(TimeUtil.secToTime((int) sec));
                    handlerTimes.postDelayed(timeRunnable, 1000);
                }
            }
        }
    };

    /**
     * Stops, resets and releases the player and clears the field; it does nothing when no player
     * exists.
     */
    private void stopMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * When surfaceDestroyed saved an offset, playback is prepared again, and position is cleared
     * afterwards; this is safe because playVideo already passed the old value to PrepareListener.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!isSurfaceCreated) {
            isSurfaceCreated = true;
        }
        // 如果已经播放，将播放进度传回，使播放继续
        if (position > 0 && videoFilePath != null) {
            playVideo();
            position = 0;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Saves the offset when the video was playing or paused and stops the player, because its
     * display surface is going away.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceCreated = false;
        if (mediaPlayer.isPlaying() || playState == PLAY_STATE_PAUSE) {
            position = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
        }
    }

    private void setMediaPlayerListener() {
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == 3) {//MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START=3
                    mVideoBackground.setVisibility(View.GONE);
                }
                return false;
            }
        });
        // 播放完成监听
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoIcon.setVisibility(View.VISIBLE);
                playState = PLAY_STATE_STOP;
                playTimeTextView.setText("00:00");
                handlerTimes.removeCallbacks(timeRunnable);
            }
        });
        // 播放错误监听
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + videoFilePath), "video/3gp");
                    startActivity(intent);
                    getActivity().finish();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.look_video_fail, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        // 播放准备监听
        mediaPlayer.setOnPreparedListener(new PrepareListener(position));
    }

    /**
     * Uses the same filePath-then-localPath rule as onCreateView to decide whether a player needs
     * pausing.
     */
    @Override
    public void onPause() {
        super.onPause();
        boolean video = ImageUtils.isVideo(!TextUtils.isEmpty(attachmentBean.getFilePath()) ? attachmentBean.getFilePath() : attachmentBean.getLocalPath());
        if (video) {
            pauseVideo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Releases the player for video attachments when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        boolean video = ImageUtils.isVideo(!TextUtils.isEmpty(attachmentBean.getFilePath()) ? attachmentBean.getFilePath() : attachmentBean.getLocalPath());
        if (video) {
            stopMediaPlayer();
        }
    }

    /**
     * 复制文件后以第三方形式打开或发送
     */
    private void openFileForCopy(final String openType) {
        // The share folder is deleted and recreated on each call, so it holds only the file
        // currently being shared.
        FileUtils.delDir(FileUtils.SD_PATH + FileUtils.YUSHIJI_FOR_SHARE);
        FileUtils.createSDDir(FileUtils.YUSHIJI_FOR_SHARE);
        File file = FileUtils.createSDDir(FileUtils.YUSHIJI_FOR_SHARE);
        // The copy is named after the last segment of the display name; a name without an
        // extension gets the bean's suffix, so "report" with suffix "pdf" becomes "report.pdf".
        String filePath = file.getAbsolutePath() + "/" + baseNameOf(attachmentBean.getDisplayName());
        // 补充文件
        if (TextUtils.isEmpty(FileUtil.getExtensionName(filePath))) {
            filePath += "." + attachmentBean.getFileSuffix();
        }

        // Kept in a field so the copy callback reads the same path; "preview" never reaches this
        // method, so only "send" and "open" act here.
        copyFilePath = filePath;
        FileUtils.copyFile(attachmentBean.getLocalPath(), filePath, new FileUtils.OnCopyFinishListener() {
            @Override
            public void onCopyFinish() {
                if ("send".equals(openType)) {
                    thirdAppSendFile(new File(copyFilePath), ToolUtils.getFileSuffix(copyFilePath));
                } else if ("open".equals(openType)) {
                    thirdAppOpenFile(new File(copyFilePath), ToolUtils.getFileSuffix(copyFilePath));
                }
            }
        });
    }

    /**
     * Keeps only the last path segment, so "a/b/c.txt" gives "c.txt"; null stays null.
     */
    private static String baseNameOf(String name) {
        return name == null ? null : new File(name).getName();
    }

    /**
     * Accumulates 90 degrees per rotation and is never wrapped; getRotate reduces it, so five
     * rotations give 450 and report 90.
     */
    private float rotation = 0;

    /*以下是图片旋转相关字段*/
    private float top;
    private float bottom;
    private float left;
    private float right;

    /**
     * 获取图片的  旋转角度
     */
    public float getRotate() {
        return rotation % 360;
    }

    /**
     * 当前页面点击“顺时针旋转”按后，其先要旋转90度后恢复image的初始位置，
     * 之后，image的Mediumiumscale按比例调整，其根据屏幕的宽高决定。
     */
    public void rotateImage() {
        // The current display rect width and height are swapped into gh and gw because a quarter
        // turn exchanges them; at 0 or 180 degrees, scale stays 1 and the image returns to its
        // unscaled size.
        rotation += 90;
        top = imageView.getDisplayRect().top;
        bottom = imageView.getDisplayRect().bottom;
        left = imageView.getDisplayRect().left;
        right = imageView.getDisplayRect().right;
        float gh = right - left;
        float gw = bottom - top;
        float vh = imageView.getHeight();
        float vw = imageView.getWidth();
        float scale = 1;
        if (rotation % 360 == 90 || rotation % 360 == 270) {
            // A landscape image on a portrait screen fits the view height; for example, a 1000x500
            // rect in a 1080x1800 view gives 1800/1000 = 1.8 and a medium scale of 3.6.
            if ((gh > gw) && BaseApplication.screenHeight > BaseApplication.screenWidth) {
                scale = vh / gh;
            } else {
                scale = vw / gw;
            }
            // From 6 upward, doubling would reach the maximum scale of 12, so the medium scale is
            // held just below it at 11.9.
            if (scale >= 6) {
                imageView.setMediumScale(11.9f);
            } else {
                imageView.setMediumScale(scale * 2);
            }
        }
        // The three 300 ms animations start together, so rotation and scaling run in parallel.
        ObjectAnimator animatorRotate = ObjectAnimator.ofFloat(imageView, "rotation", rotation);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(imageView, "ScaleX", scale);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(imageView, "ScaleY", scale);
        animatorRotate.setDuration(300);
        animatorX.setDuration(300);
        animatorY.setDuration(300);

        animatorRotate.start();
        animatorX.start();
        animatorY.start();
    }

    private Dialog mBottomDialog;

    /**
     * 展示对话，让长按图片按钮响应下载图片操作
     */
    private void theDialogWhereToShow() {
        // Bottom dialog whose save option shows a progress dialog, starts the download and closes
        // itself; the cancel option only closes it.
        mBottomDialog = new Dialog(mBaseContext, R.style.position_dialog_theme);
        View view = LayoutInflater.from(mBaseContext).inflate(R.layout.dialog_save_drawing, null);
        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        TextView select_copy_tv = (TextView) view.findViewById(R.id.select_copy_tv);
        TextView select_cancel_tv = (TextView) view.findViewById(R.id.select_cancel_tv);
        select_copy_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog("图片保存中...");
                downLoadImage();
                mBottomDialog.dismiss();
            }
        });
        select_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomDialog.dismiss();
            }
        });
        mBottomDialog.setCanceledOnTouchOutside(true);
        mBottomDialog.show();
        mBottomDialog.setContentView(view);

        Window dialogWindow = mBottomDialog.getWindow();
        // Stretches the dialog to the full screen width at the bottom; mBaseContext must be an
        // Activity for the width cast to work.
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            //获得window窗口的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ImageUtils.getScreenWidthPixels((Activity) mBaseContext);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }
    private boolean savePicSuccess;

    /**
     * Always fetches the image by file name from storage, then saves it and sends message 2, which
     * reports the result and dismisses the progress dialog.
     */
    public void downLoadImage() {
            ossUtil.asyncGetFile(ToolUtils.getFileName(attachmentBean.getFilePath()), new DownLoadPaperCallbackListener() {
                @Override
                public void downLoadPaperCallback(File file) {
                    savePicSuccess = false;
                    savePicture(file.getAbsolutePath());
                    mHandler.sendEmptyMessage(2);
                }

                @Override
                public void downLoadProgress(long bytesTransferr, long totalSizee) {
                }
            });
    }

    /**
     * Copies the downloaded image into the system picture folder and registers it with MediaStore
     * so galleries can list it; savePicSuccess records whether both steps worked.
     */
    public void savePicture(final String originPicPath) {
        if (!ToolUtils.fileExists(originPicPath)) {
            Toast.makeText(mBaseContext, getString(R.string.picture_save_fail), Toast.LENGTH_LONG).show();
            return;
        }
        AttachmentBean attachmentBean = this.attachmentBean;
        String systemPicPath;
        if (TextUtils.isEmpty(originPicPath)) {
            return;
        }
        // An empty extension falls back to "jpg"; for example, display name "site/photo" becomes
        // "photo.jpg".
        String fileName = baseNameOf(attachmentBean.getDisplayName()) + "." + (TextUtils.isEmpty(attachmentBean.getExtension()) ? "jpg" : attachmentBean.getExtension());
        systemPicPath = StorageUtil.getSystemImagePath() + fileName;
        // 复制路径到系统本地目录并通知媒体库更新
        if (AttachmentStore.copy(originPicPath, systemPicPath) != -1) {
            try {
                ContentResolver localContentResolver = getActivity().getContentResolver();
                ContentValues mImageContentValues = new ContentValues(2);
                mImageContentValues.put("mime_type", "image/jpeg");
                mImageContentValues.put("_data", systemPicPath);
                localContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mImageContentValues);
                savePicSuccess = true;
            } catch (Exception e) {
                savePicSuccess = false;
            }
        } else {
            savePicSuccess = false;
        }

    }
}
