/*
 * Hosts every top screen in frame_layout. Home is added once, with no back-stack entry, and each
 * bottom-bar choice hides the showing fragment and adds a new one on the back stack, named by its
 * title. A back-stack listener restores the action-bar title from that name, or the app name and
 * the Home item once the stack is empty. Fragments are stacked, not replaced, so the shown one
 * sits at index getBackStackEntryCount() of getFragments().
 */
package com.dorvaza.hdwallpaper;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorvaza.fragments.CategoriesFragment;
import com.dorvaza.fragments.FavouritePagerFragment;
import com.dorvaza.fragments.GifsFragment;
import com.dorvaza.fragments.HomeFragment;
import com.dorvaza.fragments.WallpaperListFragment;
import com.dorvaza.utils.AppConfig;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.wallpaper.hd.Assassins.Creed.R;

/**
 * The start: Home in frame_layout, and a bottom bar that opens the top screens the way the
 * fragments open theirs (hide the shown one, add, back stack under the title, set the title).
 */
public class MainActivity extends AppCompatActivity {

    private BottomNavigationView navigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Home gets no back-stack entry, since the fragments find the shown one as
        // getFragments().get(getBackStackEntryCount()).
        if (savedInstanceState == null) {
            // Skipped after recreation, when the fragment manager restores Home itself.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_layout, new HomeFragment(), getString(R.string.home_title)).commit();
        }

        // Back shows the title of the screen it returns to: each entry is named by its title.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager fm = getSupportFragmentManager();
                int count = fm.getBackStackEntryCount();
                if (count == 0) {
                    // An empty stack means Home shows again, so the bar marks Home even when Back,
                    // not the Home item, emptied it.
                    getSupportActionBar().setTitle(R.string.app_name);
                    navigation.getMenu().findItem(R.id.nav_home).setChecked(true);
                } else {
                    getSupportActionBar().setTitle(fm.getBackStackEntryAt(count - 1).getName());
                }
            }
        });

        // Assigned after the listener is registered; the listener reads it only when a later
        // commit changes the back stack.
        navigation = findViewById(R.id.navigation);
        // The GIF item is hidden when AppConfig.gifEnabled is false, before it can be tapped.
        navigation.getMenu().findItem(R.id.nav_gifs).setVisible(AppConfig.gifEnabled);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_home:
                        // Pops every entry, so all stacked screens go and the listener sets the
                        // app name; with an empty stack this does nothing.
                        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    case R.id.nav_categories:
                        openScreen(new CategoriesFragment(), getString(R.string.categories));
                        break;
                    case R.id.nav_gifs:
                        openScreen(new GifsFragment(), getString(R.string.gifs));
                        break;
                    case R.id.nav_favourites:
                        openScreen(new FavouritePagerFragment(), getString(R.string.favourites));
                        break;
                    case R.id.nav_rated:
                        WallpaperListFragment fragment = new WallpaperListFragment();
                        Bundle args = new Bundle();
                        // WallpaperListFragment reads "pos" to choose which list it shows.
                        args.putInt("pos", 2);
                        fragment.setArguments(args);
                        openScreen(fragment, getString(R.string.most_rated));
                        break;
                }
                // Returning true for every item lets the bar mark the tapped item as selected,
                // Home included.
                return true;
            }
        });
    }

    private void openScreen(Fragment fragment, String title) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // This relies on Home having no entry: with n entries there are n + 1 fragments and the
        // shown one is at index n. Example: Home plus Categories gives count 1 and hides
        // getFragments().get(1).
        ft.hide(fm.getFragments().get(fm.getBackStackEntryCount()));
        ft.add(R.id.frame_layout, fragment, title);
        ft.addToBackStack(title);
        ft.commit();
        // The commit runs later, so the title is set now rather than left for the back-stack
        // listener.
        getSupportActionBar().setTitle(title);
    }
}
