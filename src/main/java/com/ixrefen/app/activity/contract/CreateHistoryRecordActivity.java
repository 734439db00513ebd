/*
 * Creates a contract-company record from typed text plus attachments, or, when the type extra is
 * "2", shows an existing record read-only. In create mode the user types content, may insert text
 * returned from a document screen, and adds attachments through a bottom sheet of pickers. Every
 * picker result arrives in onActivityResult, which appends AttachmentBean entries to the shared
 * attachmentBeen list and pushes that list into the grid. Publishing asks for confirmation,
 * uploads the list through OssUtil, and on completion posts a message to the main-thread handler,
 * which runs submitTask to split the list into comma-joined fields and post them. In detail mode
 * getPreview loads the record and its files into the same list and grid.
 */
package com.ixrefen.app.activity.contract;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zenbetro.filepicker.model.EssFile;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.activity.DocumentActivity;
import com.ixrefen.app.activity.ImageViewGlideActivity;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.uikit.common.media.picker.PickImageHelper;
import com.ixrefen.app.uikit.common.media.picker.activity.PickImageActivity;
import com.ixrefen.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.ixrefen.app.uikit.common.media.picker.model.PhotoInfo;
import com.ixrefen.app.uikit.common.media.picker.model.PickerContract;
import com.ixrefen.app.uikit.common.util.file.FileUtil;
import com.ixrefen.app.uikit.common.util.storage.StorageType;
import com.ixrefen.app.uikit.common.util.storage.StorageUtil;
import com.ixrefen.app.uikit.common.util.string.StringUtil;
import com.ixrefen.app.utils.FilePickerUtil;
import com.ixrefen.app.utils.FileUtils;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.LogUtils;
import com.ixrefen.app.utils.MakeBitmap;
import com.ixrefen.app.utils.ManageCompanyUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.utils.oss.OssAllCompleteCallbackListener;
import com.ixrefen.app.utils.oss.OssUtil;
import com.ixrefen.app.view.CustomDialog;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.contract.ContractCompanyEditRecordInfoModel;
import com.ixrefen.model.eventModels.EventAttachmentListBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as click listener for its own views, as delegate for the attachment grid's add, delete
 * and open events, and as listener for the bottom sheet's picker choices.
 */
public class CreateHistoryRecordActivity extends BaseActivity implements View.OnClickListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener {
    /**
     * Intent extra keys read in onCreate; TYPE "2" selects the read-only detail layout in setView.
     */
    public static final String ID = "id";
    public static final String CONTRACT_COMPANY_ID = "contractCompanyId";
    public static final String RECORD_ID = "recordId";
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    public static final String PROJECT_ID = "projectId";
    private Button mBtnCwcg;
    private Button mBtnPublish;
    private EditText mAddContentEt;
    private FileTypeGridView mFileTypeGv;
    /**
     * The one list behind the grid, the counter, the viewer and the upload. Server files carry an
     * id, library picks carry an attachmentId, and new device files carry a local path; submitTask
     * sorts entries by exactly these fields.
     */
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    /**
     * Comma-joined local file fields that submitTask builds; they stay as empty strings when there
     * are no local files.
     */
    private String mLocalPaths = "";
    private String mLocalSizes = "";
    private String mLocalNames = "";
    private List<String> itemTitle;
    /**
     * Quota base for the pickers: each picker gets 50 minus the current count, so 12 attachments
     * leave room for 38 more.
     */
    private static final int ATTACHMENT_LIMIT = 50;
    /**
     * Comma-joined attachmentIds of library picks; null until submitTask finds at least one
     * attachment.
     */
    private String remoteIds = null;
    private ProgressDialog mOssProgressDialog;
    /**
     * Comma-joined ids of files that came from the server record; null until submitTask runs on a
     * non-empty list.
     */
    private String appFileIds = null;
    /**
     * 已删除的图片Ids
     */
    private String mDelImgIds = "";
    /**
     * Read from the intent in onCreate. mID and mRecordId are sent by getPreview, and
     * mContractCompanyId is the target of submitTask.
     */
    private String mContractCompanyId;
    private String mTitle;
    private String mRecordId;
    private String mType;
    private String mID;
    private TextView mPhotoNumTv;
    private TextView mTitleTv;
    private CustomDialog mDialog;
    /**
     * Bridges the upload callback to submitTask; message what=1 is its only handled case.
     */
    private Handler mHandler;
    private ImageView mBackIv;
    private TextView mCreateName;
    private TextView mCreateTime;
    private ImageView mBaseTitleTextIv;
    private RelativeLayout mCreateTitleInclude;
    private CommonPopupWindow mPopupWindow;

