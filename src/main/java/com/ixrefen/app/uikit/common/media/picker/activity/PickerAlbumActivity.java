/*
 * Lists the device's images whose path is an existing file as a checkable list, newest first, caps
 * how many may be ticked, and returns the ticked photos as the activity result. Callers open it
 * through start, which puts the maximum and the multi-select flag into the Intent. onCreate reads
 * them, loads the photos once and builds the adapter from them in the same order. send then maps
 * checked positions back to photos.
 */
package com.ixrefen.app.uikit.common.media.picker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixrefen.R;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.uikit.common.media.picker.model.PhotoInfo;
import com.ixrefen.app.uikit.common.media.picker.model.PickerContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册：lists the device's pictures (newest first), the user ticks up to the allowed number and
 * confirms; the result carries them through PickerContract.
 */
public class PickerAlbumActivity extends BaseActivity {
    private static final String EXTRA_MULTI_SELECT = "multi_select";
    private static final String EXTRA_MAX_COUNT = "max_count";

    /**
     * Filled once by loadPhotos in query order; position i here is row i of the adapter, which
     * send relies on.
     */
    private final List<PhotoInfo> mPhotos = new ArrayList<>();
    private ListView mListView;
    private TextView mSendTv;
    private boolean mMultiSelect;
    private int mMaxCount;

    /**
     * @param isSelectImage  kept for the callers' form: the album shows pictures only
     * @param supportOrigin  kept for the callers' form: pictures are always returned as they are
     * @param maxCount       the most pictures that may be ticked
     * @param multiSelect    false lets only one picture be ticked
     */
    public static void start(Activity activity, boolean isSelectImage, boolean supportOrigin, int maxCount, int requestCode, boolean multiSelect) {
        activity.startActivityForResult(intent(activity, maxCount, multiSelect), requestCode);
    }

    public static void start(Fragment fragment, boolean isSelectImage, boolean supportOrigin, int maxCount, int requestCode, boolean multiSelect) {
        fragment.startActivityForResult(intent(fragment.requireContext(), maxCount, multiSelect), requestCode);
    }

    private static Intent intent(android.content.Context context, int maxCount, boolean multiSelect) {
        Intent intent = new Intent(context, PickerAlbumActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(EXTRA_MULTI_SELECT, multiSelect);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_album_activity);
        // Missing extras mean multi-select with at most 9. Single select forces the cap to 1, so
        // the same multi-choice list keeps one tick because the click handler undoes any second
        // one.
        mMultiSelect = getIntent().getBooleanExtra(EXTRA_MULTI_SELECT, true);
        mMaxCount = mMultiSelect ? getIntent().getIntExtra(EXTRA_MAX_COUNT, 9) : 1;
        ((TextView) findViewById(R.id.picker_title_tv)).setText(R.string.picker_album);
        findViewById(R.id.picker_back_iv).setOnClickListener(v -> finish());
        mSendTv = findViewById(R.id.picker_send_tv);
        mSendTv.setOnClickListener(v -> send());
        mListView = findViewById(R.id.picker_list);
        // Multiple-choice mode even for single select: ListView keeps the checked states itself,
        // and the cap is enforced afterwards in the click listener.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setEmptyView(findViewById(R.id.picker_empty_tv));
        loadPhotos();
        List<String> names = new ArrayList<>();
        for (PhotoInfo photo : mPhotos) {
            names.add(new File(photo.getAbsolutePath()).getName());
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The row is already toggled when this runs, so a tick that pushes the count past the
            // cap is undone. With a cap of 9, ticking a tenth row gives 10 > 9 and the row is
            // unticked again.
            if (mListView.isItemChecked(position) && mListView.getCheckedItemCount() > mMaxCount) {
                mListView.setItemChecked(position, false);
                Toast.makeText(this, getString(R.string.picker_image_exceed_max_image_select, mMaxCount), Toast.LENGTH_SHORT).show();
            }
            updateSend();
        });
        // Sets the button for the starting state of no ticks: disabled, count 0.
        updateSend();
    }

    private void loadPhotos() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor adds nothing, and the list then shows its empty view.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose path is null or not a regular file now are skipped, so every entry
                // can be named and returned.
                if (path != null && new File(path).isFile()) {
                    mPhotos.add(new PhotoInfo(path, cursor.getLong(1)));
                }
            }
        } catch (RuntimeException e) {
            // A RuntimeException from the query or cursor stops loading; photos added before it
            // stay listed.
            setToastText(getString(R.string.picker_image_error));
        }
    }

    private void updateSend() {
        int count = mListView.getCheckedItemCount();
        // Disabling at count 0 keeps send from returning an empty selection.
        mSendTv.setEnabled(count > 0);
        mSendTv.setText(getString(R.string.string_confirm1, count));
    }

    private void send() {
        ArrayList<PhotoInfo> chosen = new ArrayList<>();
        // Walks mPhotos by index because adapter positions match it; the result keeps the list's
        // order, newest first.
        for (int i = 0; i < mPhotos.size(); i++) {
            if (mListView.isItemChecked(i)) {
                chosen.add(mPhotos.get(i));
            }
        }
        setResult(RESULT_OK, PickerContract.makeDataIntent(chosen));
        finish();
    }
}
