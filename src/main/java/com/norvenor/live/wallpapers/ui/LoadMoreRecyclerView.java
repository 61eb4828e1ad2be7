package com.norvenor.live.wallpapers.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks its listener for the next page when the list reaches its end, unless auto load is off, a
 * page is still loading, everything is loaded, or the last load failed. A new drag after a failure
 * tries again.
 */
public class LoadMoreRecyclerView extends RecyclerView {
    public OnLoadMoreListener onLoadMoreListener;
    public boolean autoLoadMore;
    public boolean loading;
    public boolean hasLoadAll;
    public boolean loadError;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_DRAGGING) {
                    loadError = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!canScrollVertically(1) && onLoadMoreListener != null && autoLoadMore && !loading
                        && !hasLoadAll && !loadError) {
                    loading = true;
                    // Posted: this can run inside a layout pass, where the adapter must not change.
                    post(onLoadMoreListener::onLoadMore);
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        autoLoadMore = enable;
    }

    public void setHasLoadAll(boolean hasLoadAll) {
        this.hasLoadAll = hasLoadAll;
    }

    /** Called when a page arrived, with its item count. */
    public void notifyLoadMoreFinish(int count) {
        loading = false;
        loadError = false;
    }

    public void setLoadError(boolean loadError) {
        this.loadError = loadError;
        loading = false;
    }

    public void refreshItem(int position) {
        getAdapter().notifyItemChanged(position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
