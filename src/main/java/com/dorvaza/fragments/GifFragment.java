/*
 * Shows the GIFs stored in the local database in a two-column grid, with search filtering and a
 * button that scrolls back to the top. All items are read once in onCreateView from
 * database.getGifs, before the adapter is built, and updateEmptyState then chooses between the
 * grid and the empty text. Tapping a GIF copies items into AppConfig.gifList and opens
 * GIFsDetailsActivity at the tapped index, which is counted in that same list.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorvaza.adapter.GifAdapter;
import com.dorvaza.interfaces.ItemClickListener;
import com.dorvaza.interfaces.OnCategoryItemClickListener;
import com.dorvaza.items.GifItem;
import com.dorvaza.hdwallpaper.GIFsDetailsActivity;
import com.dorvaza.utils.ApiRequestHelper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.DatabaseHelper;
import com.wallpaper.hd.Assassins.Creed.R;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;

import java.util.ArrayList;

public class GifFragment extends Fragment {

    private RecyclerView recyclerView;
    private FloatingActionButton fab;
    private TextView emptyView;
    private ArrayList<GifItem> items;
    private DatabaseHelper database;
    private GifAdapter adapter;
    private GridLayoutManager layoutManager;
    private ApiRequestHelper api;
    private SearchView searchView;

    /**
     * Shows the empty text and hides the grid when items has no entries, and does the reverse
     * otherwise.
     */
    private void updateEmptyState() {
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the index of the item with this id, or 0 when none matches. The id must be
     * non-null.
     */
    private int indexOfItem(String id) {
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(items.get(i).getId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Stores the page number under "pos" in the arguments bundle.
     */
    static GifFragment newInstance(int num) {
        GifFragment f = new GifFragment();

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

        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onClick(int position, String type) {
                // The position is mapped to an id and then to an index into items, so pos points
                // into the list that is copied below.
                int pos = indexOfItem(adapter.getIdAt(position));
                Intent intent = new Intent(getActivity(), GIFsDetailsActivity.class);
                intent.putExtra("pos", pos);

                // Clearing before copying makes the shared list equal to items, in the same order,
                // so pos picks the tapped GIF.
                AppConfig.gifList.clear();
                AppConfig.gifList.addAll(items);
                startActivity(intent);
            }
        };

        database = new DatabaseHelper(getActivity());
        api = new ApiRequestHelper(getActivity(), itemClickListener);

        items = new ArrayList<>();

        // The list is filled in place before the adapter is created, so the adapter has its rows
        // from the start.
        items.addAll(database.getGifs());

        // The layout includes a color bar, which this screen never uses.
        RelativeLayout colorLayout = rootView.findViewById(R.id.layout_colors);
        colorLayout.setVisibility(View.GONE);

        ProgressBar progressBar = rootView.findViewById(R.id.pb_wall);
        // The GIFs are read in place, so there is nothing to wait for.
        progressBar.setVisibility(View.GONE);

        emptyView = rootView.findViewById(R.id.tv_empty_wall);
        fab = rootView.findViewById(R.id.fab);

        recyclerView = rootView.findViewById(R.id.rv_wall);

        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new GifAdapter(getActivity(), items, new OnCategoryItemClickListener() {
            @Override
            public void onClick(int position) {
                // Adapter clicks are passed on with an empty type string.
                api.handleClick(position, "");
            }
        });
        // Each row is animated only the first time it appears, for 500 ms with an overshoot
        // tension of 0.9.
        AnimationAdapter slideInRightAnimationAdapter = new SlideInRightAnimationAdapter(adapter);
        slideInRightAnimationAdapter.setFirstOnly(true);
        slideInRightAnimationAdapter.setDuration(500);
        slideInRightAnimationAdapter.setInterpolator(new OvershootInterpolator(0.9f));
        recyclerView.setAdapter(slideInRightAnimationAdapter);

        updateEmptyState();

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

        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
                MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        // The query listener reads this field, so it must be set before any text is typed.
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);

        super.onCreateOptionsMenu(menu, inflater);
    }

    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Filters only while the search view is expanded; adapter is always set in
            // onCreateView, so the null check only guards calls made earlier.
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
