package com.ixrefen.app.utils.permissionUtils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions (API 23+) without the caller having to forward
 * onRequestPermissionsResult: a small invisible fragment asks and receives the answer.
 */
public class PermissionUtils {
	private static final String TAG = "PermissionUtils.request";

	public interface PermissionResultListener {
		/** granted is true only when every asked permission was granted. */
		void onPermissionResult(boolean granted);
	}

	public static void requestPermission(Fragment fragment, boolean showDeniedTip,
										 PermissionResultListener listener, String... permissions) {
		FragmentActivity activity = fragment.getActivity();
		if (activity == null) {
			return;
		}
		requestPermission(activity, showDeniedTip, listener, permissions);
	}

	/**
	 * Reports granted at once when everything is already granted (always below API 23);
	 * otherwise asks the user and reports the answer. With showDeniedTip a denial also shows a
	 * toast. The listener may be null.
	 */
	public static void requestPermission(FragmentActivity activity, boolean showDeniedTip,
										 PermissionResultListener listener, String... permissions) {
		List<String> missing = new ArrayList<>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
			for (String permission : permissions) {
				if (isObsolete(permission)) {
					continue;
				}
				if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
					missing.add(permission);
				}
			}
		}
		if (missing.isEmpty()) {
			if (listener != null) {
				listener.onPermissionResult(true);
			}
			return;
		}
		FragmentManager fm = activity.getSupportFragmentManager();
		RequestFragment request = new RequestFragment();
		request.listener = listener;
		request.showDeniedTip = showDeniedTip;
		Bundle args = new Bundle();
		args.putStringArray("permissions", missing.toArray(new String[0]));
		request.setArguments(args);
		fm.beginTransaction().add(request, TAG).commitAllowingStateLoss();
	}

	/**
	 * Storage permissions are never granted to apps targeting API 33+, and scoped storage makes
	 * WRITE_EXTERNAL_STORAGE useless from API 30; the app only writes its own folders there.
	 */
	private static boolean isObsolete(String permission) {
		if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
		}
		if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
			return Build.VERSION.SDK_INT >= 33;
		}
		return false;
	}

	/**
	 * Asks once when created, reports the answer and removes itself. If it is recreated after a
	 * process death the listener is gone, so it just removes itself.
	 */
	public static class RequestFragment extends Fragment {
		PermissionResultListener listener;
		boolean showDeniedTip;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			String[] permissions = getArguments() == null ? null : getArguments().getStringArray("permissions");
			if (savedInstanceState != null || permissions == null) {
				remove();
				return;
			}
			ActivityResultLauncher<String[]> launcher = registerForActivityResult(
					new ActivityResultContracts.RequestMultiplePermissions(),
					new ActivityResultCallback<Map<String, Boolean>>() {
						@Override
						public void onActivityResult(Map<String, Boolean> result) {
							onResult(result);
						}
					});
			launcher.launch(permissions);
		}

		private void onResult(Map<String, Boolean> result) {
			boolean granted = !result.isEmpty();
			for (Boolean value : result.values()) {
				if (!Boolean.TRUE.equals(value)) {
					granted = false;
				}
			}
			if (!granted && showDeniedTip && getContext() != null) {
				Toast.makeText(getContext(), "权限被拒绝，部分功能可能无法使用", Toast.LENGTH_SHORT).show();
			}
			if (listener != null) {
				listener.onPermissionResult(granted);
			}
			remove();
		}

		private void remove() {
			if (isAdded()) {
				getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			}
		}
	}
}
