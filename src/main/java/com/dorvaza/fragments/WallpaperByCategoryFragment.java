/*
 * Shows one category's wallpapers in a two-column grid, fetched page by page from the API when
 * online and read from the local cache when offline. onCreateView takes the category id from the
 * "cid" argument, sets up the optional colour filter bar, the endless scroller and the back-to-top
 * button, then calls loadWallpapers. Each fetched page is saved to the "catlist" cache, appended
 * to the wallpapers list and shown through refreshAdapter, which builds a new adapter on a first
 * load and only notifies it for later pages. The page, noMorePages, loadingMore and colorFilter
 * fields carry the paging state between these calls, and the colour button resets them before
 * reloading.
 */
package com.dorvaza.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorvaza.adapter.CategoryWallpaperAdapter;
import com.dorvaza.adapter.ColorAdapter;
import com.dorvaza.asynctask.WallpaperFetchTask;
import com.dorvaza.interfaces.ItemClickListener;
import com.dorvaza.interfaces.OnCategoryItemClickListener;
import com.dorvaza.interfaces.WallpaperResultListener;
import com.dorvaza.items.Wallpaper;
import com.dorvaza.hdwallpaper.SearchWallActivity;
import com.dorvaza.hdwallpaper.WallPaperDetailsActivity;
import com.dorvaza.utils.ApiRequestHelper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.DatabaseHelper;
import com.dorvaza.utils.EndlessScrollListener;
import com.dorvaza.utils.Preferences;
import com.dorvaza.utils.RecyclerClickListener;
import com.wallpaper.hd.Assassins.Creed.R;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;

import java.util.ArrayList;

public class WallpaperByCategoryFragment extends Fragment {

    private FloatingActionButton fab;
    private GridLayoutManager layoutManager;

    /**
     * orientation comes from Preferences once, in onCreateView, and is passed to the API request,
     * the offline cache query and the adapter.
     */
    private String categoryId, orientation;
    /**
     * When an item is clicked, the items in this list are copied into
     * AppConfig.wallpaperDetailList. Offline loading replaces the list object itself, not just its
     * contents.
     */
    private ArrayList<Wallpaper> wallpapers;
    private RecyclerView recycler;
    private ProgressBar progressBar;
    private TextView emptyView;
    private CategoryWallpaperAdapter categoryAdapter;
    private DatabaseHelper database;
    private ApiRequestHelper requestHelper;
    /**
     * noMorePages stops the endless scroller. loadingMore makes refreshAdapter notify the existing
     * adapter, and it stays true until the colour button or an offline load clears it.
     */
    private Boolean noMorePages = false, loadingMore = false;
    /**
     * Next page number to request. It starts at 1 and grows only after a non-empty page is stored,
     * so after two successful pages it is 3.
     */
    private int page = 1;

    /**
     * Colour selection sent with every request and cache query. It starts empty and changes only
     * when the colour button is pressed.
     */
    private String colorFilter = "";
    private RecyclerView colorsRecycler;
    private ColorAdapter colorAdapter;
    private Button colorsButton;

