/*
 * Stand-in for the PagingListView library's com.paging.listview.PagingListView: a ListView that asks
 * its Pagingable listener for the next page when the user reaches its end while more items are
 * announced (setHasMoreItems). A loading footer (a ProgressBar) shows until onFinishLoading, which
 * adds the new items, if any, to the list's ArrayAdapter. The next page is not asked for again
 * while the item count is the one it was last asked at, so an empty page does not start a loop of
 * requests; setHasMoreItems clears that.
 */
package com.paging.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.List;

public class PagingListView extends ListView {

    public interface Pagingable {
        void onLoadMoreItems();
    }

    private final FrameLayout loadingView;
    private Pagingable pagingableListener;
    private boolean hasMoreItems;
    private boolean isLoading;
    private int lastRequestedCount = -1;

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new FrameLayout(context);
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        loadingView.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        loadingView.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMoreItems(totalItemCount);
                }
            }
        });
    }

    public void setPagingableListener(Pagingable pagingableListener) {
        this.pagingableListener = pagingableListener;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
        lastRequestedCount = -1;
    }

    /**
     * Ends the loading started at the end of the list. The new items, when there are any, are
     * added to the list's adapter, which must then be an ArrayAdapter.
     */
    @SuppressWarnings("unchecked")
    public void onFinishLoading(boolean hasMoreItems, List<?> newItems) {
        this.hasMoreItems = hasMoreItems;
        isLoading = false;
        removeFooterView(loadingView);
        if (newItems != null && !newItems.isEmpty()) {
            ListAdapter adapter = getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (!(adapter instanceof ArrayAdapter)) {
                throw new IllegalStateException("New items need an ArrayAdapter, not " + adapter);
            }
            ((ArrayAdapter<Object>) adapter).addAll(newItems);
        }
    }

    private void loadMoreItems(int itemCount) {
        if (pagingableListener == null || !hasMoreItems || isLoading || itemCount == lastRequestedCount) {
            return;
        }
        isLoading = true;
        lastRequestedCount = itemCount;
        // Out of the scroll or layout pass that noticed the end, which must not change the list.
        post(new Runnable() {
            @Override
            public void run() {
                if (!isLoading) {
                    return;
                }
                addFooterView(loadingView, null, false);
                pagingableListener.onLoadMoreItems();
            }
        });
    }
}
