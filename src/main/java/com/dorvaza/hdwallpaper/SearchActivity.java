package com.dorvaza.hdwallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.interfaces.ItemClickListener;
import com.dorvaza.interfaces.OnCategoryItemClickListener;
import com.dorvaza.utils.ApiRequestHelper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.EndlessScrollListener;
import com.wallpaper.hd.Assassins.Creed.R;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;

/**
 * What the two search screens share: a two-column grid of the results for AppConfig.searchText,
 * titled with it, loaded page by page (from 1) until a page comes back empty. The progress bar
 * shows while the first page loads and the empty text when nothing was found. Offline, nothing
 * is searched and the empty text shows.
 */
abstract class SearchActivity<T> extends AppCompatActivity {

    ApiRequestHelper helper;
    ArrayList<T> items = new ArrayList<>();

    private RecyclerView recycler;
    private ProgressBar progressBar;
    private TextView emptyView;
    private RecyclerView.Adapter<?> adapter;
    private int page = 1;
    private boolean noMorePages = false;

    /** Starts the search task for this page; its listener calls onPageStart and onPageEnd. */
    abstract void loadPage(int page);

    /** A new adapter over items that reports taps to listener. */
    abstract RecyclerView.Adapter<?> newAdapter(OnCategoryItemClickListener listener);

    abstract boolean isFooter(int position);

    abstract void hideFooter();

    /** The details screen for the tapped result, and the shared list it pages through. */
    abstract Class<?> detailsActivity();

    abstract ArrayList<T> detailList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setTitle(AppConfig.searchText);

        helper = new ApiRequestHelper(this, new ItemClickListener() {
            @Override
            public void onClick(int position, String type) {
                // The details screen reads the shared list, so the results are copied there first.
                detailList().clear();
                detailList().addAll(items);
                Intent intent = new Intent(SearchActivity.this, detailsActivity());
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.pb_search);
        emptyView = findViewById(R.id.tv_empty_search);
        recycler = findViewById(R.id.rv_search);

        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // the footer takes both columns
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isFooter(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(layoutManager);
        recycler.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int p, int totalItemsCount) {
                if (!noMorePages) {
                    load();
                } else {
                    hideFooter();
                }
            }
        });

        load();
    }

    private void load() {
        if (helper.isNetworkAvailable()) {
            loadPage(page);
        } else {
            noMorePages = true;
            updateEmptyView();
        }
    }

    void onPageStart() {
        if (items.size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    void onPageEnd(String success, String flag, String message, ArrayList<T> result) {
        if (isDestroyed()) {
            return;
        }
        if (success.equals("1")) {
            if (flag.equals("-1")) {
                helper.showError(getString(R.string.error_unauth_access), message);
            } else if (result.size() != 0) {
                page = page + 1;
                items.addAll(result);
                refreshAdapter();
            } else {
                noMorePages = true;
                if (adapter != null) {
                    hideFooter();
                }
            }
        }
        updateEmptyView();
        progressBar.setVisibility(View.GONE);
    }

    // The first page builds the animated adapter; later pages only notify it.
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = newAdapter(new OnCategoryItemClickListener() {
                @Override
                public void onClick(int position) {
                    helper.handleClick(position, "");
                }
            });
            AnimationAdapter animationAdapter = new SlideInRightAnimationAdapter(adapter);
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(0.5f));
            recycler.setAdapter(animationAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void updateEmptyView() {
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
        } else {
            recycler.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
