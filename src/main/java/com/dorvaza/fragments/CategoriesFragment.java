/*
 * Shows the categories as a single-column list and opens a WallpaperByCategoryFragment on top of
 * itself when one is tapped. With a network connection the list comes from an ApiTask whose
 * LoadCallback fills categories; without one it comes from DatabaseHelper. Both paths end in
 * setupAdapter, which wraps a new CategoriesAdapter in a slide-in animation and calls
 * updateEmptyState to choose between the list and the empty text. Taps reach api.handleClick
 * through a RecyclerClickListener, and the ItemClickListener handed to ApiRequestHelper maps the
 * tapped position to a category by id. The search menu filters the adapter while the search view
 * is expanded.
 */
package com.dorvaza.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.adapter.CategoriesAdapter;
import com.dorvaza.asynctask.ApiTask;
import com.dorvaza.interfaces.ItemClickListener;
import com.dorvaza.interfaces.LoadCallback;
import com.dorvaza.items.Category;
import com.dorvaza.hdwallpaper.MainActivity;
import com.dorvaza.utils.ApiRequestHelper;
import com.dorvaza.utils.DatabaseHelper;
import com.dorvaza.utils.Preferences;
import com.dorvaza.utils.RecyclerClickListener;
import com.wallpaper.hd.Assassins.Creed.R;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class CategoriesFragment extends Fragment {

    private TextView emptyView;
    private ArrayList<Category> categories;
    private CategoriesAdapter adapter;
    private CircularProgressBar progressBar;
    private RecyclerView recyclerView;
    private Preferences settings;
    private SearchView searchView;
    private ApiRequestHelper api;
    private DatabaseHelper database;

    /**
     * Shows the empty text and hides the list when categories has no entries, and does the reverse
     * otherwise. categories must be non-null when this runs.
     */
    private void updateEmptyState() {
        if (categories.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the index of the category with this id, or 0 when none matches, so an
     * unknown id opens the first category. The id must be non-null.
     */
    private int indexOfCategory(String id) {
        int index = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (id.equals(categories.get(i).getId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);

        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onClick(int position, String type) {
                // The position is turned into an id and then into an index into categories, so the
                // index is right even when the adapter's rows differ from the list, as after a
                // search filter.
                int pos = indexOfCategory(adapter.getIdAt(position));

                WallpaperByCategoryFragment fragment = new WallpaperByCategoryFragment();
                Bundle args = new Bundle();
                args.putString("cid", categories.get(pos).getId());
                args.putString("cname", categories.get(pos).getName());
                args.putString("from", "");
                fragment.setArguments(args);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Hides the fragment whose index equals the back stack count. With no back stack
                // entries that is fragment 0, with one entry fragment 1, so each added fragment is
                // expected to come with one back stack entry.
                ft.hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()));
                // add rather than replace keeps this fragment alive under the new one. The name is
                // used both as the tag and as the back stack name, so Back pops it and shows this
                // list again.
                ft.add(R.id.frame_layout, fragment, categories.get(pos).getName());
                ft.addToBackStack(categories.get(pos).getName());
                // commitAllowingStateLoss lets the transaction go through even after the activity
                // has saved its state; the change may then be lost if that state is restored.
                ft.commitAllowingStateLoss();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(categories.get(pos).getName());
            }
        };

        settings = new Preferences(getActivity());
        database = new DatabaseHelper(getActivity());

        // The listener given here is the ItemClickListener defined above, which does the
        // navigation.
        api = new ApiRequestHelper(getActivity(), itemClickListener);

        categories = new ArrayList<>();
        progressBar = rootView.findViewById(R.id.pb_cat);
        emptyView = rootView.findViewById(R.id.tv_empty_cat);
        recyclerView = rootView.findViewById(R.id.rv_cat);

        // A span count of 1 gives one category per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);

        if (api.isNetworkAvailable()) {
            LoadCallback loadCallback = new LoadCallback() {
                @Override
                public void onStart() {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEnd(String success, String authorized, String message, ArrayList<Category> categoriesList) {
                    // Nothing is touched when getActivity() returns null, not even the progress bar.
                    if (getActivity() != null) {
                        // Only success "1" fills the list. Within it, authorized "-1" shows the
                        // server message as an unauthorized error and adds nothing. Any other
                        // success value only refreshes the empty state, which shows the empty text
                        // while nothing has been added.
                        if (success.equals("1")) {
                            if (!authorized.equals("-1")) {
                                // The new categories are appended, then setupAdapter builds a
                                // fresh adapter over the whole list.
                                categories.addAll(categoriesList);
                                setupAdapter();
                            } else {
                                api.showError(getString(R.string.error_unauth_access), message);
                            }
                        } else {
                            updateEmptyState();
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                }
            };
            // Asks for "get_category" with the saved orientation; every other parameter is an
            // empty string or 0. The task calls onStart and onEnd of the callback above.
            new ApiTask(getActivity(), loadCallback, api.getAPIRequest("get_category", 0, "",
                    settings.getOrientation(), "", "", "", "",
                    "", "",
                    "", "", "",
                    "")).execute();
        } else {
            // Offline, the database result replaces the list. A null result skips setupAdapter, so
            // neither the list nor the empty text is updated.
            categories = database.getCategories();
            if (categories != null) {
                setupAdapter();
            }
            // Nothing is loading offline, so the progress bar is hidden at once.
            progressBar.setVisibility(View.GONE);
        }

        recyclerView.addOnItemTouchListener(new RecyclerClickListener(getActivity(), new RecyclerClickListener.ColorItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Every tap is passed on with an empty type string.
                api.handleClick(position, "");
            }
        }));


        // Without this the fragment's onCreateOptionsMenu is not called and no search item
        // appears.
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Builds a new adapter on every call. The wrapper animates each row only the first time it
     * appears, for 500 ms with an overshoot tension of 0.9.
     */
    public void setupAdapter() {
        adapter = new CategoriesAdapter(getActivity(), categories);
        AnimationAdapter slideInRightAnimationAdapter = new SlideInRightAnimationAdapter(adapter);
        slideInRightAnimationAdapter.setFirstOnly(true);
        slideInRightAnimationAdapter.setDuration(500);
        slideInRightAnimationAdapter.setInterpolator(new OvershootInterpolator(0.9f));
        recyclerView.setAdapter(slideInRightAnimationAdapter);

        updateEmptyState();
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
            // Submitting is reported as handled and does nothing more; filtering happens as the
            // text changes.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Filters only while the search view is expanded, and only once setupAdapter has
            // created an adapter.
            if (!searchView.isIconified()) {
                if (adapter != null) {
                    adapter.getSearchFilter().filter(s);
                    adapter.notifyDataSetChanged();
                }
            }
            return false;
        }
    };

}
