/*
 * Hosts three GIF pages in a ViewPager, each headed by a text tab. Tab clicks and page swipes both
 * go through selectTab, so the highlight always follows the current page index. A toolbar
 * SearchView starts SearchGIFActivity on submit, passing the query through the static
 * AppConfig.searchText. The tab views must be set in onCreateView before selectTab or any listener
 * runs.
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
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvaza.hdwallpaper.SearchGIFActivity;
import com.dorvaza.utils.AppConfig;
import com.wallpaper.hd.Assassins.Creed.R;

public class GifsFragment extends Fragment {

    private ViewPager viewPager;
    /**
     * These are assigned in onCreateView; selectTab dereferences all three, so it must not run
     * before the view is inflated.
     */
    private TextView latestTab, popularTab, ratedTab;

    /**
     * Index 0 highlights latestTab, index 1 highlights popularTab, and any other value (2, or an
     * out-of-range index) highlights ratedTab. Each branch also resets the other two tabs to white
     * text and the plain background, so no earlier selection is left behind.
     */
    private void selectTab(int i) {
        if (i == 0) {
            latestTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            popularTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            ratedTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

            latestTab.setBackgroundResource(R.drawable.bg_tab_gifs_selected);
            popularTab.setBackgroundResource(R.drawable.bg_tab_gifs);
            ratedTab.setBackgroundResource(R.drawable.bg_tab_gifs);
        } else if (i == 1) {
            popularTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            latestTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            ratedTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

            popularTab.setBackgroundResource(R.drawable.bg_tab_gifs_selected);
            latestTab.setBackgroundResource(R.drawable.bg_tab_gifs);
            ratedTab.setBackgroundResource(R.drawable.bg_tab_gifs);
        } else {
            ratedTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            popularTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            latestTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

            ratedTab.setBackgroundResource(R.drawable.bg_tab_gifs_selected);
            popularTab.setBackgroundResource(R.drawable.bg_tab_gifs);
            latestTab.setBackgroundResource(R.drawable.bg_tab_gifs);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the parent itself.
        final View view = inflater.inflate(R.layout.fragment_gif, parent, false);
        // Uses the child fragment manager so the page fragments belong to this fragment and are
        // torn down with it.
        GifsPagerAdapter pagerAdapter = new GifsPagerAdapter(getChildFragmentManager());

        latestTab = view.findViewById(R.id.tv_gif_latest);
        popularTab = view.findViewById(R.id.tv_gif_popular);
        ratedTab = view.findViewById(R.id.tv_gif_rated);

        viewPager = view.findViewById(R.id.container_gifs);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page alive from any position. For example, on
        // page 0 both pages 1 and 2 stay created, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        // Sets the initial highlight to match the pager's default item 0, since no page-change
        // callback fires for the first page.
        selectTab(0);

        latestTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0);
                // When this changes the page, onPageSelected calls selectTab again with the same
                // index and repaints the same state.
                viewPager.setCurrentItem(0);
            }
        });

        popularTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
                viewPager.setCurrentItem(1);
            }
        });

        ratedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(2);
                viewPager.setCurrentItem(2);
            }
        });

        // Keep the highlighted tab in sync with the swiped page
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                selectTab(i);
            }

            // Only the settled selection matters for the highlight, so the scroll callbacks are
            // left empty.
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Without this call, onCreateOptionsMenu is never invoked and the search action does not
        // appear.
        setHasOptionsMenu(true);
        return view;
    }

    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // The intent carries no extras. The query is handed over only through the static
            // AppConfig.searchText, so it is set before the activity starts.
            AppConfig.searchText = s;
            Intent intent = new Intent(getActivity(), SearchGIFActivity.class);
            startActivity(intent);
            // Returning true marks the submit as handled, so SearchView skips its default submit
            // behaviour.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Returning false leaves typing to SearchView's default handling, so a search starts
            // only on submit.
            return false;
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already in the menu so that only the search item from menu_search is
        // shown.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        // The cast assumes menu_search's action view is the appcompat SearchView; any other view
        // type would throw ClassCastException here.
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public class GifsPagerAdapter extends FragmentPagerAdapter {

        GifsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Receives indices 0 to 2, matching the tab order used by selectTab.
            return GifFragment2.newInstance(i);
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of tabs, because selectTab treats every index above 1
            // as the third tab.
            return 3;
        }
    }
}
