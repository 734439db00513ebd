// Own replacement for BaseRecyclerViewAdapterHelper 2.x BaseQuickAdapter, on androidx
// RecyclerView.Adapter: inflates a layout per view type and binds rows through convert(), with
// one header row and one footer row (each a vertical LinearLayout holding the added views),
// item / child click listeners, expandable items and a simple entry animation.
// Positions handed to listeners, convert's data and getItem are data positions (adapter
// position minus the header row); expand/collapse take adapter positions.
package com.chad.library.adapter.base;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stands in for the library's BaseQuickAdapter. Rows run header row, then data rows, then footer
 * row, and the header and footer each get the full span in a grid. Data rows are inflated per view
 * type, bound through convert, and report data positions to click listeners. Unlike the library
 * adapter, this stub has no empty view, load-more row or up-fetch support.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public static final int ALPHAIN = 1;
    public static final int SCALEIN = 2;
    public static final int SLIDEIN_BOTTOM = 3;
    public static final int SLIDEIN_LEFT = 4;
    public static final int SLIDEIN_RIGHT = 5;

    public static final int HEADER_VIEW = 0x10000111;
    public static final int FOOTER_VIEW = 0x10000333;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private MultiTypeDelegate<T> mMultiTypeDelegate;
    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnItemChildLongClickListener mOnItemChildLongClickListener;

    private boolean mOpenAnimationEnable = false;
    private int mAnimationType = ALPHAIN;
    private boolean mFirstOnly = true;
    private int mLastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    // ---- data ----

    @NonNull
    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Uses the given list itself (not a copy) as the adapter's data. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        notifyItemInserted(getHeaderLayoutCount() + mData.size() - 1);
    }

    public void addData(int position, T data) {
        mData.add(position, data);
        notifyItemInserted(getHeaderLayoutCount() + position);
    }

    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(getHeaderLayoutCount() + start, newData.size());
    }

    public void remove(int position) {
        mData.remove(position);
        int adapterPosition = getHeaderLayoutCount() + position;
        notifyItemRemoved(adapterPosition);
        notifyItemRangeChanged(adapterPosition, mData.size() - position);
    }

    /** notifyItemChanged for a data position (the header row is accounted for). */
    public void refreshNotifyItemChanged(int position) {
        notifyItemChanged(getHeaderLayoutCount() + position);
    }

    @Override
    public int getItemCount() {
        // Only header, data and footer rows are counted here, because the empty view and load-more
        // row that the library adapter also counts do not exist in this stub.
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    // ---- listeners ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) {
        mOnItemChildLongClickListener = listener;
    }

    public final OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    public final OnItemChildLongClickListener getOnItemChildLongClickListener() {
        return mOnItemChildLongClickListener;
    }

    // ---- header / footer ----

    public int addHeaderView(View header) {
        if (mHeaderLayout == null) mHeaderLayout = newFixedLayout(header.getContext());
        mHeaderLayout.addView(header);
        if (mHeaderLayout.getChildCount() == 1) notifyItemInserted(0);
        return mHeaderLayout.getChildCount() - 1;
    }

    public int addFooterView(View footer) {
        if (mFooterLayout == null) mFooterLayout = newFixedLayout(footer.getContext());
        mFooterLayout.addView(footer);
        if (mFooterLayout.getChildCount() == 1) notifyItemInserted(getHeaderLayoutCount() + mData.size());
        return mFooterLayout.getChildCount() - 1;
    }

    /** 1 while at least one header view is added, else 0. */
    public int getHeaderLayoutCount() {
        return mHeaderLayout != null && mHeaderLayout.getChildCount() > 0 ? 1 : 0;
    }

    public int getFooterLayoutCount() {
        return mFooterLayout != null && mFooterLayout.getChildCount() > 0 ? 1 : 0;
    }

    private static LinearLayout newFixedLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    // ---- view types and holders ----

    public void setMultiTypeDelegate(MultiTypeDelegate<T> multiTypeDelegate) {
        mMultiTypeDelegate = multiTypeDelegate;
    }

    public MultiTypeDelegate<T> getMultiTypeDelegate() {
        return mMultiTypeDelegate;
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) return HEADER_VIEW;
        int dataPosition = position - headers;
        if (dataPosition < mData.size()) return getDefItemViewType(dataPosition);
        return FOOTER_VIEW;
    }

    /** View type of the data row at dataPosition. */
    protected int getDefItemViewType(int dataPosition) {
        if (mMultiTypeDelegate != null) return mMultiTypeDelegate.getDefItemViewType(mData, dataPosition);
        return 0;
    }

    /** Layout for a data view type; 0 or less when none is known. */
    protected int getLayoutIdForType(int viewType) {
        if (mMultiTypeDelegate != null) {
            int layout = mMultiTypeDelegate.getLayoutId(viewType);
            if (layout != MultiTypeDelegate.TYPE_NOT_FOUND) return layout;
        }
        return mLayoutResId;
    }

    protected static boolean isFixedViewType(int viewType) {
        return viewType == HEADER_VIEW || viewType == FOOTER_VIEW;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        K holder;
        if (viewType == HEADER_VIEW || viewType == FOOTER_VIEW) {
            View fixed = viewType == HEADER_VIEW ? mHeaderLayout : mFooterLayout;
            if (fixed.getParent() instanceof ViewGroup) ((ViewGroup) fixed.getParent()).removeView(fixed);
            holder = createBaseViewHolder(fixed);
        } else {
            int layout = getLayoutIdForType(viewType);
            if (layout <= 0) throw new IllegalStateException("No layout registered for view type " + viewType);
            holder = createBaseViewHolder(mLayoutInflater.inflate(layout, parent, false));
        }
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (isFixedViewType(holder.getItemViewType())) return;
        bindItemListeners(holder);
        convert(holder, getItem(position - getHeaderLayoutCount()));
    }

    private void bindItemListeners(final K holder) {
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || mOnItemClickListener == null) return;
                mOnItemClickListener.onItemClick(this, v, position - getHeaderLayoutCount());
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || mOnItemLongClickListener == null) return false;
                return mOnItemLongClickListener.onItemLongClick(this, v, position - getHeaderLayoutCount());
            });
        }
    }

    /** Builds K: BaseViewHolder itself, or the subclass named as K (also a non-static inner class). */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        Class<?> holderClass = findHolderClass();
        if (holderClass != null && holderClass != BaseViewHolder.class) {
            try {
                Constructor<?> c;
                if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                    c = holderClass.getDeclaredConstructor(holderClass.getEnclosingClass(), View.class);
                    c.setAccessible(true);
                    return (K) c.newInstance(this, view);
                }
                c = holderClass.getDeclaredConstructor(View.class);
                c.setAccessible(true);
                return (K) c.newInstance(view);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create " + holderClass.getName(), e);
            }
        }
        return (K) new BaseViewHolder(view);
    }

    private Class<?> findHolderClass() {
        for (Class<?> c = getClass(); c != null && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) continue;
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                Class<?> raw = arg instanceof Class ? (Class<?>) arg
                        : arg instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) arg).getRawType() : null;
                if (raw != null && BaseViewHolder.class.isAssignableFrom(raw)) return raw;
            }
        }
        return null;
    }

    /** The view viewId inside the row at this layout position, or null when it is not on screen. */
    public View getViewByPosition(RecyclerView recyclerView, int position, int viewId) {
        if (recyclerView == null) return null;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        return holder instanceof BaseViewHolder ? ((BaseViewHolder) holder).getView(viewId) : null;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFixedViewType(getItemViewType(position)) ? grid.getSpanCount() : old.getSpanSize(position);
                }
            });
        }
    }

    // ---- entry animation ----

    /** Animates rows as they come on screen: ALPHAIN, SCALEIN, SLIDEIN_BOTTOM, SLIDEIN_LEFT or SLIDEIN_RIGHT. */
    public void openLoadAnimation(int animationType) {
        mOpenAnimationEnable = true;
        mAnimationType = animationType;
    }

    /** true: each row animates only the first time it appears; false: every time. */
    public void isFirstOnly(boolean firstOnly) {
        mFirstOnly = firstOnly;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull K holder) {
        super.onViewAttachedToWindow(holder);
        if (!mOpenAnimationEnable || isFixedViewType(holder.getItemViewType())) return;
        int position = holder.getLayoutPosition();
        if (mFirstOnly && position <= mLastAnimatedPosition) return;
        mLastAnimatedPosition = Math.max(mLastAnimatedPosition, position);
        View v = holder.itemView;
        Animator animator;
        switch (mAnimationType) {
            case SCALEIN:
                AnimatorSet set = new AnimatorSet();
                set.playTogether(ObjectAnimator.ofFloat(v, "scaleX", 0.5f, 1f),
                        ObjectAnimator.ofFloat(v, "scaleY", 0.5f, 1f));
                animator = set;
                break;
            case SLIDEIN_BOTTOM:
                animator = ObjectAnimator.ofFloat(v, "translationY", v.getMeasuredHeight(), 0f);
                break;
            case SLIDEIN_LEFT:
                animator = ObjectAnimator.ofFloat(v, "translationX", -v.getRootView().getWidth(), 0f);
                break;
            case SLIDEIN_RIGHT:
                animator = ObjectAnimator.ofFloat(v, "translationX", v.getRootView().getWidth(), 0f);
                break;
            default:
                animator = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
                break;
        }
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    // ---- expandable items ----

    /** Expands the IExpandable at this adapter position; returns the number of rows inserted. */
    public int expand(int position) {
        return expand(position, true);
    }

    public int expand(int position, boolean animate) {
        int dataPosition = position - getHeaderLayoutCount();
        IExpandable<?> expandable = expandableAt(dataPosition);
        if (expandable == null) return 0;
        int count = 0;
        if (descendantsEnd(dataPosition) == dataPosition + 1) count = insertSubItems(dataPosition, expandable);
        expandable.setExpanded(true);
        if (animate) {
            notifyItemChanged(position);
            if (count > 0) notifyItemRangeInserted(position + 1, count);
        } else {
            notifyDataSetChanged();
        }
        return count;
    }

    /** Collapses the IExpandable at this adapter position; returns the number of rows removed. */
    public int collapse(int position, boolean animate) {
        int dataPosition = position - getHeaderLayoutCount();
        IExpandable<?> expandable = expandableAt(dataPosition);
        if (expandable == null) return 0;
        int end = descendantsEnd(dataPosition);
        int count = end - dataPosition - 1;
        if (count > 0) mData.subList(dataPosition + 1, end).clear();
        expandable.setExpanded(false);
        if (animate) {
            notifyItemChanged(position);
            if (count > 0) notifyItemRangeRemoved(position + 1, count);
        } else {
            notifyDataSetChanged();
        }
        return count;
    }

    /** Data position of the expanded item whose sub items contain item, or -1. */
    public int getParentPosition(T item) {
        int position = mData.indexOf(item);
        for (int i = position - 1; i >= 0; i--) {
            IExpandable<?> candidate = expandableAt(i);
            if (candidate != null && candidate.getSubItems() != null && candidate.getSubItems().contains(item)) return i;
        }
        return -1;
    }

    private IExpandable<?> expandableAt(int dataPosition) {
        if (dataPosition < 0 || dataPosition >= mData.size()) return null;
        Object item = mData.get(dataPosition);
        return item instanceof IExpandable ? (IExpandable<?>) item : null;
    }

    /** Index just past the sub items (and their shown sub items) that follow dataPosition. */
    private int descendantsEnd(int dataPosition) {
        int cursor = dataPosition + 1;
        IExpandable<?> expandable = expandableAt(dataPosition);
        if (expandable == null || expandable.getSubItems() == null) return cursor;
        for (Object sub : expandable.getSubItems()) {
            if (cursor < mData.size() && same(mData.get(cursor), sub)) cursor = descendantsEnd(cursor);
        }
        return cursor;
    }

    @SuppressWarnings("unchecked")
    private int insertSubItems(int dataPosition, IExpandable<?> expandable) {
        List<?> subs = expandable.getSubItems();
        if (subs == null) return 0;
        int at = dataPosition + 1;
        int count = 0;
        for (Object sub : subs) {
            mData.add(at, (T) sub);
            int inner = sub instanceof IExpandable && ((IExpandable<?>) sub).isExpanded()
                    ? insertSubItems(at, (IExpandable<?>) sub) : 0;
            at += 1 + inner;
            count += 1 + inner;
        }
        return count;
    }

    private static boolean same(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
