/*
 * Shows a swipeable full-screen pager of attachments passed in through a sticky EventBus event,
 * with optional rotate, edit and confirm actions and a receipt info panel. onCreate takes the
 * sticky list and removes it, drops title rows, reads the intent flags, and builds the views and
 * the pager. When the starting attachment is a remote office or PDF file, onCreate opens a web
 * preview instead and closes this screen. Page changes update positionImage, the title, the button
 * visibility and the receipt fields; the edit, rotate and send actions all work on positionImage
 * or the pager's current item. An edit result swaps the current entry for the edited local file
 * and broadcasts it, and onSaveInstanceState posts the list again so a recreated screen can read
 * it.
 */
package com.ixrefen.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixrefen.R;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewActivity;
import com.ixrefen.app.adapter.ImageViewGlideAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.NumberFormatUtils;
import com.ixrefen.app.utils.TitleBuilder;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.DragLayout;
import com.ixrefen.app.view.HackyViewPager;
import com.ixrefen.imageedit.GraffitiParams;
import com.ixrefen.imageedit.TestGraffitiActivity;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.eventModels.EventAttachmentListBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 大图查看界面/ 编辑界面
 */
public class ImageViewGlideActivity extends BaseActivity implements
        View.OnClickListener {

    private HackyViewPager hackyViewPager;
    /**
     * Holds the filtered list the pager shows; it is set in onParseIntent, so
     * updateSelectBtnStatus and the adapter depend on that running first.
     */
    private ArrayList<AttachmentBean> mAttachmentBeen;
    private TitleBuilder titleBuilder;
    /**
     * Edit mode from the intent; rotate and edit buttons show only when this is set and the page
     * is an image, except on receipt pages.
     */
    private boolean isEdit;
    private boolean isSelect;
    private boolean isSingle;
    private TextView mPickerEdit;
    private TextView mPickerSend;
    private TextView mRotateTv;
    private RelativeLayout mPreviewFoot;
    private ImageViewGlideAdapter adapter;
    private DismissDialogBroadcast mBroadcast;
    /**
     * Caller's mode string: "3" clears AttachmentGridActivity.REFRESH_VIEW, and "2" changes what
     * the send button returns.
     */
    private String mPreviewTag;


    private TextView mReceiptNameTv;
    private TextView mReceiptMoneyTv;
    private TextView mReceiptRemarksTv;
    /**
     * When set, the info panel shows name, amount and version name for the current page, and image
     * pages can always rotate.
     */
    private boolean mIsReceipt;
    private DragLayout mInfoLayout;

    /**
     * 当前显示的附件位置
     */
    private int positionImage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_glide);
        // Restored after its process ended, the screen has no list left to show.
        if (EventBus.getDefault().getStickyEvent(EventAttachmentListBean.class) == null) {
            finish();
            return;
        }
        // Order matters: the list and flags must exist before initView and initData read them.
        onParseIntent();
        initView();
        initData();

        AttachmentBean attachmentBean = mAttachmentBeen.get(positionImage);
        // Only the starting page is checked, so swiping to a document later never opens the web
        // preview.
        if (canPreviewOnline(attachmentBean)) {
            // The web page gets the display name, the user id and the remote path as query
            // parameters, with the name and path URL-encoded.
            String url = Urls.FILE_PREVIEW_WEBVIEW + "filename=" + ToolUtils.encodeUrl(attachmentBean.getDisplayName()) +
                    "&operatorId=" + Preferences.getUserID() + "&file=" + ToolUtils.encodeUrl(attachmentBean.getFilePath());
            CommonWebViewActivity.startActivity(this, url, attachmentBean.getDisplayName(), attachmentBean.getFilePath());
            // Closing here means leaving the web preview returns to the caller instead of this
            // pager.
            ImageViewGlideActivity.this.finish();
        }
    }

    private void onParseIntent() {
        mAttachmentBeen = new ArrayList<>();

        EventAttachmentListBean attachmentListBean = EventBus.getDefault().getStickyEvent(EventAttachmentListBean.class);
        mAttachmentBeen = attachmentListBean.getAttachmentBeen();

        ArrayList<AttachmentBean> listTemp = mAttachmentBeen;
        ArrayList<AttachmentBean> listTemp2 = new ArrayList<>();
        // Keeps only real attachments: an entry is dropped if it is a statistics title or has any
        // title text.
        for (int i = 0; i < listTemp.size(); i++) {
            if (!listTemp.get(i).isStatisticsTitle() && TextUtils.isEmpty(listTemp.get(i).getTitleTxt()))
                listTemp2.add(listTemp.get(i));
        }
        mAttachmentBeen = listTemp2;

        // Removing the sticky event stops a later screen from reading a stale list;
        // onSaveInstanceState posts it again for recreation.
        if (attachmentListBean != null && attachmentListBean.getAttachmentBeen() != null) {
            EventBus.getDefault().removeStickyEvent(attachmentListBean);
        }

        // The position indexes the filtered list, not the caller's list with title rows.
        positionImage = getIntent().getIntExtra("position", 0);
        isEdit = getIntent().getBooleanExtra("edit", false);
        // The send button shows by default unless the caller passes false.
        isSelect = getIntent().getBooleanExtra("isSelect", true);
        isSingle = getIntent().getBooleanExtra("isSingle", false);
        mPreviewTag = getIntent().getStringExtra("previewTag");
        mIsReceipt = getIntent().getBooleanExtra("isReceipt", false);

        if ("3".equals(mPreviewTag)) {
            AttachmentGridActivity.REFRESH_VIEW = false;
        }
    }

    private void initView() {
        mInfoLayout = findViewById(R.id.info_layout);

        mReceiptNameTv = findViewById(R.id.name_et);
        mReceiptMoneyTv = findViewById(R.id.money_tv);
        mReceiptRemarksTv = findViewById(R.id.remarks_tv);

        mRotateTv = findViewById(R.id.rotate_tv);
        mRotateTv.setOnClickListener(this);
        mPickerEdit = (TextView) findViewById(R.id.preview_tv);
        mPickerEdit.setOnClickListener(this);
        mPickerSend = (TextView) findViewById(R.id.send_tv);
        mPickerSend.setOnClickListener(this);
        // Reads the list size, so it must run after onParseIntent has set mAttachmentBeen.
        updateSelectBtnStatus();
        hackyViewPager = (HackyViewPager) findViewById(R.id.hackyViewPagerGlide);
        mPreviewFoot = (RelativeLayout) findViewById(R.id.preview_foot);
        mPickerSend.setVisibility(isSelect ? View.VISIBLE : View.GONE);

        if (mIsReceipt) {
            mInfoLayout.setVisibility(View.VISIBLE);
        } else {
            mInfoLayout.setVisibility(View.GONE);
        }
    }

    private void initData() {

        titleBuilder = new TitleBuilder(this).setLeftImage(R.drawable.ic_go_back).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageViewGlideActivity.this.finish();
            }
        });
        AttachmentBean attachmentBean = mAttachmentBeen.get(positionImage);
        // A remote path wins; the local path is used only when the remote one is empty.
        String filePath = TextUtils.isEmpty(attachmentBean.getFilePath()) ? attachmentBean.getLocalPath() : attachmentBean.getFilePath();
        boolean isImage = ImageUtils.isImage(filePath);
        if (isEdit) {
            mRotateTv.setVisibility(View.VISIBLE);
            mPickerEdit.setVisibility(View.VISIBLE);
        } else {
            mRotateTv.setVisibility(View.GONE);
            mPickerEdit.setVisibility(View.GONE);
        }

        // This block decides the final state, so edit and rotate show only for an image in edit
        // mode.
        if (isEdit && isImage) {
            mRotateTv.setVisibility(View.VISIBLE);
            mPickerEdit.setVisibility(View.VISIBLE);
        } else {
            mPickerEdit.setVisibility(View.GONE);
            mRotateTv.setVisibility(View.GONE);
        }

        // Receipt images can rotate even when not in edit mode.
        if (mIsReceipt && isImage) {  // 如果是发票，可以旋转
            mRotateTv.setVisibility(View.VISIBLE);
        }

        adapter = new ImageViewGlideAdapter(getSupportFragmentManager(), mAttachmentBeen);
        hackyViewPager.setAdapter(adapter);
        String indicator = getString(R.string.viewpager_indicator,
                1, hackyViewPager.getAdapter().getCount());
        // The title uses item 0 because setCurrentItem below fires onPageSelected only when the
        // start position is not 0, which then rewrites the title.
        setLongTitleClickListener(R.id.titlebar_tv, (mAttachmentBeen.get(0).getDisplayName() + "(" + indicator + ")").toString());

        hackyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                CharSequence text = getString(R.string.viewpager_indicator,
                        (position + 1), hackyViewPager.getAdapter().getCount());
                setLongTitleClickListener(R.id.titlebar_tv, (mAttachmentBeen.get(position).getDisplayName() + "(" + text.toString() + ")").toString());

                int editState = View.GONE;
                // Edit visibility is tested on the display name, while rotate below is tested on
                // the file path.
                if (ImageUtils.isImage(mAttachmentBeen.get(position).getDisplayName()) && isEdit) {
                    editState = View.VISIBLE;
                }
                mPickerEdit.setVisibility(editState);
                // Only a picture's page can turn (as in initData); a video's page is no image fragment.
                AttachmentBean page = mAttachmentBeen.get(position);
                mRotateTv.setVisibility(isEdit && ImageUtils.isImage(TextUtils.isEmpty(page.getFilePath()) ? page.getLocalPath() : page.getFilePath())
                        ? View.VISIBLE : View.GONE);
                positionImage = position;

                // In receipt mode the rotate check uses only the remote path, so an entry with
                // only a local path hides rotate here.
                if (mIsReceipt) {
                    if (ImageUtils.isImage(mAttachmentBeen.get(positionImage).getFilePath())) {  // 如果是发票，可以旋转
                        mRotateTv.setVisibility(View.VISIBLE);
                    } else {
                        mRotateTv.setVisibility(View.GONE);
                    }

                    String money = "";
                    // An empty or non-numeric amount leaves the money text empty; parse errors are
                    // swallowed.
                    try {
                        if (!TextUtils.isEmpty(mAttachmentBeen.get(positionImage).getAmount())) {
                            // The amount is rounded to two decimals and followed by the yuan sign.
                            money = NumberFormatUtils.roundString(Double.parseDouble(mAttachmentBeen.get(positionImage).getAmount()), 2) +
                                    "元";
                        }

                    } catch (Exception e) {
                    }

                    mReceiptNameTv.setText(mAttachmentBeen.get(positionImage).getDisplayName());
                    mReceiptMoneyTv.setText(money);
                    // The version name field fills the remarks line.
                    mReceiptRemarksTv.setText(mAttachmentBeen.get(position).getFileVersionName());
                }


            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Fills the receipt panel for the starting page, since onPageSelected does not fire when
        // it is page 0.
        String money = "";
        if (mIsReceipt) {
            try {
                if (!TextUtils.isEmpty(mAttachmentBeen.get(positionImage).getAmount())) {
                    money = NumberFormatUtils.roundString(Double.parseDouble(mAttachmentBeen.get(positionImage).getAmount()), 2) +
                            "元";
                }

            } catch (Exception e) {
            }
            mReceiptNameTv.setText(mAttachmentBeen.get(positionImage).getDisplayName());
            mReceiptMoneyTv.setText(money);
            mReceiptRemarksTv.setText(mAttachmentBeen.get(positionImage).getFileVersionName());
        }


        hackyViewPager.setCurrentItem(positionImage);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any progress dialog is closed whatever result comes back.
        dismissProgressDialog();
        // Only an OK result with request code 34 and a non-empty "key_image_path" is handled.
        if (requestCode == 34 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            String path = data.getStringExtra("key_image_path");
            if (TextUtils.isEmpty(path)) {
                return;
            }

            // Clearing the remote path makes the path choice in initData and onPageSelected fall
            // back to the edited local file.
            mAttachmentBeen.get(positionImage).setFilePath("");
            mAttachmentBeen.get(positionImage).setLocalPath(path);
            mAttachmentBeen.get(positionImage).setDisplayName(data.getStringExtra("displayName"));
            adapter.notifyDataSetChanged();

            // Listeners get the position, tag and updated entry so they can refresh their own
            // copy.
            Intent intent = new Intent("edit_image");     // 编辑，通知刷新
            intent.putExtra("position", positionImage);
            intent.putExtra("previewTag", mPreviewTag);
            intent.putExtra("attachmentBeen", mAttachmentBeen.get(positionImage));
            sendBroadcast(intent);

            // In single mode the screen closes right after an edit is saved.
            if (isSingle) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        dismissProgressDialog();
    }

    /**
     * Only the list is saved; a recreated screen reads the start position from the intent again,
     * not the last page viewed.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is posted again, so the screen made anew (after a rotation) shows it too.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(mAttachmentBeen));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    private void updateSelectBtnStatus() {
        // With 3 entries, the confirm text is string_confirm1 formatted with 3; an empty list
        // disables all three buttons and shows plain string_confirm.
        int realCount = mAttachmentBeen.size();

        if (realCount > 0) {
            mRotateTv.setEnabled(true);
            mPickerEdit.setEnabled(true);
            mPickerEdit.setText(R.string.edit);
            mPickerSend.setEnabled(true);
            mPickerSend.setText(String.format(getResources().getString(R.string.string_confirm1), realCount));
        } else {
            mRotateTv.setEnabled(false);
            mPickerEdit.setEnabled(false);
            mPickerEdit.setText(R.string.edit);
            mPickerSend.setEnabled(false);
            mPickerSend.setText(R.string.string_confirm);


        }
    }

    /**
     * Blocks repeated rotate taps for 350 ms after a rotation starts.
     */
    private boolean canScroll = true;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_tv:
                // Outside tag "2", confirming returns the whole list with RESULT_OK.
                if (!"2".equals(mPreviewTag)) {
                    Intent intent = new Intent();
                    intent.putExtra("attachmentBeen", mAttachmentBeen);
                    setResult(RESULT_OK, intent);
                } else {
                    if (isSingle && !"2".equals(mPreviewTag)) {
                        setResult(RESULT_OK);
                    } else if (isSingle && "2".equals(mPreviewTag)) {
                        Intent intent = new Intent();
                        intent.putExtra("attachmentBeen", mAttachmentBeen.get(positionImage));
                        setResult(103, intent);
                    }
                }
                finish();
                break;
            case R.id.preview_tv:
                GraffitiParams params = new GraffitiParams();
                // The editor starts with a paint size of 6.
                params.mPaintSize = 6f;

                // The editor gets the current entry and the rotation already applied in its
                // fragment, so the edit keeps the shown orientation.
                TestGraffitiActivity.startActivityForResult(this, params, mAttachmentBeen.get(hackyViewPager.getCurrentItem()), adapter.getFragment(hackyViewPager.getCurrentItem()).getRotate());

                break;
            case R.id.rotate_tv:
                if (canScroll) {
                    canScroll = false;
                    // Rotates the image in the current page's fragment; the flag above ignores
                    // taps until the delay below clears it.
                    adapter.getFragment(hackyViewPager.getCurrentItem()).rotateImage();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canScroll = true;
                        }
                    }, 350);
                }
                break;
        }
    }

    /**
     * Closes the progress dialog whenever a broadcast reaches it.
     */
    class DismissDialogBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgressDialog();
        }
    }

    /**
     * 判断文件是否可以在线预览
     */
    private boolean canPreviewOnline(AttachmentBean attachmentBean) {
        // Only remote files qualify; a null entry or one without a remote path is shown in the
        // pager.
        if (attachmentBean == null) {
            return false;
        }
        // 网络地址为空
        if (TextUtils.isEmpty(attachmentBean.getFilePath())) {
            return false;
        }
        // An empty size counts as 0; a non-numeric size makes Long.parseLong throw
        // NumberFormatException.
        long fileSize = Long.parseLong(TextUtils.isEmpty(attachmentBean.getFileSize()) ? "0" : attachmentBean.getFileSize());
        String fileSuffix = attachmentBean.getFileSuffix();
        if (TextUtils.isEmpty(fileSuffix)) {
            // Without a stored suffix, the suffix is taken from the remote path.
            fileSuffix = ToolUtils.getFileSuffix(attachmentBean.getFilePath());
        }
        // 5M以上不显示
        if (fileSize > 5 * 1024 * 1024) {
            return false;
        }
        if ("xls".equals(fileSuffix) || "xlsx".equals(fileSuffix)) {
            // Integer division rounds down: 3,145,728 bytes gives 3, which passes, while exactly
            // 5,242,880 bytes gives 5 and fails.
            if (fileSize / 1024 / 1024 < 5) { // 5MB
                return true;
            }
        } else if ("doc".equals(fileSuffix) || "docx".equals(fileSuffix)
                || "ppt".equals(fileSuffix) || "pptx".equals(fileSuffix)
        ) {
            // Any size that got past the 5 MiB check gives at most 5 here, so every remaining Word
            // or PowerPoint file passes.
            if (fileSize / 1024 / 1024 < 10) { // 10MB
                return true;
            }

        } else if ("pdf".equals(fileSuffix)) {
            // PDF files pass whatever their size within the 5 MiB limit; any other suffix returns
            // false.
            return true;
        }
        return false;
    }
}
