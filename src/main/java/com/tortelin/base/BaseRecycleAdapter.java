/*
 * Provides a generic RecyclerView adapter that keeps its items in one list and inflates a single
 * layout for every row. It hands each bind to the subclass's convert with the item and its
 * position. Mutators change the list and then fire the matching narrow notify call, or
 * notifyDataSetChanged when the position is unknown. Click and long-click listeners are attached
 * to row views when holders are created, so they must be set before the RecyclerView first asks
 * for holders.
 */
package com.tortelin.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter {
    /**
     * Starts empty so addData works before any setDataList. setDataList stores the caller's list
     * object itself, so later adds and removes act on that same object.
     */
    private List<T> list = new ArrayList<>();
    private int mLayoutID;
    protected OnRecycleViewItemClickListener<T> mOnRecycleViewItemClickListener;
    protected OnRecycleViewItemLongClickListener<T> mOnRecycleViewItemLongClickListener;

    public BaseRecycleAdapter(int layoutID) {
        this.mLayoutID = layoutID;
    }

    public void setDataList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(T entity) {
        this.list.add(entity);
        notifyItemInserted(list.size() - 1);
    }

    public void addData(List<T> list) {
        this.list.addAll(list);
        // The start is computed after addAll: with 5 items and 3 added, size is 8, so the range
        // starts at 8 - 3 = 5 with count 3.
        notifyItemRangeInserted(this.list.size() - list.size(), list.size());
    }

    public void addData(int location, T entity) {
        this.list.add(location, entity);
        notifyItemInserted(location);
    }

    public void setData(int location, T entity) {
        this.list.set(location, entity);
        notifyItemChanged(location);
    }

    // 得到数据
    public List<T> getList() {
        return list;
    }

    //清除数据
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        list.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The item's position isn't known here, so the whole set is refreshed.
     */
    public void remove(Object item) {
        list.remove(item);
        notifyDataSetChanged();
    }

    public void setOnRecycleViewItemClickListener(OnRecycleViewItemClickListener<T> onRecycleViewItemClickListener) {
        this.mOnRecycleViewItemClickListener = onRecycleViewItemClickListener;
    }

    public void setOnRecycleViewItemLongClickListener(OnRecycleViewItemLongClickListener<T> onRecycleViewItemLongClickListener) {
        this.mOnRecycleViewItemLongClickListener = onRecycleViewItemLongClickListener;
    }

    @NonNull
    @Override
    public BaseRecycleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutID, parent, false);

        final BaseRecycleHolder holder = new BaseRecycleHolder(view, parent.getContext());

        // Checked only at creation; a listener set later never reaches holders already created.
        if (mOnRecycleViewItemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnRecycleViewItemClickListener != null) {
                        // The position is read at click time because RecyclerView reuses the
                        // holder for other rows.
                        mOnRecycleViewItemClickListener.onItemClick(view, holder.getLayoutPosition(),
                                getItem(holder.getLayoutPosition()));
                    }
                }
            });
        }
        if (mOnRecycleViewItemLongClickListener != null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnRecycleViewItemLongClickListener != null) {
                        mOnRecycleViewItemLongClickListener.onItemLongClick(view, holder.getLayoutPosition(),
                                getItem(holder.getLayoutPosition()));
                    }
                    // Returning false leaves the long press unconsumed, so the click listener can
                    // still fire when the finger lifts.
                    return false;
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        this.convert((BaseRecycleHolder) holder, getItem(position), position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // The superclass version calls the two-argument bind, so payloads are ignored and every
        // partial update runs a full convert.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    //更换数据的方式
    protected abstract void convert(BaseRecycleHolder holder, T item, int position);

    public T getItem(int position) {
        // An empty list yields null; a non-empty list with an out-of-range position throws
        // IndexOutOfBoundsException.
        if (list != null && list.size() > 0) {
            return list.get(position);
        } else
            return null;
    }

    public interface OnRecycleViewItemClickListener<T> {
        void onItemClick(View view, int position, T item);
    }

    public interface OnRecycleViewItemLongClickListener<T> {
        void onItemLongClick(View view, int position, T item);
    }
}
