/*
 * Lets the user draw shapes and place text on a picture, and returns the edited picture as a JPEG
 * file path to the calling activity. onCreate picks the image source: a local path from the
 * GraffitiParams, or an AttachmentBean that is resolved from disk or downloaded before
 * setImageView runs. initGraffitiView then wraps the bitmap in a GraffitiView and calls initView,
 * which reads that view, so the view must exist before the menus are wired. Clicks go through a
 * staged dispatcher in onClick, where the shared mDone flag ends each stage early. mMenuModel and
 * the last animators record which sliding menus are open, and clicks are ignored while those
 * animators run.
 */
package com.ixrefen.imageedit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import cn.forward.androids.utils.ImageUtils;

import com.ixrefen.R;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.app.utils.imageUtil.BitmapUtil;
import com.ixrefen.app.utils.oss.DownLoadPaperCallbackListener;
import com.ixrefen.app.utils.oss.OssUtil;
import com.ixrefen.model.AttachmentBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 涂鸦板块
 */
public class TestGraffitiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result code sent back by the listener's onError; no data intent goes with it.
     */
    public static final int RESULT_ERROR = -111;

    public static final String TAG = "Graffiti";

    /**
     * Result extra holding the attachment's display name, sent alongside the saved path; it is
     * null when the editor was started with only an image path.
     */
    public static final String KEY_DISPLAY_NAME = "displayName";
    public static final String KEY_DISPLAY_NAME_DISPLAY = "displayNameDisplay";
    /**
     * Result extra holding the absolute path of the JPEG written in onSaved.
     */
    public static final String KEY_IMAGE_PATH = "key_image_path";
    /**
     * Key for the GraffitiParams in both the launch intent and the saved instance state.
     */
    public static final String KEY_PARAMS = "key_graffiti_params";

    /**
     * Color ints applied by the matching color buttons in onClick, either to the selected item or
     * to the pen.
     */
    private static final int BRUSH_RED = -2937041;    // 红
    private static final int BRUSH_ORANGE = -26611; // 橙
    private static final int BRUSH_YELLOW = -5317; // 黄
    private static final int BRUSH_GREEN = -13070788; // 绿
    private static final int BRUSH_CYAN = -16728876; // 青
    private static final int BRUSH_BLUE = -15108398;   // 蓝
    private static final int BRUSH_PURPLE = -2080517; // 紫

    /**
     * Comes from saved state or from the launch intent; onCreate finishes the activity when
     * neither supplies it.
     */
    private GraffitiParams mGraffitiParams;
    /**
     * Created by initGraffitiView only once a bitmap is decoded, so it stays null while an
     * attachment is still downloading; onBackPressed checks for that.
     */
    private GraffitiView mGraffitiView;

    private String mImagePath;
    /**
     * Filled only from the attachment and returned with the result under KEY_DISPLAY_NAME.
     */
    private String mDisplayName;
    /**
     * Current picture being edited; the rotate button and setImageView replace it with rotated
     * bitmaps.
     */
    private Bitmap mBitmap;

    /**
     * Host for the GraffitiView; it is emptied before the view is added so only one drawing view
     * is present.
     */
    private FrameLayout mFrameLayout;

    /**
     * First-level menu buttons, all routed to this activity's onClick.
     */
    private Button mMenuHandRb;
    private ImageView mMenuRotateRb;
    private Button mMenuTextRb;
    private Button mMenuSizeRb;
    private ImageButton mMenuColorRb;
    private Button mMenuUndoRb;
    private Button mMenuClearRb;

    /**
     * Second-level buttons for shapes, sizes and colors, also routed to this activity's onClick.
     */
    private Button mHandPathRb;
    private Button mHandLineRb;
    private Button mHandRectRb;
    private Button mHandCircleRb;
    private Button mHandArrowRb;
    private Button mSizeSmallRb;
    private Button mSizeMediumRb;
    private Button mSizeThickRb;
    private Button mColorRedRb;
    private Button mColorOrangeRb;
    private Button mColorGreenRb;
    private Button mColorCyanRb;
    private Button mColorBlueRb;
    private Button mColorPurpleRb;
    private Button mColorMoreRb;

    /**
     * Sliding menu containers whose heights are animated by createDropAnimator; the fab moves up
     * and down with them.
     */
    private ConstraintLayout mFirstMenuGroup;
    private ImageView fab;
    private ConstraintLayout mChildMenuHandGroup;
    private ConstraintLayout mChildMenuSizeGroup;
    private ConstraintLayout mChildMenuColorGroup;
    /**
     * Second-level group last shown by openSecondMenu; closeSecondMenu(null) closes the first menu
     * instead, which is what happens before any submenu has been opened.
     */
    private ConstraintLayout mLastChildMenuGroup;

    /**
     * Tracks whether the first and second menus are open, which submenu content code is showing (3
     * for sizes, 4 for colors), whether pen or text mode is selected, and the last shape button.
     */
    private GraffitiMenuModel mMenuModel;

    /**
     * Hold the most recent menu animators; onClick ignores any click while either is still
     * running, so a menu cannot be toggled halfway through its slide.
     */
    private ObjectAnimator mObjectAnimator;
    private ValueAnimator mValueAnimator;

    /**
     * Handles the panel buttons (hide panel, finish, back, selected-item actions); initView hands
     * it out, so it must be created first.
     */
    private View.OnClickListener mOnClickListener;

    private SeekBar mPaintSizeBar;
    private TextView mPaintSizeView;

    private TextView mTitle;

    /**
     * Shown only while an item on the canvas is selected, through onSelectedItem.
     */
    private View mSelectedTextEditContainer;

    /**
     * Its selected state means the user has hidden the panel by hand; while it is selected,
     * touches on the canvas do not schedule automatic hide or show.
     */
    private View mBtnHidePanel;
    private View mSettingsPanel;

    private boolean mIsScaling;

    /**
     * Upper bound on the total zoom (the view's own fitting scale times the user scale); see
     * onScale.
     */
    private final float mMaxScale = 8.0f;
    /**
     * Lower bound on the user scale, so the picture cannot be pinched smaller than its fitted
     * size.
     */
    private final float mMinScale = 1;

    private final int TIME_SPAN = 40;
    /**
     * Set by whichever branch of onClick handled the click; each later stage returns as soon as it
     * is true.
     */
    private boolean mDone = false;

    private boolean mIsFirstIn = true;

    /**
     * When present, the picture is loaded from this attachment rather than from the params' image
     * path.
     */
    private AttachmentBean attachmentBean;
    private OssUtil ossUtil;
    /**
     * Created in onCreate on the UI thread; the download callback posts setImageView through it so
     * view work runs on that thread.
     */
    private Handler handler;

    /**
     * Posted on mSettingsPanel by the canvas touch listener to hide or show the panel after
     * mChangePanelVisibilityDelay milliseconds.
     */
    private Runnable mHideDelayRunnable;
    private Runnable mShowDelayRunnable;

    /**
     * 500 ms fades used by showView and hideView.
     */
    private AlphaAnimation mViewShowAnimation;
    private AlphaAnimation mViewHideAnimation;

    /**
     * Rotation in degrees, starting from the "rotate" extra and increased by 90 per rotate tap;
     * setImageView applies it only to a picture loaded from an attachment.
     */
    private float mRotate;

    boolean isRotate=false;

    /**
     * start Graffiti Activity
     *
     * @param activity
     * @param params
     */
    public static void startActivityForResult(Activity activity, GraffitiParams params) {
        // Launches the editor with request code 34; on success the result carries KEY_IMAGE_PATH
        // and KEY_DISPLAY_NAME, and on failure RESULT_ERROR.
        Intent intent = new Intent(activity, TestGraffitiActivity.class);
        intent.putExtra(KEY_PARAMS, params);

        activity.startActivityForResult(intent, 34);
    }
    /**
     * Same launch, but the picture comes from the attachment, which onCreate prefers over the
     * params' image path.
     */
    public static void startActivityForResult(Activity activity, GraffitiParams params,AttachmentBean attachmentBean) {
        Intent intent = new Intent(activity, TestGraffitiActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        intent.putExtra("attachmentBean",attachmentBean);
        activity.startActivityForResult(intent, 34);
    }
    /**
     * Same as the attachment launch, plus an initial rotation in degrees that setImageView applies
     * once the attachment is decoded.
     */
    public static void startActivityForResult(Activity activity, GraffitiParams params,AttachmentBean attachmentBean,float rotate) {
        Intent intent = new Intent(activity, TestGraffitiActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        intent.putExtra("attachmentBean",attachmentBean);
        intent.putExtra("rotate",rotate);

        activity.startActivityForResult(intent, 34);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under the same key as the launch extra so one key serves both ways of getting the
        // params.
        outState.putParcelable(KEY_PARAMS, mGraffitiParams);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);

        // Restores the params that onSaveInstanceState wrote.
        mGraffitiParams = savedInstanceState.getParcelable(KEY_PARAMS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the launch intent when no params were restored.
        if (mGraffitiParams == null) {
            mGraffitiParams = getIntent().getParcelableExtra(KEY_PARAMS);
        }

        // Without params there is nothing to edit, so the activity closes with no result set.
        if (null == mGraffitiParams) {
            finish();
            return;
        }
        mImagePath = mGraffitiParams.mImagePath;
        // The rotate extra defaults to 0 when the caller used an overload that does not send it.
        attachmentBean = (AttachmentBean) getIntent().getSerializableExtra("attachmentBean");
        mRotate = getIntent().getFloatExtra("rotate",0);

        // Needs at least one image source; with neither a path nor an attachment the activity
        // closes.
        if (null == mImagePath && null==attachmentBean) {
            finish();
            return;
        }

        // Set before the content view; createGraffitiText later reads this flag to choose a
        // fullscreen or normal dialog theme.
        if (mGraffitiParams.mIsFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Must come before setContentView, because the platform rejects window features requested
        // after content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.test_layout_graffiti);
        // Used only on the attachment path, when the file has to be downloaded.
        ossUtil =new OssUtil(this);
        handler = new Handler();
        // The attachment branch may finish synchronously (file already on disk) or later through
        // the download callback; either way setImageView builds the view.
        if (attachmentBean!=null){
            mDisplayName=attachmentBean.getDisplayName();
            requestOriImage(attachmentBean);
        }else {
            // Local path branch: decode now and finish when decoding yields no bitmap.
            mBitmap = ImageUtils.createBitmapFromPath(mImagePath, this);

            if (null == mBitmap) {
                finish();

                return;
            }
            initGraffitiView();
        }

        // clickFab needs initView's mMenuModel and fab; a picture still downloading has neither yet.
        if (mMenuModel != null) clickFab();
    }

    /**
     * Builds the drawing view for mBitmap with pan and zoom gestures, connects its save, error,
     * ready and selection callbacks to the activity, then calls initView and puts the view into
     * the container. It is reached from onCreate or setImageView after a bitmap has been decoded.
     */
    private void initGraffitiView() {
        TouchGestureDetector touchGestureDetector
                = new TouchGestureDetector(this, new GraffitiGestureListener());

        // The eraser path and its resize flag come straight from the params.
        mGraffitiView = new GraffitiView(this, mBitmap, mGraffitiParams.mEraserPath,
                mGraffitiParams.mEraserImageIsResizeable, touchGestureDetector,
                new GraffitiListener() {
                    // Decides where to save the result. With no save path, a file named
                    // "IXREFEN<millis>.jpg" goes into ixrefenTec/edit on external storage. If the save
                    // path is a directory, the same name goes inside it. Otherwise the save path
                    // is the exact file.
                    @Override
                    public void onSaved(Bitmap bitmap) {
                        String savePath = mGraffitiParams.mSavePath;
                        boolean savePathIsDir = mGraffitiParams.mSavePathIsDir;
                        File saveDir;
                        File saveFile;

                        if (TextUtils.isEmpty(savePath)) {
                            File sdcardDir = new File(Environment.getExternalStorageDirectory(), "ixrefenTec");
                            File    outDir = new File(sdcardDir, "edit");
                            String  fileName = "IXREFEN" + System.currentTimeMillis() + ".jpg";
                            saveDir = outDir;
                            saveFile = new File(saveDir, fileName                     );
                        } else if (savePathIsDir) {
                            File outDir = new File(savePath);
                            String  fileName = "IXREFEN" + System.currentTimeMillis() + ".jpg";
                            saveDir = outDir;
                            saveFile = new File(saveDir, fileName                     );
                        } else {
                            saveFile = new File(savePath);
                            saveDir = saveFile.getParentFile();
                        }

                        // Creates the whole directory chain; its result is ignored, so a directory
                        // that cannot be created shows up as an exception when opening the stream,
                        // which is routed to onError.
                        saveDir.mkdirs();
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(saveFile);

                            // JPEG at quality 95 written straight into the target file.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);

                            ImageUtils.addImage(getContentResolver(),
                                    saveFile.getAbsolutePath());

                            // The result carries the absolute file path and the display name; the
                            // activity closes 200 ms later through a posted runnable.
                            Intent intent = new Intent();
                            intent.putExtra(KEY_IMAGE_PATH, saveFile.getAbsolutePath());
                            intent.putExtra(KEY_DISPLAY_NAME, mDisplayName);
                            setResult(Activity.RESULT_OK, intent);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 200);
                        } catch (Exception e) {
                            // Any failure while writing becomes onError with code -2, which sets
                            // RESULT_ERROR and closes the activity.
                            e.printStackTrace();

                            onError(-2, e.getMessage());
                        } finally {
                            // The stream is closed whether or not writing succeeded; a failure
                            // while closing is ignored.
                            if (null != fos) {
                                try {
                                    fos.close();
                                } catch (IOException e) {}
                            }
                        }
                    }

                    @Override
                    public void onError(int i, String msg) {
                        // Every error, whatever its code or message, ends the editor with
                        // RESULT_ERROR and no data.
                        setResult(RESULT_ERROR);
                        finish();
                    }

                    @Override
                    public void onReady() {
                        // Uses the params' paint size when it is positive, otherwise the view's
                        // own size. The seek bar shows it rounded by adding 0.5 and truncating, so
                        // 5.6 becomes 6 and 5.4 becomes 5.
                        mGraffitiView.setPaintSize(mGraffitiParams.mPaintSize > 0 ? mGraffitiParams.mPaintSize : mGraffitiView.getPaintSize());
                        mPaintSizeBar.setProgress((int)(mGraffitiView.getPaintSize() + 0.5f));
                        mPaintSizeView.setText("" + mPaintSizeBar.getProgress());
                    }

                    @Override
                    public void onSelectedItem(GraffitiSelectableItem selectableItem, boolean selected) {
                        // When an item is selected, the color button and seek bar show that item's
                        // color and size. Because the seek bar listener skips setPaintSize while
                        // an item is selected, showing the item's size does not change the pen
                        // size. On deselect both return to the pen's values. A BITMAP color is not
                        // copied onto the button.
                        if (selected) {
                            mSelectedTextEditContainer.setVisibility(View.VISIBLE);
                            if (mGraffitiView.getSelectedItemColor().getType() != GraffitiColor.Type.BITMAP) {
                                mMenuColorRb.setBackgroundColor(mGraffitiView.getSelectedItemColor().getColor());
                            }
                            mPaintSizeBar.setProgress((int)(mGraffitiView.getSelectedItemSize() + 0.5f));
                        } else {
                            mSelectedTextEditContainer.setVisibility(View.GONE);
                            if (mGraffitiView.getColor().getType() != GraffitiColor.Type.BITMAP) {
                                mMenuColorRb.setBackgroundColor(mGraffitiView.getColor().getColor());
                            }
                            mPaintSizeBar.setProgress((int)(mGraffitiView.getPaintSize() + 0.5f));
                        }
                    }

                    @Override
                    public void onCreateSelectableItem(GraffitiView.Pen pen, float x, float y) {
                        // Only the text pen creates an item here, at the tapped point; the bitmap
                        // pen branch does nothing.
                        if (pen == GraffitiView.Pen.TEXT) {
                            createGraffitiText(null, x, y);
                        } else if (pen == GraffitiView.Pen.BITMAP) {
                        }
                    }
                });

        // Starts with no pen, so touches do not draw until a shape or the text tool is chosen.
        mGraffitiView.setPen(GraffitiView.Pen.NULL);
        mGraffitiView.setIsDrawableOutside(mGraffitiParams.mIsDrawableOutside);
        // Must exist before initView, which gives it to the panel buttons.
        mOnClickListener = new GraffitiOnClickListener();
        // 加载UI
        initView();

        // add UI
        mFrameLayout.removeAllViews();
        // The drawing view fills the container.
        mFrameLayout.addView(mGraffitiView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The rotate button works only while nothing has been drawn. Once the view holds drawings,
        // the button gets a grey tinted icon and stops taking clicks, so the picture can only be
        // rotated before it is marked.
        mGraffitiView.setOnDrawsContentChangeListener(new GraffitiView.DrawsContentChange() {
            @Override
            public void onDrawsContentChange() {
                if (mGraffitiView.drawsEmpty()) {
                    mMenuRotateRb.setColorFilter(getResources().getColor(R.color.theme_blue));
                    mMenuRotateRb.setBackground(getResources().getDrawable(R.drawable.btn_markpad_rotate_selector));
                    mMenuRotateRb.setClickable(true);
                } else {
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_rotate);

                    drawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.gray7));

                    mMenuRotateRb.setBackground(drawable);
                    mMenuRotateRb.setClickable(false);
                }
            }
        });
    }

    /**
     * Opens a dialog for entering text. With text null it creates a new text item at (x, y);
     * otherwise it edits that item and ignores x and y. All changes happen in the dismiss
     * listener: a cancel tap does nothing, empty or whitespace-only text does nothing, and any
     * other dismissal (enter button, tap on the background, detach) commits the text.
     */
    private void createGraffitiText(final TestGraffitiText text, float x, float y) {
        // A dialog cannot be shown for an activity that is finishing, so the call is dropped.
        if (isFinishing()) {
            return;
        }

        final Dialog graffitiDialog;
        // Tests the fullscreen bit of the activity window so the dialog keeps the same mode.
        boolean isFullScreen = (getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;

        if (isFullScreen) {
            graffitiDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        } else {
            graffitiDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        }
        Window window = graffitiDialog.getWindow();
        if (window != null) {
            // Makes the keyboard resize the dialog window instead of covering the input field.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        graffitiDialog.show();
        // If the activity's decor view is detached while the dialog is open, the dialog is
        // dismissed so its window does not outlive the activity; the listener is removed again on
        // dismiss.
        final View.OnAttachStateChangeListener detachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                graffitiDialog.dismiss();
            }
        };
        getWindow().getDecorView().addOnAttachStateChangeListener(detachListener);

        ViewGroup contentView = (ViewGroup)View.inflate(this.getApplicationContext(), R.layout.graffiti_create_text, null);
        // A tap on the dialog background dismisses it, which commits the text just like the enter
        // button.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                graffitiDialog.dismiss();
            }
        });
        graffitiDialog.setContentView(contentView);

        final EditText textView = (EditText)contentView.findViewById(R.id.graffiti_selectable_edit);
        final View cancelBtn = contentView.findViewById(R.id.graffiti_text_cancel_btn);
        final TextView enterBtn = (TextView) contentView.findViewById(R.id.graffiti_text_enter_btn);

        // Keeps the enter button enabled and dark only while the trimmed text is not empty;
        // otherwise it is disabled and greyed.
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                String content = textView.getText() + "";
                content = content.trim();
                if (TextUtils.isEmpty(content)) {
                    enterBtn.setEnabled(false);
                    enterBtn.setTextColor(0xffb3b3b3);
                } else {
                    enterBtn.setEnabled(true);
                    enterBtn.setTextColor(0xff232323);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Setting the initial text fires the watcher, so the enter button starts disabled for a
        // new, empty item.
        textView.setText((text == null) ? "" : text.getText());

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state marks a cancel, so the dismiss listener can tell it apart
                // from every other way the dialog closes.
                cancelBtn.setSelected(true);
                graffitiDialog.dismiss();
            }
        });

        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                graffitiDialog.dismiss();
            }
        });


        graffitiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Removed on every dismissal so the activity's decor view does not keep a listener
                // for a closed dialog.
                getWindow().getDecorView().removeOnAttachStateChangeListener(detachListener);
                if(cancelBtn.isSelected()){//按下的是返回
                    // On cancel, a pending automatic panel hide is also dropped.
                    mSettingsPanel.removeCallbacks(mHideDelayRunnable);
                    return;
                }

                String currText = textView.getText() + "";
                currText = currText.trim();
                if (TextUtils.isEmpty(currText)) {
                    return;
                }

                TestGraffitiText selectableItem = text;
                if (text == null) {
                    // A new item takes the current pen, a 50-unit text size scaled by DrawUtil,
                    // the current color, the canvas rotation and the original pivot point, placed
                    // at the tapped coordinates.
                    selectableItem = new TestGraffitiText(
                            mGraffitiView.getPen(),
                            currText,
                            (50 * DrawUtil.getGraffitiPixelScreenUnit()),
                            mGraffitiView.getColor().copy(),
                            0,
                            mGraffitiView.getGraffitiRotateDegree(),
                            x, y,
                            mGraffitiView.getOriginalPivotX(),
                            mGraffitiView.getOriginalPivotY()
                    );

                    mGraffitiView.addSelectableItem(selectableItem);
                } else {
                    // An existing item is updated in place rather than replaced.
                    text.setText(currText);
                }

                // Redraws so the new or changed text shows at once.
                mGraffitiView.invalidate();
            }
        });

        // For a new item the pending automatic panel hide is cancelled as soon as the dialog
        // opens.
        if (text == null) {
            mSettingsPanel.removeCallbacks(mHideDelayRunnable);
        }
    }

    /**
     * Finds the menu, panel and seek bar views and wires their listeners, including the canvas
     * touch listener that hides and shows the settings panel and the title touch listener that
     * previews the original picture. It reads mGraffitiView, so it must run after the view is
     * built.
     */
    private void initView() {
        mMenuModel = new GraffitiMenuModel();

        mFrameLayout = (FrameLayout) findViewById(R.id.graffiti_container);
        mTitle = (TextView)findViewById(R.id.graffiti_txt_title);
        mFirstMenuGroup = (ConstraintLayout) findViewById(R.id.first_menu_group);
        mChildMenuHandGroup = (ConstraintLayout) findViewById(R.id.child_menu_hand_group);
        mChildMenuColorGroup = (ConstraintLayout) findViewById(R.id.child_menu_color_group);
        mChildMenuSizeGroup = (ConstraintLayout) findViewById(R.id.child_menu_size_group);
        fab = (ImageView) findViewById(R.id.fab);
        // The fab goes to this activity's onClick, which passes it to clickFab.
        fab.setOnClickListener(this);

        initFirstMenu();
        initSecondMenu();

        // initSelectableEdits
        findViewById(R.id.graffiti_selectable_edit).setOnClickListener(mOnClickListener);
        findViewById(R.id.graffiti_selectable_remove).setOnClickListener(mOnClickListener);
        findViewById(R.id.graffiti_selectable_top).setOnClickListener(mOnClickListener);
        mSelectedTextEditContainer = findViewById(R.id.graffiti_selectable_edit_container);

        mBtnHidePanel = findViewById(R.id.graffiti_btn_hide_panel);
        mBtnHidePanel.setOnClickListener(mOnClickListener);
        findViewById(R.id.graffiti_btn_finish).setOnClickListener(mOnClickListener);
        findViewById(R.id.graffiti_btn_back).setOnClickListener(mOnClickListener);
        mSettingsPanel = findViewById(R.id.graffiti_panel);

        if (mGraffitiView.getGraffitiColor().getType() != GraffitiColor.Type.COLOR) {
            mGraffitiView.getGraffitiColor().getType();
            GraffitiColor.Type bitmapType = GraffitiColor.Type.BITMAP;
        }

        // init paint size
        mPaintSizeBar = (SeekBar)findViewById(R.id.paint_size);
        // Shows the numeric paint size next to the seek bar.
        mPaintSizeView = (TextView)findViewById(R.id.paint_size_text);

        // Progress 0 is pushed back to 1, which calls this listener again with 1, so the smallest
        // size is 1. The size reaches the pen only when no item is selected; with an item selected
        // the bar just displays that item's size.
        mPaintSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0) {
                    mPaintSizeBar.setProgress(1);
                } else {
                    mPaintSizeView.setText("" + progress);
                    if (!mGraffitiView.isSelectedItem()) {
                        mGraffitiView.setPaintSize(progress);
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // When the panel is not hidden by hand and a delay is configured, a touch down schedules a
        // hide and a touch up or cancel schedules a show, each after the delay. Both pending
        // runnables are removed first, so only the latest one fires. For example, with an 800 ms
        // delay, holding a stroke for one second hides the panel at 800 ms, and it returns 800 ms
        // after the finger lifts. The handler returns false so the view still handles the touch.
        mGraffitiView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mBtnHidePanel.isSelected() && mGraffitiParams.mChangePanelVisibilityDelay > 0) {
                    int action = event.getAction() & MotionEvent.ACTION_MASK;
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            mSettingsPanel.removeCallbacks(mHideDelayRunnable);
                            mSettingsPanel.removeCallbacks(mShowDelayRunnable);
                            mSettingsPanel.postDelayed(mHideDelayRunnable, mGraffitiParams.mChangePanelVisibilityDelay);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            mSettingsPanel.removeCallbacks(mHideDelayRunnable);
                            mSettingsPanel.removeCallbacks(mShowDelayRunnable);
                            mSettingsPanel.postDelayed(mShowDelayRunnable, mGraffitiParams.mChangePanelVisibilityDelay);
                            break;
                    }
                } else if (mBtnHidePanel.isSelected()) {
                    // While the panel is hidden by hand, any touch switches an active amplifier
                    // off by setting its scale to -1.
                    if (mGraffitiView.getAmplifierScale() > 0) {
                        mGraffitiView.setAmplifierScale(-1);
                    }
                }

                return false;
            }
        });

        // While the title is pressed, the view draws only the original picture. Returning true
        // keeps the up and cancel events coming so the preview is turned off again.
        mTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction() & MotionEvent.ACTION_MASK;

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mGraffitiView.setJustDrawOriginal(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mGraffitiView.setJustDrawOriginal(false);
                        break;
                }

                return true;
            }
        });

        mViewShowAnimation = new AlphaAnimation(0, 1);
        mViewShowAnimation.setDuration(500);
        mViewHideAnimation = new AlphaAnimation(1, 0);
        mViewHideAnimation.setDuration(500);

        // Run after the configured delay from the canvas touch listener; each only changes
        // visibility through hideView or showView.
        mHideDelayRunnable = new Runnable() {
            @Override
            public void run() {
                hideView(mSettingsPanel);
            }
        };

        mShowDelayRunnable = new Runnable() {
            @Override
            public void run() {
                showView(mSettingsPanel);
            }
        };
    }

    /**
     * Every first-level button is routed to this activity's onClick.
     */
    private void initFirstMenu() {
        mMenuHandRb = (Button) findViewById(R.id.menu_hand_rb);
        mMenuHandRb.setOnClickListener(this);

        mMenuTextRb = (Button) findViewById(R.id.menu_text_rb);
        mMenuTextRb.setOnClickListener(this);

        mMenuRotateRb = (ImageView) findViewById(R.id.menu_rotate_rb);
        mMenuRotateRb.setOnClickListener(this);

        mMenuSizeRb = (Button) findViewById(R.id.menu_size_rb);
        mMenuSizeRb.setOnClickListener(this);

        mMenuColorRb = (ImageButton) findViewById(R.id.menu_color_rb);
        mMenuColorRb.setOnClickListener(this);

        mMenuUndoRb = (Button) findViewById(R.id.menu_undo_rb);
        mMenuUndoRb.setOnClickListener(this);

        mMenuClearRb = (Button) findViewById(R.id.menu_clear_rb);
        mMenuClearRb.setOnClickListener(this);
    }

    /**
     * Shape, size and color buttons likewise go to this activity's onClick, where they are handled
     * in later stages.
     */
    private void initSecondMenu(){
        mHandPathRb = (Button) findViewById(R.id.hand_path_rb);
        mHandPathRb.setOnClickListener(this);

        mHandLineRb = (Button) findViewById(R.id.hand_line_rb);
        mHandLineRb.setOnClickListener(this);

        mHandRectRb = (Button) findViewById(R.id.hand_rect_rb);
        mHandRectRb.setOnClickListener(this);

        mHandCircleRb = (Button) findViewById(R.id.hand_circle_rb);
        mHandCircleRb.setOnClickListener(this);

        mHandArrowRb = (Button) findViewById(R.id.hand_arrow_rb);
        mHandArrowRb.setOnClickListener(this);

        mSizeSmallRb = (Button)findViewById(R.id.size_small_rb);
        mSizeSmallRb.setOnClickListener(this);

        mSizeMediumRb = (Button)findViewById(R.id.size_medium_rb);
        mSizeMediumRb.setOnClickListener(this);

        mSizeThickRb = (Button)findViewById(R.id.size_thick_rb);
        mSizeThickRb.setOnClickListener(this);

        mColorRedRb = (Button)findViewById(R.id.color_red_rb);
        mColorRedRb.setOnClickListener(this);

        mColorOrangeRb = (Button)findViewById(R.id.color_orange_rb);
        mColorOrangeRb.setOnClickListener(this);

        mColorGreenRb = (Button)findViewById(R.id.color_green_rb);
        mColorGreenRb.setOnClickListener(this);

        mColorCyanRb = (Button)findViewById(R.id.color_cyan_rb);
        mColorCyanRb.setOnClickListener(this);

        mColorBlueRb = (Button)findViewById(R.id.color_blue_rb);
        mColorBlueRb.setOnClickListener(this);

        mColorPurpleRb = (Button)findViewById(R.id.color_purple_rb);
        mColorPurpleRb.setOnClickListener(this);

        mColorMoreRb = (Button)findViewById(R.id.color_more_rb);
        mColorMoreRb.setOnClickListener(this);
    }

    /**
     * Has three outcomes. With a submenu open it closes that submenu and clears the pen button
     * unless the hand pen is drawing. With the first menu closed it opens it. Otherwise it closes
     * the first menu. It marks the click handled.
     */
    private void clickFab() {
            if (mMenuModel.isSecondMenuIsOpen()) {
                closeSecondMenu(mLastChildMenuGroup);
                if (mGraffitiView.getPen() != GraffitiView.Pen.HAND) {
                    mMenuHandRb.setSelected(false);
                    mMenuModel.setPenSelected(false);
                }
                mMenuModel.setSecondMenuIsOpen(false);
            } else if (!mMenuModel.isFistMenuIsOpen()) {
                openFirstMenu();
                mMenuModel.setFistMenuIsOpen(true);
            } else {
                closeFirstMenu();
                mMenuModel.setFistMenuIsOpen(false);
            }
            mDone = true;
    }

    /**
     * Dispatches clicks in stages: fab; pen, rotate and text; undo, size, color and clear; shapes;
     * sizes; colors. Each stage sets mDone and the next check returns, so only one branch acts per
     * click.
     */
    @Override
    public void onClick(View v) {
        if (mObjectAnimator != null && mObjectAnimator.isRunning()) {
            return;
        }
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            return;
        }
        // Reset for every click, since the field is shared by all stages.
        mDone = false;
        if (v.getId() == R.id.fab) {
            clickFab();
        }

        if (mDone) return;


        // Toggles pen mode and leaves text mode (switching the pen to NULL if text mode was on),
        // then opens or closes the shape submenu. The drawing pen itself becomes HAND only when a
        // shape is chosen.
        if (v.getId() == R.id.menu_hand_rb) {
// 点击笔按钮
            mMenuModel.setPenSelected(!mMenuModel.isPenSelected());
            if (mMenuModel.isFontSelected()) {
                mGraffitiView.setPen(GraffitiView.Pen.NULL);
            }
            mMenuModel.setFontSelected(false);
            mMenuHandRb.setSelected(mMenuModel.isPenSelected());
            mMenuTextRb.setSelected(mMenuModel.isFontSelected());
            if (mChildMenuHandGroup.getVisibility() == View.VISIBLE) {
                closeSecondMenu(mLastChildMenuGroup);
                mMenuModel.setSecondMenuIsOpen(false);
            } else {
                // Content code 0 means neither the size (3) nor the color (4) submenu, so those
                // toggles below will open rather than close.
                mMenuModel.setSecondMenuContent(0);
                openSecondMenu(mChildMenuHandGroup);
                mMenuModel.setSecondMenuIsOpen(true);
            }
            mDone = true;
        } else if (v.getId() == R.id.menu_rotate_rb) {
//点击旋转按钮

            mRotate=mRotate + 90;

            // Rotates the current bitmap by 90 degrees and hands it to the view while mRotate
            // keeps the total, for example 0, 90, 180. The button only takes clicks while the view
            // has no drawings.
            mBitmap=BitmapUtil.rotate(mBitmap,90,true);
            mGraffitiView.setBitMap(mBitmap);

            mDone = true;
        } else if (v.getId() == R.id.menu_text_rb) {
//点击文本按钮
            if (mMenuModel.isFontSelected()) {
                // Turning text mode off leaves the view with no pen.
                mMenuModel.setFontSelected(false);
                mGraffitiView.setPen(GraffitiView.Pen.NULL);
            } else {
                // Turning text mode on turns pen mode off, switches to the text pen and shows a
                // prompt toast; the next tap on the canvas opens the text dialog.
                mMenuModel.setPenSelected(false);
                mMenuModel.setFontSelected(true);
                mGraffitiView.setPen(GraffitiView.Pen.TEXT);
                setToastText("请点击屏幕输入文字");
            }

            // Entering or leaving text mode clears the shape selection, closes any open submenu
            // and resets the pen button icon.
            mMenuModel.setSecondMenuContent(0);
            if (mMenuModel.getLastShapeView() != null) {
                mMenuModel.getLastShapeView().setSelected(false);
            }
            mMenuHandRb.setSelected(mMenuModel.isPenSelected());
            mMenuTextRb.setSelected(mMenuModel.isFontSelected());
            mMenuModel.setSecondMenuIsOpen(false);
            if (mLastChildMenuGroup != null) {
                closeSecondMenu(mLastChildMenuGroup);
            }
            mMenuHandRb.setBackgroundResource(R.drawable.btn_markpad_pen_selector);
            mDone = true;
        }

        if (mDone) return;

        // Undo may remove the selected item, so the selected-item controls are hidden.
        if (v.getId() == R.id.menu_undo_rb) {
            // 点击撤销
            mGraffitiView.undo();
            mDone = true;
            mSelectedTextEditContainer.setVisibility(View.GONE);
        } else if (v.getId() == R.id.menu_size_rb) {
            // Pressing size again while the size submenu (content 3) is open closes it; otherwise
            // the size buttons are reset and the submenu opens.
            if (mMenuModel.getSecondMenuContent() == 3 && mMenuModel.isSecondMenuIsOpen()) {
                closeSecondMenu(mLastChildMenuGroup);
                mMenuModel.setSecondMenuIsOpen(false);
            } else {
                setSecondToBrush();
                openSecondMenu(mChildMenuSizeGroup);
                mMenuModel.setSecondMenuIsOpen(true);
            }

            // If pen mode is on but no shape button is currently selected, pen mode is turned off
            // so the pen button does not stay highlighted with nothing to draw.
            if ((mMenuModel.isPenSelected()
                    && (mMenuModel.getLastShapeView() == null
                    || !mMenuModel.getLastShapeView().isSelected()))) {
                mMenuHandRb.setBackgroundResource(R.drawable.btn_markpad_pen_selector);
                mMenuHandRb.setSelected(false);
                mMenuModel.setPenSelected(false);
            }
            mDone = true;
        } else if (v.getId() == R.id.menu_color_rb) {
            // Same toggle as the size button, but for the color submenu (content 4).
            if (mMenuModel.getSecondMenuContent() == 4 && mMenuModel.isSecondMenuIsOpen()) {
                closeSecondMenu(mLastChildMenuGroup);
                mMenuModel.setSecondMenuIsOpen(false);
            } else {
                setSecondToColor();
                openSecondMenu(mChildMenuColorGroup);
                mMenuModel.setSecondMenuIsOpen(true);
            }

            // Same pen-button reset as the size branch.
            if ((mMenuModel.isPenSelected()
                    && (mMenuModel.getLastShapeView() == null
                    || !mMenuModel.getLastShapeView().isSelected()))) {
                mMenuHandRb.setBackgroundResource(R.drawable.btn_markpad_pen_selector);
                mMenuHandRb.setSelected(false);
                mMenuModel.setPenSelected(false);
            }
            mDone = true;
        } else if (v.getId() == R.id.menu_clear_rb) {
            // A registered dialog interceptor may show its own dialog and return true; otherwise
            // the default confirm dialog appears, and confirming clears the canvas and hides the
            // selected-item controls.
            if (GraffitiParams.getDialogInterceptor() == null
                    || !GraffitiParams.getDialogInterceptor().onShow(
                    TestGraffitiActivity.this, mGraffitiView, GraffitiParams.DialogType.CLEAR_ALL)) {
                DialogController.showEnterCancelDialog(
                        TestGraffitiActivity.this, getString(R.string.graffiti_clear_screen),
                        getString(R.string.graffiti_cant_undo_after_clearing), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mGraffitiView.clear();
                                mSelectedTextEditContainer.setVisibility(View.GONE);
                            }
                        }, null);
            }

            mDone = true;
        }

        if (mDone) return;


        // Each shape button sets the view's shape and shows that shape's icon on the pen button;
        // the selection handling below is shared.
        if (v.getId() == R.id.hand_path_rb) {
            mGraffitiView.setShape(GraffitiView.Shape.HAND_WRITE);
            mMenuHandRb.setBackgroundResource(R.drawable.ic_markpad_pen_path_on);
            mDone = true;
        } else if (v.getId() == R.id.hand_line_rb) {
            mGraffitiView.setShape(GraffitiView.Shape.LINE);
            mMenuHandRb.setBackgroundResource(R.drawable.ic_markpad_pen_line_on);
            mDone = true;
        } else if (v.getId() == R.id.hand_rect_rb) {
            mGraffitiView.setShape(GraffitiView.Shape.HOLLOW_RECT);
            mMenuHandRb.setBackgroundResource(R.drawable.ic_markpad_pen_rect_on);
            mDone = true;

        } else if (v.getId() == R.id.hand_circle_rb) {
            mGraffitiView.setShape(GraffitiView.Shape.HOLLOW_CIRCLE);
            mMenuHandRb.setBackgroundResource(R.drawable.ic_markpad_pen_circle_on);
            mDone = true;
        } else if (v.getId() == R.id.hand_arrow_rb) {
            mGraffitiView.setShape(GraffitiView.Shape.ARROW);
            mMenuHandRb.setBackgroundResource(R.drawable.ic_markpad_pen_arrow_on);
            mDone = true;
        }

        // Tapping the shape that is already selected while the hand pen is active turns drawing
        // off (shape deselected, submenu closed, pen NULL). Otherwise the tapped button becomes
        // the selected shape and the hand pen is switched on. For example, tapping line sets HAND
        // with LINE, and tapping line again sets NULL.
        if (mDone) {
            if (mMenuModel.getLastShapeView() != null) {
                if (mMenuModel.getLastShapeView().getId() == v.getId()
                        && mGraffitiView.getPen() == GraffitiView.Pen.HAND) {
                    mMenuModel.getLastShapeView().setSelected(false);
                    closeSecondMenu(mLastChildMenuGroup);
                    mMenuModel.setPenSelected(false);
                    mMenuHandRb.setBackgroundResource(R.drawable.btn_markpad_pen_selector);
                    mMenuHandRb.setSelected(false);
                    mGraffitiView.setPen(GraffitiView.Pen.NULL);
                    return;
                } else {
                    mMenuModel.getLastShapeView().setSelected(false);
                }
            }
            v.setSelected(true);
            mMenuModel.setLastShapeView(v);
            closeSecondMenu(mLastChildMenuGroup);
            mMenuModel.setPenSelected(true);
            mMenuHandRb.setSelected(true);
            mGraffitiView.setPen(GraffitiView.Pen.HAND);
            return;
        }

        /** -------------- 设置画笔尺寸 ------------ **/
        if (v.getId() == R.id.size_small_rb) {
            // The three size buttons set the pen to 2, 6 or 8 and move the seek bar to match,
            // which also updates the number beside it.
            mMenuSizeRb.setBackgroundResource(R.drawable.btn_markpad_brush_width_2_selector);
            mGraffitiView.setPaintSize(2);
            mPaintSizeBar.setProgress(2);
            mDone = true;
        } else if (v.getId() == R.id.size_medium_rb) {
            mMenuSizeRb.setBackgroundResource(R.drawable.btn_markpad_brush_width_6_selector);
            mGraffitiView.setPaintSize(6);
            mPaintSizeBar.setProgress(6);
            mDone = true;
        } else if (v.getId() == R.id.size_thick_rb) {
            mMenuSizeRb.setBackgroundResource(R.drawable.btn_markpad_brush_width_10_selector);
            mGraffitiView.setPaintSize(8);
            mPaintSizeBar.setProgress(8);
            mDone = true;
        }
        // A size choice closes the size submenu.
        if (mDone) {
            closeSecondMenu(mLastChildMenuGroup);
            mMenuModel.setSecondMenuIsOpen(false);
            return;
        }

        /** -------------- 设置画笔颜色 ------------ **/
        if (v.getId() == R.id.color_red_rb) {
            //红
            mMenuColorRb.setBackgroundResource(R.drawable.btn_markpad_color_red_selector);
            // Each color button recolors the selected item when there is one; otherwise it sets
            // the pen color. The color button's background shows the choice either way.
            if (mGraffitiView.isSelectedItem()) {
                mGraffitiView.setSelectedItemColor(BRUSH_RED);
            } else {
                mGraffitiView.setColor(BRUSH_RED);
            }
            mDone = true;
        } else if (v.getId() == R.id.color_orange_rb) {
            //橙
            mMenuColorRb.setBackgroundResource(R.drawable.btn_markpad_color_orange_selector);
            if (mGraffitiView.isSelectedItem()) {
                mGraffitiView.setSelectedItemColor(BRUSH_ORANGE);
            } else {
                mGraffitiView.setColor(BRUSH_ORANGE);
            }
            mDone = true;
        } else if (v.getId() == R.id.color_green_rb) {
            //绿
            mMenuColorRb.setBackgroundResource(R.drawable.btn_markpad_color_green_selector);
            if (mGraffitiView.isSelectedItem()) {
                mGraffitiView.setSelectedItemColor(BRUSH_GREEN);
            } else {
                mGraffitiView.setColor(BRUSH_GREEN);
            }
            mDone = true;
        } else if (v.getId() == R.id.color_cyan_rb) {
            //青
            mMenuColorRb.setBackgroundResource(R.drawable.btn_markpad_color_cyan_selector);
            if (mGraffitiView.isSelectedItem()) {
                mGraffitiView.setSelectedItemColor(BRUSH_CYAN);
            } else {
                mGraffitiView.setColor(BRUSH_CYAN);
            }
            mDone = true;
        } else if (v.getId() == R.id.color_blue_rb) {
            //蓝
            mMenuColorRb.setBackgroundResource(R.drawable.btn_markpad_color_blue_selector);
            if (mGraffitiView.isSelectedItem()) {
                mGraffitiView.setSelectedItemColor(BRUSH_BLUE);
            } else {
                mGraffitiView.setColor(BRUSH_BLUE);
            }
            mDone = true;
        } else if (v.getId() == R.id.color_purple_rb) {
            //紫
            mMenuColorRb.setBackgroundResource(R.drawable.btn_markpad_color_purple_selector);
            if (mGraffitiView.isSelectedItem()) {
                mGraffitiView.setSelectedItemColor(BRUSH_PURPLE);
            } else {
                mGraffitiView.setColor(BRUSH_PURPLE);
            }
            mDone = true;
        } else if (v.getId() == R.id.color_more_rb) {
            //更多
            if (GraffitiParams.getDialogInterceptor() == null
                    || !GraffitiParams.getDialogInterceptor().onShow(
                    TestGraffitiActivity.this, mGraffitiView, GraffitiParams.DialogType.COLOR_PICKER)) {
                new ColorPickerDialog(TestGraffitiActivity.this, mGraffitiView.getGraffitiColor().getColor(), "画笔颜色",
                        new ColorPickerDialog.OnColorChangedListener() {
                            @Override
                            public void colorChanged(int color) {
                                mMenuColorRb.setBackgroundColor(color);
                                if (mGraffitiView.isSelectedItem()) {
                                    mGraffitiView.setSelectedItemColor(color);
                                } else {
                                    mGraffitiView.setColor(color);
                                }
                            }


                            @Override
                            public void colorChanged(Drawable drawable) {
                                mMenuColorRb.setBackground(drawable);
                                if (mGraffitiView.isSelectedItem()) {
                                    mGraffitiView.setSelectedItemColor(ImageUtils.getBitmapFromDrawable(drawable));
                                } else {
                                    mGraffitiView.setColor(ImageUtils.getBitmapFromDrawable(drawable));
                                }
                            }
                        }).show();
            }
            mDone = true;

        }

        // A color choice closes the color submenu, including after the picker is opened.
        if (mDone) {
            closeSecondMenu(mLastChildMenuGroup);
            mMenuModel.setSecondMenuIsOpen(false);
        }
    }

    /**
     * Shows only the given submenu, records it as the last group, and over 500 ms with a bounce
     * grows its height from 0 to 52 dp while the fab rises to 104 dp above rest. A null group is
     * ignored.
     */
    private void openSecondMenu (View group) {
        if (group == null) {
            return;
        }
        mChildMenuHandGroup.setVisibility(View.GONE);
        mChildMenuColorGroup.setVisibility(View.GONE);
        mChildMenuSizeGroup.setVisibility(View.GONE);
        group.setVisibility(View.VISIBLE);
        mLastChildMenuGroup = (ConstraintLayout) group;
        // Heights in pixels come from dp2px; at density 3, 52 dp is 156 px and the fab moves up
        // 312 px.
        ValueAnimator valueAnimator = createDropAnimator(group, 0, dp2px(this, 52));
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(fab,
                "translationY", -dp2px(this, 52 * 2 ));
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(fab,
                "rotation", 360);
        // Saved so onClick can ignore clicks until these animators finish.
        mValueAnimator = valueAnimator;
        mObjectAnimator = objectAnimator;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new BounceInterpolator());
        animatorSet.playTogether(valueAnimator, objectAnimator);
        animatorSet.start();
    }

    /**
     * A null group closes the first menu instead. Otherwise the group shrinks from its current
     * height to 0 and is set to GONE when the animation ends, while the fab returns to 52 dp up,
     * its position with only the first menu open.
     */
    private void closeSecondMenu (final View group) {
        if (group == null) {
            closeFirstMenu();
            mMenuModel.setFistMenuIsOpen(false);
            return;
        }
        final ValueAnimator valueAnimator = createDropAnimator(group, group.getHeight(), 0);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                group.setVisibility(View.GONE);
            }
        });
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(fab,
                "translationY", - dp2px(this, 52));
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(fab, "rotation", -360);
        mValueAnimator = valueAnimator;
        mObjectAnimator = objectAnimator;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new BounceInterpolator());
        animatorSet.playTogether(valueAnimator, objectAnimator);
        animatorSet.start();
    }

    /**
     * Shrinks the first menu to zero height and returns the fab to rest. The group stays VISIBLE
     * at height 0, and the fab gets its unselected icon.
     */
    private void closeFirstMenu() {
        int height = mFirstMenuGroup.getHeight();
        ValueAnimator valueAnimator = createDropAnimator(mFirstMenuGroup, height, 0);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(fab,
                "translationY", 0);
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(fab, "rotation", -360 * 3 / 2);
        mValueAnimator = valueAnimator;
        mObjectAnimator = objectAnimator;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new BounceInterpolator());
        animatorSet.playTogether(valueAnimator, objectAnimator);
        animatorSet.start();
        fab.setBackgroundResource(R.drawable.ic_mark_pad_dialog_pen);
    }

    /**
     * Makes the first menu visible and grows it from 0 to 52 dp while the fab rises by 52 dp; the
     * fab gets its selected icon.
     */
    private void openFirstMenu() {
        mFirstMenuGroup.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = createDropAnimator(mFirstMenuGroup, 0, dp2px(this, 52));
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(fab,
                "translationY", -dp2px(this, 52));
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(fab, "rotation", 360 * 3/2);
        mValueAnimator = valueAnimator;
        mObjectAnimator = objectAnimator;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new BounceInterpolator());
        animatorSet.playTogether(valueAnimator, objectAnimator);
        animatorSet.start();

        fab.setBackgroundResource(R.drawable.ic_mark_pad_dialog_pen_on);
    }

    /**
     * Animates an int from start to end and writes each value into the view's layout height,
     * relayouting it every frame. The view must already have layout params.
     */
    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Marks the submenu content as colors (4), which the color button checks to toggle, and resets
     * each color button to its selector background.
     */
    private void setSecondToColor() {
        mMenuModel.setSecondMenuContent(4);
        mColorRedRb.setBackgroundResource(R.drawable.btn_markpad_color_red_selector);
        mColorOrangeRb.setBackgroundResource(R.drawable.btn_markpad_color_orange_selector);
        mColorGreenRb.setBackgroundResource(R.drawable.btn_markpad_color_green_selector);
        mColorCyanRb.setBackgroundResource(R.drawable.btn_markpad_color_cyan_selector);
        mColorBlueRb.setBackgroundResource(R.drawable.btn_markpad_color_blue_selector);
        mColorPurpleRb.setBackgroundResource(R.drawable.btn_markpad_color_purple_selector);
    }

    /**
     * Marks the submenu content as sizes (3) and resets the size buttons' backgrounds.
     */
    private void setSecondToBrush() {
        mMenuModel.setSecondMenuContent(3);
        mSizeSmallRb.setBackgroundResource(R.drawable.btn_markpad_brush_width_2_selector);
        mSizeMediumRb.setBackgroundResource(R.drawable.btn_markpad_brush_width_6_selector);
        mSizeThickRb.setBackgroundResource(R.drawable.btn_markpad_brush_width_10_selector);
    }

    /**
     * Marks the submenu content as 1 and resets the shape buttons to their selector backgrounds.
     */
    private void setSecondToPen() {
        mMenuModel.setSecondMenuContent(1);
        mHandPathRb.setBackgroundResource(R.drawable.btn_markpad_pen_path_selector);
        mHandLineRb.setBackgroundResource(R.drawable.btn_markpad_pen_line_selector);
        mHandRectRb.setBackgroundResource(R.drawable.btn_markpad_pen_rect_selector);
        mHandCircleRb.setBackgroundResource(R.drawable.btn_markpad_pen_circle_selector);
        mHandArrowRb.setBackgroundResource(R.drawable.btn_markpad_pen_arrow_selector);
    }

    /**
     * Converts dp to pixels with rounding: 52 dp at density 2.625 is 136.5, plus 0.5 is 137, so
     * 137 px; at density 1.5 it is 78 px.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onBackPressed() {
        // Before the picture is loaded (for example during a download) there is no view to save,
        // so back just closes.
        if (mGraffitiView == null) {
            finish();
            return;
        }
        // Otherwise back behaves like the on-screen back button, which may ask to save.
        findViewById(R.id.graffiti_btn_back).performClick();
    }

    /**
     * Handles the panel buttons and the selected-item buttons in stages, each stage ending once
     * mDone is set; any other view it receives sets the hollow-rectangle shape and becomes its
     * selected view.
     */
    private class GraffitiOnClickListener implements View.OnClickListener {
        private View mLastPenView;
        private View mLastShapeView;

        private boolean   mDone = false;

        @Override
        public void onClick(View v) {
            // Reset per click, since the field is kept on the listener.
            mDone = false;

            if (mDone) {
                if (mLastPenView != null) {
                    mLastPenView.setSelected(false);
                }

                v.setSelected(true);
                mLastPenView = v;

                return;
            }

            if (mDone) {
                return;
            }

            // Pending automatic hide or show runnables are removed so they cannot undo the manual
            // toggle; the button's selected state records that the panel is hidden by hand.
            if (v.getId() == R.id.graffiti_btn_hide_panel) {
                mSettingsPanel.removeCallbacks(mHideDelayRunnable);
                mSettingsPanel.removeCallbacks(mShowDelayRunnable);
                v.setSelected(!v.isSelected());

                if (!mBtnHidePanel.isSelected()) {
                    showView(mSettingsPanel);
                } else {
                    hideView(mSettingsPanel);
                }

                mDone = true;
            } else if (v.getId() == R.id.graffiti_btn_finish) {

                // Asks the view to save; no dialog is shown for the finish button.
                mGraffitiView.save();
                mDone = true;
            } else if (v.getId() == R.id.graffiti_btn_back) {
                // An unmodified picture closes at once. A modified one goes to the interceptor or
                // the default dialog, where confirming saves and cancelling closes without saving.
                if (!mGraffitiView.isModified()) {
                    finish();
                } else {
                    if (GraffitiParams.getDialogInterceptor() == null
                            || !GraffitiParams.getDialogInterceptor().onShow(
                            TestGraffitiActivity.this, mGraffitiView, GraffitiParams.DialogType.SAVE)) {

                        DialogController.showEnterCancelDialog(TestGraffitiActivity.this,
                                getString(R.string.graffiti_saving_picture),
                                null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mGraffitiView.save();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                }
                mDone = true;
            }

            if (mDone) {
                return;
            }

            if (v.getId() == R.id.graffiti_selectable_edit) {
                // Only text items can be edited; the dialog reopens with that item, and the -1
                // coordinates are unused for existing items.
                if (mGraffitiView.getSelectedItem() instanceof TestGraffitiText) {
                    createGraffitiText((TestGraffitiText) mGraffitiView.getSelectedItem(), -1, -1);
                }
                mDone = true;
            } else if (v.getId() == R.id.graffiti_selectable_remove) {
                mGraffitiView.removeSelectedItem();
                mDone = true;
            } else if (v.getId() == R.id.graffiti_selectable_top) {
                mGraffitiView.topSelectedItem();
                mDone = true;
            }

            if (mDone) {
                return;
            }

            mGraffitiView.setShape(GraffitiView.Shape.HOLLOW_RECT);
            if (mLastShapeView != null) {
                mLastShapeView.setSelected(false);
            }
            v.setSelected(true);
            mLastShapeView = v;
        }
    }

    /**
     * Turns one-finger scrolls into panning and pinches into zoom around the fingers' focus point,
     * updating the view's translation and scale.
     */
    private class GraffitiGestureListener extends TouchGestureDetector.OnTouchGestureListener {
        private Float mLastFocusX;
        private Float mLastFocusY;

        private float mTouchCentreX;
        private float mTouchCentreY;

        private float mToucheCentreXOnGraffiti;
        private float mToucheCentreYOnGraffiti;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The distance is the previous position minus the current one, so it is subtracted to
            // make the picture follow the finger; a finger moving 10 px right gives distanceX -10
            // and moves the picture 10 px right.
            mGraffitiView.setTrans(mGraffitiView.getTransX() - distanceX, mGraffitiView.getTransY() - distanceY);

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Cleared so the first onScale of a new pinch does not pan by a delta left over from
            // an earlier pinch.
            mLastFocusX = null;
            mLastFocusY = null;

            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The focus is converted to picture coordinates before scaling, so setScale keeps that
            // picture point under the fingers.
            mTouchCentreX = detector.getFocusX();
            mTouchCentreY = detector.getFocusY();

            mToucheCentreXOnGraffiti = mGraffitiView.toX(mTouchCentreX);
            mToucheCentreYOnGraffiti = mGraffitiView.toY(mTouchCentreY);

            // Moving both fingers together pans by the change in focus since the previous scale
            // event.
            if (mLastFocusX != null && mLastFocusY != null) {
                float dx = mTouchCentreX - mLastFocusX;
                float dy = mTouchCentreY - mLastFocusY;

                mGraffitiView.setTrans(mGraffitiView.getTransX() + dx, mGraffitiView.getTransY() + dy);
            }

            // The total zoom is capped at mMaxScale, so the user scale may reach 8 divided by the
            // view's own scale, but not less than 1. A view scale of 0.5 allows 16; a view scale
            // of 10 gives 0.8, which is raised to 1.
            float maxScale = mMaxScale / mGraffitiView.getPrivateScale();
            maxScale = (maxScale > mMinScale) ? maxScale : mMinScale;

            // The new scale is the current one times the pinch factor, then clamped; 2.0 times 1.1
            // gives 2.2.
            float scale = mGraffitiView.getScale();
            scale *= detector.getScaleFactor();
            if (scale > maxScale) {
                scale = maxScale;
            } else if (scale < mMinScale) {
                scale = mMinScale;
            }

            mGraffitiView.setScale(scale, mToucheCentreXOnGraffiti, mToucheCentreYOnGraffiti);

            // Remembered for the pan delta on the next scale event.
            mLastFocusX = mTouchCentreX;
            mLastFocusY = mTouchCentreY;

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }
    }

    /**
     * Does nothing if the view is already visible; otherwise it fades the view in. When the
     * settings panel reappears, or the panel is hidden by hand, the amplifier is switched off.
     */
    private void showView(View v) {
        if (v.getVisibility() == View.VISIBLE) {
            return;
        }

        v.clearAnimation();
        v.startAnimation(mViewShowAnimation);
        v.setVisibility(View.VISIBLE);

        if (v == mSettingsPanel || mBtnHidePanel.isSelected()) {
            mGraffitiView.setAmplifierScale(-1);
        }
    }

    /**
     * Fades out a visible view. If the settings panel is already hidden, it instead switches off
     * an active amplifier.
     */
    private void hideView(View v) {
        if (v.getVisibility() == View.VISIBLE) {
            v.clearAnimation();
            v.startAnimation(mViewHideAnimation);
            v.setVisibility(View.GONE);
        } else if (v == mSettingsPanel) {
            if (mGraffitiView.getAmplifierScale() > 0) {
                mGraffitiView.setAmplifierScale(-1);
            }
        }
    }
    /**
     * Looks for the picture in order: the bean's local path, then the download folder under the
     * file's name (which becomes the new local path), then a download through OssUtil. Once the
     * file is on disk it calls setImageView; download progress is ignored.
     */
    private void requestOriImage(final AttachmentBean file) {
        if (ToolUtils.fileExists(file.getLocalPath())) {
            setImageView(file);
        } else if (ToolUtils.fileExists(com.ixrefen.app.utils.imageUtil.ImageUtils.getStorageDir()+"/ixrefenTec/download/" + ToolUtils.getFileName(file.getFilePath()))) {
            file.setLocalPath(com.ixrefen.app.utils.imageUtil.ImageUtils.getStorageDir()+"/ixrefenTec/download/" + ToolUtils.getFileName(file.getFilePath()));
            setImageView(file);
        } else {
            // The callback stores the downloaded file's path on the bean and posts setImageView
            // through the handler so the view is built on the UI thread.
            ossUtil.asyncGetFile(ToolUtils.getFileName(file.getFilePath()), new DownLoadPaperCallbackListener() {
                @Override
                public void downLoadPaperCallback(File localFile) {
                    file.setLocalPath(localFile.getAbsolutePath());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setImageView(file);
                        }
                    });
                }

                @Override
                public void downLoadProgress(long currentSize, long totalSize) {
                }
            });
        }
    }

    /**
     * Decodes the attachment's local file, closing the activity if decoding fails, and applies the
     * stored rotation (cast to int, so 90.0 becomes 90). It then builds the drawing view and
     * menus, and finally sets the title, which is found only once initGraffitiView has run
     * initView.
     */
    private void setImageView(AttachmentBean bean) {
        mBitmap = ImageUtils.createBitmapFromPath(bean.getLocalPath(), this);
        if (null == mBitmap) {
            finish();
            return;
        }
        if (0 != mRotate) mBitmap=BitmapUtil.rotate(mBitmap, (int) mRotate,true);
        initGraffitiView();
        mTitle.setText(bean.getDisplayName());
    }
}
