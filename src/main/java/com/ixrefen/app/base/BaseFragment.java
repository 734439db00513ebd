/*
 * Gives every fragment that extends it lifecycle logging tagged with the concrete class name, two
 * kinds of loading dialog, and small text-view and keyboard helpers. onCreate takes the host
 * activity and builds one ProgressDialog that every showProgressDialog, cancel and dismiss call
 * reuses, so those calls must come after onCreate. The CustomProgressDialog held in mDialogCircle
 * is separate: each showDialog overload builds a new one from the context passed in and stores
 * that context, and dismissCircleDialog needs that context to be non-null. A NetObserver, once
 * added to the NetMonitor singleton, keeps HAVE_NET in step with connectivity.
 */
package com.ixrefen.app.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.utils.HttpUtils;
import com.ixrefen.app.utils.LogUtils;
import com.ixrefen.app.utils.ToastUtils;
import com.ixrefen.app.view.CustomDialog;
import com.ixrefen.app.view.CustomProgressDialog;
import com.ixrefen.netmonitor.NetMonitor;
import com.ixrefen.netmonitor.NetObserver;

/**
 * Fragment基类
 *
 */
public class BaseFragment extends Fragment {
	/**
	 * Connectivity flag that starts as true until the network observer reports otherwise; within
	 * this class only that observer writes it.
	 */
	public boolean HAVE_NET = true;

