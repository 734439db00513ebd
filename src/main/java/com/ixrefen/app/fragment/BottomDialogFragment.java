/*
 * A bottom-sheet style menu that is configured through the setters before it is shown:
 * onCreateView builds a BottomDialogAdapter from a copy of the titles plus the icons, and onStart
 * pins the dialog's window to the bottom of the screen at full width. A tap on a row dismisses the
 * menu first and then reports the row index; the cancel row only dismisses it.
 */
package com.ixrefen.app.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrefen.R;
import com.ixrefen.app.adapter.BottomDialogAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项菜单: one row (icon + title) per choice and a cancel row; a tap reports the row's
 * position to the listener and closes the menu.
 */
public class BottomDialogFragment extends DialogFragment {

    public interface OnBottomDialogClickListener {
        void onBottomDialogItemsClick(int position);
    }

    private List<String> mTitles = new ArrayList<>();
    /**
     * Empty by default; setItemIcon stores the array it is given as is, null included.
     */
    private int[] mItemIcon = new int[0];
    private OnBottomDialogClickListener mListener;

    public static BottomDialogFragment newInstance() {
        return new BottomDialogFragment();
    }

    /** The rows' titles, in the order their positions are reported. */
    public void setTitle(List<String> titles) {
        // A null list leaves the menu showing only the cancel row.
        mTitles = titles == null ? new ArrayList<String>() : titles;
    }

    /** One icon per title, in the same order. */
    public void setItemIcon(int[] icons) {
        mItemIcon = icons;
    }

    public void setListener(OnBottomDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; the look comes from the position_dialog_theme style.
        setStyle(STYLE_NO_TITLE, R.style.position_dialog_theme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_dialog, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.bottom_dialog_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The copy means later changes to the caller's list do not reach rows that are already
        // built.
        BottomDialogAdapter adapter = new BottomDialogAdapter(new ArrayList<>(mTitles));
        adapter.setItem(mItemIcon);
        adapter.setOnItemClickListener((a, v, position) -> {
            // The menu closes even when no listener is set; the reported position is the title's
            // index, so the first title reports 0.
            dismiss();
            if (mListener != null) {
                mListener.onBottomDialogItemsClick(position);
            }
        });
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.bottom_dialog_cancel_tv).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can be null and the dialog may have no window, so each is checked before use.
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The dialog's window exists by onStart, so sizing it here takes effect: full screen
            // width, height fitted to the rows.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
