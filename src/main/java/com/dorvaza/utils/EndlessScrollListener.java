package com.dorvaza.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the grid's last visible item comes within visibleThreshold of its
 * end. One request at a time: after onLoadMore it waits until the item count grows. RecyclerView
 * also calls onScrolled(0, 0) after a layout that changes the visible range, so a list too short
 * to scroll asks for more on its own.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int STARTING_PAGE = 1;

    private GridLayoutManager layoutManager;
    private int visibleThreshold = 4;
    private int currentPage = STARTING_PAGE;
    private int previousTotalItemCount = 0;
    // the first page is being loaded by the caller when this is attached
    private boolean loading = true;

    public EndlessScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // The list shrank: it was cleared for a new filter, or its footer was removed. Start
        // counting from here and stop waiting, or a list that never grows back past the old
        // count would never ask for more again.
        if (totalItemCount < previousTotalItemCount) {
            previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                currentPage = STARTING_PAGE;
                loading = true;
            } else {
                loading = false;
            }
        }

        // The page asked for has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        if (!loading && totalItemCount > 0
                && lastVisibleItemPosition + visibleThreshold >= totalItemCount - 1) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
