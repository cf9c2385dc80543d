/*
 * Shows wallpapers in a two-column grid for the tab given by "pos": 0 latest, 1 most viewed and 2
 * most rated come page by page from the API, 3 comes from the local recent list, with an optional
 * colour filter row and a search menu. loadWallpapers is the single entry point, called when the
 * view is created, by endless scrolling with isLoadMore set, and by the colour Go button after a
 * reset. Online pages of tabs 0 to 2 are all cached under "latest", and the offline path reads
 * that cache back. selectedColor is shared by the request and the result check, so replies for an
 * earlier colour choice are dropped. A tap copies the list into AppConfig.wallpaperDetailList and
 * opens the details screen.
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
import com.dorvaza.adapter.CategoryWallpaperAdapter;
import com.dorvaza.adapter.ColorAdapter;
import com.dorvaza.asynctask.WallpaperFetchTask;
import com.dorvaza.hdwallpaper.SearchWallActivity;
import com.dorvaza.hdwallpaper.WallPaperDetailsActivity;
import com.dorvaza.interfaces.ItemClickListener;
import com.dorvaza.interfaces.OnCategoryItemClickListener;
import com.dorvaza.interfaces.WallpaperResultListener;
import com.dorvaza.items.Wallpaper;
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

public class WallpaperFragment extends Fragment {

    /**
     * Next page to request; only advanced after a non-empty page, reset to 1 by the colour Go
     * button on tabs 0 to 2.
     */
    private int page = 1;
    private ApiRequestHelper apiClient;
    private DatabaseHelper database;
    private RecyclerView recyclerView, colorsRecyclerView;
    private CategoryWallpaperAdapter wallpaperAdapter;
    private ColorAdapter colorAdapter;
    private ArrayList<Wallpaper> wallpapers;
    private CircularProgressBar progressBar;
    private GridLayoutManager layoutManager;
    /**
     * Read from the "pos" argument. 3 is the database-only tab; 0 to 2 choose the API action.
     */
    private int tab;
    /**
     * Read once when the view is created and sent with every request and to the adapter. Tab 3
     * reads the orientation from prefs again at each load instead.
     */
    private String orientation;
    private TextView emptyView;
    private FloatingActionButton fab;
    /**
     * loadedAll stops endless scrolling from loading more; isLoadMore chooses between a new
     * adapter and a notify in setupAdapter.
     */
    private Boolean loadedAll = false, isLoadMore = false;

    private RelativeLayout colorsLayout;
    private Button colorsButton;
    private Preferences prefs;
    /**
     * Replaced by the colour adapter's selection when Go is pressed; passed with every request and
     * database read.
     */
    private String selectedColor = "";

    /**
     * The query is passed through the static AppConfig.searchText, not as an intent extra.
     */
    SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            AppConfig.searchText = s;
            Intent intent = new Intent(getActivity(), SearchWallActivity.class);
            startActivity(intent);
            // Returning true marks the submitted query as handled here.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Returning false leaves typing to the SearchView's default handling; only a submit
            // opens the search screen.
            return false;
        }
    };

    /**
     * Three outcomes: tab 3 reads the database, an online tab starts an asynchronous request and
     * returns, an offline tab reads the cache. The first and last share the tail that ends loading
     * at once.
     */
    private void loadWallpapers() {
        // tab 3 is filled from the local database only
        if (tab == 3) {
            // The rows are appended, not assigned, so the colour Go button clears the list before
            // calling this again.
            wallpapers.addAll(database.getRecentWallpapers(prefs.getOrientation(), selectedColor, "30"));
        } else {
            if (apiClient.isNetworkAvailable()) {

                Request call = null;
                // Only the action name differs between the tabs; each sends page, orientation and
                // selectedColor.
                switch (tab) {
                    case 0:
                        call = apiClient.getAPIRequest("get_latest", page, "", orientation, "", "", "", "", "", "", "", "",
                                selectedColor, "");
                        break;
                    case 1:
                        call = apiClient.getAPIRequest("get_wallpaper_most_viewed", page, "", orientation,
                                "", "", "", "", "", "", "", "", selectedColor, "");
                        break;
                    case 2:
                        call = apiClient.getAPIRequest("get_wallpaper_most_rated", page, "", orientation,
                                "", "", "", "", "", "", "", "", selectedColor, "");
                        break;
                }
                // The colour at request time, compared with selectedColor when the reply arrives.
                final String requestColor = selectedColor;
                new WallpaperFetchTask(new WallpaperResultListener() {
                    @Override
                    public void onStart() {
                        if (wallpapers.size() == 0) {
                            if (tab == 0) {
                                // Only the latest tab empties its cache rows, and only when
                                // starting from an empty list. Pages of tabs 1 and 2 are added to
                                // the same rows without clearing.
                                database.clearWallpapers("latest");
                            }
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onEnd(String success, String flag, String message, ArrayList<Wallpaper> wallpapers) {
                        // A result that arrives while getActivity() returns null is dropped entirely,
                        // including hiding the spinner. So is one asked for before other colours
                        // were applied.
                        if (getActivity() != null && requestColor.equals(selectedColor)) {
                            if (success.equals("1")) {
                                // success "1" with flag "-1" is an error. It shows a dialog and
                                // leaves the list and page unchanged.
                                if (flag.equals("-1")) {
                                    apiClient.showError(getString(R.string.error_unauth_access), message);
                                } else {
                                    if (wallpapers.size() != 0) {
                                        // Every wallpaper is cached under "latest" whatever the
                                        // tab, which is the table the offline branch reads.
                                        for (int i = 0; i < wallpapers.size(); i++) {
                                            database.addWallpaper(wallpapers.get(i), "latest");
                                        }
                                        // Example: page 2 returns 10 wallpapers, so page becomes
                                        // 3, the list grows by 10 and setupAdapter notifies the
                                        // adapter when isLoadMore is set.
                                        page = page + 1;
                                        WallpaperFragment.this.wallpapers.addAll(wallpapers);
                                        setupAdapter();
                                    } else {
                                        // An empty page ends paging. If no adapter was built yet,
                                        // the catch absorbs the missing footer call.
                                        loadedAll = true;
                                        try {
                                            wallpaperAdapter.hideFooter();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        updateEmptyState();
                                    }
                                }
                            } else {
                                // A failure keeps the list and only refreshes the empty view,
                                // which also hides the spinner.
                                updateEmptyState();
                            }
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, call).execute();
                // Skips the shared tail, which would mark everything loaded and hide the spinner
                // before the reply arrives.
                return;
            } else {

                // Offline, all tabs read the same cached table and differ only in the second
                // argument. The list field is replaced, a new adapter shows it, and the click
                // listener reads the field at click time.
                if (tab == 0) {
                    wallpapers = database.getWallpapers("latest", "", orientation, selectedColor);
                } else if (tab == 1) {
                    wallpapers = database.getWallpapers("latest", "views", orientation, selectedColor);
                } else if (tab == 2) {
                    wallpapers = database.getWallpapers("latest", "rate", orientation, selectedColor);
                }
                // Forces setupAdapter to build a new adapter over the replaced list.
                isLoadMore = false;
            }
        }

        // Reached by tab 3 and offline tabs: one read gives all there is, so loadedAll stops
        // endless scrolling.
        setupAdapter();
        loadedAll = true;
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void updateEmptyState() {
        // Hiding the spinner here covers every result path that ends in this method.
        progressBar.setVisibility(View.INVISIBLE);
        if (wallpapers.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        prefs = new Preferences(getActivity());
        orientation = prefs.getOrientation();

        layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanCount(2);

        // Without arguments, tab stays 0, the latest tab.
        if (getArguments() != null) {
            tab = getArguments().getInt("pos");
        }

        ItemClickListener clickListener = new ItemClickListener() {

            @Override
            public void onClick(int pos, String from) {
                Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                intent.putExtra("pos", pos);
                // The whole current list is copied into AppConfig.wallpaperDetailList, and pos goes
                // along as an extra.
                AppConfig.wallpaperDetailList.clear();
                AppConfig.wallpaperDetailList.addAll(wallpapers);
                startActivity(intent);
            }
        };

        database = new DatabaseHelper(getActivity());
        apiClient = new ApiRequestHelper(getActivity(), clickListener);
        wallpapers = new ArrayList<>();

        fab = rootView.findViewById(R.id.fab);
        progressBar = rootView.findViewById(R.id.pb_wall);
        emptyView = rootView.findViewById(R.id.tv_empty_wall);

        colorsLayout = rootView.findViewById(R.id.layout_colors);
        // The colour row appears only when the filter is enabled and colours exist; otherwise
        // colorsButton, colorsRecyclerView and colorAdapter stay null.
        if (!AppConfig.isColorFilterEnabled || AppConfig.colorList.size() <= 0) {
            colorsLayout.setVisibility(View.GONE);
        } else {
            colorsButton = rootView.findViewById(R.id.button_colors_go);
            colorsRecyclerView = rootView.findViewById(R.id.rv_wall_colors);
            colorsRecyclerView.setHasFixedSize(true);

            LinearLayoutManager colorsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            colorsRecyclerView.setLayoutManager(colorsLayoutManager);
            colorsRecyclerView.setNestedScrollingEnabled(false);
            colorAdapter = new ColorAdapter(getActivity(), AppConfig.colorList);
            colorsRecyclerView.setAdapter(colorAdapter);

            colorsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = colorAdapter.getSelectedColors();
                    // The list is cleared and the adapter told at once, so the grid empties before
                    // the new results arrive.
                    wallpapers.clear();
                    if (wallpaperAdapter != null) {
                        wallpaperAdapter.notifyDataSetChanged();
                    }
                    // Tab 3 needs no paging reset: its single read already marked everything
                    // loaded and it never sets isLoadMore.
                    if (tab != 3) {
                        page = 1;
                        isLoadMore = false;
                        loadedAll = false;
                    }
                    loadWallpapers();
                }
            });
            colorsRecyclerView.addOnItemTouchListener(new RecyclerClickListener(getActivity(), new RecyclerClickListener.ColorItemClickListener() {
                @Override
                public void onItemClick(View childView, int position) {
                    // A tap only changes the adapter's selection; nothing reloads until Go is
                    // pressed.
                    colorAdapter.selectColor(position);
                }
            }));
        }


        recyclerView = rootView.findViewById(R.id.rv_wall);
        recyclerView.setHasFixedSize(true);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer row spans both columns, every other cell one.
                return wallpaperAdapter.isFooter(position) ? layoutManager.getSpanCount() : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        // With nested scrolling off, the grid's scrolling is not passed on to enclosing scrolling
        // parents.
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!loadedAll) {
                    // A zero delay moves the load into a later message on this thread, outside the
                    // scroll callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Set before loading so the new page is added to the existing adapter
                            // rather than replacing it.
                            isLoadMore = true;
                            loadWallpapers();
                        }
                    }, 0);
                } else {
                    wallpaperAdapter.hideFooter();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The button to jump to the top shows once position 7, the eighth item, is the
                // first one visible.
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
                recyclerView.smoothScrollToPosition(0);
            }
        });

        // Each view creation starts loading right away, whether or not the tab is visible yet.
        loadWallpapers();

        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * On a first load or reset, a new adapter over the current wallpapers list replaces the old
     * one. On load-more, the existing adapter is kept and only notifyDataSetChanged() is called.
     */
    public void setupAdapter() {
        if (!isLoadMore) {
            wallpaperAdapter = new CategoryWallpaperAdapter(getActivity(), orientation, wallpapers, new OnCategoryItemClickListener() {
                @Override
                public void onClick(int pos) {
                    apiClient.handleClick(pos, "");
                }
            });

            AnimationAdapter animationAdapter = new SlideInRightAnimationAdapter(wallpaperAdapter);
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(0.9f));
            recyclerView.setAdapter(animationAdapter);
            updateEmptyState();
        } else {
            wallpaperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items already in the menu are removed before the search menu is inflated, so only its
        // items remain.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        // The search item goes in the bar when there is room and collapses its action view when
        // closed.
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Submitting a query goes through searchListener, which opens SearchWallActivity.
        searchView.setOnQueryTextListener(searchListener);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