    public WallpaperByCategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_wall_by_cat, container, false);

        Preferences prefs = new Preferences(getActivity());
        orientation = prefs.getOrientation();
        layoutManager = new GridLayoutManager(getActivity(), 2);

        layoutManager.setSpanCount(2);

        // Handed to ApiRequestHelper. It copies the current list into
        // AppConfig.wallpaperDetailList before starting the details screen, so that screen can
        // open at index "pos" in the same items the grid shows.
        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onClick(int position, String type) {
                Intent i = new Intent(getActivity(), WallPaperDetailsActivity.class);
                i.putExtra("pos", position);
                AppConfig.wallpaperDetailList.clear();
                AppConfig.wallpaperDetailList.addAll(wallpapers);
                startActivity(i);
            }
        };

        database = new DatabaseHelper(getActivity());
        requestHelper = new ApiRequestHelper(getActivity(), itemClickListener);

        database.openDatabase();
        // The fragment must be created with an arguments bundle, because getArguments() is
        // dereferenced here without a null check.
        categoryId = getArguments().getString("cid");
        wallpapers = new ArrayList<>();

        RelativeLayout colorsLayout = v.findViewById(R.id.layout_colors);
        // The colour bar appears only when filtering is enabled and at least one colour is
        // configured. Otherwise the whole layout is hidden, colorAdapter stays null and
        // colorFilter keeps its initial value.
        if (AppConfig.isColorFilterEnabled && AppConfig.colorList.size() > 0) {

            colorsRecycler = v.findViewById(R.id.rv_wall_colors);
            colorsRecycler.setHasFixedSize(true);
            LinearLayoutManager colorsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            colorsRecycler.setLayoutManager(colorsLayoutManager);
            colorsRecycler.setNestedScrollingEnabled(false);

            colorAdapter = new ColorAdapter(getActivity(), AppConfig.colorList);
            colorsRecycler.setAdapter(colorAdapter);

            colorsButton = v.findViewById(R.id.button_colors_go);
            colorsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list is cleared and the adapter notified first, so the old grid empties
                    // at once. The paging fields are reset so the request asks for page 1 and
                    // refreshAdapter builds a fresh adapter. Because the list is now empty,
                    // onStart also clears the category cache and shows the spinner.
                    colorFilter = colorAdapter.getSelectedColors();
                    wallpapers.clear();

                    if (categoryAdapter != null) {
                        categoryAdapter.notifyDataSetChanged();
                    }

                    page = 1;
                    loadingMore = false;
                    noMorePages = false;

                    loadWallpapers();
                }
            });

            // Tapping a colour only toggles its selection in the adapter. Nothing is fetched until
            // the Go button is pressed.
            colorsRecycler.addOnItemTouchListener(new RecyclerClickListener(getActivity(), new RecyclerClickListener.ColorItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    colorAdapter.selectColor(position);
                }
            }));

        } else {
            colorsLayout.setVisibility(View.GONE);
        }

        progressBar = v.findViewById(R.id.pb_wallcat);
        emptyView = v.findViewById(R.id.tv_empty_wallcat);
        fab = v.findViewById(R.id.fab);

        recycler = v.findViewById(R.id.rv_wall_by_cat);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(layoutManager);

        recycler.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The page argument passed in by the scroller is ignored, and the fragment's own
                // page field is used instead. Posting with zero delay runs the load after the
                // current scroll callback returns. Once noMorePages is set, later scroll triggers
                // only hide the footer, which requires categoryAdapter to exist by then.
                if (!noMorePages) {
                    // load more
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingMore = true;
                            loadWallpapers();
                        }
                    }, 0);
                } else {
                    categoryAdapter.hideFooter();
                }
            }
        });

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The button appears once the first visible position is 7 or more, and tapping it
                // scrolls smoothly back to the top.
                if (layoutManager.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recycler.smoothScrollToPosition(0);
            }
        });

        loadWallpapers();

        setHasOptionsMenu(true);

        return v;
    }

    /**
     * Online, it starts a WallpaperFetchTask for the current page, orientation, category and
     * colours, and handles the result in onStart and onEnd. Offline, it reads the cache with the
     * same filters and shows it as a single final page.
     */
    private void loadWallpapers() {

        if (requestHelper.isNetworkAvailable()) {

            // The filter is captured at request time, so onEnd can drop a response that belongs to
            // a filter the user has since changed.
            final String requestColors = colorFilter;
            WallpaperFetchTask task = new WallpaperFetchTask(new WallpaperResultListener() {
                @Override
                public void onStart() {

                    // The list is empty only on a first load or after a colour reset. In that case
                    // the cached category rows are cleared so the cache holds just what this fetch
                    // returns, and the centred spinner is shown. Later pages leave the spinner
                    // hidden.
                    if (wallpapers.size() == 0) {
                        database.clearCategoryWallpapers("catlist", categoryId);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String success, String flag, String message, ArrayList<Wallpaper> result) {

                    // When getActivity() returns null, nothing below runs, including hiding the progress
                    // bar. Nor for a page asked for before other colours were applied.
                    if (getActivity() != null && requestColors.equals(colorFilter)) {

                        // A success value of "1" with flag "-1" shows an unauthorized-access error
                        // and leaves the list unchanged. Any other success value falls through to
                        // updateEmptyView.
                        if (success.equals("1")) {

                            if (flag.equals("-1")) {
                                requestHelper.showError(getString(R.string.error_unauth_access), message);
                            } else {
                                // Each item is cached under "catlist" before the list grows. For
                                // example, if page 1 returns 20 items, page becomes 2 and the list
                                // holds 20 items.
                                if (result.size() != 0) {
                                    for (int i = 0; i < result.size(); i++) {
                                        database.addWallpaper(result.get(i), "catlist");
                                    }
                                    page = page + 1;
                                    wallpapers.addAll(result);
                                    refreshAdapter();
                                } else {
                                    // An empty page ends paging. If the very first page comes back
                                    // empty, refreshAdapter has never run and categoryAdapter is
                                    // still null, so the exception is caught and printed.
                                    noMorePages = true;
                                    try {
                                        categoryAdapter.hideFooter();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    updateEmptyView();
                                }
                            }
                        } else {
                            updateEmptyView();
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, requestHelper.getAPIRequest("get_wallpaper", page, "", orientation, categoryId, "", "", "", "", "", "", "", colorFilter, ""));

            // The request was built with the values of page and colorFilter at that moment, so
            // changing those fields later does not affect this fetch.
            task.execute();

        } else {
            // Offline, the list is replaced by a new one read from the cache, shown by a new
            // adapter, and paging stops.
            wallpapers = database.getCategoryWallpapers(categoryId, orientation, colorFilter);
            // This is cleared so refreshAdapter builds a new adapter for the new list instead of
            // notifying the adapter built for the old one.
            loadingMore = false;
            refreshAdapter();
            noMorePages = true;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the spinner, then shows either the empty-state text or the grid, depending on whether
     * the list has any items.
     */
    private void updateEmptyView() {

        progressBar.setVisibility(View.INVISIBLE);

        if (wallpapers.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
        } else {
            recycler.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * When loadingMore is false, it wraps a new adapter in a slide-in animation that plays only on
     * first appearance (500 ms, overshoot 0.5) and installs the span lookup. When loadingMore is
     * true, it only notifies the existing adapter that the appended data changed.
     */
    public void refreshAdapter() {

        if (!loadingMore) {

            categoryAdapter = new CategoryWallpaperAdapter(getActivity(), orientation, wallpapers, new OnCategoryItemClickListener() {
                @Override
                public void onClick(int itemPosition) {
                    requestHelper.handleClick(itemPosition, "");
                }
            });

            AnimationAdapter animationAdapter = new SlideInRightAnimationAdapter(categoryAdapter);
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(0.5f));

            recycler.setAdapter(animationAdapter);

            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View type 1 takes one of the two columns, and view type 2 spans both.
                    switch (categoryAdapter.getItemViewType(position)) {
                        case 1:
                            return 1;
                        case 2:
                            return 2;
                        default:
                            return -1;
                    }
                }
            });

            updateEmptyView();

        } else {
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the menu with the search action. The listener is attached each time the menu is
     * created.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem myActionMenuItem = menu.findItem(R.id.menu_search);
        myActionMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        final SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();

        searchView.setOnQueryTextListener(queryListener);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Submitting a query stores it in AppConfig.searchText for SearchWallActivity. Returning false
     * on text changes leaves those events to SearchView's default handling.
     */
    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            AppConfig.searchText = query;
            Intent i = new Intent(getActivity(), SearchWallActivity.class);
            startActivity(i);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };
}
