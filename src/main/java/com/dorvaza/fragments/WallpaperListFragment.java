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
import androidx.fragment.app.d;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorvaza.adapter.ColorAdapter;
import com.dorvaza.adapter.WallpaperAdapter;
import com.dorvaza.tasks.WallpaperFetchTask;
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

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import okhttp3.aa;

/**
 * Grid of wallpapers for one sort mode. While online, pages come from the API and each result is
 * cached under "latest". Offline, or in mode 3, rows come from the local database and paging
 * stops.
 */
public class WallpaperListFragment extends d {

    private GridLayoutManager layoutManager;
    private FloatingActionButton fab;

    private TextView emptyView;
    private RecyclerView wallRecycler;
    private CircularProgressBar progressBar;

    /**
     * Taken from the "pos" argument: 0, 1 and 2 select an API sort, and 3 reads only the local
     * database. Without arguments it stays 0.
     */
    private int sortMode;

    private ArrayList<Wallpaper> wallpapers;
    private WallpaperAdapter wallAdapter;
    private ApiRequestHelper requestHelper;
    private DatabaseHelper database;
    private Preferences prefs;
    private String orientation;
    /**
     * Next API page to request. It starts at 1 and rises by one for each non-empty response, so
     * after two filled pages the next call asks for page 3.
     */
    private int page = 1;
    /**
     * noMorePages stops the endless scroller from fetching. loadingMore makes refreshAdapter
     * notify the existing adapter instead of building a new one. Once set, loadingMore stays true
     * until the colour button clears it.
     */
    private Boolean noMorePages = false;
    private Boolean loadingMore = false;

    private RelativeLayout colorsLayout;
    private RecyclerView colorsRecycler;
    private ColorAdapter colorAdapter;
    private Button colorsButton;
    /**
     * Empty means no colour filter. Otherwise it holds what ColorAdapter.getSelectedColors
     * returned, and it goes into every request and database query.
     */
    private String colorFilter = "";

    public WallpaperListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        prefs = new Preferences(p());

        orientation = prefs.getOrientation();

        layoutManager = (new GridLayoutManager(p(), 2));

        orientation.equals(a(R.string.landscape));
        layoutManager.a(2);

        if (k() != null) {
            sortMode = k().getInt("pos");
        }

        ItemClickListener mOnItemClickListener = new ItemClickListener() {
            @Override
            public void onClick(int position, String pid) {
                // The details screen reads the shared AppConfig.wallpaperDetailList, so the
                // current list is copied there first and "pos" indexes into that copy.
                Intent i = new Intent(p(), WallPaperDetailsActivity.class);
                i.putExtra("pos", position);
                AppConfig.wallpaperDetailList.clear();
                AppConfig.wallpaperDetailList.addAll(wallpapers);
                startActivity(i);
            }
        };

        database = new DatabaseHelper(p());
        requestHelper = new ApiRequestHelper(p(), mOnItemClickListener);
        wallpapers = new ArrayList<>();

        fab = (FloatingActionButton) v.findViewById(R.id.fab);
        progressBar = (CircularProgressBar) v.findViewById(R.id.pb_wall);
        emptyView = (TextView) v.findViewById(R.id.tv_empty_wall);

        colorsLayout = (RelativeLayout) v.findViewById(R.id.layout_colors);

