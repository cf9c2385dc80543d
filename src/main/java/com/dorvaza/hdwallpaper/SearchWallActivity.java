/*
 * Fills SearchActivity's hooks for wallpaper results. Each page is a get_search_wallpaper request
 * carrying the saved orientation and the search text, fetched by WallpaperFetchTask, whose
 * callbacks go to onPageStart and onPageEnd. Results show in a CategoryWallpaperAdapter, and a tap
 * copies them into AppConfig.wallpaperDetailList before opening WallPaperDetailsActivity.
 */
package com.dorvaza.hdwallpaper;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.adapter.CategoryWallpaperAdapter;
import com.dorvaza.asynctask.WallpaperFetchTask;
import com.dorvaza.interfaces.OnCategoryItemClickListener;
import com.dorvaza.interfaces.WallpaperResultListener;
import com.dorvaza.items.Wallpaper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.Preferences;

import java.util.ArrayList;

/** Wallpapers of the chosen orientation whose tags or category name contain AppConfig.searchText. */
public class SearchWallActivity extends SearchActivity<Wallpaper> {

    /**
     * Null until newAdapter runs on the first non-empty page.
     */
    private CategoryWallpaperAdapter adapter;

    @Override
    void loadPage(int page) {
        // The orientation is read from Preferences for every page, so a change between pages
        // affects later pages only.
        new WallpaperFetchTask(new WallpaperResultListener() {
            @Override
            public void onStart() {
                onPageStart();
            }

            @Override
            public void onEnd(String success, String flag, String message, ArrayList<Wallpaper> result) {
                onPageEnd(success, flag, message, result);
            }
        }, helper.getAPIRequest("get_search_wallpaper", page, "", new Preferences(this).getOrientation(), "",
                AppConfig.searchText, "", "", "", "", "", "", "", "")).execute();
    }

    @Override
    RecyclerView.Adapter<?> newAdapter(OnCategoryItemClickListener listener) {
        // Gets the same saved orientation that the request used.
        adapter = new CategoryWallpaperAdapter(this, new Preferences(this).getOrientation(), items, listener);
        return adapter;
    }

    @Override
    boolean isFooter(int position) {
        return adapter.isFooter(position);
    }

    @Override
    void hideFooter() {
        adapter.hideFooter();
    }

    @Override
    Class<?> detailsActivity() {
        return WallPaperDetailsActivity.class;
    }

    @Override
    ArrayList<Wallpaper> detailList() {
        return AppConfig.wallpaperDetailList;
    }
}
