/*
 * Robolectric tests for the online home screen, plus the static helpers that BrowseOnlineTest and
 * FavouritesDetailsTest import. The helpers start and wait for the home screen, click through the
 * activity and hand back the fragment then shown, drain paged lists, tap items by click or by raw
 * touch events, type into the SearchView, and turn item lists into comma-joined ids. The tests
 * check the home rows' server order, the recent row that shows up once two wallpapers are
 * recorded, the pager and category taps, the "all" buttons and the submitted wallpaper search.
 * Nearly every helper idles the main looper or waits through Host so that the next assertion sees
 * the settled UI.
 */
package com.dorvaza.hdwallpaper;

import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorvaza.fragments.CategoriesFragment;
import com.dorvaza.fragments.WallpaperByCategoryFragment;
import com.dorvaza.fragments.WallpaperFragment;
import com.dorvaza.fragments.WallpaperListFragment;
import com.dorvaza.items.GifItem;
import com.dorvaza.items.Wallpaper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.DatabaseHelper;
import com.wallpaper.hd.Assassins.Creed.R;

import java.util.List;
import java.util.StringJoiner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeOnlineTest {

    /**
     * The first ten ids of the full latest and popular orders checked in BrowseOnlineTest, as
     * shown on the home rows.
     */
    static final String LATEST = "19,18,16,14,13,11,10,9,7,6";
    static final String POPULAR = "9,14,4,16,7,2,19,5,13,11";

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @After
    public void tearDown() throws Exception {
        Host.serve(Host.DATA);
    }

    // ---- helpers shared with BrowseOnlineTest ----

    static MainActivity home() {
        MainActivity a = Host.start();
        // Home is ready once its progress view is GONE, which means the server rows have been
        // bound.
        Host.waitUntil(() -> a.findViewById(R.id.pb_home).getVisibility() == GONE);
        return a;
    }

    static Fragment click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs the fragment transaction that the click queued, so
        // Host.shown returns the new screen.
        shadowOf(getMainLooper()).idle();
        return Host.shown(a);
    }

    static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Waits until the list holds n items and no footer (paging has ended). */
    static RecyclerView drain(RecyclerView rv, int n) {
        Host.waitUntil(() -> {
            RecyclerView.Adapter<?> ad = rv.getAdapter();
            // A missing or empty adapter means the first page has not come in yet, so the check
            // keeps waiting.
            if (ad == null || ad.getItemCount() == 0) {
                return false;
            }
            // Each check scrolls to the last item, moving the last visible position to the end so
            // that paging started by scrolling keeps requesting pages until no footer is left.
            rv.scrollToPosition(ad.getItemCount() - 1);
            return ad.getItemCount() == n && ad.getItemViewType(n - 1) != 2; // 2: the footer
        });
        return rv;
    }

    static View item(RecyclerView rv, int pos) {
        // A holder exists only once its position is laid out, so the list scrolls there first and
        // waits for the holder to appear.
        rv.scrollToPosition(pos);
        Host.waitUntil(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** A tap for lists whose taps a RecyclerClickListener catches. */
    static void touch(RecyclerView rv, int pos) {
        View c = item(rv, pos);
        // Aims at the child's centre: a child at left 0, top 300, 200 wide and 100 high is touched
        // at (100, 350).
        float x = c.getLeft() + c.getWidth() / 2f, y = c.getTop() + c.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and then an up at the same spot, 50 ms apart: RecyclerClickListener's
        // GestureDetector must see the down before its onSingleTapUp can report the up as a tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    static void opened(Activity a, Class<?> activity, int pos) {
        // Consumes the next started intent; pos -1 matches an intent that has no "pos" extra, as
        // with the search screens.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(activity.getName(), i.getComponent().getClassName());
        assertEquals(pos, i.getIntExtra("pos", -1));
    }

    static String ids(List<?> items) {
        StringJoiner j = new StringJoiner(",");
        for (Object o : items) {
            // Anything other than a Wallpaper or a GifItem is cast to ColorItem, so a list of
            // another type throws ClassCastException; an empty list gives "".
            j.add(o instanceof Wallpaper ? ((Wallpaper) o).getId() : o instanceof GifItem
                    ? ((GifItem) o).getId() : ((com.dorvaza.items.ColorItem) o).getId());
        }
        return j.toString();
    }

    /** Taps item pos and returns the ids of the list the details screen got. */
    static String tapped(Activity a, RecyclerView rv, int pos) {
        item(rv, pos).performClick();
        // The details intent must carry the tapped position, and the list handed over through
        // AppConfig is returned as ids.
        opened(a, WallPaperDetailsActivity.class, pos);
        return ids(AppConfig.wallpaperDetailList);
    }

    /** Types query into the shown screen's SearchView; a trailing "\n" submits it. */
    static void search(Activity a, String query) {
        SearchView sv = (SearchView) shadowOf(a).getOptionsMenu().findItem(R.id.menu_search).getActionView();
        // The view is expanded before the query is set; trim removes the trailing newline, so
        // "ea\n" sets "ea" and submits it, while "" clears the text without submitting.
        sv.setIconified(false);
        sv.setQuery(query.trim(), query.endsWith("\n"));
        shadowOf(getMainLooper()).idle();
    }

    static void back(MainActivity a) {
        a.onBackPressed();
        shadowOf(getMainLooper()).idle();
    }

    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void homeShowsTheServerRowsInOrderAndRecentFromTwo() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.addRecent(new Wallpaper("1", "w1.png", "1", "Cities", "Portrait", "1", "120", "3.1", "night"));
        MainActivity a = home();
        // With only one recent wallpaper recorded, the recent row stays GONE.
        assertEquals(GONE, shown(a, R.id.ll_recent));
        for (int id : new int[] {R.id.ll_latest, R.id.ll_popular, R.id.ll_cat, R.id.infinitViewPager}) {
            assertEquals(VISIBLE, shown(a, id));
        }
        assertEquals("1,2,3,4,5", ids(AppConfig.colorList));
        assertEquals(LATEST, tapped(a, list(a, R.id.rv_home_latest), 2));
        assertEquals(POPULAR, tapped(a, list(a, R.id.rv_home_popular), 0));
        RecyclerView cats = list(a, R.id.rv_home_cat);
        assertEquals(4, cats.getAdapter().getItemCount());
        assertEquals("Cities", ((android.widget.TextView) item(cats, 0).findViewById(R.id.tv_cat_name)).getText());

        db.addRecent(new Wallpaper("2", "w2.png", "2", "Nature", "Portrait", "3", "340", "4.2", "forest"));
        a = home();
        assertEquals(VISIBLE, shown(a, R.id.ll_recent));
        // After a second one is added, a fresh home shows the row newest first, "2,1", and tapping
        // position 1 sends that whole list.
        assertEquals("2,1", tapped(a, list(a, R.id.rv_home_recent), 1));
    }

    @Test
    public void pagerPageAndCategoryTapsOpenThem() {
        MainActivity a = home();
        ViewPager pager = a.findViewById(R.id.infinitViewPager);
        // Page 1 of the pager opens details at position 1 with the POPULAR list.
        pager.setCurrentItem(1, false);
        shadowOf(getMainLooper()).idle();
        pager.getChildAt(1).findViewById(R.id.rl).performClick(); // page 1
        opened(a, WallPaperDetailsActivity.class, 1);
        assertEquals(POPULAR, ids(AppConfig.wallpaperDetailList));

        // The home category row uses raw touches too; position 1 opens category 2 with its name as
        // the title.
        touch(list(a, R.id.rv_home_cat), 1);
        Fragment f = Host.shown(a);
        assertEquals(WallpaperByCategoryFragment.class, f.getClass());
        assertEquals("2", f.getArguments().getString("cid"));
        assertEquals("Nature", a.getSupportActionBar().getTitle());
    }

    @Test
    public void allButtonsOpenTheirLists() {
        MainActivity a = home();
        all(a, R.id.button_recent_all, WallpaperListFragment.class, 3, R.string.recent_wallpaper);
        all(a, R.id.button_latest_all, WallpaperFragment.class, 0, R.string.latest);
        all(a, R.id.button_popular_all, WallpaperListFragment.class, 1, R.string.popular);
        all(a, R.id.button_cat_all, CategoriesFragment.class, -1, R.string.categories);
    }

    private void all(MainActivity a, int button, Class<?> screen, int pos, int title) {
        Fragment f = click(a, button);
        assertEquals(screen, f.getClass());
        // A negative pos means the screen has no "pos" argument to check, as with the categories
        // screen.
        if (pos >= 0) {
            assertEquals(pos, f.getArguments().getInt("pos"));
        }
        assertEquals(a.getString(title), a.getSupportActionBar().getTitle());
        back(a);
    }

    @Test
    public void submittedSearchOpensWallpaperResults() {
        MainActivity a = home();
        // A submitted query from home starts SearchWallActivity and stores its text in
        // AppConfig.searchText; the same holds from the rated screen and from a category screen.
        search(a, "river\n");
        opened(a, SearchWallActivity.class, -1);
        assertEquals("river", AppConfig.searchText);
        click(a, R.id.nav_rated);
        search(a, "night\n");
        opened(a, SearchWallActivity.class, -1);
        back(a);
        touch(list(a, R.id.rv_home_cat), 0);
        search(a, "river\n");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchWallActivity.class.getName(), i.getComponent().getClassName());

        SearchWallActivity s = Robolectric.buildActivity(SearchWallActivity.class, i).setup().get();
        assertEquals("river", s.getTitle());
        // The rebuilt search screen uses the query as its title and finds two results, "16,3", in
        // that order.
        assertEquals("16,3", tapped(s, drain(list(s, R.id.rv_search), 2), 0));
    }
}
