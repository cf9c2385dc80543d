/*
 * Robolectric tests for favourites and the details screens: liking from the home pager, the
 * favourites pager with its wallpaper and GIF tabs, orientation, colour and text filters,
 * rebuilding the pager's views, hiding the GIF tab, recording recently viewed wallpapers, and a
 * liked GIF that also shows up offline. The test seeds favourites straight through DatabaseHelper
 * on the application context, then reads the results back through the screens and the lists handed
 * on in AppConfig. Because one test sets the static AppConfig.gifEnabled to false, tearDown turns
 * it back on for the tests that follow.
 */
package com.dorvaza.hdwallpaper;

import static android.os.Looper.getMainLooper;
import static com.dorvaza.hdwallpaper.HomeOnlineTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorvaza.items.GifItem;
import com.dorvaza.items.Wallpaper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.DatabaseHelper;
import com.wallpaper.hd.Assassins.Creed.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavouritesDetailsTest {

    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @After
    public void tearDown() {
        // gifEnabled is static and outlives the activity, so without this reset
        // gifTabIsHiddenWhenGifsAreOff would hide the GIF tab for later tests.
        AppConfig.gifEnabled = true;
    }

    /** The grid of the pager child with argument "pos" == pos. */
    private static RecyclerView tab(Fragment pager, int pos) {
        // Finds the pager child whose "pos" argument matches, waits until its grid has an adapter,
        // and fails with an AssertionError when no child has that position.
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("pos") == pos) {
                RecyclerView rv = f.getView().findViewById(R.id.rv_wall);
                Host.waitUntil(() -> rv.getAdapter() != null);
                return rv;
            }
        }
        throw new AssertionError("no tab " + pos);
    }

    private static Activity details(Activity a, Class<? extends Activity> type) {
        // Consumes the next started intent and builds that activity from it, so the details screen
        // gets exactly the extras MainActivity sent.
        return Robolectric.buildActivity(type, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    private static String snack(Activity a) {
        // A first idle lets the snackbar appear; after its text is read, the clock moves ten
        // seconds on so it is gone before the next snack() looks for one.
        shadowOf(getMainLooper()).idle();
        String s = ((TextView) a.findViewById(R.id.snackbar_text)).getText().toString();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        return s;
    }

    private static int color(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    private static void shows(RecyclerView rv, int n) {
        Host.waitUntil(() -> rv.getAdapter().getItemCount() == n);
    }

    @Test
    public void pagerLikeAddsAndUnlikeRemovesTheFavourite() {
        MainActivity a = home();
        View like = ((ViewPager) a.findViewById(R.id.infinitViewPager)).getChildAt(0)
                .findViewById(R.id.button_pager_fav);
        like.performClick();
        assertEquals(a.getString(R.string.added_to_fav), snack(a));
        assertTrue(db.isFav("9"));
        like.performClick();
        assertEquals(a.getString(R.string.removed_from_fav), snack(a));
        assertFalse(db.isFav("9"));
    }

    @Test
    public void favouritesShowTheSavedOrientationFilteredAndOpenDetails() {
        // Writes the same "settings" file and "orientation" key that Preferences reads; mode 0 is
        // MODE_PRIVATE, and commit makes the write finish before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("orientation", "Landscape").commit();
        db.addToFav(new Wallpaper("8", "w8.png", "1", "Cities", "Landscape", "2", "180", "3.4", "harbor,boats"));
        db.addToFav(new Wallpaper("3", "w3.png", "1", "Cities", "Portrait", "2,4", "75", "4.8", "bridge,river"));
        db.addToFav(new Wallpaper("12", "w12.png", "2", "Nature", "Landscape", "2,3", "390", "2.9", "lake,calm"));
        db.addGif(new GifItem("2", "g2.png", "240", "4.7", "fire,flame"));
        db.addGif(new GifItem("5", "g5.png", "130", "4.3", "snow,fall"));
        MainActivity a = home();
        Fragment pager = click(a, R.id.nav_favourites);
        RecyclerView walls = tab(pager, 0);
        // Only 8 and 12 are Landscape, so the Landscape setting shows two of the three favourites.
        shows(walls, 2);
        View colors = ((View) walls.getParent()).findViewById(R.id.rv_wall_colors);
        View go = ((View) walls.getParent()).findViewById(R.id.button_colors_go);
        // Colour position 2 of the list "1,2,3,4,5" is id 3, and of 8 ("2") and 12 ("2,3") only 12
        // lists it, so one remains; touching it again turns the filter off and both come back.
        touch((RecyclerView) colors, 2);
        go.performClick();
        shows(walls, 1);
        touch((RecyclerView) colors, 2);
        go.performClick();
        shows(walls, 2);
        // "lake" is one of 12's tags; the tap still sends the full list "8,12" with position 1, so
        // details can page through every favourite.
        search(a, "lake");
        shows(walls, 1);
        item(walls, 0).performClick();
        opened(a, WallPaperDetailsActivity.class, 1);
        assertEquals("8,12", ids(AppConfig.wallpaperDetailList));
        search(a, ""); // the menu rebuilt for the next tab restores the typed text

        int accent = ContextCompat.getColor(a, R.color.colorAccent);
        ViewPager vp = a.findViewById(R.id.container_fav);
        a.findViewById(R.id.tv_tabs_gif).performClick();
        // The options menu is rebuilt on a later frame, so the clock is advanced before the tab
        // colours and the search view are checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // menu rebuilt on a frame
        assertEquals(1, vp.getCurrentItem());
        assertEquals(accent, color(a, R.id.tv_tabs_gif));
        assertEquals(ContextCompat.getColor(a, R.color.white), color(a, R.id.tv_tab_wall));
        RecyclerView gifs = tab(pager, 1);
        shows(gifs, 2);
        // "snow" matches only GIF 5, which sits at position 1 of the unfiltered "2,5" handed to
        // the details screen.
        search(a, "snow");
        shows(gifs, 1);
        item(gifs, 0).performClick();
        opened(a, GIFsDetailsActivity.class, 1);
        assertEquals("2,5", ids(AppConfig.gifList));

        // Moving the pager back by swipe, not by tapping the label, must also give the wallpaper
        // tab the accent colour.
        vp.setCurrentItem(0, true);
        shadowOf(getMainLooper()).idle();
        assertEquals(accent, color(a, R.id.tv_tab_wall));
    }

    // The screen's views are rebuilt while its fragments live on (detach, attach)
    @Test
    public void favouritesShowAgainWhenTheirViewIsRebuilt() {
        db.addToFav(new Wallpaper("3", "w3.png", "1", "Cities", "Portrait", "2,4", "75", "4.8", "bridge,river"));
        MainActivity a = Host.start();
        Fragment pager = click(a, R.id.nav_favourites);
        shows(tab(pager, 0), 1);
        // commitNow detaches and then reattaches the pager, destroying and rebuilding its views,
        // and the favourite must be shown again afterwards.
        a.getSupportFragmentManager().beginTransaction().detach(pager).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(pager).commitNow();
        shows(tab(pager, 0), 1);
    }

    @Test
    public void gifTabIsHiddenWhenGifsAreOff() {
        AppConfig.gifEnabled = false;
        MainActivity a = Host.start();
        click(a, R.id.nav_favourites);
        // With GIFs off, the tab row is GONE and the pager adapter holds a single page.
        assertEquals(View.GONE, a.findViewById(R.id.ll_fav).getVisibility());
        assertEquals(1, ((ViewPager) a.findViewById(R.id.container_fav)).getAdapter().getCount());
    }

    @Test
    public void detailsShowTheWallpaperAndRecordItAsRecent() {
        MainActivity a = home();
        // Opens latest positions 2 then 0, ids 16 and 19 in LATEST, checking each one's category
        // in both the text view and the title.
        for (int pos : new int[] {2, 0}) {
            item(list(a, R.id.rv_home_latest), pos).performClick();
            Activity d = details(a, WallPaperDetailsActivity.class);
            String cat = pos == 2 ? "Nature" : "Space";
            assertEquals(cat, ((TextView) d.findViewById(R.id.tv_wall_details_cat)).getText().toString());
            assertEquals(cat, ((WallPaperDetailsActivity) d).getSupportActionBar().getTitle());
        }
        // A fresh home shows the last opened first, so recent reads "19,16"; the full recent list
        // keeps that order.
        a = home();
        assertEquals("19,16", tapped(a, list(a, R.id.rv_home_recent), 0));
        click(a, R.id.button_recent_all);
        assertEquals("19,16", tapped(a, list(a, R.id.rv_wall), 1));
    }

    // Offline, the GIF tab reads the liked GIFs
    @Test
    public void likedGifShowsInTheFavouriteGifTabAndOfflineUntilUnliked() {
        MainActivity a = Host.start();
        // Host.start without home(): the GIF tab's grid is awaited directly through tab().
        item(tab(click(a, R.id.nav_gifs), 0), 0).performClick();
        View like = details(a, GIFsDetailsActivity.class).findViewById(R.id.button_gif_like);
        like.performClick();
        back(a);
        RecyclerView favs = tab(click(a, R.id.nav_favourites), 1);
        shows(favs, 1);
        item(favs, 0).performClick();
        opened(a, GIFsDetailsActivity.class, 0);
        assertEquals("8", ids(AppConfig.gifList));

        // A second activity started offline must still list the liked GIF 8 in its GIF tab.
        OfflineTest.offline();
        MainActivity off = Host.start();
        item(tab(click(off, R.id.nav_gifs), 0), 0).performClick();
        opened(off, GIFsDetailsActivity.class, 0);
        assertEquals("8", ids(AppConfig.gifList));

        // The details screen from the start is still alive, so its like button unlikes GIF 8, and
        // the favourite GIF tab then drops to zero.
        like.performClick();
        back(a);
        shows(tab(click(a, R.id.nav_favourites), 1), 0);
    }
}
