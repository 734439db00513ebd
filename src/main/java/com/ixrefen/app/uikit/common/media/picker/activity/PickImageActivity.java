/*
 * Takes one photo through the system camera app and returns its path, the given address and the
 * device's last known position to the caller. Both start() overloads build the same Intent with
 * intent(). onCreate() makes the parent folder and hands the camera a FileProvider URI for the
 * output path. onActivityResult() sets a result only when the camera reports success and the file
 * exists. getUriForFile() throws IllegalArgumentException unless a FileProvider with authority
 * package name + ".fileprovider" covers that path.
 */
package com.ixrefen.app.uikit.common.media.picker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.ixrefen.R;
import com.ixrefen.app.base.BaseActivity;

import java.io.File;

/**
 * 拍摄: hands over to the camera app, which writes the picture to the given path, and answers the
 * caller with "file_path" and where it was taken ("addressInfo", "latitude", "longitude": the
 * given address and the last known position, 0 when none is known).
 */
public class PickImageActivity extends BaseActivity {
    public static final String FROM_KEY = "from";
    public static final int FROM_LOCAL = 1;
    public static final int FROM_CAMERA = 2;
    private static final String EXTRA_FILE_PATH = "file_path";
    private static final String EXTRA_ADDRESS = "addressInfo";
    /**
     * Request code for the camera launch. Results under any other code are ignored.
     */
    private static final int REQUEST_CAMERA = 1;

    /**
     * Read again in every onCreate(), including after recreation, so onActivityResult() can still
     * find the file.
     */
    private String mFilePath;

    /**
     * @param from     FROM_CAMERA (the only source this screen offers)
     * @param outPath  where the picture is written
     * @param address  the address to report with the picture; may be null
     *                 The selection and crop arguments keep the callers' form: one picture is
     *                 taken and kept as it is.
     */
    public static void start(Activity activity, int requestCode, int from, String outPath, boolean multiSelect, int maxCount,
                             boolean supportOriginal, boolean crop, int outputX, int outputY, String address) {
        activity.startActivityForResult(intent(activity, from, outPath, address), requestCode);
    }

    public static void start(Fragment fragment, int requestCode, int from, String outPath, boolean multiSelect, int maxCount,
                             boolean supportOriginal, boolean crop, int outputX, int outputY, String address) {
        // requireContext() throws IllegalStateException when the fragment is not attached.
        fragment.startActivityForResult(intent(fragment.requireContext(), from, outPath, address), requestCode);
    }

    private static Intent intent(Context context, int from, String outPath, String address) {
        Intent intent = new Intent(context, PickImageActivity.class);
        intent.putExtra(FROM_KEY, from);
        intent.putExtra(EXTRA_FILE_PATH, outPath);
        intent.putExtra(EXTRA_ADDRESS, address);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFilePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
        // After recreation, the camera has already been launched. Returning here avoids opening a
        // second capture, and the pending result still reaches onActivityResult().
        if (savedInstanceState != null) {
            return;
        }
        // A null output path throws NullPointerException here, so callers must always pass one.
        File file = new File(mFilePath);
        if (file.getParentFile() != null) {
            // Creates the parent folders so the camera can write there. The return value is not
            // checked.
            file.getParentFile().mkdirs();
        }
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app temporary write access to that URI.
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(capture, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            setToastText(getString(R.string.gallery_invalid));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // If this check fails, finish() runs without setResult(). The caller then receives
        // RESULT_CANCELED with null data.
        if (resultCode == RESULT_OK && new File(mFilePath).isFile()) {
            Intent result = new Intent();
            result.putExtra(EXTRA_FILE_PATH, mFilePath);
            result.putExtra(EXTRA_ADDRESS, getIntent().getStringExtra(EXTRA_ADDRESS));
            Location location = lastLocation();
            // 0 stands for an unknown position, for both latitude and longitude.
            result.putExtra("latitude", location == null ? 0d : location.getLatitude());
            result.putExtra("longitude", location == null ? 0d : location.getLongitude());
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private Location lastLocation() {
        // Without fine-location permission there is no position, so the caller receives 0, 0.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Returns the cached fix of the first enabled provider that has one, in the order
        // getProviders() lists them. This is not necessarily the newest fix.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }
}
