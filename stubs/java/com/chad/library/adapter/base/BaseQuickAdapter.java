// Stand-in for BaseQuickAdapter of BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no
// registry here serves. Written from the app's callers, with only the members they use: one item
// layout, a backing list, convert() per row, child-view clicks and an alpha fade-in on load.
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    protected static final String TAG = BaseQuickAdapter.class.getSimpleName();

    protected Context mContext;
    private final int mLayoutResId;
    private final List<T> mData;
    OnItemChildClickListener mOnItemChildClickListener;
    private int mLoadAnimation;
    private boolean mFirstOnly = true;
    private int mLastAnimatedPosition = -1;

    /** Rows are inflated from layoutResId; data is kept as the backing list (getData returns it). */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    /** Binds one row: the subclass sets the row's views from item. */
    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void addData(T data) {
        mData.add(data);
        notifyItemInserted(mData.size() - 1);
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    /** Rows fade in as they are attached; 1 (alpha in) is the only animation the app asks for. */
    public void openLoadAnimation(int animationType) {
        mLoadAnimation = animationType;
    }

    /** When true, each position animates only the first time it shows. */
    public void isFirstOnly(boolean firstOnly) {
        mFirstOnly = firstOnly;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /** Callers turn stable ids on, so each row's id is its position. */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        // Every caller's K is BaseViewHolder itself.
        BaseViewHolder holder = new BaseViewHolder(view);
        holder.setAdapter(this);
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (mLoadAnimation != 0 && (!mFirstOnly || position > mLastAnimatedPosition)) {
            ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f).setDuration(300).start();
            mLastAnimatedPosition = position;
        }
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
