/*
 * Drives MainActivity under Robolectric and checks several things: it opens on HomeFragment inside
 * frame_layout, each bottom-navigation item pushes its screen and back returns home, and the rated
 * item passes sort mode 2. It also checks that the GIF item hides when AppConfig.gifEnabled is
 * false and that the home banner slot holds one BannerAdView. Every test first runs Host.setUp,
 * and tearDown puts the static GIF flag back to true.
 */
package com.dorvaza.hdwallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.dorvaza.fragments.CategoriesFragment;
import com.dorvaza.fragments.FavouritePagerFragment;
import com.dorvaza.fragments.GifsFragment;
import com.dorvaza.fragments.HomeFragment;
import com.dorvaza.fragments.WallpaperListFragment;
import com.dorvaza.utils.AppConfig;
import com.standin.ads.BannerAdView;
import com.wallpaper.hd.Assassins.Creed.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @After
    public void tearDown() {
        // Only gifsAreOfferedOnlyWhenEnabled clears this static flag, so restoring it keeps a
        // later test from starting with GIFs hidden.
        AppConfig.gifEnabled = true;
    }

    /**
     * One round trip from home. The click must show a visible fragment of the given class, with
     * the given title, as exactly one back stack entry. Back must then restore home and the app
     * name, so calls can follow one another.
     */
    private void open(MainActivity activity, int item, Class<? extends Fragment> screen, String title) {
        activity.findViewById(item).performClick();
        // Fragment transactions started by the click are posted to the main looper; without
        // idling, Host.shown would still find HomeFragment.
        shadowOf(getMainLooper()).idle();
        assertTrue(screen.isInstance(Host.shown(activity)));
        assertTrue(Host.shown(activity).isVisible());
        assertEquals(title, activity.getSupportActionBar().getTitle());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(Host.shown(activity) instanceof HomeFragment);
        assertTrue(Host.shown(activity).isVisible());
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void startShowsHomeAndEveryTopScreenOpensAndGoesBack() {
        MainActivity activity = Host.start();
        assertTrue(activity.getSupportActionBar().isShowing());
        assertTrue(Host.shown(activity) instanceof HomeFragment);
        assertEquals(R.id.frame_layout, ((android.view.View) Host.shown(activity).getView().getParent()).getId());

        open(activity, R.id.nav_categories, CategoriesFragment.class, activity.getString(R.string.categories));
        open(activity, R.id.nav_gifs, GifsFragment.class, activity.getString(R.string.gifs));
        open(activity, R.id.nav_favourites, FavouritePagerFragment.class, activity.getString(R.string.favourites));
        open(activity, R.id.nav_rated, WallpaperListFragment.class, activity.getString(R.string.most_rated));
    }

    @Test
    public void topRatedIsTheWallpaperListInSortMode2() {
        MainActivity activity = Host.start();
        activity.findViewById(R.id.nav_rated).performClick();
        shadowOf(getMainLooper()).idle();
        // The test reads the argument "pos" as the list's sort mode, which must be 2 for the rated
        // screen.
        assertEquals(2, Host.shown(activity).getArguments().getInt("pos"));
    }

    @Test
    public void gifsAreOfferedOnlyWhenEnabled() {
        // The flag is set before Host.start so the activity sees it while it is being created.
        AppConfig.gifEnabled = false;
        MainActivity activity = Host.start();
        assertFalse(((com.google.android.material.bottomnavigation.BottomNavigationView)
                activity.findViewById(R.id.navigation)).getMenu().findItem(R.id.nav_gifs).isVisible());
    }

    @Test
    public void homeBannerSlotHoldsTheAdStandIn() {
        MainActivity activity = Host.start();
        LinearLayout slot = activity.findViewById(R.id.ll_adView1);
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof BannerAdView);
    }
}
