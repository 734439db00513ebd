/*
 * Lets the user gather attachments from the album, the camera, several document sources and a
 * local file picker, shows them in one FilesListView group, and submits them to the
 * PROGRESS_CONFIRM endpoint. onCreate reads the launch extras and closes the screen when a
 * required one is absent. selectAttachment opens a bottom dialog, onBottomDialogItemsClick
 * launches the chosen picker, and onActivityResult turns each result into AttachmentBean objects
 * that addAttachmentBeanList appends to the shared attachmentBeen list. On confirm, commitFile
 * uploads through OssUtil when any entry has a local path, then MessageHandler calls commitData.
 * commitData posts the parameters built from attachmentBeen by buildRequestParam.
 */
package com.ixrefen.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetro.filepicker.model.EssFile;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.uikit.common.media.picker.PickImageHelper;
import com.ixrefen.app.uikit.common.media.picker.activity.PickImageActivity;
import com.ixrefen.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.ixrefen.app.uikit.common.media.picker.model.PhotoInfo;
import com.ixrefen.app.uikit.common.media.picker.model.PickerContract;
import com.ixrefen.app.uikit.common.util.storage.StorageType;
import com.ixrefen.app.uikit.common.util.storage.StorageUtil;
import com.ixrefen.app.uikit.common.util.string.StringUtil;
import com.ixrefen.app.utils.AttachmentMarkUtils;
import com.ixrefen.app.utils.FilePickerUtil;
import com.ixrefen.app.utils.FileUtils;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.MakeBitmap;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.utils.oss.OssAllCompleteCallbackListener;
import com.ixrefen.app.utils.oss.OssUtil;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.MapRoles;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 概述：通用附件选择
 */

public class AttachmentChooseActivity extends BaseActivity implements BottomDialogFragment.OnBottomDialogClickListener {

    /**
     * Extra keys written by startActivityForResult and read back in onCreate; infoId, childGroupId
     * and workTemplateId are required, mapRoles and projectId are optional.
     */
    private static final String KEY_INFO_ID        = "infoId";
    private static final String KEY_CHILD_GROUP_ID = "childGroupId";
    private static final String KEY_WORK_TEMP_ID   = "workTemplateId";
    private static final String KEY_MAP_ROLES      = "mapRoles";
    private static final String KEY_PROJECT_ID      = "projectId";

    /**
     * Overall attachment cap; onBottomDialogItemsClick subtracts the current count from it to get
     * the remaining capacity handed to pickers.
     */
    private static final int    ATTACHMENT_LIMIT   = 50;

    /**
     * titles and itemIcon are parallel arrays, and the index of a row is the position received by
     * onBottomDialogItemsClick, so reordering either array changes which case of that switch each
     * row triggers.
     */
    private final String[] titles = {"相册", "拍摄", "工程图纸", "全公司", "本公司", "专属", "本地文件"};
    private final int[]    itemIcon   = {R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent,
            R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent,
            R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file};

    private String    infoId;
    private String    childGroupId;
    private String    workTemplateId;
    private MapRoles  mapRoles;
    private String    projectId;
    private FilesListView files_view = null;
    //本地上传所需数据
    private final ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();

