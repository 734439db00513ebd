/*
 * The activity lists one folder at a time in a ListView whose rows line up index for index with
 * mEntries. show(dir) rebuilds both the list and the adapter, then re-ticks the rows whose
 * absolute paths are already in mChosen. Row taps either call show() for a folder or add and
 * remove file paths in mChosen. updateSend keeps the confirm button's state and count in step with
 * mChosen after every change. send() turns mChosen into EssFile objects in the order the files
 * were ticked.
 */
package com.zenbetro.filepicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.app.base.BaseActivity;
import com.zenbetro.filepicker.model.EssFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地文件: browses the phone's storage folder by folder (folders first, by name); tapping a folder
 * opens it, tapping a file ticks or unticks it, and the ticked files of every folder are returned
 * as EssFile under "extra_result_selection". Back goes up a folder before it leaves.
 */
public class SelectFileByBrowserActivity extends BaseActivity {
    /**
     * Callers read the selection under this key, and some of them use the literal string rather
     * than the constant, so renaming it breaks them.
     */
    public static final String RESULT_KEY = "extra_result_selection";

    /**
     * Absolute paths ticked in any folder, kept while the user moves between folders. The list is
     * in tick order, and that order is also the order of the result.
     */
    private final ArrayList<String> mChosen = new ArrayList<>();
    /**
     * Row i of the list is mEntries.get(i), so the click listener and the re-ticking loop in
     * show() can index this list by list position.
     */
    private final List<File> mEntries = new ArrayList<>();
    /**
     * The folder where browsing starts; onBackPressed never goes above it.
     */
    private File mRoot;
    private File mDir;
    private ListView mListView;
    private TextView mPathTv;
    private TextView mSendTv;

    public static Intent intent(Context context) {
        return new Intent(context, SelectFileByBrowserActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_album_activity);
        ((TextView) findViewById(R.id.picker_title_tv)).setText(R.string.picker_local_file);
        findViewById(R.id.picker_back_iv).setOnClickListener(v -> onBackPressed());
        // The empty-text view is reused here to show the current folder's path, which show() sets
        // on every visit.
        mPathTv = findViewById(R.id.picker_empty_tv);
        mSendTv = findViewById(R.id.picker_send_tv);
        mSendTv.setOnClickListener(v -> send());
        mListView = findViewById(R.id.picker_list);
        // In multiple-choice mode the ListView toggles the tapped row's checked state before it
        // calls the item click listener, so isItemChecked already gives the new state.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            File entry = mEntries.get(position);
            if (entry.isDirectory()) {
                show(entry);
            } else if (mListView.isItemChecked(position)) {
                mChosen.add(entry.getAbsolutePath());
            } else {
                mChosen.remove(entry.getAbsolutePath());
            }
            updateSend();
        });
        // The external storage root serves as both the first folder shown and the floor for back
        // navigation.
        mRoot = Environment.getExternalStorageDirectory();
        show(mRoot);
    }

    private void show(File dir) {
        mDir = dir;
        mEntries.clear();
        // listFiles returns null when the folder can't be read; the list then shows no rows, but
        // the path is still displayed.
        File[] files = dir.listFiles();
        if (files != null) {
            // Folders sort before files; within each kind, names compare without case. For
            // example, "b", "A.txt" and "a" become "a/", "b/", "A.txt".
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            for (File f : files) {
                // Hidden entries are dropped after sorting, and names are built from mEntries
                // rather than from files, so row positions still match mEntries.
                if (!f.isHidden()) {
                    mEntries.add(f);
                }
            }
        }
        List<String> names = new ArrayList<>();
        for (File f : mEntries) {
            names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Re-ticks the earlier picks, so a file chosen, left and revisited shows as ticked again.
        for (int i = 0; i < mEntries.size(); i++) {
            mListView.setItemChecked(i, mChosen.contains(mEntries.get(i).getAbsolutePath()));
        }
        mPathTv.setText(dir.getAbsolutePath());
        updateSend();
    }

    private void updateSend() {
        mSendTv.setEnabled(!mChosen.isEmpty());
        // The count is formatted into the confirm label, and the button is enabled only when at
        // least one file is chosen.
        mSendTv.setText(getString(R.string.string_confirm1, mChosen.size()));
    }

    @Override
    public void onBackPressed() {
        // Moves up one folder unless the current folder is the root or has no parent; only then
        // does back close the screen.
        if (mDir != null && !mDir.equals(mRoot) && mDir.getParentFile() != null) {
            show(mDir.getParentFile());
        } else {
            super.onBackPressed();
        }
    }

    private void send() {
        ArrayList<EssFile> files = new ArrayList<>();
        for (String path : mChosen) {
            EssFile file = new EssFile();
            file.setAbsolutePath(path);
            files.add(file);
        }
        // The result is a Parcelable ArrayList of EssFile, each of which carries only an absolute
        // path.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(RESULT_KEY, files));
        finish();
    }
}
