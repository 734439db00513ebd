/*
 * Creates a deficiency question, edits one, or posts a rectification reply, chosen by the "type"
 * extra ("1", "2" or "3"). Text comes from an EditText, and photos come from the camera, the album
 * or chat attachments. Each photo is held twice: as an AttachmentBean in mAttachmentBeans and as a
 * path in the sortable grid, and both lists must stay in the same order. On confirm, submitData
 * uploads all attachments through OssUtil. When the upload completes, it posts message 1 to
 * mHandler, which calls updateDeficiency for type "2" and submitDeficiency otherwise. A server
 * reply of SUCCESS sets RESULT_OK and finishes.
 */
package com.ixrefen.app.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.uikit.common.media.picker.PickImageHelper;
import com.ixrefen.app.uikit.common.media.picker.activity.PickImageActivity;
import com.ixrefen.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.ixrefen.app.uikit.common.media.picker.model.PhotoInfo;
import com.ixrefen.app.uikit.common.media.picker.model.PickerContract;
import com.ixrefen.app.uikit.common.util.storage.StorageType;
import com.ixrefen.app.uikit.common.util.storage.StorageUtil;
import com.ixrefen.app.uikit.common.util.string.StringUtil;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.MakeBitmap;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.XCheckUtils;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.utils.oss.OssAllCompleteCallbackListener;
import com.ixrefen.app.utils.oss.OssUtil;
import com.ixrefen.app.view.CustomDialog;
import com.ixrefen.app.view.sortablegridview.SortableNineGridView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.DeficiencyQuestionBean;
import com.ixrefen.model.eventModels.EventAttachmentListBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the grid's delegate for add, delete and open-photo taps, and as the click listener for
 * both buttons, the term row and the three photo-source choices in the add dialog.
 */
public class AddDeficiencyActivity extends TitleBaseFragmentActivity implements SortableNineGridView.Delegate, View.OnClickListener {
    private ProgressDialog mOssProgressDialog;
    private SortableNineGridView mSortableGridView;
    /**
     * Time of the last accepted confirm tap, compared with MIN_CLICK_DELAY_TIME in onClick so a
     * fast double tap submits only once.
     */
    private long mLastClickTime = 0;
    /**
     * Milliseconds that must pass between two accepted confirm taps; a second tap 500 ms after the
     * first is ignored.
     */
    private static final int MIN_CLICK_DELAY_TIME = 900;
    private final static String INFO_ID = "infoId";
    private final static String PROJECT_ID = "projectId";
    private final static String PROJECT_NAME = "projectName";
    private final static String PARENT_ID = "parentId";
    private final static String TID = "tid";
    private final static String TYPE = "type";
    private final static String DEFICIENCY_QUESTION = "questionList";
    private final static int FROM_PHOTO = 1;
    private EditText mAddContent;
    private TextView mPhotoNumTv;
    private TextView mSecondTitle;
    private TextView mContentNumTv;
    private LinearLayout mSelectTermLl;
    /**
     * Shared by the add-photo dialog and the reply confirmation dialog; whichever was created last
     * is the one that dismiss calls act on.
     */
    private CustomDialog mDialog;
    /**
     * 附件list共用，在编辑整改问题，或者编辑隐患会用到
     */
    private ArrayList<AttachmentBean> mAttachmentBeans;
    private File mImageFile;
    private String mImageFilePath;
    private String mInfoId = "";
    private String mProjectId = "";
    private String mProjectName = "";
    /**
     * Comma-separated attachment names, paths and sizes, rebuilt from mAttachmentBeans at the
     * start of each request, so a retry does not append twice.
     */
    private String mLocalNames = "";
    private String mLocalPaths = "";
    private String mLocalSizes = "";
    private String mParentId = "";
    private String mTid = "";
    /**
     * 删除的图片id（保存删除的图片id拼接成的字符串），用","
     */
    private String mDelImgIds = "";
    /**
     * 类别(1-添加问题及隐患列表；2-编辑问题及隐患列表;3-编辑整改回复)
     */
    private String mType = "1";
    /**
     * 编辑问题及隐患时，传过来的question对象，用来展示部分信息
     */
    private DeficiencyQuestionBean mDeficiencyQuestion;
    /**
     * Created in initData, so it is bound to the thread running onCreate; the upload callback
     * reaches the network request only through this handler.
     */
    private Handler mHandler;