        // The colour strip appears only when filtering is enabled and at least one colour exists.
        // Otherwise colorsButton, colorsRecycler and colorAdapter stay null.
        if (AppConfig.isColorFilterEnabled && AppConfig.colorList.size() > 0) {

            colorsButton = (Button) v.findViewById(R.id.button_colors_go);

            colorsRecycler = (RecyclerView) v.findViewById(R.id.rv_wall_colors);
            colorsRecycler.setHasFixedSize(true);
            LinearLayoutManager colorsLayoutManager = new LinearLayoutManager(p(), LinearLayoutManager.HORIZONTAL, false);
            colorsRecycler.setLayoutManager(colorsLayoutManager);
            colorsRecycler.setNestedScrollingEnabled(false);

            colorAdapter = new ColorAdapter(p(), AppConfig.colorList);
            colorsRecycler.setAdapter(colorAdapter);

            colorsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    colorFilter = colorAdapter.getSelectedColors();
                    // Applying a filter restarts the list from empty.
                    wallpapers.clear();

                    if (wallAdapter != null) {
                        wallAdapter.notifyDataSetChanged();
                    }
                    // Paging is reset only for the API modes. Mode 3 reloads its fixed database
                    // slice and never pages.
                    if (sortMode != 3) {
                        page = 1;
                        loadingMore = false;
                        noMorePages = false;
                    }
                    loadWallpapers();
                }
            });

            colorsRecycler.a(new RecyclerClickListener(p(), new RecyclerClickListener.ColorItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    colorAdapter.selectColor(position);
                }
            }));

        } else {
            colorsLayout.setVisibility(View.GONE);
        }


        wallRecycler = (RecyclerView) v.findViewById(R.id.rv_wall);
        wallRecycler.setHasFixedSize(true);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Regular cells take one of the two columns. The load-more row takes the span
                // returned by layoutManager.b(). This needs wallAdapter to be set before the grid
                // lays out rows.
                if (wallAdapter.isLoadMoreItem(position)) {
                    return layoutManager.b();
                }
                return 1;
            }
        });
        wallRecycler.setLayoutManager(layoutManager);
        wallRecycler.setNestedScrollingEnabled(false);

        wallRecycler.a(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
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

        wallRecycler.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager.o() > 6) {
                    fab.b();
                } else {
                    fab.c();
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wallRecycler.c(0);
            }
        });

        loadWallpapers();

        c(true);
        return v;
    }

    private void loadWallpapers() {

        // Mode 3 takes at most 30 rows at once and then marks the list complete.
        if (sortMode == 3) {
            wallpapers.addAll(database.getLimitedWallpapers(prefs.getOrientation(), colorFilter, "30"));
            refreshAdapter();

            noMorePages = true;
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            if (requestHelper.isNetworkAvailable()) {

                // This stays null for any sortMode outside 0 to 2, because only mode 3 skips this
                // branch.
                aa apiRequest = null;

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

                WallpaperFetchTask task = new WallpaperFetchTask(new WallpaperResultListener() {
                    @Override
                    public void onStart() {

                        // Only the first page shows the progress bar. In mode 0, the first page
                        // also empties the "latest" cache, so it holds only what was fetched
                        // since. Modes 1 and 2 add to it without clearing.
                        if (wallpapers.size() == 0) {

                            if (sortMode == 0) {
                                database.clearWallpapers("latest");
                            }
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onEnd(String success, String flag, String message, ArrayList<Wallpaper> result) {

                        // When p() returns null, nothing below runs, including hiding the progress
                        // bar.
                        if (p() != null) {

                            if (success.equals("1")) {

                                // If success is "1" and flag is "-1", an error is shown and page
                                // and the list stay unchanged.
                                if (flag.equals("-1")) {
                                    requestHelper.showError(a(R.string.error_unauth_access), message);
                                } else {
                                    if (result.size() != 0) {
                                        for (int i = 0; i < result.size(); i++) {
                                            // Every sort mode caches into "latest". Offline, modes
                                            // 1 and 2 read that same table ordered by "views" or
                                            // "rate".
                                            database.addWallpaper(result.get(i), "latest");
                                        }
                                        page = page + 1;
                                        wallpapers.addAll(result);
                                        refreshAdapter();
                                    } else {
                                        noMorePages = true;
                                        // wallAdapter is still null when the very first response
                                        // is empty, because refreshAdapter has not run yet. The
                                        // catch covers that case.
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
                // Offline, the list is replaced by a new one read from the cache, and paging
                // stops.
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
                refreshAdapter();

                noMorePages = true;
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows either the grid or the empty message, never both, and always hides the progress bar.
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

    public void refreshAdapter() {

        // A first or filtered load builds a new adapter wrapped for item animation. Appended pages
        // only notify the adapter already built over this list.
        if (!loadingMore) {

            wallAdapter = new WallpaperAdapter(p(), orientation, wallpapers, new OnCategoryItemClickListener() {
                @Override
                public void onClick(int itemPosition) {

                    requestHelper.handleClick(itemPosition, "");
                }
            });

            b.a.a.a.a_2 alphaAdapter = new b.a.a.a.b_2(wallAdapter);
            alphaAdapter.a(true);
            alphaAdapter.d(500);
            alphaAdapter.a(new OvershootInterpolator(0.9f));

            wallRecycler.setAdapter(alphaAdapter);
            updateEmptyView();

        } else {
            wallAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The menu is cleared first so items added earlier don't stay beside the search item.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem myActionMenuItem = menu.findItem(R.id.menu_search);
        myActionMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        final SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();

        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean a(String query) {
            // The query reaches SearchWallActivity through AppConfig.searchText, not through an
            // intent extra.
            AppConfig.searchText = query;
            Intent i = new Intent(p(), SearchWallActivity.class);
            startActivity(i);
            return true;
        }

        @Override
        public boolean b(String newText) {
            return false;
        }
    };
}
