/*
 * Builds the home screen of a wallpaper app: a cycling pager of popular items, horizontal rows for
 * recent, latest, popular and category entries, and buttons that push a full-list fragment over
 * this one. onCreateView binds views and listeners and then calls loadHome. loadHome fills the
 * five list fields either through the LoadHome task when the network is up or straight from the
 * local database. Both paths end in populateAdapters, which rebuilds the row adapters, refreshes
 * the pager and hides empty sections. Taps call helper.handleClick with a type string, and the
 * listener handed to ApiRequestHelper switches on the same strings to open a details activity or a
 * category fragment. The database helper is opened in onCreateView and closed in onDestroyView, so
 * list and favourite lookups belong to one view's lifetime.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.dorvaza.adapter.CategoryAdapter;
import com.dorvaza.adapter.WallpaperAdapter;
import com.dorvaza.asynctask.LoadHome;
import com.dorvaza.hdwallpaper.MainActivity;
import com.dorvaza.hdwallpaper.SearchWallActivity;
import com.dorvaza.hdwallpaper.WallPaperDetailsActivity;
import com.dorvaza.interfaces.HomeListener;
import com.dorvaza.interfaces.ItemClickListener;
import com.dorvaza.interfaces.OnCategoryItemClickListener;
import com.dorvaza.items.Category;
import com.dorvaza.items.ColorItem;
import com.dorvaza.items.Wallpaper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.ApiRequestHelper;
import com.dorvaza.utils.DatabaseHelper;
import com.dorvaza.utils.Preferences;
import com.dorvaza.utils.RecyclerClickListener;
import com.wallpaper.hd.Assassins.Creed.R;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class HomeFragment extends Fragment {

    private LinearLayout mainLayout;
    private RecyclerView recentRecycler, latestRecycler, popularRecycler, categoryRecycler;
    private HorizontalInfiniteCycleViewPager viewPager;
    private Button recentAllButton, latestAllButton, popularAllButton, categoryAllButton;
    private View recentIndicatorView, latestView, popularView;
    /**
     * Each list backs one section. The online path clears and refills these same objects, while
     * the offline path replaces them with new ones. Either way populateAdapters then builds fresh
     * adapters, and the pager adapter and click listener read the fields at use time.
     */
    private ArrayList<Wallpaper> recentList, featuredList, latestList, popularList;
    private ArrayList<Category> categoryList;
    private WallpaperAdapter recentAdapter, latestAdapter, popularAdapter;
    private CategoryAdapter categoryAdapter;
    private CircularProgressBar progressBar;
    private DatabaseHelper database;
    private LinearLayout recentLayout, latestLayout, popularLayout, categoryLayout;
    private ApiRequestHelper helper;
    private Preferences prefs;
    /**
     * Created on the first populateAdapters call and kept afterwards, so a later load refreshes
     * the existing pager instead of attaching a new adapter.
     */
    HomePagerAdapter adapter;
    /**
     * Checked in populateAdapters: while it is false, every populate schedules one delayed
     * orientation hint.
     */
    private Boolean loaded = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_home, container, false);

        // A new helper is made and opened for each created view. The favourite checks in the pager
        // and the offline load depend on it staying open until onDestroyView.
        database = new DatabaseHelper(getActivity());
        database.openDatabase();

        prefs = new Preferences(getActivity());

        helper = new ApiRequestHelper(getActivity(), new ItemClickListener() {
            @Override
            public void onClick(int pos, String type) {
                // The type strings handled here are the same ones passed to helper.handleClick by
                // the rows, the pager pages and the category touch listener of this fragment.
                switch (type) {
                    case "featured":
                        Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        // The shared static detail list is emptied and refilled with the tapped
                        // section's list before the activity starts, so pos is the tapped index
                        // within that copy. With recent holding five items and pos 2, the details
                        // screen gets those five items and the value 2.
                        AppConfig.wallpaperDetailList.clear();
                        AppConfig.wallpaperDetailList.addAll(featuredList);
                        intent.putExtra("pos", pos);
                        startActivity(intent);
                        break;
                    case "recent":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppConfig.wallpaperDetailList.clear();
                        AppConfig.wallpaperDetailList.addAll(recentList);
                        intent.putExtra("pos", pos);
                        startActivity(intent);
                        break;
                    case "latest":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppConfig.wallpaperDetailList.clear();
                        AppConfig.wallpaperDetailList.addAll(latestList);
                        intent.putExtra("pos", pos);
                        startActivity(intent);
                        break;

                    case "popular":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppConfig.wallpaperDetailList.clear();
                        AppConfig.wallpaperDetailList.addAll(popularList);
                        intent.putExtra("pos", pos);
                        startActivity(intent);
                        break;

                    case "cat":
                        WallpaperByCategoryFragment fragment = new WallpaperByCategoryFragment();
                        Bundle args = new Bundle();
                        // pos must be a valid index into categoryList, or get throws. The category
                        // name doubles as the fragment tag, the back-stack name and the action bar
                        // title.
                        args.putString("cid", categoryList.get(pos).getId());
                        args.putString("cname", categoryList.get(pos).getName());
                        args.putString("from", "");
                        fragment.setArguments(args);
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        // The fragment hidden is picked by using the back-stack entry count as an
                        // index into the manager's fragment list. Which fragment that reaches
                        // therefore depends on every earlier transaction having added exactly one
                        // fragment.
                        fragmentTransaction.hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()));
                        fragmentTransaction.add(R.id.frame_layout, fragment, categoryList.get(pos).getName());
                        fragmentTransaction.addToBackStack(categoryList.get(pos).getName());
                        fragmentTransaction.commit();
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(categoryList.get(pos).getName());
                        break;

                }
            }
        });

        featuredList = new ArrayList<>();
        recentList = new ArrayList<>();
        latestList = new ArrayList<>();
        popularList = new ArrayList<>();
        categoryList = new ArrayList<>();

        // Reset every time the home view is created, before any load starts.
        prefs.setSavedText("");

        recentLayout = view.findViewById(R.id.ll_recent);
        latestLayout = view.findViewById(R.id.ll_latest);
        popularLayout = view.findViewById(R.id.ll_popular);
        categoryLayout = view.findViewById(R.id.ll_cat);


        categoryAllButton = view.findViewById(R.id.button_cat_all);
        recentAllButton = view.findViewById(R.id.button_recent_all);
        latestAllButton = view.findViewById(R.id.button_latest_all);
        popularAllButton = view.findViewById(R.id.button_popular_all);

        recentIndicatorView = view.findViewById(R.id.view_recent);
        latestView = view.findViewById(R.id.view_latest);
        popularView = view.findViewById(R.id.view_popular);

        LinearLayout layout = view.findViewById(R.id.ll_adView1);
        helper.showBannerAd(layout);

        recentRecycler = view.findViewById(R.id.rv_home_recent);
        // Item changes do not resize the row itself, so RecyclerView can skip relayout of the
        // parent when the adapter content changes.
        recentRecycler.setHasFixedSize(true);
        // Each row scrolls sideways and is not reversed. Every row gets its own manager because a
        // LayoutManager cannot be shared between RecyclerViews.
        LinearLayoutManager recentLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recentRecycler.setLayoutManager(recentLayoutManager);

        latestRecycler = view.findViewById(R.id.rv_home_latest);
        latestRecycler.setHasFixedSize(true);
        LinearLayoutManager latestLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        latestRecycler.setLayoutManager(latestLayoutManager);

        popularRecycler = view.findViewById(R.id.rv_home_popular);
        popularRecycler.setHasFixedSize(true);
        LinearLayoutManager popularLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        popularRecycler.setLayoutManager(popularLayoutManager);

        categoryRecycler = view.findViewById(R.id.rv_home_cat);
        categoryRecycler.setHasFixedSize(true);
        LinearLayoutManager categoryLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(categoryLayoutManager);


        mainLayout = view.findViewById(R.id.ll_main_home);
        progressBar = view.findViewById(R.id.pb_home);

        AppConfig.homeFlag = false;


        // The four all buttons share one pattern: hide the current fragment, add the new one into
        // frame_layout with a string resource as tag and back-stack name, and set the same string
        // as the title.
        recentAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WallpaperListFragment fragment = new WallpaperListFragment();
                Bundle args = new Bundle();
                // The receiving list fragment reads this pos value to choose what it lists. The
                // recent and popular buttons send different values to the same fragment class.
                args.putInt("pos", 3);
                fragment.setArguments(args);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()));
                fragmentTransaction.add(R.id.frame_layout, fragment, getString(R.string.recent_wallpaper));
                fragmentTransaction.addToBackStack(getString(R.string.recent_wallpaper));
                fragmentTransaction.commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.recent_wallpaper));
            }
        });

        latestAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WallpaperFragment fragment = new WallpaperFragment();
                Bundle args = new Bundle();
                args.putInt("pos", 0);
                fragment.setArguments(args);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()));
                fragmentTransaction.add(R.id.frame_layout, fragment, getString(R.string.latest));
                fragmentTransaction.addToBackStack(getString(R.string.latest));
                fragmentTransaction.commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.latest));
            }
        });

        popularAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WallpaperListFragment fragment = new WallpaperListFragment();
                Bundle args = new Bundle();
                args.putInt("pos", 1);
                fragment.setArguments(args);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()));
                fragmentTransaction.add(R.id.frame_layout, fragment, getString(R.string.popular));
                fragmentTransaction.addToBackStack(getString(R.string.popular));
                fragmentTransaction.commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.popular));
            }
        });

        categoryAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoriesFragment fragment = new CategoriesFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()));
                fragmentTransaction.add(R.id.frame_layout, fragment, getString(R.string.categories));
                fragmentTransaction.addToBackStack(getString(R.string.categories));
                fragmentTransaction.commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.categories));
            }
        });

        // Category taps come from a touch listener on the RecyclerView rather than from the
        // adapter. They are routed through the helper with the "cat" type, like the other
        // sections.
        categoryRecycler.addOnItemTouchListener(new RecyclerClickListener(getActivity(),
                new RecyclerClickListener.ColorItemClickListener() {

                    @Override
                    public void onItemClick(View childView, int position) {
                        helper.handleClick(position, "cat");
                    }
                })
        );


        viewPager = view.findViewById(R.id.infinitViewPager);
        viewPager.setInterpolator(new OvershootInterpolator());

        // The pager is 0.6 times as tall as the screen is wide. A 1080 px wide screen gives (int)
        // 648.0 = 648 px.
        int height = (int) (helper.getScreenWidth() * 0.6);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // LayoutParams margins are in pixels, so the 50 px side inset looks narrower on denser
        // screens.
        params.setMargins(50, 0, 50, 0);
        viewPager.setLayoutParams(params);

        // Called only after every view and layout manager is bound, because both load paths touch
        // mainLayout, progressBar and the recyclers.
        loadHome();

        // Without this the fragment's onCreateOptionsMenu is not called, and the search item does
        // not appear.
        setHasOptionsMenu(true);

        return view;
    }

    // load data from server, or from the database when offline
    private void loadHome() {
        // With no network, the else branch runs synchronously and shows whatever the local
        // database holds.
        if (helper.isNetworkAvailable()) {
            new LoadHome(getActivity(), new HomeListener() {
                @Override
                public void onEnd(String success, ArrayList<Wallpaper> featured, ArrayList<Wallpaper> latest,
                              ArrayList<Wallpaper> popular, ArrayList<Category> category, ArrayList<ColorItem> colors) {

                    // A result that arrives when getActivity() returns null is dropped. The lists stay as
                    // onStart left them, cleared, and the content layout stays hidden.
                    if (getActivity() != null) {

                        featuredList.addAll(featured);
                        latestList.addAll(latest);
                        popularList.addAll(popular);
                        categoryList.addAll(category);
                        try {
                            // Even online, the recent row comes from the local database and is
                            // capped by the "10" argument. If that lookup throws, recent stays
                            // empty, and updateViewVisibility hides it because it needs at least
                            // two items.
                            recentList.addAll(database.getRecentWallpapers(prefs.getOrientation(), "", "10"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // colorList is static and shared: it is cleared in onStart and refilled
                        // here, so any screen reading it between the two sees an empty list.
                        AppConfig.colorList.addAll(colors);
                        // Runs only with a live activity, after every list is filled, so the
                        // adapters and visibility checks see the final sizes.
                        populateAdapters();
                    }
                }

                @Override
                public void onStart() {
                    // Clearing before the request keeps a repeated load from appending a second
                    // copy of each list.
                    AppConfig.colorList.clear();

                    featuredList.clear();
                    recentList.clear();
                    latestList.clear();
                    popularList.clear();
                    categoryList.clear();

                    // The pager reads popularList directly, so it must be told about the clear, or
                    // it would keep pages for items that are gone.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Content stays hidden behind the progress bar until populateAdapters calls
                    // updateViewVisibility.
                    mainLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }, helper.getAPIRequest("get_home", 0, "", prefs.getOrientation(),
                    "", "", "", "", "",
                    "", "", "", "", "")).execute();
        } else {

            // The offline path assigns new list objects to the fields instead of filling the old
            // ones. The fresh adapters built in populateAdapters pick them up.
            recentList = database.getRecentWallpapers(prefs.getOrientation(), "", "10");

            featuredList = database.getWallpapers("featured", "", prefs.getOrientation(), "");
            latestList = database.getWallpapers("latest", "", prefs.getOrientation(), "");
            // The popular row is read with the same "latest" type as the latest row, and the
            // "views" argument is what sets the two apart.
            popularList = database.getWallpapers("latest", "views", prefs.getOrientation(), "");
            categoryList = database.getCategories();

            populateAdapters();
        }
    }

    // set list to adapter
    private void populateAdapters() {

        // Each call builds new adapters over the current list fields. Repeating a load replaces
        // the row adapters instead of notifying the old ones.
        recentAdapter = new WallpaperAdapter(getActivity(), prefs.getOrientation(), recentList, new OnCategoryItemClickListener() {
            @Override
            public void onClick(int pos) {
                helper.handleClick(pos, "recent");
            }
        });
        AnimationAdapter recentAnimationAdapter = new ScaleInAnimationAdapter(recentAdapter);
        // setFirstOnly(true) scales each item in only the first time it is bound, so scrolling
        // back does not replay the 500 ms overshoot animation.
        recentAnimationAdapter.setFirstOnly(true);
        recentAnimationAdapter.setDuration(500);
        recentAnimationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        recentRecycler.setAdapter(recentAnimationAdapter);

        latestAdapter = new WallpaperAdapter(getActivity(), prefs.getOrientation(), latestList, new OnCategoryItemClickListener() {
            @Override
            public void onClick(int pos) {
                helper.handleClick(pos, "latest");
            }
        });
        AnimationAdapter latestAnimationAdapter = new ScaleInAnimationAdapter(latestAdapter);
        latestAnimationAdapter.setFirstOnly(true);
        latestAnimationAdapter.setDuration(500);
        latestAnimationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        latestRecycler.setAdapter(latestAnimationAdapter);

        popularAdapter = new WallpaperAdapter(getActivity(), prefs.getOrientation(), popularList, new OnCategoryItemClickListener() {
            @Override
            public void onClick(int pos) {
                helper.handleClick(pos, "popular");
            }
        });
        AnimationAdapter popularAnimationAdapter = new ScaleInAnimationAdapter(popularAdapter);
        popularAnimationAdapter.setFirstOnly(true);
        popularAnimationAdapter.setDuration(500);
        popularAnimationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        popularRecycler.setAdapter(popularAnimationAdapter);

        categoryAdapter = new CategoryAdapter(getActivity(), categoryList);
        AnimationAdapter categoryAnimationAdapter = new ScaleInAnimationAdapter(categoryAdapter);
        categoryAnimationAdapter.setFirstOnly(true);
        categoryAnimationAdapter.setDuration(500);
        categoryAnimationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        categoryRecycler.setAdapter(categoryAnimationAdapter);

        // The pager adapter is built once; later calls notify it and jump back to the first page
        // so the pager does not stay on a position from the old list.
        if (adapter == null) {
            adapter = new HomePagerAdapter();
            viewPager.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);
        }

        updateViewVisibility();

        if (!loaded) {
            // A Handler made with no arguments posts to the looper of the calling thread, so the
            // hint runs on that thread two seconds later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Home may have left its activity in the two seconds: then there is no hint.
                    if (getActivity() == null) {
                        return;
                    }
                    // The hint suggests another orientation that the AppConfig flags mark as
                    // available, in a fixed preference order: Portrait tries landscape then
                    // square, Landscape tries square then portrait, and Square tries portrait then
                    // landscape. Any other orientation string shows no hint.
                    switch (prefs.getOrientation()) {
                        case "Portrait":
                            if (AppConfig.hasLandscape) {
                                helper.showSnackBar(mainLayout, getString(R.string.click_chage_landscape));
                            } else if (AppConfig.hasSquare) {
                                helper.showSnackBar(mainLayout, getString(R.string.click_chage_square));
                            }
                            break;
                        case "Landscape":
                            if (AppConfig.hasSquare) {
                                helper.showSnackBar(mainLayout, getString(R.string.click_chage_square));
                            } else if (AppConfig.hasPortrait) {
                                helper.showSnackBar(mainLayout, getString(R.string.click_chage_portrait));
                            }
                            break;
                        case "Square":
                            if (AppConfig.hasPortrait) {
                                helper.showSnackBar(mainLayout, getString(R.string.click_chage_portrait));
                            } else if (AppConfig.hasLandscape) {
                                helper.showSnackBar(mainLayout, getString(R.string.click_chage_landscape));
                            }
                            break;
                    }
                }
            }, 2000);
        }
    }

    // check which list is empty to set visibility of views
    private void updateViewVisibility() {
        mainLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);


        // The recent row needs at least two items: with a single recent wallpaper, size 1 is below
        // 2 and the row is hidden, while the other rows show with one item.
        if (recentList.size() < 2) {
            recentLayout.setVisibility(View.GONE);
        } else {
            recentLayout.setVisibility(View.VISIBLE);
        }

        if (latestList.size() == 0) {
            latestLayout.setVisibility(View.GONE);
        } else {
            latestLayout.setVisibility(View.VISIBLE);
        }

        if (popularList.size() == 0) {
            popularLayout.setVisibility(View.GONE);
        } else {
            popularLayout.setVisibility(View.VISIBLE);
        }

        if (categoryList.size() == 0) {
            categoryLayout.setVisibility(View.GONE);
        } else {
            categoryLayout.setVisibility(View.VISIBLE);
        }

        // The pager pages come from popularList, so the pager's visibility follows that list
        // rather than a list of its own.
        if (popularList.size() == 0) {
            viewPager.setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
        }

    }

    // custom adapter of viewpager
    private class HomePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        HomePagerAdapter() {
            // The fragment's inflater is taken once at construction, which happens in
            // populateAdapters while the view exists.
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            // Reads the field on every call, so after the offline path swaps popularList the count
            // follows the new list.
            return popularList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page
            // instead of keeping stale ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity of view
            // and key is the whole test.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View wallView = inflater.inflate(R.layout.layout_viewpager_home, container, false);
            RoundedImageView viewPagerImageView = wallView.findViewById(R.id.iv_vp_home);
            TextView textView = wallView.findViewById(R.id.tv_pager_cat);
            final RelativeLayout relativeLayout = wallView.findViewById(R.id.rl);

            LikeButton likeButton = wallView.findViewById(R.id.button_pager_fav);

            // The heart starts in the state stored in the local favourites table for this
            // wallpaper id.
            likeButton.setLiked(database.isFav(popularList.get(position).getId()));

            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // position is captured when the page is built and resolved against popularList
                    // when the heart is tapped. Since the pager rebuilds its pages on every
                    // notify, that lookup follows the list the page was built from.
                    database.addToFav(popularList.get(position));
                    helper.showSnackBar(relativeLayout, getActivity().getString(R.string.added_to_fav));
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    database.removeFav(popularList.get(position).getId());
                    helper.showSnackBar(relativeLayout, getActivity().getString(R.string.removed_from_fav));
                }
            });


            textView.setText(popularList.get(position).getCategoryName());
            // Picasso shows the placeholder until the image loads. The URL is built by the helper
            // from the image name and the home string resource.
            Picasso.get().load(helper.getImageUrl(popularList.get(position).getImage(), getString(R.string.home)))
                    .placeholder(R.drawable.placeholder_wall).into(viewPagerImageView);
            relativeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The tap opens this page's own position: in an infinite cycling pager, a tap
                    // can land on a page that is not the current one.
                    helper.handleClick(position, "popular");
                }
            });

            container.addView(wallView);

            return wallView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // The view added in instantiateItem is removed here. Without this, destroyed pages
            // would stay attached to the container.
            container.removeView(view);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // opened in onCreateView
        database.close();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items left by other fragments or the activity, so only the search
        // item is shown while home is active.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_search);
        // The search field collapses back into its icon when closed, and it sits in the bar only
        // if there is room.
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String query) {
            // Returning false leaves typing to the SearchView's default handling; nothing is
            // searched until the query is submitted.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // The query is passed through a static field rather than an intent extra, so
            // SearchWallActivity reads AppConfig.searchText. Returning true marks the submit as
            // handled.
            AppConfig.searchText = query;
            Intent intent = new Intent(getActivity(), SearchWallActivity.class);
            startActivity(intent);
            return true;
        }
    };
}
