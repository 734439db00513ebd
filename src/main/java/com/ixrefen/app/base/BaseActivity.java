/*
 * Shared base for the app's activities, bundling lifecycle logging, dialogs, fragment helpers,
 * keyboard handling and title popups. onCreate builds the ProgressDialog used by the
 * progress-dialog methods and registers a receiver that finishes the activity on the "exitApp"
 * action; onDestroy marks the activity destroyed and unregisters that receiver. Touches pass
 * through dispatchTouchEvent, which hides the soft keyboard when a press lands outside the focused
 * EditText, unless a subclass exempts views through filterViewByIds or turns this off with
 * filterHideInput. getResources is overridden so each lookup applies a default configuration, and
 * both onCreate and finish suppress transition animations.
 */
package com.ixrefen.app.base;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixrefen.R;
import com.ixrefen.app.activity.TranslucentActivity;
import com.ixrefen.app.uikit.common.fragment.TFragment;
import com.ixrefen.app.uikit.common.util.sys.ReflectionUtil;
import com.ixrefen.app.utils.LogUtils;
import com.ixrefen.app.utils.ToastUtils;
import com.ixrefen.app.view.CustomDialog;
import com.ixrefen.app.view.CustomProgressDialog;
import com.ixrefen.app.view.SDAdaptiveTextView;
import com.ixrefen.netmonitor.NetMonitor;
import com.ixrefen.netmonitor.NetObserver;
import com.ixrefen.netmonitor.OfflineWorkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * activity 父控件
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Built lazily by registerNetObservers and reused on later registrations, so the same instance
     * can be removed from NetMonitor.
     */
    private NetObserver mNetObserver;

    public BaseApplication application;
    /**
     * Network availability flag; it starts true and is overwritten by the NetObserver whenever the
     * reported availability differs.
     */
    public boolean HAVE_NET = true;
    private String permissionNam;

    public Context context;
    /**
     * Set in onDestroy; isDestroyedCompatible reads it only below API 17.
     */
    private boolean destroyed = false;
    /**
     * When true, dispatchTouchEvent skips its keyboard-hiding logic entirely.
     */
    private boolean filterHideInput = false;
    /**
     * Created in onCreate, so the progress-dialog methods rely on onCreate having run.
     */
    private ProgressDialog progressDialog;
    private CustomProgressDialog mDialogCircle = null;
    /**
     * Context from the last showCircleDialog call; dismissCircleDialog does nothing while it is
     * null.
     */
    private Context mContext;

    /**
     * Written only by the showCircleDialog overload that takes a boolean; the other overloads
     * ignore it.
     */
    private boolean mShowDialog = true;

    /**
     * 显示ProgressDialog
     *
     * @param msg
     */
    public void showProgressDialog(final String msg) {
        // Posted to the UI thread so callers on worker threads can show the dialog; any exception
        // inside is swallowed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDialog.setMessage(msg);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            // Consumes the back key while the dialog is showing, so with
                            // setCancelable(false) the user cannot close it; only
                            // cancelProgressDialog or dismissProgressDialog can.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                if (progressDialog.isShowing()) {
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    public void showProgressDialog(final String msg,
                                   final DialogInterface.OnKeyListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDialog.setMessage(msg);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Unlike the one-argument overload, back-key handling is left wholly to the
                    // caller's listener.
                    progressDialog.setOnKeyListener(listener);
                } catch (Exception e) {
                }
            }
        });
    }

    public void cancelProgressDialog() {
        try {
            if (progressDialog != null) {
                // cancel, unlike dismissProgressDialog, also notifies a cancel listener if one is
                // set on the dialog.
                progressDialog.setCancelable(true);
                progressDialog.cancel();
            }
        } catch (Exception ignore) {

        }
    }

    public void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.setCancelable(true);
                progressDialog.dismiss();
            }
        } catch (Exception ignore) {
        }
    }

    public String getLogTag() {
        return this.getClass().getSimpleName();
    }

    public int getEditTextCursorIndex(EditText mEditText) {
        return mEditText.getSelectionStart();
    }

    /**
     * Inserts at the selection start; if text is selected, the new text goes in before the
     * selection instead of replacing it.
     */
    public void insertText(EditText mEditText, String text) {
        mEditText.getText().insert(getEditTextCursorIndex(mEditText), text);
    }

    /**
     * 是否允许滚动
     *
     * @param textView
     * @return
     */
    protected boolean canVerticalScroll(TextView textView) {
        // scrollY 就是当前滚动的位置
        int scrollY = textView.getScrollY();
        // getCompoundPaddingBottom() = paddingBottom + drawableBottom
        // 可滚动范围 = Layout的总高度 - 控件可见区域的高度
        int scrollRange = textView.getLayout().getHeight() - (textView.getHeight() - textView.getCompoundPaddingTop() - textView.getCompoundPaddingBottom());
        // Example: a layout 500 px tall in a 200 px view with 20 px of compound padding gives a
        // range of 500 - 180 = 320, and at scrollY 0 the check 0 < 319 returns true. When the text
        // is shorter than the view the range is negative, so at scrollY 0 both checks fail.
        if (scrollRange == 0) {
            return false;
        }
        // scrollY大于0 说明想向上滚动 ，如果小于（scrollRange-1）说明 想向下滚动
        return scrollY > 0 || scrollY < scrollRange - 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the application context, not the activity; the dialog helpers use this activity
        // instead.
        this.context = getApplicationContext();
        // The cast requires the manifest's application class to extend BaseApplication, otherwise
        // a ClassCastException is thrown.
        this.application = (BaseApplication) this.getApplication();
        //取消跳转动画
        overridePendingTransition(0, 0);

        progressDialog = new ProgressDialog(this);

        // Any broadcast from this app with the action "exitApp" finishes every live BaseActivity. Keep this
        // paired with the unregister call in onDestroy.
        mFinishBroadcast = new FinishBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("exitApp");
        // From API 33 (TIRAMISU) a receiver flag must be given; RECEIVER_NOT_EXPORTED keeps other
        // apps from delivering exitApp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mFinishBroadcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mFinishBroadcast, intentFilter);
        }

        LogUtils.e("Activity ", getLogTag() + " Activity onCreate!");
    }

    @Override
    protected void onStart() {
        super.onStart();

        LogUtils.i("Activity", getLogTag() + " onStart!");

    }

    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        Resources resources = super.getResources();
        // A fresh Configuration reset to defaults, including a font scale of 1, is applied on
        // every call. Example: with a system font scale of 1.3, sp sizes still render at scale
        // 1.0.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * 显示Activity
     */
    @Override
    protected void onResume() {
        super.onResume();

        LogUtils.i("Activity", getLogTag() + "  onResume!");
        LogUtils.i("Activity", getLogTag() + "  onShow!");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.i("Activity", getLogTag() + "  onRestart!");
        //启动离线作业窗口
        if (OfflineWorkUtils.getInstance().isOfflineWindBack()) {
            startActivity(new Intent(this, TranslucentActivity.class));
        }
        OfflineWorkUtils.getInstance().setOfflineWindBack(false);
    }

    /**
     * 隐藏Activity
     */
    @Override
    protected void onPause() {
        super.onPause();

        LogUtils.i("Activity", getLogTag() + "  onPause!");
    }

    /**
     * 按返回-结束Activity
     */

    @Override
    public void onBackPressed() {
        // Clears the fragment manager's saved-state flag by reflection before the default back
        // handling, so popping fragments after onSaveInstanceState is handled as if state had not
        // been saved.
        invokeFragmentManagerNoteStateNotSaved();
        super.onBackPressed();
    }

    /**
     * Activity停止
     */
    @Override
    protected void onStop() {
        super.onStop();

        LogUtils.i("Activity", getLogTag() + "  onStop!");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // From here on, isDestroyedCompatible reports true on older API levels.
        destroyed = true;

        this.unregisterReceiver(mFinishBroadcast);

        LogUtils.i("Activity", getLogTag() + "  onDestroy!");
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing transition is also suppressed, matching the
        // zero animation set in onCreate.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // Ignores nonRoot and always passes true, so the task moves back even when this activity
        // is not its root.
        return super.moveTaskToBack(true);
    }

    /**
     * Routes to registering or removing the network observer; both paths use the same mNetObserver
     * instance.
     */
    private void registerObservers(boolean register) {
        if (register) {
            registerNetObservers();
        } else {
            unregisterNetObservers();
        }
    }

    private void registerNetObservers() {
        if (mNetObserver == null) {
            mNetObserver = new NetObserver() {
                @Override
                public void notify(NetAction action) {
                    // Writes only on a change, so HAVE_NET holds the last availability NetMonitor
                    // reported.
                    if (HAVE_NET != action.isAvailable()) {
                        HAVE_NET = action.isAvailable();
                    }
                }
            };
        }
        NetMonitor.getInstance().addObserver(mNetObserver);
    }

    private void unregisterNetObservers() {
        // Does nothing if the observer was never created; the instance is kept so a later
        // registration reuses it.
        if (mNetObserver != null) {
            NetMonitor.getInstance().delObserver(mNetObserver);
        }
    }

    /**
     * Wraps the bulk variant; the result may be the fragment already in the container rather than
     * the one passed in.
     */
    public TFragment addFragment(TFragment fragment) {
        List<TFragment> list = new ArrayList<TFragment>(1);
        list.add(fragment);
        List<TFragment> retList = addFragments(list);
        return retList.get(0);
    }

    /**
     * Adds each fragment to its container in one transaction, but when a container already holds a
     * fragment, that one is kept and returned in place of the new one, in input order. Example: [A
     * for c1, B for c2] where c2 already shows X yields [A, X] and adds only A. An empty list
     * returns an empty list and commits nothing.
     */
    public List<TFragment> addFragments(List<TFragment> list) {
        List<TFragment> retList = new ArrayList<TFragment>(list.size());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        boolean commit = false;
        for (int i = 0; i < list.size(); i++) {
            TFragment fragment = list.get(i);
            int id = fragment.getContainerId();
            TFragment fragment_tag = (TFragment) fm.findFragmentById(id);
            if (fragment_tag == null) {
                ft.add(id, fragment);
                commit = true;
            } else {
                fragment = fragment_tag;
            }
            retList.add(i, fragment);
        }
        if (commit) {
            try {
                // commitAllowingStateLoss lets this run after state is saved, at the cost of the
                // change not being restored; any exception is swallowed and the list is still
                // returned.
                ft.commitAllowingStateLoss();
            } catch (Exception ignore) {
            }
        }
        return retList;
    }

    public TFragment switchContent(TFragment fragment) {
        return switchContent(fragment, false);
    }

    /**
     * Replaces whatever is in the fragment's container; with isAddToBackStack the back key brings
     * the previous fragment back.
     */
    protected TFragment switchContent(TFragment fragment, boolean isAddToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(fragment.getContainerId(), fragment);

        if (isAddToBackStack) {
            ft.addToBackStack(null);
        }
        try {
            ft.commitAllowingStateLoss();
        } catch (Exception ignore) {
        }

        return fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only the menu key is intercepted: its result comes straight from onMenuKeyDown and super
        // is not called for it; other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                return onMenuKeyDown();
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    private void invokeFragmentManagerNoteStateNotSaved() {
        FragmentManager fm = getSupportFragmentManager();
        // Invoked by name through ReflectionUtil, so it depends on the FragmentManager class
        // having a method named noteStateNotSaved.
        ReflectionUtil.invokeMethod(fm, "noteStateNotSaved", null);
    }

    /**
     * Like switchContent without a back stack entry or return value, but prints commit exceptions
     * instead of discarding them.
     */
    protected void switchFragmentContent(TFragment tFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(tFragment.getContainerId(), tFragment);

        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclass hook for the menu key; return true to mark it handled.
     */
    protected boolean onMenuKeyDown() {
        return false;
    }

    protected boolean isCompatible(int apiLevel) {
        return android.os.Build.VERSION.SDK_INT >= apiLevel;
    }

    /**
     * 直接调用控件，不用再findViewById
     *
     * @param id
     * @param <T>
     * @return 泛型
     */
    protected <T extends View> T findView(int id) {
        // Unchecked cast: T must match the real view type or a ClassCastException occurs where the
        // result is assigned; a missing id gives null.
        return (T) findViewById(id);
    }

    /**
     * 适配isDestroyed()
     *
     * @return isDestroyedCompatible
     */
    public boolean isDestroyedCompatible() {
        // From API 17 the platform isDestroyed is used; below it the destroyed flag or isFinishing
        // stands in, so a finishing but not yet destroyed activity counts as destroyed there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyedCompatible17();
        } else {
            return destroyed || super.isFinishing();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isDestroyedCompatible17() {
        return super.isDestroyed();
    }

    /**
     * Non-static inner receiver, so onReceive finishes the enclosing activity; each activity
     * instance registers its own.
     */
    class FinishBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    }

    private BaseActivity.FinishBroadcastReceiver mFinishBroadcast;

    private EditText editText;

    /**
     * 设置EditText失去焦点
     */
    public void hideFocusable(EditText editText) {
        // Stored for dispatchTouchEvent, which disables touch focus on it after a tap outside the
        // focused field; only one EditText is tracked and a later call replaces it.
        this.editText = editText;
    }

    /**
     * 点击空白处隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Touches on views returned by filterViewByIds pass straight through without hiding the
        // keyboard.
        if (isTouchView(filterViewByIds(), event)) {
            return super.dispatchTouchEvent(event);
        }
        if (filterHideInput) {
            return super.dispatchTouchEvent(event);
        }
        // Only ACTION_DOWN can hide the keyboard; the event is still dispatched normally
        // afterwards so the touched view receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                //失去焦点
                if (editText != null) {
                    // Drops focus by disabling focus in touch mode; the field stays unfocusable by
                    // touch until other code turns it back on.
                    editText.setFocusableInTouchMode(false);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * 隐藏键盘
     */
    protected boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // True when the touch falls outside the focused EditText; bounds are strict, so a
            // touch exactly on an edge counts as outside. Example: a field at (100, 200) sized
            // 300x80 keeps the keyboard only for x strictly between 100 and 400 and y strictly
            // between 200 and 280.
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 某些view的EditText不需要软键盘弹出，在此添加在此方法判断
     *
     * @return view 数组
     */
    public View[] filterViewByIds() {
        // Subclass hook; the default null means no views are exempt.
        return null;
    }

    /**
     * Returns true for the first view whose on-screen rectangle strictly contains the event point;
     * a null or empty array returns false.
     */
    public boolean isTouchView(View[] views, MotionEvent event) {
        if (views == null || views.length == 0) {
            return false;
        }
        int[] location = new int[2];
        for (View view : views) {
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            if (event.getX() > x && event.getX() < (x + view.getWidth())
                    && event.getY() > y && event.getY() < (y + view.getHeight())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否隐藏键盘
     *
     * @param filterHideInput 是否隐藏键盘
     */
    public void filterHideInput(boolean filterHideInput) {
        // Pass true to stop dispatchTouchEvent hiding the keyboard on outside taps, false to
        // restore it.
        this.filterHideInput = filterHideInput;
    }

    protected void setToastText(CharSequence text) {
        ToastUtils.showToast(this, text);
    }

    /**
     * Hides the keyboard for whichever view has focus; HIDE_NOT_ALWAYS leaves it up if it was
     * shown with SHOW_FORCED.
     */
    public void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive() && this.getCurrentFocus() != null) {
            if (this.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Description: 页面加载数据Dialog
     */
    public void showCircleDialog(Context context) {
        // Replaces any dialog already showing before creating a new one. A null context shows
        // nothing, and because mContext is then null, dismissCircleDialog leaves an earlier dialog
        // up.
        mContext = context;
        if (context != null) {
            dismissCircleDialog();
            mDialogCircle = CustomProgressDialog.createDialog(context);
            mDialogCircle.setCanceledOnTouchOutside(false);
            mDialogCircle.setMessage("加载数据中...");
            try {
                mDialogCircle.show();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * With showDialog false nothing is shown and any current dialog stays up; the flag is also
     * remembered in mShowDialog.
     */
    public void showCircleDialog(Context context, boolean showDialog) {
        mContext = context;
        mShowDialog = showDialog;
        if (context != null && mShowDialog) {
            dismissCircleDialog();
            mDialogCircle = CustomProgressDialog.createDialog(context);
            mDialogCircle.setCanceledOnTouchOutside(false);
            mDialogCircle.setMessage("加载数据中...");
            try {
                mDialogCircle.show();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Same as the first overload, but with a caller-supplied message.
     */
    public void showCircleDialog(Context context, String message) {
        mContext = context;
        if (context != null) {
            dismissCircleDialog();
            mDialogCircle = CustomProgressDialog.createDialog(context);
            mDialogCircle.setCanceledOnTouchOutside(false);
            mDialogCircle.setMessage(message);
            try {
                mDialogCircle.show();
            } catch (Exception ignore) {
            }
        }
    }

    public void dismissCircleDialog() {
        // Only dismisses a dialog that is showing; the instance is kept, so repeated calls do
        // nothing.
        if (mDialogCircle != null && mDialogCircle.isShowing() && mContext != null) {
            try {
                mDialogCircle.dismiss();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 设置长title的点击展开效果
     *
     * @param titleStr
     */
    public void setLongTitleClickListener(int rid, final String titleStr) {
        // The view at rid must be a TextView; its text is set before layout, so the ellipsis check
        // is posted to run after layout.
        final TextView textView = (TextView) findViewById(rid);
        final Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_down);
        textView.setText(titleStr);
        textView.post(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                // An ellipsis count above zero on the last line means the title was truncated,
                // which decides whether the arrow and click popup are shown; a TextView with no
                // lines yet counts as not truncated.
                if (textView.getLineCount() != 0) {
                    count = textView.getLayout().getEllipsisCount(textView.getLineCount() - 1);
                }
                int tvWidth = textView.getWidth();
                int titleWidth = getStrWidth(titleStr);
                if (count > 0) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textView.setCompoundDrawables(null, null, drawable, null);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTitlePopupWindow(view, titleStr);
                        }
                    });
                } else {
                    // Clearing both stops a reused TextView from keeping the arrow and popup from
                    // an earlier, longer title.
                    textView.setOnClickListener(null);
                    textView.setCompoundDrawables(null, null, null, null);
                }
            }
        });
    }

    /**
     * 展示PopupWindow
     *
     * @param anchor
     * @param titleStr
     */
    private void showTitlePopupWindow(View anchor, String titleStr) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.title_popup_window_layout, null);
        // The wrap-content width is replaced below by a width computed from the measured text.
        PopupWindow mTitleWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((SDAdaptiveTextView) mTitleWindow.getContentView().findViewById(R.id.title_tv)).setText(ToDBC(titleStr));
        // popCount is how much wider the text is than the anchor; the popup grows by it up to 280
        // and shifts left by half of it, or 140 at the cap, to sit centred. Example: anchor 600
        // and text 800 give width 800 and offset -100; text 1000 gives width 880 and offset -140.
        int textWidth = getStrWidth(titleStr);
        int popCount = textWidth - anchor.getWidth();
        mTitleWindow.setWidth(anchor.getWidth() + Math.min(popCount, 280));
        // Focusable, so the popup receives key events, including back, which dismisses it.
        mTitleWindow.setFocusable(true);
        mTitleWindow.setAnimationStyle(R.style.AnimDown);
        mTitleWindow.showAsDropDown(anchor, -(popCount > 280 ? 140 : popCount / 2), 2);
        mTitleWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * 获取字符串长度
     *
     * @param wordStr
     * @return
     */
    private int getStrWidth(String wordStr) {
        // Measures with a default Paint rather than the TextView's text size, then scales the
        // pixel bounds by screen density; empty or null strings give 0.
        if(TextUtils.isEmpty(wordStr)){return 0;}
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.getTextBounds(wordStr, 0, wordStr.length(), rect);
        int width = rect.width();

        float density = getResources().getDisplayMetrics().density;
        return (int) (width * density);
    }

    /**
     * 全角转换为半角
     *
     * @param input
     * @return
     */
    public static String ToDBC(String input) {
        // Maps full-width characters to ASCII: the ideographic space 12288 becomes a plain space,
        // and each code from 65281 to 65374 drops by 65248, e.g. 65313 (full-width A) becomes 65
        // ('A'). A null input throws.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * Subclass hook with a default of true.
     */
    protected boolean displayHomeAsUpEnabled() {
        return true;
    }

    public void showTipsDialog(String msg){
        // Builds a new dialog on each call; its single confirm button only dismisses it.
        new CustomDialog.Builder(this).setTitle("提  示").setMessage(msg).setPositiveButton("确        认", (dialog, which) -> {
            dialog.dismiss();
        }).create().show();
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void leftSlidingViewCreated() {

    }

}