    /**
     * Created on the thread that builds the activity and used to run commitData after the upload
     * callback reports completion.
     */
    Handler handler = new MessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_choose);
        ((TextView) findViewById(R.id.topTv)).setText("选择附件");
        files_view = findViewById(R.id.files_view);
        files_view.setTopRlVis(false);
        files_view.setTitleVisible(false);
        // A single group keyed "0" labelled 附件; addAttachmentBeanList tags every bean with group
        // id "0" so all picked items land in this group.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("0", "附件");
        files_view.setDataMap(dataMap);
        files_view.buildGroupAndData(new ArrayList<String>(), dataMap, new ArrayList<AttachmentBean>(), false);
        ((ImageView) findViewById(R.id.topLeftButton)).setOnClickListener(v -> onBackPressed());
        ((LinearLayout) findViewById(R.id.llAddAttachment)).setOnClickListener(v -> selectAttachment());
        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(v -> onBackPressed());
        Button btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(v -> commitFile());
        Intent intent = getIntent();
        // The views are already wired before this check, but if any of the three required extras
        // is missing the activity finishes and the id fields stay null.
        if (!(intent.hasExtra(KEY_INFO_ID) && intent.hasExtra(KEY_CHILD_GROUP_ID) && intent.hasExtra(KEY_WORK_TEMP_ID))) {
            finish();
            return;
        }
        infoId = intent.getStringExtra(KEY_INFO_ID);
        childGroupId = intent.getStringExtra(KEY_CHILD_GROUP_ID);
        workTemplateId = intent.getStringExtra(KEY_WORK_TEMP_ID);
        // mapRoles stays null when absent, and the engineering-drawing option then shows the
        // no-permission toast.
        if (intent.hasExtra(KEY_MAP_ROLES)) {
            mapRoles = (MapRoles) intent.getSerializableExtra(KEY_MAP_ROLES);
        }
        if (intent.hasExtra(KEY_PROJECT_ID)) {
            projectId = intent.getStringExtra(KEY_PROJECT_ID);
        }
    }

    /**
     * Posts directly when the list is empty or when no entry has a local path; otherwise it
     * uploads first and posts afterwards through the handler.
     */
    private void commitFile() {
        if (attachmentBeen.size() == 0) {
            commitData();
        } else {
            List<AttachmentBean> uploads = new ArrayList<>();
            for (AttachmentBean bean : attachmentBeen) {
                if (!TextUtils.isEmpty(bean.getLocalPath())) {
                    uploads.add(bean);
                }
            }
            if (uploads.size() == 0) {
                commitData();
            } else {
                ProgressDialog progress = ProgressDialog.show(this, "", "数据提交中...", true);
                // The whole attachmentBeen list is passed to ossUpload; the filtered uploads list
                // only decides whether an upload happens.
                new OssUtil(this).ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                        // An empty message is enough, because MessageHandler ignores its contents
                        // and just calls commitData, which reads attachmentBeen again.
                        Message.obtain(handler).sendToTarget();
                    }

                    @Override
                    public void onFailure(List<AttachmentBean> list, String s) {
                        progress.dismiss();
                        dismissProgressDialog();
                        // On failure nothing is posted and the list is kept, so pressing confirm
                        // again retries the whole upload.
                        AttachmentChooseActivity.this.setToastText("文件上传失败,请重试");
                    }

                    @Override
                    public void onProgress(int currentUploadIndex, int totalSize) {
                        progress.dismiss();
                        dismissProgressDialog();
                        // Rebuilds the dialog text on each step, for example currentUploadIndex 3
                        // and totalSize 5 show "数据上传中，第3张/总5张".
                        showProgressDialog("数据上传中，第" + currentUploadIndex + "张/总" + totalSize + "张");
                    }
                });
            }
        }
    }

    /**
     * Sends the request tagged with this activity; only a SUCCESS status sets RESULT_OK and closes
     * the screen.
     */
    private void commitData() {
        HttpParams httpParams = buildRequestParam();
        PostRequest request = OkGo.post(Urls.PROGRESS_CONFIRM).tag(this).params(httpParams);
        request.execute(new JsonDialogCallBack<CommonResponse<String>>(this, true) {
            @Override
            public void onSuccess(Response<CommonResponse<String>> response) {
                // A null response returns silently, with no toast and no result set.
                if (response == null) {
                    return;
                }
                // INVALID opens the InvalidUtil dialog, any other non-SUCCESS status shows the
                // server's message, and SUCCESS shows a toast, returns RESULT_OK and finishes.
                if ("INVALID".equals(response.body().status)) {
                    new InvalidUtil(AttachmentChooseActivity.this).showDialog();
                } else if (!"SUCCESS".equals(response.body().status)) {
                    AttachmentChooseActivity.this.setToastText(response.body().message);
                } else {
                    AttachmentChooseActivity.this.setToastText("提交成功!");
                    AttachmentChooseActivity.this.setResult(RESULT_OK);
                    AttachmentChooseActivity.this.finish();
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and error, so the circle dialog is dismissed on
                // every outcome.
                AttachmentChooseActivity.this.dismissCircleDialog();
            }
        });
    }

    /**
     * Always sends the ids and the operator from Preferences; the attachment fields are split by
     * whether a bean has a local path.
     */
    private HttpParams buildRequestParam() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("infoId", infoId);
        httpParams.put("childGroupId", childGroupId);
        httpParams.put("workTemplateId", workTemplateId);
        httpParams.put("operatorId", Preferences.getUserID());
        // With an empty list the five attachment keys are not sent at all. Otherwise each value is
        // comma-joined with a trailing comma, for example two local beans with paths a and b give
        // localPaths "a,b,", and a group with no members gives "".
        if (attachmentBeen.size() > 0) {
            StringBuilder localPaths = new StringBuilder();
            StringBuilder localSizes = new StringBuilder();
            StringBuilder localNames = new StringBuilder();
            StringBuilder remoteIds = new StringBuilder();
            StringBuilder remotePaths = new StringBuilder();
            for (AttachmentBean bean : attachmentBeen) {
                //区分是否是从本地或者相册中获取的
                if (!TextUtils.isEmpty(bean.getLocalPath())) {
                    // Local entries send filePath and fileSize, while the name comes from the last
                    // segment of localPath, for example /sdcard/x/b.jpg gives b.jpg.
                    localPaths.append(bean.getFilePath()).append(",");
                    localSizes.append(bean.getFileSize()).append(",");
                    localNames.append(new File(bean.getLocalPath()).getName()).append(",");
                } else {
                    // Entries without a local path are treated as remote and contribute their id
                    // and filePath.
                    remoteIds.append(bean.getId()).append(",");
                    remotePaths.append(bean.getFilePath()).append(",");
                }
            }
            httpParams.put("localPaths", localPaths.toString());
            httpParams.put("localSizes", localSizes.toString());
            httpParams.put("localNames", localNames.toString());
            httpParams.put("remoteIds", remoteIds.toString());
            httpParams.put("remotePaths", remotePaths.toString());
        }
        return httpParams;
    }

    /**
     * 选择附件
     */
    private void selectAttachment() {
        BottomDialogFragment powerDialog = BottomDialogFragment.newInstance();
        powerDialog.setTitle(Arrays.asList(titles));
        powerDialog.setItemIcon(itemIcon);
        powerDialog.show(getSupportFragmentManager(), "dialog");
        // The listener is attached after show; clicks are delivered to onBottomDialogItemsClick on
        // this activity.
        powerDialog.setListener(this);
    }

    @Override
    public void onBottomDialogItemsClick(int position) {
        // Remaining capacity, for example 12 current attachments give 38 and an empty list gives
        // 50.
        int limit = attachmentBeen.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - attachmentBeen.size();
        switch (position) {
            case 0:
                PickerAlbumActivity.start(this, true, false, limit, 4, true);
                break;
            case 1:
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.multiSelect = true;
                option.multiSelectMaxCount = 9;
                option.crop = false;
                option.cropOutputImageWidth = 1080;
                option.cropOutputImageHeight = 1080;
                // Output path is a fresh .jpg path from tempFile and is passed to
                // PickImageActivity.start.
                option.outputPath = tempFile();
                PickImageActivity.start(this, 8, 2, option.outputPath, option.multiSelect, 1, false, false, 0, 0,
                        null);
                break;
            case 2:
                // Requires mapRoles to contain the key dygctz or scgctz; otherwise only a short
                // toast is shown.
                if (mapRoles != null && (mapRoles.getMap().containsKey("dygctz") || mapRoles.getMap().containsKey("scgctz"))) {
                    // Each document branch replaces the list held by AttachmentMarkUtils with the
                    // current attachments before opening DocumentActivity.
                    AttachmentMarkUtils.removeMarkBeanList();
                    AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                    DocumentActivity.start(AttachmentChooseActivity.this, "", projectId, false, limit);
                } else {
                    Toast.makeText(AttachmentChooseActivity.this, "没有操作权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                // The branches differ only in the first string passed to DocumentActivity.start
                // ("", "11", "1", "22"), which is passed as-is.
                DocumentActivity.start(AttachmentChooseActivity.this, "11", projectId, false, limit);
                break;
            case 4:
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(AttachmentChooseActivity.this, "1", projectId, false, limit);
                break;
            case 5:
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(AttachmentChooseActivity.this, "22", projectId, false, limit);
                break;
            case 6:
                // Local files come back through onActivityResult as an EssFile list under
                // extra_result_selection.
                FilePickerUtil.startFilePicker(this);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so a pending message does not keep a finished activity alive; if
     * it has been collected, the message is dropped.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<AttachmentChooseActivity> reference;

        public MessageHandler(AttachmentChooseActivity mActivity) {
            reference = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AttachmentChooseActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            activity.commitData();
        }
    }

    /**
     * Always writes all five extras, so a null id still counts as present for the hasExtra checks
     * in onCreate because the key exists in the Intent.
     */
    public static void startActivityForResult(Activity activity, String infoId, String childGroupId, String workTemplateId,
                                              MapRoles mapRoles, String projectId, int requestCode) {
        Intent intent = new Intent(activity, AttachmentChooseActivity.class);
        intent.putExtra(KEY_INFO_ID, infoId);
        intent.putExtra(KEY_CHILD_GROUP_ID, childGroupId);
        intent.putExtra(KEY_WORK_TEMP_ID, workTemplateId);
        intent.putExtra(KEY_MAP_ROLES, mapRoles);
        intent.putExtra(KEY_PROJECT_ID, projectId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取一个外部存储路径当作临时文件
     */
    private String tempFile() {
        // Builds a .jpg name from StringUtil.get32UUID and resolves it in TYPE_TEMP storage
        // through StorageUtil.
        String filename = StringUtil.get32UUID() + ".jpg";
        return StorageUtil.getWritePath(filename, StorageType.TYPE_TEMP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data leaves the list unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        switch (requestCode) {
            //相册选择
            case 4:
                onPickedLocal(data);
                break;
            //拍摄
            case 8:
                // MakeBitmap receives the address and the coordinates, which default to 0 when
                // absent; an empty returned path means no bean is added.
                final String address = data.getStringExtra("addressInfo");
                final String bitmapPath = MakeBitmap.bitmapPath(this, "", data.getStringExtra("file_path"),
                        address, data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0));
                if (!TextUtils.isEmpty(bitmapPath)) {
                    AttachmentBean tempBean = new AttachmentBean();
                    tempBean.setLocalPath(bitmapPath);
                    tempBean.setDisplayName(ImageUtils.getFileName(bitmapPath));
                    tempBean.setUserId(Preferences.getUserID());
                    tempBean.setFormLocal(true);
                    // Custom file type 1 marks images and 0 other files, the same mapping that
                    // ImageUtils.isImage drives in the other cases.
                    tempBean.setCustomFileType(1);
                    ArrayList<AttachmentBean> camera = new ArrayList<>();
                    camera.add(tempBean);
                    addAttachmentBeanList(camera);
                }
                break;
            //工程图纸,组织选择
            case 52:
                // The returned beans are reused as they are; the image check uses filePath when it
                // is non-empty and falls back to localPath otherwise.
                ArrayList<AttachmentBean> selectedList = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                if (selectedList == null) {
                    return;
                }
                List<AttachmentBean> mList = new ArrayList<>();
                for (AttachmentBean bean : selectedList) {
                    bean.setCustomFileType(ImageUtils.isImage(!TextUtils.isEmpty(bean.getFilePath()) ?
                            bean.getFilePath() : bean.getLocalPath()) ? 1 : 0);
                    mList.add(bean);
                }
                addAttachmentBeanList(mList);
                break;
            case 71:
                // Each picked file's absolute path is stored as uploadFilePath, localPath and
                // filePath, so these beans count as local in commitFile and buildRequestParam.
                ArrayList<EssFile> fileList = data.getParcelableArrayListExtra("extra_result_selection");
                if (fileList == null) {
                    return;
                }
                List<AttachmentBean> results = new ArrayList<>();
                for (EssFile it : fileList) {
                    String fileUrl = it.getAbsolutePath();
                    AttachmentBean tempBean = new AttachmentBean();
                    tempBean.setUploadFilePath(fileUrl);
                    tempBean.setLocalPath(fileUrl);
                    tempBean.setFilePath(fileUrl);
                    tempBean.setFormLocal(true);
                    tempBean.setCustomFileType(ImageUtils.isImage(fileUrl) ? 1 : 0);
                    // If reading the size throws, the bean is still added with its size unset.
                    try {
                        tempBean.setFileSize(FileUtils.getFileSizeFromPath(fileUrl) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tempBean.setDisplayName(ImageUtils.getFileName(fileUrl));
                    tempBean.setUserId(Preferences.getUserID());
                    results.add(tempBean);
                }
                addAttachmentBeanList(results);
                break;
            default:
                break;
        }
    }

    /**
     * Appends without checking for duplicates, so picking the same item twice lists it twice, then
     * pushes the whole list to files_view.
     */
    public void addAttachmentBeanList(List<AttachmentBean> fileList) {
        for (AttachmentBean bean : fileList) {
            bean.setWorkTemplateEnclosureGroupId("0");
        }
        attachmentBeen.addAll(fileList);
        files_view.setData(attachmentBeen);
    }

    /**
     * 从相册中返回的数据
     */
    private void onPickedLocal(Intent data) {
        // Any exception while reading the photos shows a long toast and finishes the activity,
        // which discards all attachments picked so far.
        try {
            List<PhotoInfo> photoInfos = PickerContract.getPhotos(data);
            List<AttachmentBean> mList = new ArrayList<>();
            for (PhotoInfo photo : photoInfos) {
                String localPath = photo.getAbsolutePath();
                AttachmentBean tempBean = new AttachmentBean();
                tempBean.setLocalPath(localPath);
                tempBean.setCustomFileType(1);
                tempBean.setFormLocal(true);
                // The size is stored as a string, which buildRequestParam later joins into
                // localSizes.
                tempBean.setFileSize(photo.getSize() + "");
                tempBean.setDisplayName(ImageUtils.getFileName(localPath));
                tempBean.setUserId(Preferences.getUserID());
                mList.add(tempBean);
            }
            addAttachmentBeanList(mList);
        } catch (Exception e) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