	protected BaseActivity activity;
	/**
	 * Built once in onCreate and reused by every showProgressDialog call, so it is null until
	 * then.
	 */
	private ProgressDialog progressDialog;
	ViewTreeObserver mTreeObserver;
	ViewTreeObserver.OnGlobalLayoutListener mListener;
	private CustomDialog mDialog;
	public Context mBaseContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtils.i("Fragment", getLogTag() + " onAttach by activity!");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast needs the host to be a BaseActivity; any other host throws ClassCastException
		// here, and the dialog on the next line is bound to that activity.
		activity = (BaseActivity) getActivity();
		progressDialog = new ProgressDialog(activity);
		LogUtils.i("Fragment", getLogTag() + " onCreate!");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils.i("Fragment", getLogTag() + " onCreate!");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtils.i("Fragment", getLogTag() + " onStart!");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.i("Fragment", getLogTag() + " onResume!");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.i("Fragment", getLogTag() + " onPause!");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtils.i("Fragment", getLogTag() + " onStop!");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.i("Fragment", getLogTag() + " onDestroyView!");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.i("Fragment", getLogTag() + " onDestroy!");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtils.i("Fragment", getLogTag() + " onDetach!");
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for hideInputBoard, which casts it to Activity, so the fragment must be attached to
		// an activity context.
		mBaseContext = context;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			LogUtils.i("Fragment", getLogTag() + " onShow!");
		} else {
			LogUtils.i("Fragment", getLogTag() + " onDismiss!");
		}
	}

	public String getLogTag() {
		// Uses the runtime class, so each subclass logs under its own name, e.g. a subclass
		// MyFragment logs "MyFragment onResume!".
		return this.getClass().getSimpleName();
	}

	public void showProgressDialog(final String message) {
		// Posted to the UI thread so it can be called from network callbacks; the dialog is
		// non-cancelable, so the key listener set after show is what lets back dismiss it.
		HttpUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog.setMessage(message);
				progressDialog.setCancelable(false);
				progressDialog.show();
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK && progressDialog.isShowing()) {
							progressDialog.dismiss();
							return true;
						}
						return false;
					}
				});
			}
		});
	}

	public void showProgressDialog(final String message, final DialogInterface.OnKeyListener keyListener) {
		HttpUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog.setMessage(message);
				progressDialog.setCancelable(false);
				progressDialog.show();
				// Here the caller's listener alone decides what back and other keys do while the
				// dialog is up.
				progressDialog.setOnKeyListener(keyListener);
			}
		});
	}

	public void cancelProgressDialog() {
		if (progressDialog != null) {
			// cancel, unlike the dismiss in dismissProgressDialog, also notifies an
			// OnCancelListener if one is set on the dialog.
			progressDialog.setCancelable(true);
			progressDialog.cancel();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.setCancelable(true);
			// Exceptions are swallowed so dismissing after the dialog's window has gone does not
			// throw out to the caller.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	private NetObserver mNetObserver;

	private void registerObservers(boolean register) {
		if (register) {
			registerNetObservers();
		} else {
			unregisterNetObservers();
		}
	}

	private void registerNetObservers() {
		// Created only once so the same instance added to NetMonitor is the one
		// unregisterNetObservers can remove.
		if (mNetObserver == null) {
			mNetObserver = new NetObserver() {
				@Override
				public void notify(NetAction action) {
					// Copies availability into HAVE_NET; the comparison only skips the write when
					// nothing changed.
					if (HAVE_NET != action.isAvailable()) {
						HAVE_NET = action.isAvailable();
					}
				}
			};
		}
		NetMonitor.getInstance().addObserver(mNetObserver);
	}

	private void unregisterNetObservers() {
		if (mNetObserver != null) {
			NetMonitor.getInstance().delObserver(mNetObserver);
		}
	}

	/**
	 * 弹出Toast消息
	 *
	 * @param sMsg
	 */
	protected void setToastText(CharSequence sMsg) {
		ToastUtils.showToast(getActivity(), sMsg);
	}

	protected boolean canVerticalScroll(TextView textView) {
		int scrollY = textView.getScrollY();
		// Range is the text layout height minus the visible content height; e.g. layout 500, view
		// 300, paddings 10 and 10 gives 500 - 280 = 220.
		int scrollrange = textView.getLayout().getHeight() - (textView.getHeight() - textView.getCompoundPaddingTop() - textView.getCompoundPaddingBottom());
		if (scrollrange == 0) {
			return false;
		} else {
			// With range 220, scrollY 0 returns true because 0 < 219; when the text fits, the
			// range is negative, e.g. -50, and scrollY 0 returns false.
			return scrollY > 0 || scrollY < scrollrange - 1;
		}
	}

	public int getEditTextCursorIndex(EditText et) {
		return et.getSelectionStart();
	}

	public void insertText(EditText et, String text) {
		// Inserts at the selection start, so with a selected range the text goes before the
		// selection and nothing is replaced.
		et.getText().insert(getEditTextCursorIndex(et), text);
	}

	public void hideInputBoard(View parentLayout, final InputMethodManager imm) {
		Log.e("测试", "-------统计测量------");
		Log.d(mBaseContext.getClass().getSimpleName(), "BaseApplication.screenHeight:" + BaseApplication.screenHeight);
		Rect r = new Rect();
		((Activity) mBaseContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		int screenHeight = BaseApplication.screenHeight;
		// A visible-frame bottom well above the screen height means the keyboard covers the rest;
		// e.g. screenHeight 1920 and r.bottom 1100 give 820, over 100, so the keyboard is toggled,
		// which hides it while shown.
		int heightDifference = screenHeight - (r.bottom);
		if (heightDifference > 100) {//大于一百，键盘盒子弹出
			if (imm != null)
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

	public void showDialog(Context mContext) {
		this.mContext = mContext;
		if (mContext != null) {
			// Only this overload closes a showing circle dialog before building a new one.
			dismissCircleDialog();
			mDialogCircle = CustomProgressDialog.createDialog(mContext);
			mDialogCircle.setCanceledOnTouchOutside(false);
			mDialogCircle.setMessage("加载数据中...");
			try {
				mDialogCircle.show();
			} catch (Exception e) {
			}
		}
	}

	public void showDialog(Context context, boolean showDialog) {
		mContext = context;
		// mShowDialog records the caller's choice; when it is false nothing is shown, but mContext
		// is still updated.
		mShowDialog = showDialog;
		if (context != null) {
			if (mShowDialog) {
				mDialogCircle = CustomProgressDialog.createDialog(mContext);
				mDialogCircle.setCanceledOnTouchOutside(false);
				mDialogCircle.setMessage("加载数据中...");
				try {
					mDialogCircle.show();
				} catch (Exception e) {
				}
			}
		}
	}

	public void showDialog(Context mContext, String message) {
		this.mContext = mContext;
		if (mContext != null) {
			mDialogCircle = CustomProgressDialog.createDialog(mContext);
			mDialogCircle.setCanceledOnTouchOutside(false);
			mDialogCircle.setMessage(message);
			try {
				mDialogCircle.show();
			} catch (Exception e) {
			}
		}
	}

	public void dismissCircleDialog() {
		if (null != mDialogCircle && mDialogCircle.isShowing()) {
			// mContext is set by the showDialog overloads; while it is null the dialog is left
			// open.
			if (null == mContext) {
				return;
			}
			try {
				mDialogCircle.dismiss();
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Circle loading dialog, replaced by each showDialog call and closed by dismissCircleDialog.
	 */
	private CustomProgressDialog mDialogCircle = null;
	private boolean mShowDialog = true;
	private Context mContext;
}
