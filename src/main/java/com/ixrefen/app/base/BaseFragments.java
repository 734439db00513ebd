/*
 * Template base for fragments: subclasses supply a layout id and the view, data and event set-up
 * steps, and the lifecycle runs them in a fixed order. onCreateView inflates setLayout(),
 * onViewCreated calls beforeInitView then initView, and onActivityCreated calls initData then
 * initEvents, so data and event set-up run after the views are bound. The hidden state is saved in
 * onSaveInstanceState and re-applied in onCreate after recreation. It carries the same single
 * ProgressDialog, network flag and text helpers as BaseFragment, and onDestroy closes the dialog
 * and clears the context.
 */
package com.ixrefen.app.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lzy.okgo.utils.HttpUtils;
import com.ixrefen.app.utils.LogUtils;
import com.ixrefen.app.utils.ToastUtils;
import com.ixrefen.netmonitor.NetMonitor;
import com.ixrefen.netmonitor.NetObserver;

/**
 * Fragment基类
 *
 */
public abstract class BaseFragments extends Fragment {
	public boolean HAVE_NET = true;
	protected Context mContext;
	protected BaseActivity activity;
	private ProgressDialog progressDialog;
	/**
	 * Bundle key under which onSaveInstanceState stores isHidden() and onCreate reads it back.
	 */
	private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

	/**
	 * Layout resource id inflated by onCreateView without attaching to the container, which only
	 * supplies layout params.
	 */
	protected abstract int setLayout();

	protected abstract void initView(View view);

	protected abstract void initData();

	protected abstract void initEvents();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化Activity
		activity = (BaseActivity) getActivity();
		progressDialog = new ProgressDialog(activity);
		// A restored fragment is shown by default, so a saved true is re-applied with hide; a
		// missing key reads as false and the fragment is shown.
		if (savedInstanceState != null) {
			// 如果不为null, 说明Fragment不是正常显示状态, 这判断它是否是隐藏状态
			boolean isHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
			// 获取FragmentManager管理类
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			if (isHidden) {
				transaction.hide(this);
			} else {
				transaction.show(this);
			}
			transaction.commit();
		}
		LogUtils.i("Fragment", getLogTag() + " onCreate!");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(setLayout(), container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// beforeInitView is an empty hook subclasses may override for work that must come before
		// initView.
		beforeInitView();
		initView(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so initData and initEvents can rely on the views found in
		// initView.
		initData();
		initEvents();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the shared dialog with the fragment; mContext is null from here, so later
		// callbacks must not use it.
		dismissProgressDialog();
		this.mContext = null;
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
		return this.getClass().getSimpleName();
	}

	public void beforeInitView() {
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored so onCreate can restore the hidden state after the fragment is recreated.
		outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
	}

	public void showProgressDialog(final String message) {
		HttpUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog.setMessage(message);
				progressDialog.setCancelable(false);
				progressDialog.show();
				// The dialog is non-cancelable, so this listener is what lets back dismiss it.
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
				progressDialog.setOnKeyListener(keyListener);
			}
		});
	}

	public void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.setCancelable(true);
			progressDialog.cancel();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.setCancelable(true);
			// onDestroy calls this whether or not the dialog was ever shown, so failures here are
			// swallowed rather than thrown.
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
		// Built once so the same observer instance can later be removed from NetMonitor.
		if (mNetObserver == null) {
			mNetObserver = new NetObserver() {
				@Override
				public void notify(NetAction action) {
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
		// Same range as BaseFragment: e.g. layout 500, view 300, paddings 10 and 10 gives 220, and
		// scrollY 0 then returns true.
		int scrollrange = textView.getLayout().getHeight() - (textView.getHeight() - textView.getCompoundPaddingTop() - textView.getCompoundPaddingBottom());
		if (scrollrange == 0) {
			return false;
		} else {
			return scrollY > 0 || scrollY < scrollrange - 1;
		}
	}

	public int getEditTextCursorIndex(EditText et) {
		return et.getSelectionStart();
	}

	public void insertText(EditText et, String text) {
		// Inserts at the selection start without replacing any selected text.
		et.getText().insert(getEditTextCursorIndex(et), text);
	}
}
