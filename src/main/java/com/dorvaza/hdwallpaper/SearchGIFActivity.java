/*
 * Fills SearchActivity's hooks for GIF results. Each page is a get_search_gif request with the
 * search text, fetched by GifFetchTask, whose callbacks go to onPageStart and onPageEnd. Results
 * show in a GifAdapter, and a tap copies them into AppConfig.gifList before opening
 * GIFsDetailsActivity.
 */
package com.dorvaza.hdwallpaper;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.adapter.GifAdapter;
import com.dorvaza.asynctask.GifFetchTask;
import com.dorvaza.interfaces.GifResultListener;
import com.dorvaza.interfaces.OnCategoryItemClickListener;
import com.dorvaza.items.GifItem;
import com.dorvaza.utils.AppConfig;

import java.util.ArrayList;

/** GIFs whose tags contain AppConfig.searchText. */
public class SearchGIFActivity extends SearchActivity<GifItem> {

    /**
     * Null until newAdapter runs on the first non-empty page.
     */
    private GifAdapter adapter;

    @Override
    void loadPage(int page) {
        // Only the page and the search text vary; every other form field is sent empty.
        new GifFetchTask(new GifResultListener() {
            @Override
            public void onStart() {
                onPageStart();
            }

            @Override
            public void onResult(String success, String flag, String message, ArrayList<GifItem> gifs) {
                onPageEnd(success, flag, message, gifs);
            }
        }, helper.getAPIRequest("get_search_gif", page, "", "", "", AppConfig.searchText,
                "", "", "", "", "", "", "", "")).execute();
    }

    @Override
    RecyclerView.Adapter<?> newAdapter(OnCategoryItemClickListener listener) {
        adapter = new GifAdapter(this, items, listener);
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
        return GIFsDetailsActivity.class;
    }

    @Override
    ArrayList<GifItem> detailList() {
        return AppConfig.gifList;
    }
}
