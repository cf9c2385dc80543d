package com.dorvaza.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

// SKELETON: to be written for real
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public EndlessScrollListener(GridLayoutManager layoutManager) {
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
