/*
 * RecyclerView that installs a vertical LinearLayoutManager and, on every scroll callback, asks
 * the load-more listener for more items once the last adapter item is visible. An AtomicBoolean
 * gate lets only one request through until resetLoadMore is called, so the caller must reset it
 * after each load finishes or fails, or no further requests fire.
 */
package com.lorsato.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description : 支持加载更多监听的RecyclerView
 */
public class LoadMoreRecyclerView extends RecyclerView {
    private OnLoadMoreListener loadMoreListener;
    /**
     * true while a load-more request is outstanding; only resetLoadMore sets it back to false.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A layout manager that is not a LinearLayoutManager, if set later, disables load-more and
        // logs a warning on every scroll.
        setLayoutManager(new LinearLayoutManager(context, OrientationHelper.VERTICAL, false));

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int itemCount = layoutManager.getItemCount();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Example: with 20 items and position 19 visible, 19 == 20 - 1 and the check
                    // passes. With no items, both sides are -1 (NO_POSITION), so it passes too.
                    // The listener is checked before getAndSet so the gate is not closed without
                    // one, and getAndSet returns the old value so only the first caller after a
                    // reset gets through.
                    if (lastVisibleItem == itemCount - 1
                            && loadMoreListener != null
                            && !loading.getAndSet(true)) {
                        loadMoreListener.onLoadMore(recyclerView);
                    }
                } else {
                    Log.w("LoadMoreRecyclerView", "Only LinearLayoutManager support load more feather.");
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }


    /**
     * Reopens the gate; the next scroll callback that sees the last item triggers a new request.
     */
    public void resetLoadMore() {
        loading.set(false);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(RecyclerView recyclerView);
    }
}