    /**
     * True when the title is wider than 150dp. showPop opens the full-title popup only in that
     * case.
     */
    private boolean isEllipsis = false;
    private LinearLayout mRecordUnderLayout;
    private TextView mSelectUsedTv;
    private String mProjectId;
    private View fileTypeLineView;

    private String mProjectName;
    private static final String PROJECT_NAME = "PROJECT_NAME";

    /**
     * Launch for a new record. It passes project id and name, used by the document picker and the
     * camera result, but no ID or RECORD_ID, so both stay null here. The result comes back to the
     * fragment under request code 61.
     */
    public static void startCreateActivity(Fragment fragment, String contractCompanyId, String title, String type, String projectId, String projectName) {
        Intent intent = new Intent(fragment.getActivity(), CreateHistoryRecordActivity.class);
        intent.putExtra(CONTRACT_COMPANY_ID, contractCompanyId);
        intent.putExtra(TITLE, title);
        intent.putExtra(TYPE, type);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        fragment.startActivityForResult(intent, 61);
    }

    /**
     * Launch for an existing record. The ID extra carries the same contract company id, and
     * RECORD_ID names the record; getPreview sends both. No project id or name is passed, so
     * mProjectId and mProjectName stay null.
     */
    public static void startActivity(Fragment fragment, String contractCompanyId, String recordId, String title, String type) {
        Intent intent = new Intent(fragment.getActivity(), CreateHistoryRecordActivity.class);
        intent.putExtra(CONTRACT_COMPANY_ID, contractCompanyId);
        intent.putExtra(TITLE, title);
        intent.putExtra(ID, contractCompanyId);
        intent.putExtra(RECORD_ID, recordId);
        intent.putExtra(TYPE, type);
        fragment.startActivityForResult(intent, 61);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_history_record);
        // Extras must be read before setView, because setView branches on mType and may start
        // getPreview.
        mContractCompanyId = getIntent().getStringExtra(CONTRACT_COMPANY_ID);
        mTitle = getIntent().getStringExtra(TITLE);
        mType = getIntent().getStringExtra(TYPE);
        mID = getIntent().getStringExtra(ID);
        mRecordId = getIntent().getStringExtra(RECORD_ID);
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        mProjectName = getIntent().getStringExtra(PROJECT_NAME);
        LogUtils.d("CreateHistoryRecordActi", "id :" + mID + "recordId:" + mRecordId);
        setView();
        // Built on the main thread in onCreate, so submitTask and its view calls run there
        // whatever thread the upload callback uses.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    submitTask(mContractCompanyId, mAddContentEt.getText().toString());
                }
            }
        };

    }

    private void setView() {
        fileTypeLineView = findViewById(R.id.file_type_v);
        mCreateTitleInclude = findViewById(R.id.history_title);
        mBaseTitleTextIv = findViewById(R.id.base_title_text_iv);
        mBackIv = findViewById(R.id.base_back_iv);
        mTitleTv = findViewById(R.id.base_title_tv);
        mBtnCwcg = findViewById(R.id.btn_cwcg);
        mBtnPublish = findViewById(R.id.btn_create_task_confirm_publish);
        mAddContentEt = findViewById(R.id.add_feedback_content_et);
        mFileTypeGv = findViewById(R.id.file_type_gv);
        mPhotoNumTv = findViewById(R.id.file_type_photo_num_tv);
        mRecordUnderLayout = findViewById(R.id.record_under_layout);
        LinearLayout setCreateLayout = findViewById(R.id.create_lv);
        mCreateName = findViewById(R.id.create_name);
        mCreateTime = findViewById(R.id.create_time);
        mSelectUsedTv = findViewById(R.id.select_used_tv);
        LinearLayout mSelectLayout = findViewById(R.id.select_layout);
        // Type "2" is the detail view: the record is fetched, the add button and delete are
        // disabled, the bottom bar and the text picker row are hidden, and the creator row is
        // shown.
        if ("2".equals(mType)) {
            //查看详情
            getPreview();

            mRecordUnderLayout.setVisibility(View.GONE);
            mFileTypeGv.setPlusEnable(false);
            mFileTypeGv.setEditable(false);
            // A null key listener keeps the loaded text visible while blocking typing.
            mAddContentEt.setKeyListener(null);
            mSelectUsedTv.setText("");
            mTitleTv.setText("记录详情");
            setCreateLayout.setVisibility(View.VISIBLE);
            mSelectLayout.setVisibility(View.GONE);
            mSelectLayout.setOnClickListener(null);

        } else {
            //创建
            mTitleTv.setText("创建记录");
            mSelectLayout.setVisibility(View.VISIBLE);
            mSelectLayout.setOnClickListener(this);
        }
        // Measures the current title in pixels with the view's own text size, so the width check
        // below matches what is drawn.
        TextPaint paint = mTitleTv.getPaint();

        // 得到使用固定大小的字体规格
        paint.setTextSize(mTitleTv.getTextSize());

        // 使用字体规格测量文本字符串的宽度
        float titleWidth = paint.measureText(mTitleTv.getText().toString());
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_arrow_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // A title wider than 150dp, converted to pixels, gets a down-arrow drawable at its end.
        // The flag then lets showPop reveal the whole title.
        if (titleWidth > ImageUtils.dp2px(this, 150)) {
            mTitleTv.setCompoundDrawables(null, null, drawable, null);
            isEllipsis = true;
        } else {
            mTitleTv.setCompoundDrawables(null, null, null, null);
            isEllipsis = false;
        }
        mBackIv.setVisibility(View.VISIBLE);
        mBackIv.setOnClickListener(this);


        mBtnCwcg.setOnClickListener(this);
        mBtnPublish.setOnClickListener(this);

        mFileTypeGv.setDelegate(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back_iv:
                finish();
                break;
            // Shows the full title below the title bar. showPop does nothing when the title fits.
            case R.id.base_title_tv:
                showPop(mCreateTitleInclude);
                break;
            // Opens the document screen to choose text. The result returns under request code 11
            // and is inserted into the content field.
            case R.id.select_layout:
                Intent intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("contentType", "2");
                intent.putExtra("projectId", mProjectId);
                startActivityForResult(intent, 11);
                break;
            // Cancel button; leaves without uploading or submitting.
            case R.id.btn_cwcg:
                finish();
                break;
            // Publishing is gated by a dialog warning that the record can't be changed after
            // confirming. Only the positive button starts the upload.
            case R.id.btn_create_task_confirm_publish:
                View contentView = LayoutInflater.from(CreateHistoryRecordActivity.this).inflate(R.layout.layout_update_feedback_status, null);
                TextView tvRemark = contentView.findViewById(R.id.remark_tv);
                TextView tvPrompt = contentView.findViewById(R.id.prompt_tv);
                String promptText = "确认后，本次记录信息将不能被修改。";
                tvPrompt.setText(promptText);
                tvRemark.setVisibility(View.GONE);
                CustomDialog.Builder builder = new CustomDialog.Builder(CreateHistoryRecordActivity.this);
                builder.setTitle("提  示").addView(contentView)
                        .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // mDialog is read inside the listeners because it is assigned only
                                // after builder.create(), before any button can be tapped.
                                mDialog.dismiss();
                            }
                        })
                        .setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mDialog.dismiss();
                                getUpload();
                            }

                        });
                mDialog = builder.create();
                mDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Returns early while a popup is already showing. It also returns after inflating when the
     * title fits, so no popup is created for a short title.
     */
    public void showPop(View view) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) return;
        View upView = LayoutInflater.from(this).inflate(R.layout.popup_create_company, null);
        TextView textView = upView.findViewById(R.id.popup_title_tv);
        textView.setText(mTitle);
        if (!isEllipsis) {
            return;
        }
        mPopupWindow = new CommonPopupWindow.Builder(CreateHistoryRecordActivity.this)
                .setView(upView)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setOutsideTouchable(true)
                .create();
        mPopupWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * Uploads the whole attachment list. onComplete dismisses the spinner and sends what=1 to
     * mHandler, which runs submitTask with the current text, so the record is posted only after
     * the upload finishes.
     */
    private void getUpload() {
        mOssProgressDialog = ProgressDialog.show(CreateHistoryRecordActivity.this, "", "数据提交中...", true);
        new OssUtil(CreateHistoryRecordActivity.this).ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
            @Override
            public void onComplete() {
                if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                    mOssProgressDialog.dismiss();
                }
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);

            }

            @Override
            public void onFailure(List<AttachmentBean> list, String s) {
                cancelProgressDialog();
                mOssProgressDialog.dismiss();
                setToastText(s);
            }

            @Override
            public void onProgress(int progress, int size) {
                mOssProgressDialog.dismiss();
                showProgressDialog("数据上传中，第" + progress + "张/总" + size + "张");

            }
        });
        cancelProgressDialog();
    }

    /**
     * Fetches one record by operator id, mID and mRecordId; called only in detail mode.
     */
    private void getPreview() {
        PostRequest<CommonResponse<ContractCompanyEditRecordInfoModel>> request = OkGo.<CommonResponse<ContractCompanyEditRecordInfoModel>>post(Urls.GET_CONTRACT_COMPANY_EDIT_RECORD_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("id", mID)
                .params("recordId", mRecordId);
        request.execute(new JsonDialogCallBack<CommonResponse<ContractCompanyEditRecordInfoModel>>(this) {

            @Override
            public void onSuccess(Response<CommonResponse<ContractCompanyEditRecordInfoModel>> response) {
                if (response != null) {
                    // Status "INVALID" opens the InvalidUtil dialog, "SUCCESS" fills the screen,
                    // and any other status toasts the server message.
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalid = new InvalidUtil(CreateHistoryRecordActivity.this);
                        invalid.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            ContractCompanyEditRecordInfoModel.ContractCompanyRelatedRecordBean record = response.body().data.getContractCompanyRelatedRecord();
                            // Record type "0" shows the stored content as it is. Any other type
                            // builds a multi-line summary from contract number, title and project
                            // name.
                            if (record.getType().equals("0")) {
                                mAddContentEt.setText(record.getContent());
                            } else {
                                mAddContentEt.setText("合同编号：" + record.getNumber() + "\r\n合同名称：" + record.getTitle() + "\r\n项目名称：" + record.getProjectName() + "\r\n" + getResources().getString(R.string.create_type) + "发布");
                            }
                            mCreateName.setText(response.body().data.getContractCompanyRelatedRecord().getOperatorName());
                            mCreateTime.setText(response.body().data.getContractCompanyRelatedRecord().getCreateDate());
                            // A record without files may come with no file list: it counts as
                            // an empty one.
                            if (response.body().data.getAppFileList() == null) {
                                response.body().data.setAppFileList(new ArrayList<>());
                            }
                            // Marks each server file by its extension: 1 for an image, 0 for any
                            // other file, the same values the pickers set on new attachments.
                            for (int i = 0; i < response.body().data.getAppFileList().size(); i++) {
                                if (ImageUtils.isImage(FileUtil.getExtensionName(response.body().data.getAppFileList().get(i).getFilePath()))) {
                                    response.body().data.getAppFileList().get(i).setCustomFileType(1);
                                } else {
                                    response.body().data.getAppFileList().get(i).setCustomFileType(0);
                                }
                            }
                            // In detail mode with no files, the divider above the grid is hidden.
                            if ("2".equals(mType)) {
                                if (response.body().data.getAppFileList() == null || response.body().data.getAppFileList().size() == 0) {
                                    fileTypeLineView.setVisibility(View.GONE);
                                }
                            }
                            mFileTypeGv.setNewData(response.body().data.getAppFileList());
                            // The server files are also copied into attachmentBeen so the counter
                            // and the viewer see the same items as the grid.
                            attachmentBeen.addAll(response.body().data.getAppFileList());
                            setPhotoNum();
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * Sorts each attachment into one of three groups. With no local path and an attachmentId, it
     * goes to remoteIds. With no local path and no attachmentId, its id goes to appFileIds. With a
     * local path, its filePath, fileSize and displayName go to the local fields. Each value is
     * followed by a comma that is stripped afterwards.
     */
    private void submitTask(String contractCompanyId, String addContent) {
        StringBuilder remoteBuilder = new StringBuilder();
        StringBuilder appFileBuilder = new StringBuilder();
        StringBuilder localPathsBuilder = new StringBuilder();
        StringBuilder localSizesBuilder = new StringBuilder();
        StringBuilder localNamesBuilder = new StringBuilder();

        // With an empty list, the fields keep their earlier values: null for the two id fields and
        // "" for the local fields.
        if (attachmentBeen != null && !attachmentBeen.isEmpty()) {
            for (AttachmentBean bean : attachmentBeen) {
                if (TextUtils.isEmpty(bean.getLocalPath())) {
                    if (!TextUtils.isEmpty(bean.getAttachmentId())) {
                        remoteBuilder.append(bean.getAttachmentId());
                        remoteBuilder.append(",");
                    } else {
                        appFileBuilder.append(bean.getId());
                        appFileBuilder.append(",");
                    }
                } else {
                    localPathsBuilder.append(bean.getFilePath());
                    localPathsBuilder.append(",");
                    localSizesBuilder.append(bean.getFileSize());
                    localSizesBuilder.append(",");
                    localNamesBuilder.append(bean.getDisplayName());
                    localNamesBuilder.append(",");
                }
            }
            remoteIds = remoteBuilder.toString();
            appFileIds = appFileBuilder.toString();
            mLocalPaths = localPathsBuilder.toString();
            mLocalSizes = localSizesBuilder.toString();
            mLocalNames = localNamesBuilder.toString();
        }
        // Removes the trailing comma. For example, library picks "a1" and "a2" give "a1,a2," and
        // then "a1,a2". Empty builders are left alone, so substring never gets a negative end.
        if (!TextUtils.isEmpty(remoteBuilder)) {
            remoteIds = remoteBuilder.substring(0, remoteBuilder.length() - 1);
        }
        if (!TextUtils.isEmpty(appFileIds)) {
            appFileIds = appFileIds.substring(0, appFileIds.length() - 1);
        }
        if (!TextUtils.isEmpty(mLocalPaths)) {
            mLocalPaths = mLocalPaths.substring(0, mLocalPaths.length() - 1);
        }
        if (!TextUtils.isEmpty(mLocalSizes)) {
            mLocalSizes = mLocalSizes.substring(0, mLocalSizes.length() - 1);
        }
        if (!TextUtils.isEmpty(mLocalNames)) {
            mLocalNames = mLocalNames.substring(0, mLocalNames.length() - 1);
        }
        // Every field is sent, even when empty or null, along with the content text and the
        // operator id.
        HttpParams params = new HttpParams();
        params.put("localPaths", mLocalPaths);
        params.put("localSizes", mLocalSizes);
        params.put("localNames", mLocalNames);
        params.put("appFileIds", appFileIds);
        params.put("remoteIds", remoteIds);
        params.put("contractCompanyId", contractCompanyId);
        params.put("content", addContent);
        params.put("operatorId", Preferences.getUserID());
        LogUtils.d("CreateHistoryRecordActi", "operatorId:" + Preferences.getUserID());
        PostRequest<CommonResponse<Void>> request = OkGo.<CommonResponse<Void>>post(Urls.MERGE_CONTRACT_COMPANY_RELATED_RECORD)
                .tag(this)
                .params(params);
        request.execute(new JsonDialogCallBack<CommonResponse<Void>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalid = new InvalidUtil(CreateHistoryRecordActivity.this);
                        invalid.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        cancelProgressDialog();
                        setToastText("创建成功");
                        finish();
                    } else {
                        cancelProgressDialog();
                        setToastText(response.body().message);
                    }

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("CreateRecordActivity", "纪实requestCode:" + requestCode);
        // A cancelled result returns before any branch, so the branches below never see a
        // cancelled pick.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // Request 8 is the camera started by bottom-sheet item 1. The captured path, project name,
        // address and coordinates go to MakeBitmap.bitmapPath, and only a non-empty returned path
        // becomes a new image attachment.
        if (requestCode == 8) {
            String addressInfo = data.getStringExtra("addressInfo");
            String filePath = data.getStringExtra("file_path");
            double latitude = data.getDoubleExtra("latitude", 0);
            double longitude = data.getDoubleExtra("longitude", 0);
            String string = MakeBitmap.bitmapPath(this, mProjectName, filePath, addressInfo, latitude, longitude);
            if (!TextUtils.isEmpty(string)) {
                AttachmentBean bean = new AttachmentBean();
                bean.setLocalPath(string);
                bean.setDisplayName(ImageUtils.getFileName(string));
                bean.setUserId(Preferences.getUserID());
                bean.setCustomFileType(1);
                addAttachmentBean(bean);
                setPhotoNum();
            }
        } else if (requestCode == 53 && resultCode == RESULT_OK) {
            if (data == null || (List<AttachmentBean>) data.getSerializableExtra("attachmentBeen") == null) {
                return;
            }
            List<AttachmentBean> l = (List<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
            if (!l.isEmpty()) {

                for (int i = 0; i < l.size(); i++) {
                    attachmentBeen.get(i).setFilePath(l.get(i).getFilePath());
                    attachmentBeen.get(i).setLocalPath(l.get(i).getLocalPath());
                    attachmentBeen.get(i).setDisplayName(l.get(i).getDisplayName());
                    attachmentBeen.get(i).setFileSize(l.get(i).getFileSize());
                    attachmentBeen.get(i).setCustomFileType(l.get(i).getCustomFileType());
                }
                mFileTypeGv.setNewData(attachmentBeen);
                setPhotoNum();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            onPickedLocal(data);
        } else if (requestCode == 52 && resultCode == RESULT_OK) {
            if (data != null) {
                List<AttachmentBean> mAttachmentSelectedBos = (List<AttachmentBean>) data.getSerializableExtra("checkedBos");
                List<AttachmentBean> mAttachmentBeans = new ArrayList<>();
                for (AttachmentBean model : mAttachmentSelectedBos) {
                    model.setCustomFileType(ImageUtils.isImage(!TextUtils.isEmpty(model.getFilePath()) ? model.getFilePath() : model.getLocalPath()) ? 1 : 0);
                    model.setAttachmentId(model.getId());
                    mAttachmentBeans.add(model);
                }

                addAttachmentBeanList(mAttachmentBeans);

                setPhotoNum();
            }
        } else if (requestCode == 11 && resultCode == RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra("businessTerms");
                insertText(mAddContentEt, content);
                mAddContentEt.setSelection(mAddContentEt.getText().length());
            }
        } else if (requestCode == 71 && resultCode == RESULT_OK && resultCode == RESULT_OK) {
            ArrayList<EssFile> files = data.getParcelableArrayListExtra("extra_result_selection");
            List<AttachmentBean> mAttachmentBeans = new ArrayList<>();
            for (EssFile item : files) {
                String path = item.getAbsolutePath();

                AttachmentBean bean = new AttachmentBean();
                bean.setUploadFilePath(path);
                bean.setLocalPath(path);
                bean.setFilePath(path);
                boolean isImage = ImageUtils.isImage(path);
                bean.setCustomFileType(isImage ? 1 : 0);
                try {
                    bean.setFileSize(FileUtils.getFileSizeFromPath(path) + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bean.setDisplayName(ImageUtils.getFileName(path));
                bean.setUserId(Preferences.getUserID());
                mAttachmentBeans.add(bean);
            }
            addAttachmentBeanList(mAttachmentBeans);

        }
    }

    /**
     * Shows count over the grid's maximum; for example, 3 attachments with a maximum of 50 show
     * "(3/50)".
     */
    private void setPhotoNum() {
        String photoNumText = "(" + attachmentBeen.size() + "/" + mFileTypeGv.getMaxItemCount() + ")";
        mPhotoNumTv.setText(photoNumText);
    }

    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView helper, View view, int position, List<AttachmentBean> models, String tag) {

        // The seven titles line up by index with the seven icons and with cases 0 to 6 in
        // onBottomDialogItemsClick. The manage flag changes only the fourth label, not its
        // position.
        itemTitle = new ArrayList<>();
        itemTitle.add("相册");
        itemTitle.add("拍摄");
        itemTitle.add("工程图纸");
        if ("1".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
            itemTitle.add(getResources().getString(R.string.project_document1));
        } else {
            itemTitle.add("全公司");
        }
        itemTitle.add(getResources().getString(R.string.company_document));
        itemTitle.add(getResources().getString(R.string.exclusive_document));
        itemTitle.add("本地文件");
        BottomDialogFragment bottomDialogFragment = BottomDialogFragment.newInstance();

        bottomDialogFragment.setTitle(itemTitle);

        bottomDialogFragment.setItemIcon(new int[]{
                R.drawable.ic_photo_transparent,
                R.drawable.ic_camera_transparent,
                R.drawable.ic_drawing_transparent,
                R.drawable.ic_project_transparent,
                R.drawable.ic_company_file_transparent,
                R.drawable.ic_exclusive_transparent,
                R.drawable.ic_upload_file
        });


        bottomDialogFragment.show(getSupportFragmentManager(), "dialog");
        bottomDialogFragment.setListener(this);
    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView helper, View view, int position, AttachmentBean model, List<AttachmentBean> models, String tag) {
        // Entries with an id came from the server. Their ids build up in mDelImgIds as "id,"
        // before the grid removes the item; local additions have no id and add nothing.
        if (!(TextUtils.isEmpty(attachmentBeen.get(position).getId()))) {//本地添加的没有ID，网络图片才有
            mDelImgIds = mDelImgIds + attachmentBeen.get(position).getId() + ",";
        }
        mFileTypeGv.removeItem(position);
        setPhotoNum();
    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView helper, View view, int position, AttachmentBean model, List<AttachmentBean> models, String tag) {
        // 点击查看
        Intent intent = new Intent();
        intent.setClass(this, ImageViewGlideActivity.class);
        // The viewer gets the full list through a sticky EventBus event and the tapped position as
        // an extra. Its result returns under request code 53.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        intent.putExtra("position", position);
        // Detail mode opens the viewer with editing and selection off; create mode allows editing.
        if ("2".equals(mType)) {
            intent.putExtra("edit", false);
            intent.putExtra("isSelect", false);
        } else {
            intent.putExtra("edit", true);
        }
        startActivityForResult(intent, 53);
    }

    /**
     * 处理图片选择结果（本地）
     */
    private void onPickedLocal(Intent data) {
        // Converts each picked photo into an image attachment with local path, size and file name.
        // Any exception while reading the result shows an error toast and closes the whole screen.
        try {
            List<PhotoInfo> photos = PickerContract.getPhotos(data);
            List<AttachmentBean> mAttachmentBeans = new ArrayList<>();
            for (PhotoInfo p : photos) {
                String path = p.getAbsolutePath();
                AttachmentBean a = new AttachmentBean();
                a.setLocalPath(path);
                a.setCustomFileType(1);
                a.setFileSize(p.getSize() + "");
                a.setDisplayName(ImageUtils.getFileName(path));
                a.setUserId(Preferences.getUserID());
                mAttachmentBeans.add(a);
            }

            addAttachmentBeanList(mAttachmentBeans);
            setPhotoNum();
        } catch (Exception e) {
            Toast.makeText(CreateHistoryRecordActivity.this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Appends to the shared list and refreshes the grid with the whole list, so grid and counter
     * stay in step.
     */
    public void addAttachmentBean(AttachmentBean item) {
        attachmentBeen.add(item);
        mFileTypeGv.setNewData(attachmentBeen);
    }

    public void addAttachmentBeanList(List<AttachmentBean> lists) {
        attachmentBeen.addAll(lists);
        mFileTypeGv.setNewData(attachmentBeen);
    }

    @Override
    public void onBottomDialogItemsClick(int position) {
        switch (position) {
            case 0:
                PickerAlbumActivity.start(CreateHistoryRecordActivity.this, true, false,
                        attachmentBeen.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - attachmentBeen.size(),
                        1, true);
                break;
            case 1:
                // Only outputPath and multiSelect from the option go to PickImageActivity.start,
                // with request code 8, whose result onActivityResult handles.
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.multiSelect = true;
                option.multiSelectMaxCount = 9;
                option.crop = false;
                option.cropOutputImageWidth = 1080;
                option.cropOutputImageHeight = 1080;
                option.outputPath = tempFile();
                PickImageActivity.start(CreateHistoryRecordActivity.this, 8, 2, option.outputPath, option.multiSelect, 1, false, false, 0, 0, null);
                break;
            // Cases 2 to 5 open the same document screen with different content type strings and
            // the current project id.
            case 2:
                DocumentActivity.start(this, "", mProjectId, false, attachmentBeen.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - attachmentBeen.size());
                break;
            case 3:
                DocumentActivity.start(this, "11", mProjectId, false, attachmentBeen.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - attachmentBeen.size());
                break;
            case 4:
                DocumentActivity.start(this, "1", mProjectId, false, attachmentBeen.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - attachmentBeen.size());
                break;
            case 5:
                DocumentActivity.start(this, "22", mProjectId, false, attachmentBeen.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - attachmentBeen.size());
                break;
            // Opens the device file picker.
            case 6:
                FilePickerUtil.startFilePicker(this);
                break;
            default:
                break;

        }
    }

    /**
     * Temp path for the camera output, named with StringUtil.get32UUID plus ".jpg" so each capture
     * gets a distinct file.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }
}
