package com.lorlanex.android.tiku.common.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list of items; subclasses inflate their rows with mContext.
 */
public abstract class AbstractBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * setItems copies into this list, so later changes to the caller's list don't show until
     * setItems runs again.
     */
    private final List<T> items = new ArrayList<>();

    protected AbstractBaseAdapter(Context context) {
        mContext = context;
    }

    /** Replaces the items and redraws the list; null clears it. */
    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Throws for a position outside 0 to getCount() - 1.
        return items.get(position);
    }
}