    /**
     * @param context
     * @param projectName
     * @param infoId
     * @param projectId
     * @param parentId
     * @param tid
     * @param type
     */
    public static void startActivity(Fragment context, String projectName, String infoId, String projectId, String parentId, String tid, String type) {
        // Launches a create or reply screen with request code 12; no question bean is passed, so
        // this entry must not be used with type "2".
        Intent intent = new Intent();
        intent.putExtra(INFO_ID, infoId);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PARENT_ID, parentId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(TID, tid);
        intent.putExtra(TYPE, type);
        intent.setClass(context.getActivity(), AddDeficiencyActivity.class);
        context.startActivityForResult(intent, 12);
    }
    /**
     * @param context
     * @param projectName
     * @param infoId
     * @param projectId
     * @param tid
     * @param questionBean
     * @param type
     */
    public static void startActivity(Fragment context, String projectName, String infoId,String projectId, String tid, DeficiencyQuestionBean questionBean, String type) {
        // Launches the edit screen with request code 13 and carries the question to edit; no
        // parent id is passed, so mParentId falls back to "".
        Intent intent = new Intent();
        intent.putExtra(INFO_ID, infoId);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(TID, tid);
        intent.putExtra(DEFICIENCY_QUESTION, questionBean);
        intent.putExtra(TYPE, type);
        intent.setClass(context.getActivity(), AddDeficiencyActivity.class);
        context.startActivityForResult(intent, 13);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_deficiency);


        // Both launchers always put extras, so getExtras() is non-null here; infoId and projectId
        // have no default and stay null if absent.
        mInfoId = getIntent().getExtras().getString(INFO_ID);
        mProjectId = getIntent().getExtras().getString(PROJECT_ID);
        mParentId = getIntent().getExtras().getString(PARENT_ID, "");
        mProjectName = getIntent().getExtras().getString(PROJECT_NAME, "");
        mTid = getIntent().getExtras().getString(TID, "");
        // A missing or unknown type falls through to the create title here and to submitDeficiency
        // in the handler.
        mType = getIntent().getStringExtra(TYPE);
        String titleText = "";
        //类别(1-添加问题及隐患列表；2-编辑问题及隐患列表;3-编辑整改回复)
        if ("3".equals(mType)) {
            titleText = "整改回复";
        } else if ("2".equals(mType)) {
            titleText = "编辑问题及隐患";
        } else {
            titleText = "创建问题及隐患";
        }

