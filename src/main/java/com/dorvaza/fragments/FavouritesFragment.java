/*
 * Shows the favourite wallpapers from the local database in a two-column grid, narrowed by an
 * optional color filter and a search query. loadFavourites asks database.getWallpapers with "fav",
 * the saved orientation and colorFilter, appends the result to favourites and then creates or
 * refreshes the adapter. The color button stores the chosen colors, clears the list and loads it
 * again. Tapping a wallpaper copies favourites into AppConfig.wallpaperDetailList and opens
 * WallPaperDetailsActivity at the tapped index. A floating button shows once the grid is scrolled
 * down and scrolls it back to the top.
 */
package com.dorvaza.fragments;

import android.content.Intent;
import android.os.Bundle;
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
import com.dorvaza.adapter.ColorAdapter;
import com.dorvaza.adapter.FavouriteAdapter;
import com.dorvaza.interfaces.ItemClickListener;
import com.dorvaza.interfaces.OnCategoryItemClickListener;
import com.dorvaza.items.Wallpaper;
import com.dorvaza.hdwallpaper.WallPaperDetailsActivity;
import com.dorvaza.utils.ApiRequestHelper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.DatabaseHelper;
import com.dorvaza.utils.Preferences;
import com.dorvaza.utils.RecyclerClickListener;
import com.wallpaper.hd.Assassins.Creed.R;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;

import java.util.ArrayList;

public class FavouritesFragment extends Fragment {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private ArrayList<Wallpaper> favourites;
    private DatabaseHelper database;
    private FavouriteAdapter adapter;
    private GridLayoutManager layoutManager;
    private ApiRequestHelper api;
    private SearchView searchView;
    private String orientation;
    private RelativeLayout colorsLayout;
    private Button colorsButton;
    private ColorAdapter colorAdapter;
    private RecyclerView colorsRecyclerView;
    private FloatingActionButton fab;
    /**
     * Starts empty and is passed to every database query; only the color button changes it.
     */
    private String colorFilter = "";

    /**
     * Shows the empty text and hides the grid when favourites has no entries, and does the reverse
     * otherwise.
     */
    private void updateEmptyState() {
        if (favourites.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Appends to favourites without clearing it, so callers must clear it first or entries repeat.
     * After the first call for a view the adapter is reused rather than rebuilt.
     */
    private void loadFavourites() {
        favourites.addAll(database.getWallpapers("fav", "", orientation, colorFilter));

        // Only the first call for a view creates the adapter and its animation wrapper. Later calls
        // just signal the existing adapter.
        if (adapter == null) {
            adapter = new FavouriteAdapter(getActivity(), orientation, favourites, new OnCategoryItemClickListener() {
                @Override
                public void onClick(int position) {
                    api.handleClick(position, "");
                }
            });
            AnimationAdapter slideInRightAnimationAdapter = new SlideInRightAnimationAdapter(adapter);
            slideInRightAnimationAdapter.setFirstOnly(true);
            slideInRightAnimationAdapter.setDuration(500);
            slideInRightAnimationAdapter.setInterpolator(new OvershootInterpolator(0.9f));
            recyclerView.setAdapter(slideInRightAnimationAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        updateEmptyState();
    }

    /**
     * Returns the index in favourites of the wallpaper with this id, or 0 when none matches. The
     * id must be non-null.
     */
    private int indexOfItem(String id) {
        int index = 0;
        for (int i = 0; i < favourites.size(); i++) {
            if (id.equals(favourites.get(i).getId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Stores the page number under "pos" in the arguments bundle.
     */
    static FavouritesFragment newInstance(int num) {
        FavouritesFragment f = new FavouritesFragment();

        Bundle args = new Bundle();
        args.putInt("pos", num);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        // The orientation is read once per view and used both for the query and for the adapter.
        orientation = new Preferences(getActivity()).getOrientation();
        layoutManager = new GridLayoutManager(getActivity(), 2);

        layoutManager.setSpanCount(2);

        favourites = new ArrayList<>();

        colorsLayout = rootView.findViewById(R.id.layout_colors);
        // The color bar is set up only when the feature is on and there is at least one color to
        // show; otherwise it is hidden.
        if (AppConfig.isColorFilterEnabled && AppConfig.colorList.size() > 0) {

            colorsRecyclerView = rootView.findViewById(R.id.rv_wall_colors);

            colorsRecyclerView.setHasFixedSize(true);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
                    false);
            colorsRecyclerView.setLayoutManager(linearLayoutManager);
            colorsRecyclerView.setNestedScrollingEnabled(false);

            colorsButton = rootView.findViewById(R.id.button_colors_go);

            colorsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The list is cleared before loadFavourites because that method appends.
                    // Without the clear, every press would add the new results after the old ones.
                    colorFilter = colorAdapter.getSelectedColors();

                    favourites.clear();

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    loadFavourites();
                }
            });
            colorsRecyclerView.addOnItemTouchListener(new RecyclerClickListener(getActivity(), new RecyclerClickListener.ColorItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Tapping a color only changes the selection; the filter takes effect when the
                    // button is pressed.
                    colorAdapter.selectColor(position);
                }
            }));

            // The listeners above read colorAdapter only when clicked, so creating it after them
            // is enough.
            colorAdapter = new ColorAdapter(getActivity(), AppConfig.colorList);
            colorsRecyclerView.setAdapter(colorAdapter);
        } else {
            colorsLayout.setVisibility(View.GONE);
        }

        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onClick(int position, String type) {
                // The position is mapped to an id and then to an index into favourites, so pos
                // points into the same list that is copied below.
                int pos = indexOfItem(adapter.getIdAt(position));
                Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                intent.putExtra("pos", pos);

                // Clearing before copying makes the shared list equal to favourites, in the same
                // order, so pos picks the tapped wallpaper.
                AppConfig.wallpaperDetailList.clear();
                AppConfig.wallpaperDetailList.addAll(favourites);
                startActivity(intent);
            }
        };

        database = new DatabaseHelper(getActivity());
        api = new ApiRequestHelper(getActivity(), itemClickListener);

        favourites = new ArrayList<>();
        // a rebuilt view gets a new adapter over the new list
        adapter = null;

        // Loading from the database happens in place, so there is nothing to wait for.
        ProgressBar progressBar = rootView.findViewById(R.id.pb_wall);
        progressBar.setVisibility(View.GONE);

        emptyView = rootView.findViewById(R.id.tv_empty_wall);
        fab = rootView.findViewById(R.id.fab);
        recyclerView = rootView.findViewById(R.id.rv_wall);

        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(layoutManager);

        // The first call after adapter is reset creates the adapter and attaches it to the grid.
        loadFavourites();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Shows the button once the first visible position is 7 or more; with two columns
                // that is the fourth row.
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

        // Without this the fragment's onCreateOptionsMenu is not called and no search item
        // appears.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items left by other screens, so only the search item from
        // menu_search is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
                MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);

        super.onCreateOptionsMenu(menu, inflater);
    }

    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Returning false leaves the submit to the SearchView's default handling.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Filters only while the search view is expanded and an adapter exists.
            if (!searchView.isIconified()) {
                if (adapter != null) {
                    adapter.getSearchFilter().filter(s);
                    adapter.notifyDataSetChanged();
                }
            }
            return true;
        }
    };

}
