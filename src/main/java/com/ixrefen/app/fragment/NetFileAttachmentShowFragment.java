/*
 * Shows a chat file that arrives as a custom JSON attachment on an IM message: its icon, name,
 * size and whether a local copy exists. From here the user can download it and open it in another
 * app, share it, or preview some office formats in a web page. onActivityCreated reads the message
 * argument and parses its JSON into fields that the button handlers, the status label and the
 * preview all share. Opening or sending downloads the file to a save path if it is missing, copies
 * it into a share directory, and fires an intent at the copy. A message-status observer is
 * registered in onViewCreated and removed in onDestroy; it updates the label when the SDK reports
 * a download result.
 */
package com.ixrefen.app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.ixrefen.R;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewActivity;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.file.FileIcons;
import com.ixrefen.app.uikit.common.util.file.AttachmentStore;
import com.ixrefen.app.uikit.common.util.file.FileUtil;
import com.ixrefen.app.utils.FileUtils;
import com.ixrefen.app.utils.MimeUtils;
import com.ixrefen.app.utils.NimNetFileDownLoadUtils;
import com.ixrefen.app.utils.ToastUtils;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.oss.OssUtil;
import com.ixrefen.model.NetFileCustomMessageBean;

import java.io.File;
import java.io.IOException;

/**
 * Page of a file-attachment viewer. It must be built through newInstance so that the message is in
 * its arguments when onActivityCreated runs.
 */
public class NetFileAttachmentShowFragment extends BaseFragment {

    /**
     * Bundle key that newInstance writes the serialized message under and onActivityCreated reads
     * it back from.
     */
    private static final String IM_MESSAGE = "imMessage";

    private ImageView mFileAttachmentIcon;

    private TextView mFileAttachmentName;

    private TextView mFileAttachmentStatus;

    private Button mFileAttachmentOpenBtn;

    private Button mFileAttachmentPreviewBtn;

    private ProgressBar mFileAttachmentDownloadBar;

    private Context mContext;

    private IMMessage mMessage;

    private NetFileCustomMessageBean mNetFileCustomMessageBean;

    private AbortableFuture downloadFuture;

    private Button mBtnImageBrowserSend;

    /**
     * Copied from the parsed attachment JSON in requestOriFile. mSize holds a byte count as a
     * decimal string, and each size label parses it.
     */
    private String mExt;
    private String mName;
    private String mSize;
    private String mUrl;
    private int mCustomType;

    /**
     * Local path that downloads are written to. It is derived from the parsed bean, so it is only
     * set after requestOriFile.
     */
    private String mPathForSave;

    private OssUtil ossUtil;
    /**
     * Set in onDestroy. It is read only by the pre-API-17 branch of isDestroyedCompatible.
     */
    private boolean destroyed = false;

