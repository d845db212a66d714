package com.zaltenex.ghost.widget.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView.Adapter的基类。建议所有Adapter都继承自本类。
 * 1.目前只支持一个ViewHolder，如果大家要多个不同的ViewHolder，就请自行继承，
 *   并使用getItemViewType()和onCreateViewHolder(ViewGroup, int)方法来处理.
 * 2.如果没有特殊需求，只要实现onCreateItemViewHolder和onBindItemViewHolder即可。
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the adapter; setItems copies into it rather than keeping the caller's list.
     */
    private List<T> items = new ArrayList<>();
    private LayoutInflater inflater = null;
    private boolean clickable = false;

    /** item click listener */
    private BaseAdapter.OnItemClickListener itemClickListener = null;
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
    public void setOnItemClickListener(BaseAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    /**
     * Shared by every item view; the position is the view's current adapter position, so rows
     * shifted by inserts since their last bind still report their own item.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if(itemClickListener != null) {
                int position = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
                if(position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(position, v);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 使列表数据变为newItems, 此方法会调用notifyDataSetChanged()进行刷新
     * @param newItems 新列表数据
     */
    public void setItems(List<T> newItems) {
        // Passing null clears the list and still refreshes.
        this.items.clear();
        if(newItems != null) {
            this.items.addAll(newItems);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 获取列表数据
     * @return 列表数据
     */
    public List<T> getItems() {
        // Returns the live list; changing it directly bypasses the notify calls and leaves the
        // RecyclerView out of sync.
        return this.items;
    }

    /**
     * 添加newItems到列表数据后面, 此方法会调用notifyItemRangeInserted()进行刷新
     * @param newItems 要增加的新列表数据
     */
    public void addItems(List<T> newItems) {
        // Null or empty input does nothing, including no notify.
        if(newItems != null && newItems.size() > 0) {
            int start = this.items.size();
            this.items.addAll(newItems);
            this.notifyItemRangeInserted(start, newItems.size());
        }
    }

    /**
     * 从index位置开始添加newItems到列表数据中, 此方法会调用notifyItemRangeInserted()进行刷新
     * @param index     开始插入的索引位置, 此索引开始的元素后移
     * @param newItems  要增加的新列表数据
     */
    public void addItems(int index, List<T> newItems) {
        if(newItems != null && newItems.size() > 0) {
            // index must lie in 0..size, or addAll throws IndexOutOfBoundsException.
            this.items.addAll(index, newItems);
            this.notifyItemRangeInserted(index, newItems.size());
        }
    }

    /**
     * 设置item是否可点击
     */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflater is cached from the first parent's context and reused for later holders.
        if(inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        RecyclerView.ViewHolder holder = onCreateItemViewHolder(inflater, parent, viewType);
        // clickable is read only when a holder is created, so changing it later does not affect
        // existing holders.
        if(clickable) {
            holder.itemView.setClickable(true);
            holder.itemView.setOnClickListener(clickListener);
        }
        return holder;
    }

    /**
     * 将主要做ItemView的inflate工作即可
     * @param inflater LayoutInflater对象
     * @param parent   ViewGroup对象
     * @param viewType item的视图类型
     * @return holder对象
     */
    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tag is written only when clickable, matching the listener attached in
        // onCreateViewHolder; that listener asks the list for the current position instead, since
        // the tag goes stale after inserts.
        if(clickable) {
            holder.itemView.setTag(position);
        }
        onBindItemViewHolder(holder, position, items.get(position));
    }

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, T data);

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }
}
