package com.dorvaza.adapter;

import android.content.Context;

import com.dorvaza.interfaces.OnCategoryItemClickListener;
import com.dorvaza.items.Wallpaper;

import java.util.ArrayList;

/**
 * A paged grid of wallpaper thumbnails over the caller's list: WallpaperAdapter's cells, with view
 * type 1 a wallpaper and type 2 the footer row that follows a non-empty list until hideFooter().
 */
public class CategoryWallpaperAdapter extends WallpaperAdapter {

    public CategoryWallpaperAdapter(Context context, String orientation, ArrayList<Wallpaper> list, OnCategoryItemClickListener listener) {
        super(context, orientation, list, listener);
    }

    public void hideFooter() {
        hideLoadMore();
    }

    public boolean isFooter(int position) {
        return isLoadMoreItem(position);
    }
}