    /**
     * Called by the messaging SDK for status changes on every message, so it first filters for the
     * message this page shows.
     */
    private Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // 是否是当前消息
            if (!message.isTheSame(mMessage)) {
                return;
            }
            // Views are left alone once the host activity is gone.
            if (!isDestroyedCompatible()) {
                FileAttachment attachment = (FileAttachment) message.getAttachment();
                // Success is judged by a file at the SDK attachment's own path. Otherwise only an
                // explicit fail status updates the label; any other status, such as one still in
                // transfer, is ignored.
                if (AttachmentStore.isFileExist(attachment.getPath())) {
                    onDownloadFileSuccess(message);
                } else if (message.getAttachStatus() == AttachStatusEnum.fail) {
                    onDownloadFileFailed(message);
                }
            }
        }
    };

    /**
     * Stores the message as a Serializable argument so the framework can rebuild the fragment with
     * it.
     */
    public static NetFileAttachmentShowFragment newInstance(IMMessage imMessage) {
        NetFileAttachmentShowFragment fragment = new NetFileAttachmentShowFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(IM_MESSAGE, imMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    public NetFileAttachmentShowFragment() {
        // Required empty public constructor
    }

    /**
     * Kept for string lookups, toasts and starting activities from click handlers and callbacks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_attachment_show, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBtnImageBrowserSend = view.findViewById(R.id.btn_image_browser_send);
        mFileAttachmentIcon = view.findViewById(R.id.file_attachment_icon);
        mFileAttachmentName = view.findViewById(R.id.file_attachment_name);
        mFileAttachmentPreviewBtn = view.findViewById(R.id.preview_btn);
        mFileAttachmentOpenBtn = view.findViewById(R.id.file_attachment_open_btn);
        mFileAttachmentStatus = view.findViewById(R.id.file_attachment_status);
        mFileAttachmentDownloadBar = view.findViewById(R.id.file_loading);
        // Paired with the unregister in onDestroy. Without that unregister the SDK would keep
        // calling this page's observer.
        registerObservers(true);
        ossUtil = new OssUtil(mBaseContext);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The message is read here, after onViewCreated, because requestOriFile writes straight
        // into the views found there.
        if (getArguments() != null) {
            mMessage = (IMMessage) getArguments().getSerializable(IM_MESSAGE);
        }
        if (mMessage != null) {
            requestOriFile(mMessage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mMessage != null) {
                updateFileStatusLabel();
            }
        }
    }

    private void requestOriFile(IMMessage message) {
        mMessage = message;
        //获取自定义消息的字段
        String str = mMessage.getAttachStr();
        Gson gson = new Gson();
        // The attach string must be JSON with ext, customType, name, size and url. Gson leaves
        // absent fields null.
        mNetFileCustomMessageBean = gson.fromJson(str, NetFileCustomMessageBean.class);
        mExt = mNetFileCustomMessageBean.getExt();
        mCustomType = mNetFileCustomMessageBean.getCustomType();
        mName = mNetFileCustomMessageBean.getName();
        mSize = mNetFileCustomMessageBean.getSize();
        mUrl = mNetFileCustomMessageBean.getUrl();
        // The existence checks use the path downloads are written to.
        mPathForSave = NimNetFileDownLoadUtils.getSavePath(mNetFileCustomMessageBean);
        FileAttachment attachment = (FileAttachment) mMessage.getAttachment();
        // The icon is looked up by extension with a leading dot, e.g. ext "pdf" is passed as
        // ".pdf".
        mFileAttachmentIcon.setImageResource(FileIcons.bigIcon("." + mExt));
        mFileAttachmentName.setText(mName);
        mFileAttachmentDownloadBar.setVisibility(View.GONE);
        StringBuilder str1 = new StringBuilder();

        // parseLong throws NumberFormatException if size is not a plain decimal string. The label
        // is the formatted size, two spaces, then the downloaded or not-downloaded state text.
        str1.append(FileUtil.formatFileSize(Long.parseLong(mSize)));
        str1.append("  ");
        if (AttachmentStore.isFileExist(mPathForSave)) {
            str1.append(mContext.getString(R.string.file_transfer_state_downloaded));
            // When a local copy exists, the button is relabeled to "open with another app".
            mFileAttachmentOpenBtn.setText("用其他应用打开");
        } else {
            str1.append(mContext.getString(R.string.file_transfer_state_undownload));
        }
        mFileAttachmentStatus.setText(str1.toString());

        // If the file is not at the save path, it is downloaded there first and then opened.
        // Either way, the app is launched on a copy in the share directory, not on the saved file.
        mFileAttachmentOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also hides the progress bar and sends the refresh broadcast before the existence
                // check.
                updateFileStatusLabel();
                String pathForSave = mPathForSave;
                if (!AttachmentStore.isFileExist(pathForSave)) {
                    mFileAttachmentDownloadBar.setVisibility(View.VISIBLE);
                    // The progress callback is empty, so the bar stays indeterminate until
                    // onSuccess resets the label through updateFileStatusLabel.
                    ToolUtils.downloadFile(mBaseContext, mUrl, ToolUtils.getFileName(mUrl),
                            NimNetFileDownLoadUtils.getSavePath(mNetFileCustomMessageBean),
                            new ToolUtils.OnFileLoaded() {
                                @Override
                                public void onSuccess() {
                                    updateFileStatusLabel();
                                    String path = NimNetFileDownLoadUtils.getSavePath(mNetFileCustomMessageBean);
                                    openFileForCopy(path, "open");

                                }

                                @Override
                                public void progress(int progress) {

                                }
                            }, true);
                } else {
                    openFileForCopy(pathForSave, "open");
                }
            }
        });
        // Same download-then-copy flow as the open button, but it ends in a share chooser instead
        // of a view intent.
        mBtnImageBrowserSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateFileStatusLabel();
                String pathForSave = mPathForSave;
                if (!AttachmentStore.isFileExist(pathForSave)) {
                    mFileAttachmentDownloadBar.setVisibility(View.VISIBLE);
                    ToolUtils.downloadFile(mBaseContext, mUrl, ToolUtils.getFileName(mUrl),
                            NimNetFileDownLoadUtils.getSavePath(mNetFileCustomMessageBean),
                            new ToolUtils.OnFileLoaded() {
                                @Override
                                public void onSuccess() {
                                    updateFileStatusLabel();
                                    String path = NimNetFileDownLoadUtils.getSavePath(mNetFileCustomMessageBean);
                                    openFileForCopy(path, "send");
                                }

                                @Override
                                public void progress(int progress) {

                                }
                            }, true);
                } else {
                    openFileForCopy(pathForSave, "send");
                }
            }
        });
        // Builds a preview URL for the web view from the name, the user id and the remote url.
        // Extensions other than the five office types and pdf do nothing on click.
        mFileAttachmentPreviewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String size = mNetFileCustomMessageBean.getSize();
                String name = mNetFileCustomMessageBean.getName();
                String url = mNetFileCustomMessageBean.getUrl();
                String fileType = mNetFileCustomMessageBean.getExt();
                if ("xls".equals(fileType) || "xlsx".equals(fileType)) {
                    // Integer division floors to whole megabytes. For example, 5,242,879 bytes
                    // gives 4 and is previewed, while 5,242,880 gives 5 and is refused.
                    // Spreadsheets must be under 5 MB.
                    long fileSize = Long.parseLong(size) / 1024 / 1024;
                    if (fileSize < 5) {
                        String filePath = Urls.FILE_PREVIEW_WEBVIEW +
                                "filename=" + ToolUtils.encodeUrl(name) +// 文件名
                                "&operatorId=" + Preferences.getUserID() +// 操作人
                                "&file=" + ToolUtils.encodeUrl(url);
                        CommonWebViewActivity.startActivity(mContext, filePath, name, url);
                    } else {
                        ToastUtils.showToast(mContext, "文件过大，暂不支持在线预览！");
                    }
                } else if ("doc".equals(fileType) || "docx".equals(fileType) || "ppt".equals(fileType) || "pptx".equals(fileType)) {
                    long fileSize = Long.parseLong(size) / 1024 / 1024;
                    // Word and presentation files get a larger limit: under 10 whole megabytes by
                    // the same floor division.
                    if (fileSize < 10) {
                        String filePath = Urls.FILE_PREVIEW_WEBVIEW +
                                "filename=" + ToolUtils.encodeUrl(name) +// 文件名
                                "&operatorId=" + Preferences.getUserID() +// 操作人
                                "&file=" + ToolUtils.encodeUrl(url);
                        CommonWebViewActivity.startActivity(mContext, filePath, name, url);
                    } else {
                        ToastUtils.showToast(mContext, "文件过大，暂不支持在线预览！");
                    }
                } else if ("pdf".equals(fileType)) {
                    // PDFs are previewed with no size check.
                    String filePath = Urls.FILE_PREVIEW_WEBVIEW +
                            "filename=" + ToolUtils.encodeUrl(name) +// 文件名
                            "&operatorId=" + Preferences.getUserID() +// 操作人
                            "&file=" + ToolUtils.encodeUrl(url);
                    CommonWebViewActivity.startActivity(mContext, filePath, name, url);
                }
            }
        });
    }

    /**
     * Set just before the copy starts and read in its finish callback, so each new copy replaces
     * the path the callback uses.
     */
    private String copyFilePath;

    /**
     * Copies filePath into a freshly emptied share directory under the attachment's display name.
     * It then opens the copy with a view intent ("open") or hands it to a share chooser ("send");
     * any other type only copies.
     */
    private void openFileForCopy(String filePath, final String type) {
        // Emptying the directory first leaves only the latest copy there.
        FileUtils.delDir(FileUtils.SD_PATH + FileUtils.YUSHIJI_FOR_SHARE);
        FileUtils.createSDDir(FileUtils.YUSHIJI_FOR_SHARE);
        File shareDir = FileUtils.createSDDir(FileUtils.YUSHIJI_FOR_SHARE);
        // getName keeps only the last path segment, so a name such as "a/b" with ext "pdf" becomes
        // "b.pdf".
        String shareFileName = new File(mName + "." + mExt).getName();
        File shareFile = new File(shareDir, shareFileName);
        // If the resolved target is not strictly inside the share directory, nothing is copied and
        // the click has no visible effect.
        if (!isInsideDir(shareDir, shareFile)) {
            return;
        }
        copyFilePath = shareFile.getAbsolutePath();

        FileUtils.copyFile(filePath, copyFilePath, new FileUtils.OnCopyFinishListener() {
            @Override
            public void onCopyFinish() {
                if ("send".equals(type)) {
                    thirdAppSendFile(new File(copyFilePath), ToolUtils.getFileSuffix(copyFilePath));
                } else if ("open".equals(type)) {
                    try {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        String fileType = mExt;
                        // The MIME type comes from the parsed extension, not from the copied
                        // file's suffix.
                        String mimeType = MimeUtils.guessMimeTypeFromExtension(fileType);
                        Uri uri = Uri.fromFile(new File(copyFilePath));
                        intent.setDataAndType(uri, mimeType);
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        setToastText("请下载相关应用打开文件");
                    }
                }
            }
        });
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the check. The
     * appended separator rejects sibling names, e.g. "/x/share2/f" against "/x/share", as well as
     * the directory itself. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sends the file as an EXTRA_STREAM file Uri through a chooser titled "send to". The MIME type
     * is guessed from the given suffix.
     */
    private void thirdAppSendFile(File file, String fileSuffix) {
        try {
            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);
            share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(file);
            share_intent.putExtra(Intent.EXTRA_STREAM, uri);
            String type = MimeUtils.guessMimeTypeFromExtension(fileSuffix);
            share_intent.setType(type);//此处可发送多种文件
            // Uses getActivity() rather than mContext, so it relies on the fragment still being
            // attached when the copy finishes.
            getActivity().startActivity(Intent.createChooser(share_intent, "发送到"));
        } catch (ActivityNotFoundException e) {
            setToastText("分享失败");
        }

    }

    /**
     * Rebuilds the size-and-state label from mSize and a fresh existence check at the save path.
     * It also hides the progress bar.
     */
    private void updateFileStatusLabel() {
        mFileAttachmentStatus.setVisibility(View.VISIBLE);
        mFileAttachmentDownloadBar.setVisibility(View.GONE);
        StringBuilder str = new StringBuilder();
        str.append(FileUtil.formatFileSize(Long.parseLong(mSize)));
        str.append("  ");
        String pathForSave = NimNetFileDownLoadUtils.getSavePath(mNetFileCustomMessageBean);
        if (AttachmentStore.isFileExist(pathForSave)) {
            str.append(mContext.getString(R.string.file_transfer_state_downloaded));
            mFileAttachmentOpenBtn.setText("用其他应用打开");
        } else {
            str.append(mContext.getString(R.string.file_transfer_state_undownload));
        }
        mFileAttachmentStatus.setText(str.toString());

        // Broadcasts the "refreshMessageList" action with a package extra so listeners for that
        // action can redraw the message list.
        Intent intent = new Intent("refreshMessageList");
        intent.putExtra("package", "com.ixrefen");
        mBaseContext.sendBroadcast(intent);
    }

    /**
     * Unregisters the observer before marking the page destroyed. A pending SDK download is
     * aborted only if downloadFuture has been set.
     */
    @Override
    public void onDestroy() {
        registerObservers(false);
        this.destroyed = true;
        if (downloadFuture != null) {
            downloadFuture.abort();
            downloadFuture = null;
        }
        super.onDestroy();
    }

    /**
     * true adds statusObserver to the SDK's message-status callbacks and false removes it.
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, register);
    }

    /**
     * Views are touched only inside a runnable posted to the UI thread. The size shown comes from
     * the SDK attachment, not from the parsed mSize.
     */
    private void onDownloadFileSuccess(final IMMessage msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FileAttachment attachment = (FileAttachment) msg.getAttachment();
                mFileAttachmentDownloadBar.setVisibility(View.GONE);
                String str = FileUtil.formatFileSize(attachment.getSize());
                str += "  ";
                str += mContext.getString(R.string.file_transfer_state_downloaded);
                mFileAttachmentOpenBtn.setText("用其他应用打开");
                mFileAttachmentStatus.setText(str);
            }
        });
    }

    /**
     * Resets the label to not-downloaded, hides the bar and shows a long "file download error"
     * toast.
     */
    private void onDownloadFileFailed(final IMMessage msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FileAttachment attachment = (FileAttachment) msg.getAttachment();
                mFileAttachmentDownloadBar.setVisibility(View.GONE);
                String str = FileUtil.formatFileSize(attachment.getSize());
                str += "  ";
                str += mContext.getString(R.string.file_transfer_state_undownload);
                mFileAttachmentStatus.setText(str);
                Toast.makeText(mContext, "文件下载出错", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * On API 17 and above this asks the host activity whether it is destroyed. Older versions fall
     * back to the destroyed flag or to the activity finishing.
     */
    public boolean isDestroyedCompatible() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyedCompatible17();
        } else {
            return this.destroyed || super.getActivity().isFinishing();
        }
    }

    private boolean isDestroyedCompatible17() {
        return super.getActivity().isDestroyed();
    }
}
