/*
 * Checks what screens show after the network goes away, given what an earlier online session
 * stored through DatabaseHelper. Most tests load screens online with helpers statically imported
 * from HomeOnlineTest, call offline(), start a new MainActivity and compare the tapped order of
 * ids with the expected cache content. openThenGoOffline instead holds the serial AsyncTask
 * executor, so the network drops between a screen's click and its first page.
 */
package com.dorvaza.hdwallpaper;

import static com.dorvaza.hdwallpaper.HomeOnlineTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorvaza.items.GifItem;
import com.dorvaza.items.Wallpaper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.DatabaseHelper;
import com.wallpaper.hd.Assassins.Creed.R;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    /**
     * Clearing the shadow ConnectivityManager's active network makes it report no connection to
     * any code that asks afterwards, including activities started later in the test.
     */
    static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Text of the TextView with the given id inside one row or page view.
     */
    private static String name(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // LoadHome cached latest + popular rows into "latest"; popular offline is that by views
    @Test
    public void homeOfflineShowsWhatLoadHomeCached() {
        // home() runs once online so its rows are cached. offline() must come before Host.start so
        // the new activity meets no network.
        home();
        offline();
        MainActivity a = Host.start();
        assertEquals(LATEST + ",4,2,5", tapped(a, list(a, R.id.rv_home_latest), 0));
        assertEquals(POPULAR + ",6,18,10", tapped(a, list(a, R.id.rv_home_popular), 0));
        assertEquals(4, list(a, R.id.rv_home_cat).getAdapter().getItemCount());
        assertEquals("Abstract", name(item(list(a, R.id.rv_home_cat), 3), R.id.tv_cat_name));
        ViewPager pager = a.findViewById(R.id.infinitViewPager);
        assertEquals(13, pager.getAdapter().getCount());
        assertEquals("Space", name(pager.getChildAt(0), R.id.tv_pager_cat));
    }

    @Test
    public void categoriesAndACategoryOfflineReadTheirCaches() {
        MainActivity a = home();
        touch(list(a, R.id.rv_home_cat), 0);
        // Paging the first category to 7 items online fills its cache; the last check expects
        // those rows newest first.
        drain(list(a, R.id.rv_wall_by_cat), 7);
        offline();
        a = Host.start();
        click(a, R.id.nav_categories);
        assertEquals(4, list(a, R.id.rv_cat).getAdapter().getItemCount());
        assertEquals("Space", name(item(list(a, R.id.rv_cat), 2), R.id.tv_cat_name));
        back(a);
        touch(list(a, R.id.rv_home_cat), 0);
        assertEquals("18,14,10,7,5,3,1", tapped(a, list(a, R.id.rv_wall_by_cat), 0));
    }

    // The "latest" cache is cleared only by mode 0's first page
    @Test
    public void wallpaperListsOfflineReadLatestInTheirModesOrder() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // A row with 9999 views goes straight into the "latest" cache. After popular paging it
        // must still lead by views. Its absence from the offline latest list below shows that the
        // later latest paging removed it.
        db.addWallpaper(new Wallpaper("99", "w1.png", "1", "Cities", "Portrait", "1", "9999", "9", ""), "latest");
        MainActivity a = home();
        click(a, R.id.button_popular_all);
        drain(list(a, R.id.rv_wall), 15);
        assertEquals("99", db.getWallpapers("latest", "views", "Portrait", "").get(0).getId());
        back(a);
        click(a, R.id.button_latest_all);
        drain(list(a, R.id.rv_wall), 15);

        offline();
        a = Host.start();
        click(a, R.id.button_latest_all);
        assertEquals("19,18,16,14,13,11,10,9,7,6,5,4,3,2,1", tapped(a, list(a, R.id.rv_wall), 0));
        back(a);
        click(a, R.id.button_popular_all);
        // The same cached rows are expected in each mode's order: newest, by views, then by rate.
        assertEquals("9,14,4,16,7,2,19,5,13,11,1,6,3,18,10", tapped(a, list(a, R.id.rv_wall), 0));
        back(a);
        click(a, R.id.nav_rated);
        assertEquals("11,3,7,19,2,16,10,5,9,13,1,18,4,14,6", tapped(a, list(a, R.id.rv_wall), 0));
    }

    /** Opens a screen whose first page is asked for online and arrives after the network drops. */
    private static Fragment openThenGoOffline(MainActivity a, int id) {
        // The blocker occupies the serial executor, so any AsyncTask the click queues there waits
        // until countDown, which comes only after offline().
        CountDownLatch held = new CountDownLatch(1); // the tasks run one at a time
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        Fragment f = click(a, id);
        offline();
        held.countDown();
        return f;
    }

    // The network drops while a list pages; the next page shows the cache in its place
    @Test
    public void wallpaperListThatGoesOfflineWhilePagingShowsTheCache() {
        MainActivity a = home();
        openThenGoOffline(a, R.id.button_popular_all);
        // The expected ids equal the popular row that home cached, read back in place of the
        // online page.
        assertEquals(POPULAR + ",6,18,10", tapped(a, drain(list(a, R.id.rv_wall), 13), 0));
    }

    // The same for a GIF tab, whose offline list is the liked GIFs
    @Test
    public void gifTabThatGoesOfflineWhilePagingShowsTheLikedGifs() {
        // This liked GIF, stored before anything runs, is the one row the offline GIF tab is
        // expected to show.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).addGif(new GifItem("5", "g5.png", "130", "4.3", "snow"));
        MainActivity a = home();
        Fragment gifs = openThenGoOffline(a, R.id.nav_gifs);
        RecyclerView latest = gifs.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_wall);
        item(drain(latest, 1), 0).performClick();
        opened(a, GIFsDetailsActivity.class, 0);
        // AppConfig.gifList, as handed to the details screen, must hold only the liked GIF.
        assertEquals("5", ids(AppConfig.gifList));
    }
}
