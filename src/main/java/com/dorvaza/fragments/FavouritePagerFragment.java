/*
 * Hosts a ViewPager with a favourite wallpapers page and, when AppConfig.gifEnabled is set, a GIF
 * page, with two text tabs kept in step with it. Swiping reaches selectTab through the page-change
 * listener; tapping a tab calls selectTab and moves the pager, so both routes restyle the tabs the
 * same way. With GIFs turned off the pager holds one page and the tab row is hidden.
 */
package com.dorvaza.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvaza.utils.AppConfig;
import com.wallpaper.hd.Assassins.Creed.R;

public class FavouritePagerFragment extends Fragment {

    /**
     * Read by getCount; onCreateView lowers it to 1 before the pager gets its adapter when GIFs
     * are turned off.
     */
    private int pageCount = 2;
    private TextView wallTab;
    private TextView gifTab;

    public class FavouritePagerAdapter extends FragmentPagerAdapter {

        FavouritePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {

            // Page 0 is the favourites list and page 1 the GIF list; any other index falls back to
            // the favourites list. The index is passed on as the new fragment's "pos" argument.
            switch (i) {
                case 0:
                    return FavouritesFragment.newInstance(i);
                case 1:
                    return GifFragment.newInstance(i);
                default:
                    return FavouritesFragment.newInstance(i);
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }

    /**
     * Position 0 gives the wallpapers tab the accent text and the selected background and sets the
     * GIF tab to white with the unselected background. Any other position does the opposite.
     */
    private void selectTab(int position) {
        if (position == 0) {
            wallTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            gifTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            wallTab.setBackgroundResource(R.drawable.bg_tab_fav_selected);
            gifTab.setBackgroundResource(R.drawable.bg_tab_fav_unselected);
        } else {
            gifTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            wallTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            gifTab.setBackgroundResource(R.drawable.bg_tab_fav_selected);
            wallTab.setBackgroundResource(R.drawable.bg_tab_fav_unselected);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favourite, container, false);

        LinearLayout tabLayout = rootView.findViewById(R.id.ll_fav);

        // Runs before setAdapter, so the pager sees a count of 1 from its first getCount call.
        if (!AppConfig.gifEnabled) {
            pageCount = 1;
            tabLayout.setVisibility(View.GONE);
        }

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        FavouritePagerAdapter adapter = new FavouritePagerAdapter(getChildFragmentManager());
        final ViewPager viewPager = rootView.findViewById(R.id.container_fav);
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both pages in memory, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);

        wallTab = rootView.findViewById(R.id.tv_tab_wall);
        gifTab = rootView.findViewById(R.id.tv_tabs_gif);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {

                selectTab(i);

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Restyles right away instead of waiting for the pager's page-change callback.
        wallTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0);
                viewPager.setCurrentItem(0);
            }
        });
        gifTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
                viewPager.setCurrentItem(1);
            }
        });

        return rootView;
    }
}
