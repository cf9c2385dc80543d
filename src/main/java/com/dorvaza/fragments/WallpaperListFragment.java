/*
 * Shows wallpapers in a two-column grid in a mode chosen by the "pos" argument. Modes 0, 1 and 2
 * fetch the latest, most viewed and most rated lists page by page from the API, and mode 3 reads
 * the recent list from the local database only. Online pages are saved to the "latest" cache and
 * appended to the shared wallpapers list. Offline, that cache is read back sorted by the mode ("",
 * "views" or "rate"). loadWallpapers and refreshAdapter share the page, noMorePages, loadingMore
 * and colorFilter fields, which the colour button resets before reloading.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorvaza.adapter.ColorAdapter;
import com.dorvaza.adapter.WallpaperAdapter;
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

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import okhttp3.Request;

public class WallpaperListFragment extends Fragment {

    private GridLayoutManager layoutManager;
    private FloatingActionButton fab;

    private TextView emptyView;
    private RecyclerView wallRecycler;
    private CircularProgressBar progressBar;

    /**
     * Modes 0 to 2 choose the API endpoint and the offline sort, and mode 3 chooses the
     * database-only recent list. The field stays 0 when the fragment has no arguments.
     */
    private int sortMode;

    private ArrayList<Wallpaper> wallpapers;
    private WallpaperAdapter wallAdapter;
    private ApiRequestHelper requestHelper;
    private DatabaseHelper database;
    /**
     * Kept as a field because mode 3 reads the orientation again from it on every load.
     */
    private Preferences prefs;
    private String orientation;
    private int page = 1;
    /**
     * noMorePages stops the endless scroller from fetching. loadingMore makes refreshAdapter
     * notify the existing adapter instead of building a new one. Once set, loadingMore stays true
     * until the colour button or an offline load clears it.
     */
    private Boolean noMorePages = false;
    private Boolean loadingMore = false;

    private RelativeLayout colorsLayout;
    private RecyclerView colorsRecycler;
    private ColorAdapter colorAdapter;
    private Button colorsButton;
    private String colorFilter = "";

    public WallpaperListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        prefs = new Preferences(getActivity());

        orientation = prefs.getOrientation();

        layoutManager = new GridLayoutManager(getActivity(), 2);

        layoutManager.setSpanCount(2);

        if (getArguments() != null) {
            sortMode = getArguments().getInt("pos");
        }

        // Copies the current list into AppConfig.wallpaperDetailList before starting the details
        // screen at index "pos", so that screen browses the same items as the grid.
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
        wallpapers = new ArrayList<>();

        fab = v.findViewById(R.id.fab);
        progressBar = v.findViewById(R.id.pb_wall);
        emptyView = v.findViewById(R.id.tv_empty_wall);

        colorsLayout = v.findViewById(R.id.layout_colors);

        // The colour bar is shown only when filtering is enabled and at least one colour exists.
        // Otherwise the layout is hidden and colorFilter keeps its initial value.
        if (AppConfig.isColorFilterEnabled && AppConfig.colorList.size() > 0) {

            colorsButton = v.findViewById(R.id.button_colors_go);

            colorsRecycler = v.findViewById(R.id.rv_wall_colors);
            colorsRecycler.setHasFixedSize(true);
            LinearLayoutManager colorsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            colorsRecycler.setLayoutManager(colorsLayoutManager);
            colorsRecycler.setNestedScrollingEnabled(false);

            colorAdapter = new ColorAdapter(getActivity(), AppConfig.colorList);
            colorsRecycler.setAdapter(colorAdapter);

            colorsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list is cleared and the adapter notified so the old grid empties at
                    // once. Paging fields are reset only for the API modes. Mode 3 never pages, so
                    // it re-reads the recent list into the cleared list with the new colours.
                    colorFilter = colorAdapter.getSelectedColors();
                    wallpapers.clear();

                    if (wallAdapter != null) {
                        wallAdapter.notifyDataSetChanged();
                    }
                    if (sortMode != 3) {
                        page = 1;
                        loadingMore = false;
                        noMorePages = false;
                    }
                    loadWallpapers();
                }
            });

            // Tapping a colour only changes the selection. The filter takes effect when the Go
            // button is pressed.
            colorsRecycler.addOnItemTouchListener(new RecyclerClickListener(getActivity(), new RecyclerClickListener.ColorItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    colorAdapter.selectColor(position);
                }
            }));

        } else {
            colorsLayout.setVisibility(View.GONE);
        }


        wallRecycler = v.findViewById(R.id.rv_wall);
        wallRecycler.setHasFixedSize(true);
        // The span lookup is installed once, before any adapter exists. Its callback reads
        // wallAdapter, so the grid can only lay out rows after refreshAdapter has run.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Regular cells take one of the two columns. The load-more row takes the span
                // returned by layoutManager.getSpanCount(). This needs wallAdapter to be set before the grid
                // lays out rows.
                if (wallAdapter.isLoadMoreItem(position)) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        wallRecycler.setLayoutManager(layoutManager);
        wallRecycler.setNestedScrollingEnabled(false);

        wallRecycler.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The scroller's page argument is ignored in favour of the page field. The
                // zero-delay post defers the load until the scroll callback has returned. After
                // paging ends, further triggers only hide the load-more row, which needs
                // wallAdapter to be set.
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
                    wallAdapter.hideLoadMore();
                }
            }
        });

        wallRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The back-to-top button is visible once the first visible position is 7 or more.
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
                wallRecycler.smoothScrollToPosition(0);
            }
        });

        loadWallpapers();

        setHasOptionsMenu(true);
        return v;
    }

    /**
     * Mode 3 is served from the database without a network check. The other modes fetch the
     * current page when a network is available and fall back to the cache when it is not.
     */
    private void loadWallpapers() {

        if (sortMode == 3) {
            // Mode 3 appends to the list rather than replacing it, so the list must be empty
            // beforehand. The colour button clears it first. Paging then stops because this list
            // has no further pages.
            wallpapers.addAll(database.getRecentWallpapers(prefs.getOrientation(), colorFilter, "30"));
            refreshAdapter();

            noMorePages = true;
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            if (requestHelper.isNetworkAvailable()) {

                Request apiRequest = null;

                // Each endpoint gets the same arguments: the current page, orientation and
                // colorFilter.
                switch (sortMode) {
                    case 0:
                        apiRequest = requestHelper.getAPIRequest("get_latest", page, "", orientation, "", "", "", "", "", "", "", "", colorFilter, "");
                        break;
                    case 1:
                        apiRequest = requestHelper.getAPIRequest("get_wallpaper_most_viewed", page, "", orientation, "", "", "", "", "", "", "", "", colorFilter, "");
                        break;
                    case 2:
                        apiRequest = requestHelper.getAPIRequest("get_wallpaper_most_rated", page, "", orientation, "", "", "", "", "", "", "", "", colorFilter, "");
                        break;
                }

                // Captured so onEnd can ignore a response that was requested under a different
                // colour selection.
                final String requestColors = colorFilter;
                WallpaperFetchTask task = new WallpaperFetchTask(new WallpaperResultListener() {
                    @Override
                    public void onStart() {

                        // On a first load or after a colour reset, only mode 0 clears the "latest"
                        // cache. Modes 1 and 2 keep it, and all three modes append fetched pages
                        // to it.
                        if (wallpapers.size() == 0) {

                            if (sortMode == 0) {
                                database.clearWallpapers("latest");
                            }
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onEnd(String success, String flag, String message, ArrayList<Wallpaper> result) {

                        // When getActivity() returns null, nothing below runs, including hiding the progress
                        // bar. Nor for a page asked for before other colours were applied.
                        if (getActivity() != null && requestColors.equals(colorFilter)) {

                            // When success is "1", flag "-1" reports unauthorized access and
                            // leaves the list as it is. Any other success value goes to
                            // updateEmptyView.
                            if (success.equals("1")) {

                                if (flag.equals("-1")) {
                                    requestHelper.showError(getString(R.string.error_unauth_access), message);
                                } else {
                                    // Each item is cached, then page advances and the items are
                                    // appended. For example, two pages of 20 items leave page at 3
                                    // and the list at 40 items.
                                    if (result.size() != 0) {
                                        for (int i = 0; i < result.size(); i++) {
                                            database.addWallpaper(result.get(i), "latest");
                                        }
                                        page = page + 1;
                                        wallpapers.addAll(result);
                                        refreshAdapter();
                                    } else {
                                        // An empty page stops paging. If the first page itself is
                                        // empty, wallAdapter is still null, and the resulting
                                        // exception is caught and printed.
                                        noMorePages = true;
                                        try {
                                            wallAdapter.hideLoadMore();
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
                }, apiRequest);

                task.execute();
            } else {
                // Offline, the list is replaced by a new one read from the cache, shown by a new
                // adapter, and paging stops.
                switch (sortMode) {
                    case 0:
                        wallpapers = database.getWallpapers("latest", "", orientation, colorFilter);
                        break;
                    case 1:
                        wallpapers = database.getWallpapers("latest", "views", orientation, colorFilter);
                        break;
                    case 2:
                        wallpapers = database.getWallpapers("latest", "rate", orientation, colorFilter);
                        break;
                }
                // Cleared so refreshAdapter creates an adapter for the list object just read from
                // the cache instead of notifying the previous adapter.
                loadingMore = false;
                refreshAdapter();

                noMorePages = true;
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Hides the spinner, then shows the empty-state text when the list is empty, or the grid
     * otherwise.
     */
    private void updateEmptyView() {

        progressBar.setVisibility(View.INVISIBLE);

        if (wallpapers.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            wallRecycler.setVisibility(View.GONE);
        } else {
            wallRecycler.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * When loadingMore is false, it builds a new adapter wrapped in a slide-in animation that
     * plays only on first appearance (500 ms, overshoot 0.9) and shows it. When loadingMore is
     * true, it notifies the existing adapter of the appended items. The span lookup installed in
     * onCreateView reads whichever adapter is current.
     */
    public void refreshAdapter() {

        if (!loadingMore) {

            wallAdapter = new WallpaperAdapter(getActivity(), orientation, wallpapers, new OnCategoryItemClickListener() {
                @Override
                public void onClick(int itemPosition) {

                    requestHelper.handleClick(itemPosition, "");
                }
            });

            AnimationAdapter animationAdapter = new SlideInRightAnimationAdapter(wallAdapter);
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(0.9f));

            wallRecycler.setAdapter(animationAdapter);
            updateEmptyView();

        } else {
            wallAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the menu with the search action and attaches queryListener on every menu creation.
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
     * A submitted query is stored in AppConfig.searchText and opens SearchWallActivity. Text
     * changes return false, so SearchView handles them itself.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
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