        initActionBar(getWindow().getDecorView(), titleText, R.drawable.ic_go_back, -1, -1);
        // initView must run first because initData writes to the views it looks up.
        initView();
        initData();

    }

    private void initView() {
        mSortableGridView = findViewById(R.id.sortable_grid_view);
        mAddContent = findViewById(R.id.add_deficiency_content_et);
        mSelectTermLl = findViewById(R.id.select_term_ll);
        mPhotoNumTv = findViewById(R.id.photo_num_tv);
        mSecondTitle = findViewById(R.id.second_title_tv);
        mContentNumTv = findViewById(R.id.content_num_tv);
        Button cancelBtn = findViewById(R.id.cancel_btn);
        Button comfirmBtn = findViewById(R.id.confirm_btn);
        comfirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        mSelectTermLl.setOnClickListener(this);
    }

    private void initData() {
        //发送数据后，返回
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        //类别(1-添加问题及隐患列表；2-编辑问题及隐患列表;3-编辑整改回复)
                        if ("2".equals(mType)) {
                            updateDeficiency();
                        } else {
                            submitDeficiency();
                        }
                        break;
                    default:
                        break;
                }
            }

        };
        // Non-null only when the second launcher was used.
        mDeficiencyQuestion = (DeficiencyQuestionBean) getIntent().getSerializableExtra(DEFICIENCY_QUESTION);
        mSortableGridView.setDelegate(this);
        ArrayList<String> photos = new ArrayList<>();
        mAttachmentBeans = new ArrayList<>();

        if ("3".equals(mType)) {
            mSecondTitle.setText("整改回复");
            mAddContent.setHint("请输入回复内容");
        }
        //编辑问题及隐患
        if ("2".equals(mType)) {
            // Type "2" needs mDeficiencyQuestion, since its title and attachments are read here.
            mAddContent.setText(mDeficiencyQuestion.getTitle());
            for (AttachmentBean bean : mDeficiencyQuestion.getAttachmentList()) {
                photos.add(bean.getFilePath());
                mAttachmentBeans.add(bean);
            }
            // Grid paths are added in the same order as the beans, keeping grid positions equal to
            // list indexes.
            mSortableGridView.addMoreData(photos);
        }
        // Shows the starting count; for an edit, the count matches the pre-filled title length.
        mContentNumTv.setText("(" + mAddContent.length() + "/230)");

        setPhotoNum();

        // When canVerticalScroll reports that the text can scroll, the parent is told not to steal
        // the drag until ACTION_UP, so the text scrolls instead of the page. Returning false
        // leaves normal EditText touch handling in place.
        mAddContent.setOnTouchListener(new View.OnTouchListener() {            //对EditText 滑动的事件处理
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (canVerticalScroll(mAddContent)) {
                    mAddContent.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mAddContent.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        mAddContent.setMovementMethod(ScrollingMovementMethod.getInstance());       //设置可滑动的样式
        mAddContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                // Updates the counter after every edit, for example "(12/230)" after twelve
                // characters.
                mContentNumTv.setText("(" + edt.length() + "/230" + ")");
            }

        });

    }

    /**
     * 点击返回事件
     */
    @Override
    public void onLeftButtonClick() {
        finish();

    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }

    @Override
    public void onClickAddNinePhotoItem(SortableNineGridView sortableNineGridView, View view, int position, ArrayList<String> models) {
        // Any tap on the add cell opens the photo-source dialog; the per-source handlers in
        // onClick apply the limit of nine.
        addNinePhoto();
    }

    @Override
    public void onClickDeleteNinePhotoItem(SortableNineGridView sortableNineGridView, View view, int position, String model, ArrayList<String> models) {

        // Only beans that already exist on the server have an id; their ids are gathered with a
        // trailing comma so updateDeficiency can send them as deletions. New local photos are
        // simply dropped.
        if (!TextUtils.isEmpty(mAttachmentBeans.get(position).getId())) {
            //删除的图片id拼接成字符串，用","隔开
            mDelImgIds = mDelImgIds + mAttachmentBeans.get(position).getId() + ",";
        }
        // The grid and the bean list are trimmed at the same position, so the two lists stay
        // aligned for later taps.
        mSortableGridView.removeItem(position);
        mAttachmentBeans.remove(position);
        setPhotoNum();
    }

    private void setPhotoNum() {
        // The count comes from the bean list, not the grid, out of a maximum of nine.
        mPhotoNumTv.setText("(" + mAttachmentBeans.size() + "/9)");
    }


    @Override
    public void onClickNinePhotoItem(SortableNineGridView sortableNineGridView, View view, int position, String model, ArrayList<String> models) {
        Intent intent = new Intent();
        intent.setClass(this, ImageViewGlideActivity.class);
        // Hands the current list to the viewer as a sticky event instead of an extra; changes made
        // there come back under request code 53.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(mAttachmentBeans));
        intent.putExtra("position", position);
        intent.putExtra("edit", true);
        startActivityForResult(intent, 53);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // Debounce: if the last accepted tap was 900 ms or less ago, the tap does nothing.
                long now = Calendar.getInstance().getTimeInMillis();
                if (now - mLastClickTime > MIN_CLICK_DELAY_TIME) {
                    mLastClickTime = now;
                    //整改回复
                    if ("3".equals(mType)) {
                        submitReply();
                    } else {
                        submitData();
                    }
                }
                break;
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.select_term_ll:
                // Opens the term picker for this project; the chosen term is inserted at the
                // cursor in case 11 of onActivityResult.
                Intent intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("contentType", "2");
                intent.putExtra("projectId", mProjectId);
                startActivityForResult(intent, 11);
                break;
            case R.id.from_photo:
                // Remaining slots: with four photos attached, the album allows five more; with
                // none, nine.
                int photoNum = 9;
                if (!mAttachmentBeans.isEmpty()) {
                    photoNum = 9 - mAttachmentBeans.size();
                }
                PickerAlbumActivity.start(this, true, false, photoNum, 1, true);
                mDialog.dismiss();
                break;
            case R.id.from_chat:

                int photoNum2 = 9;
                if (!mAttachmentBeans.isEmpty()) {
                    photoNum2 = 9 - mAttachmentBeans.size();
                }
                // Offers chat attachments of group mTid, limited in the same way as the album;
                // selected beans come back in case 17 of onActivityResult.
                AttachmentGridActivity.startActivity(this, mTid, "2", photoNum2);
                mDialog.dismiss();
                break;
            case R.id.from_camera:
                // Only option.outputPath reaches PickImageActivity.start; the other option fields
                // set here are not passed. Camera results are handled under case 8 of
                // onActivityResult.
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.multiSelect = true;
                option.multiSelectMaxCount = 9;
                option.crop = false;
                option.cropOutputImageWidth = 1080;
                option.cropOutputImageHeight = 1080;
                option.outputPath = tempFile();
                PickImageActivity.start(this, 8, 2, option.outputPath, option.multiSelect, 1, false, false, 0, 0, null);
                mDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 提交整改回复
     */
    private void submitReply() {
        // Cancel only closes the dialog. Confirm closes it and runs the same submitData path used
        // for create and edit.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提  示")
                .setMessage("回复后，该问题所对应的回复内容将不能被修改，确认执行此操作？").setNegativeButton("取        消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
            }
        }).setPositiveButton("确        认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
                submitData();

            }
        });

        mDialog = builder.create();
        mDialog.show();
    }

    private void submitData() {
        // An empty title stops the submit before any upload starts.
        String title = mAddContent.getText().toString();
        if (!XCheckUtils.isNotNull(title)) {
            setToastText("请输入问题描述!");
            return;
        }
        // Shown until the first progress callback replaces it with a per-image counter.
        mOssProgressDialog = ProgressDialog.show(this, "", "数据提交中...", true);
        OssUtil ossUtil = new OssUtil(this);
        // Uploads every attachment in mAttachmentBeans. Progress, failure and completion come back
        // through this listener, and only completion leads to the server request.
        ossUtil.ossUpload(mAttachmentBeans, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
            @Override
            public void onProgress(int value, int total) {
                // Swaps the indeterminate dialog for a counter, for example "image 2 of 5" when
                // value is 2 and total is 5.
                mOssProgressDialog.dismiss();
                showProgressDialog("数据上传中，第" + value + "张/总" + total + "张");
            }

            @Override
            public void onFailure(List<AttachmentBean> list, String message) {
                // On failure both dialogs are closed and the upload's message is shown; mHandler
                // is not messaged, so no request is sent.
                cancelProgressDialog();
                mOssProgressDialog.dismiss();
                setToastText(message);
            }

            @Override
            public void onComplete() {
                if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                    mOssProgressDialog.dismiss();
                }
                // Passes the request to mHandler instead of calling it directly, so it runs on the
                // handler's thread.
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });

        cancelProgressDialog();
        return;
    }


    /**
     * 更新问题及隐患
     */
    private void updateDeficiency() {
        // Resets the joined fields, so the values built here come only from the current bean list.
        mLocalPaths = "";
        mLocalSizes = "";
        mLocalNames = "";
        // Works on a local copy so the ids of replaced images are not added to mDelImgIds itself;
        // a second attempt starts again from only the user's deletions.
        String delImgIds = mDelImgIds;
        if (mAttachmentBeans != null && !mAttachmentBeans.isEmpty()) {
            for (AttachmentBean bean : mAttachmentBeans) {
                //如果id为空，则表示文件不存在服务器，直接更新localxx字段
                if (TextUtils.isEmpty(bean.getId())) {
                    mLocalPaths = mLocalPaths + bean.getFilePath() + ",";
                    mLocalSizes = mLocalSizes + bean.getFileSize() + ",";
                    mLocalNames = mLocalNames + bean.getDisplayName() + ",";
                }
                else if (!TextUtils.isEmpty(bean.getId()) && !TextUtils.isEmpty(bean.getLocalPath())) {
                    mLocalPaths = mLocalPaths + bean.getFilePath() + ",";
                    mLocalSizes = mLocalSizes + bean.getFileSize() + ",";
                    mLocalNames = mLocalNames + bean.getDisplayName() + ",";
                    //编辑时才做
                    if ("2".equals(mType)) {
                        delImgIds = delImgIds + bean.getId() + ",";
                    }
                }
            }
            // Drops the trailing comma. For example, beans A (no id, path p1), B (id 7, local path
            // set, path p2) and C (id 8, no local path) with mDelImgIds "5," give localPaths
            // "p1,p2" and delImgIds "5,7"; C is left unchanged on the server.
            if (!TextUtils.isEmpty(mLocalPaths)) {
                mLocalPaths = mLocalPaths.substring(0, mLocalPaths.length() - 1);
                mLocalSizes = mLocalSizes.substring(0, mLocalSizes.length() - 1);
                mLocalNames = mLocalNames.substring(0, mLocalNames.length() - 1);
            }

        }

        // Strips the trailing comma left by the joining; an empty string is sent unchanged when
        // nothing was deleted.
        if (!TextUtils.isEmpty(delImgIds)) {
            delImgIds = delImgIds.substring(0, delImgIds.length() - 1);
        }

        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        // Updates the question passed in by the edit launcher, using its id.
        params.put("questionId", mDeficiencyQuestion.getId());
        params.put("delImgIds", delImgIds);
        params.put("title", mAddContent.getText().toString());
        params.put("localNames", mLocalNames);
        params.put("localPaths", mLocalPaths);
        params.put("localSizes", mLocalSizes);
        OkGo.<CommonResponse<java.lang.Void>>post(Urls.UPDATE_RELATED_QUESTION)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this, false) {

                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> mResponse) {
                        // INVALID opens the InvalidUtil dialog. SUCCESS returns RESULT_OK to the
                        // caller and closes the screen. Any other status shows the server's
                        // message and leaves the screen open for another try.
                        if (mResponse != null) {
                            if ("INVALID".equals(mResponse.body().status)) {
                                new InvalidUtil(AddDeficiencyActivity.this).showDialog();

                            } else if ("SUCCESS".equals(mResponse.body().status)) {
                                setResult(RESULT_OK);
                                cancelProgressDialog();
                                String toastText = "";
                                if ("2".equals(mType)) {
                                    toastText = "修改成功";
                                } else {
                                    toastText = "添加成功";
                                }
                                setToastText(toastText);
                                finish();

                            } else {
                                setToastText(mResponse.body().message);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        cancelProgressDialog();
                        if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                            mOssProgressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 添加隐患
     * 创建问题及隐患，直接调用
     */
    private void submitDeficiency() {
        // Unlike an update, every bean is sent, because a new question has no attachments on the
        // server yet.
        mLocalPaths = "";
        mLocalSizes = "";
        mLocalNames = "";
        if (mAttachmentBeans != null && !mAttachmentBeans.isEmpty()) {
            for (AttachmentBean bean : mAttachmentBeans) {
                mLocalPaths = mLocalPaths + bean.getFilePath() + ",";
                mLocalSizes = mLocalSizes + bean.getFileSize() + ",";
                mLocalNames = mLocalNames + bean.getDisplayName() + ",";
            }
            // Safe without a length check, because the list is non-empty here and so each string
            // ends with at least one comma.
            mLocalPaths = mLocalPaths.substring(0, mLocalPaths.length() - 1);
            mLocalSizes = mLocalSizes.substring(0, mLocalSizes.length() - 1);
            mLocalNames = mLocalNames.substring(0, mLocalNames.length() - 1);
        }

        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        // For a reply (type "3"), the new question is saved under mParentId; for a plain create,
        // parentId is whatever the caller passed.
        params.put("infoId", mInfoId);
        params.put("projectId", mProjectId);
        params.put("parentId", mParentId);
        params.put("title", mAddContent.getText().toString());
        params.put("localNames", mLocalNames);
        params.put("localPaths", mLocalPaths);
        params.put("localSizes", mLocalSizes);
        OkGo.<CommonResponse<java.lang.Void>>post(Urls.SAVE_RELATED_QUESTION)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this, false) {

                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> mResponse) {
                        if (mResponse != null) {
                            if ("INVALID".equals(mResponse.body().status)) {
                                new InvalidUtil(AddDeficiencyActivity.this).showDialog();

                            } else if ("SUCCESS".equals(mResponse.body().status)) {
                                setResult(RESULT_OK);
                                cancelProgressDialog();
                                setToastText("添加成功");
                                finish();

                            } else {
                                setToastText(mResponse.body().message);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        cancelProgressDialog();
                        if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                            mOssProgressDialog.dismiss();
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed child result is passed back to this screen's caller as its
        // result code, and nothing else is handled.
        if (resultCode != RESULT_OK) {
            setResult(resultCode);
            return;
        }
        switch (requestCode) {
            case 1:
                //可以通过图片库获取到系统图片，也可以用于获取到多张图片
                onPickedLocal(data);
                break;
            case 8:
                //相机图片拍照
                String addressInfo = data.getStringExtra("addressInfo");
                String filePath = data.getStringExtra("file_path");
                double latitude_ = data.getDoubleExtra("latitude", 0);
                double longitude_ = data.getDoubleExtra("longitude", 0);
                filePath = MakeBitmap.bitmapPath(this, mProjectName, filePath, addressInfo, latitude_, longitude_);

                // An empty path from bitmapPath means nothing is added; no file size is set for
                // camera photos.
                if (!TextUtils.isEmpty(filePath)) {
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setLocalPath(filePath);
                    attachmentBean.setDisplayName(ImageUtils.getFileName(filePath));
                    attachmentBean.setUserId(Preferences.getUserID());
                    ArrayList<String> photoList = new ArrayList<>();
                    photoList.add(filePath);
                    mAttachmentBeans.add(attachmentBean);
                    mSortableGridView.addMoreData(photoList);
                    setPhotoNum();
                }
                break;
            case 11:
                //术语
                if (data != null) {
                    String term = data.getStringExtra("businessTerms");
                    insertText(mAddContent, term);
                    mAddContent.setSelection(mAddContent.getText().length());
                }
                break;
            case 17:
                // Chat attachments already have server file paths, so those paths fill the grid
                // and the beans are appended as they are.
                if (data.getSerializableExtra("attachmentBeen") == null) {
                    return;
                }
                ArrayList<AttachmentBean> attachmentBeans = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                ArrayList<String> photoList = new ArrayList<String>();
                for (AttachmentBean bean : attachmentBeans) {
                    photoList.add(bean.getFilePath());
                }
                mAttachmentBeans.addAll(attachmentBeans);
                mSortableGridView.addMoreData(photoList);
                setPhotoNum();
                break;
            //编辑已添加的图片
            case 53:
                // Results from the image viewer replace the whole list, and the grid is rebuilt
                // with setNewData.
                if (data == null || data.getSerializableExtra("attachmentBeen") == null) {
                    return;
                }
                ArrayList<AttachmentBean> attachmentBeen = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                ArrayList<String> list = new ArrayList<String>();
                // An empty returned list leaves the current photos unchanged, so the viewer cannot
                // clear every photo through this path.
                if (!attachmentBeen.isEmpty()) {
                    mAttachmentBeans.clear();
                    mAttachmentBeans.addAll(attachmentBeen);
                    for (AttachmentBean bean : attachmentBeen) {
                        // A photo shows its local file when it has one and its server path
                        // otherwise, the same rule updateDeficiency uses to detect replaced
                        // images.
                        list.add(!TextUtils.isEmpty(bean.getLocalPath()) ? bean.getLocalPath() : bean.getFilePath());
                    }
                    mSortableGridView.setNewData(list);
                    setPhotoNum();
                }

                break;

            default:
                break;
        }

    }

    private void onPickedLocal(Intent intent) {
        try {
            // Each picked photo becomes a bean with local path, size, file name and current user,
            // and all of them are added to the grid in one call.
            List<PhotoInfo> resultList = PickerContract.getPhotos(intent);
            ArrayList<String> photos = new ArrayList<>();
            for (PhotoInfo info : resultList) {
                String filepath = info.getAbsolutePath();
                photos.add(filepath);
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(filepath);
                attachmentBean.setFileSize(info.getSize() + "");
                String displayName = ImageUtils.getFileName(filepath);
                attachmentBean.setDisplayName(displayName);
                attachmentBean.setUserId(Preferences.getUserID());
                mAttachmentBeans.add(attachmentBean);
            }
            mSortableGridView.addMoreData(photos);
            setPhotoNum();
        } catch (Exception e) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }




    private String tempFile() {
        // A unique temp .jpg path from StringUtil.get32UUID, used as the camera output path.
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    /**
     * 增加图片对话框
     */
    private void addNinePhoto() {
        // Inflates the three source choices and routes their clicks to onClick, where each choice
        // also dismisses this dialog.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_add_nine_photo, null);
        TextView fromCamera = (TextView) contentView.findViewById(R.id.from_camera);
        TextView fromPhoto = (TextView) contentView.findViewById(R.id.from_photo);
        TextView fromChat = (TextView) contentView.findViewById(R.id.from_chat);
        fromCamera.setOnClickListener(this);
        fromPhoto.setOnClickListener(this);
        fromChat.setOnClickListener(this);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("请选择照片")
                .addView(contentView)
                .setCancelableOut(true);

        // Replaces any earlier dialog in mDialog, so onClick's dismiss calls close this one.
        mDialog = builder.create();
        mDialog.show();
    }


}
