/*
 * Up to nine pictures, given as paths or addresses, in rows of three, each cell with a remove mark
 * and then an add cell. The view owns its list: addMoreData and setNewData copy entries in and
 * removeItem takes them out, each redrawing every cell. Taps go to the Delegate with the view's
 * own list, which the host may read but which this view keeps changing.
 */
package com.ixrefen.app.view.sortablegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrefen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Up to nine pictures (paths or addresses) in rows of three, each with a remove mark, and an add cell
 * after them while fewer than nine are there. Taps go to the Delegate.
 */
public class SortableNineGridView extends LinearLayout {
    private static final int COLUMNS = 3;
    /**
     * Only decides whether the add cell shows; addMoreData does not cap the count, so more than
     * nine pictures are all drawn.
     */
    private static final int MAX = 9;

    public interface Delegate {
        void onClickAddNinePhotoItem(SortableNineGridView view, View addView, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(SortableNineGridView view, View deleteView, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(SortableNineGridView view, View itemView, int position, String model, ArrayList<String> models);
    }

    /**
     * Final and owned here; setNewData clears and refills it instead of replacing it.
     */
    private final ArrayList<String> mData = new ArrayList<>();
    private Delegate mDelegate;

    public SortableNineGridView(Context context) {
        this(context, null);
    }

    public SortableNineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The first pass shows only the add cell.
        refresh();
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * A null list adds nothing but still redraws.
     */
    public void addMoreData(List<String> photos) {
        if (photos != null) {
            mData.addAll(photos);
        }
        refresh();
    }

    public void setNewData(List<String> photos) {
        // Clearing first makes the following add a replacement rather than an append.
        mData.clear();
        addMoreData(photos);
    }

    public void removeItem(int position) {
        // An out-of-range position changes nothing and does not redraw.
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            refresh();
        }
    }

    /**
     * Reuses the attachment grid's cell layout with the name hidden; every call rebuilds all
     * cells, and each captures its position and string at build time.
     */
    private void refresh() {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            final int position = i;
            final String model = mData.get(i);
            View cell = inflater.inflate(R.layout.item_file_type_grid, this, false);
            Glide.with(getContext()).load(model).placeholder(R.drawable.p49).error(R.drawable.p49)
                    .into((ImageView) cell.findViewById(R.id.file_type_iv));
            cell.findViewById(R.id.file_type_name_tv).setVisibility(GONE);
            // The remove mark's visibility is left as the layout sets it; only the add cell hides
            // it.
            cell.findViewById(R.id.file_type_delete_iv).setOnClickListener(v -> {
                if (mDelegate != null) {
                    mDelegate.onClickDeleteNinePhotoItem(this, v, position, model, mData);
                }
            });
            cell.setOnClickListener(v -> {
                if (mDelegate != null) {
                    mDelegate.onClickNinePhotoItem(this, v, position, model, mData);
                }
            });
            cells.add(cell);
        }
        // E.g. eight pictures leave room for the add cell as the ninth; nine leave none.
        if (mData.size() < MAX) {
            View add = inflater.inflate(R.layout.item_file_type_grid, this, false);
            ((ImageView) add.findViewById(R.id.file_type_iv)).setImageResource(R.drawable.ic_add_attachment);
            ((TextView) add.findViewById(R.id.file_type_name_tv)).setText(R.string.add_attachment);
            add.findViewById(R.id.file_type_delete_iv).setVisibility(GONE);
            add.setOnClickListener(v -> {
                if (mDelegate != null) {
                    // The size is read at tap time, giving the index a new picture would take.
                    mDelegate.onClickAddNinePhotoItem(this, v, mData.size(), mData);
                }
            });
            cells.add(add);
        }
        // E.g. four pictures plus the add cell make a row of three and a row of two, each cell a
        // third wide.
        LinearLayout row = null;
        for (int i = 0; i < cells.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(COLUMNS);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(cells.get(i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
