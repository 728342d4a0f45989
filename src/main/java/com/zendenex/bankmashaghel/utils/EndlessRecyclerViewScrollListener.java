/*
 * Compares the item count across scroll callbacks to request the next page. The loading flag stays
 * set until the count grows, and the next page is then requested once the last visible position
 * comes within five items of the end. resetState restarts paging at page 0.
 */
package com.zendenex.bankmashaghel.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Calls onLoadMore with the next page once the list is scrolled near its last item. */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private final int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private final LinearLayoutManager layoutManager;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        // A smaller count means the list was cleared or replaced, so paging restarts at page 0.
        // With zero items, loading waits for the first batch.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0)
                loading = true;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // With 10 items, a last visible position of 6 gives 6+5=11>10, so page 1 is requested.
        // Loading then stays true until the count passes 10.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            loading = true;
        }
    }

    public void resetState() {
        currentPage = 0;
        previousTotalItemCount = 0;
        loading = true;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
