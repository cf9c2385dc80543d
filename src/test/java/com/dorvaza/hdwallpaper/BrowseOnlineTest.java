/*
 * Robolectric tests that drive MainActivity's browsing screens against the answers set up through
 * Host: the categories list and its text filter, a category's paged wallpapers with the colour
 * filter and the local cache, the latest, popular and rated lists, the three GIF tabs, GIF search,
 * and the screens shown when there are no answers or an unauthorised one. The steps reuse
 * HomeOnlineTest's helpers, which tap, type, wait and read back the id list a details screen was
 * handed. Tests that swap the answers with Host.serve count on tearDown to serve Host.DATA again
 * before the next test.
 */
package com.dorvaza.hdwallpaper;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.dorvaza.hdwallpaper.HomeOnlineTest.back;
import static com.dorvaza.hdwallpaper.HomeOnlineTest.click;
import static com.dorvaza.hdwallpaper.HomeOnlineTest.drain;
import static com.dorvaza.hdwallpaper.HomeOnlineTest.home;
import static com.dorvaza.hdwallpaper.HomeOnlineTest.ids;
import static com.dorvaza.hdwallpaper.HomeOnlineTest.item;
import static com.dorvaza.hdwallpaper.HomeOnlineTest.opened;
import static com.dorvaza.hdwallpaper.HomeOnlineTest.search;
import static com.dorvaza.hdwallpaper.HomeOnlineTest.shown;
import static com.dorvaza.hdwallpaper.HomeOnlineTest.tapped;
import static com.dorvaza.hdwallpaper.HomeOnlineTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.adapter.CategoriesAdapter;
import com.dorvaza.fragments.WallpaperByCategoryFragment;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.DatabaseHelper;
import com.wallpaper.hd.Assassins.Creed.R;

import java.io.File;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowseOnlineTest {

    /**
     * Expected ids of category 1's wallpapers in server order; the same string is checked against
     * the tapped list and against the database copy.
     */
    static final String CITIES = "18,14,10,7,5,3,1";

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @After
    public void tearDown() throws Exception {
        // Two tests switch to other answers (null, or the unauthorized folder), so the default
        // data is restored after every test.
        Host.serve(Host.DATA);
    }

    private static RecyclerView rv(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    /**
     * Returns once the screen's progress view is not VISIBLE, whether it went GONE or INVISIBLE,
     * so the following checks see the finished state rather than the loading one.
     */
    private static void loaded(Fragment f, int progress) {
        Host.waitUntil(() -> f.getView().findViewById(progress).getVisibility() != VISIBLE);
    }

    @Test
    public void categoriesListFiltersByTypedTextAndOpens() {
        MainActivity a = home();
        // Drains the categories grid to four items with no footer before reading ids, so getIdAt
        // never reads a position that is still loading.
        RecyclerView list = drain(rv(click(a, R.id.nav_categories), R.id.rv_cat), 4);
        // The grid's adapter is an AnimationAdapter wrapping the CategoriesAdapter, so it is
        // unwrapped to read category ids.
        CategoriesAdapter ad = (CategoriesAdapter) ((AnimationAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals("1234", ad.getIdAt(0) + ad.getIdAt(1) + ad.getIdAt(2) + ad.getIdAt(3));
        // Upper-case "TUR" is expected to leave only Nature, so the filter ignores case; touching
        // position 0 afterwards must open cid 2, not the unfiltered first item.
        search(a, "TUR");
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        touch(list, 0);
        Fragment f = Host.shown(a);
        assertEquals(WallpaperByCategoryFragment.class, f.getClass());
        assertEquals("2", f.getArguments().getString("cid"));
        assertEquals("Nature", a.getSupportActionBar().getTitle());
    }

    @Test
    public void categoryWallpapersPageCacheFilterByColourAndOpen() {
        MainActivity a = home();
        RecyclerView cats = drain(rv(click(a, R.id.nav_categories), R.id.rv_cat), 4);
        touch(cats, 0);
        Fragment f = Host.shown(a);
        RecyclerView list = drain(rv(f, R.id.rv_wall_by_cat), 7);
        // Seven items drained, then position 1 tapped: the details screen must get the whole
        // category list, not just the visible page.
        assertEquals(CITIES, tapped(a, list, 1));
        // Paging also writes the category's wallpapers to the database, with the same order for
        // Portrait and an empty colour filter.
        assertEquals(CITIES, ids(new DatabaseHelper(a).getCategoryWallpapers("1", "Portrait", "")));

        // Choosing colour position 1 and pressing go reloads the same list, which must shrink to
        // three ids in server order.
        touch(rv(f, R.id.rv_wall_colors), 1);
        f.getView().findViewById(R.id.button_colors_go).performClick();
        assertEquals("14,5,3", tapped(a, drain(list, 3), 0));

        back(a);
        // Category position 3 has no wallpapers: once its progress view hides, the empty-message
        // view must be VISIBLE.
        touch(cats, 3);
        Fragment empty = Host.shown(a);
        assertEquals("4", empty.getArguments().getString("cid"));
        loaded(empty, R.id.pb_wallcat);
        assertEquals(VISIBLE, empty.getView().findViewById(R.id.tv_empty_wallcat).getVisibility());
    }

    @Test
    public void sortedListsPageToTheEndInServerOrder() {
        MainActivity a = home();
        String latest = "19,18,16,14,13,11,10,9,7,6,5,4,3,2,1";
        // The full latest list has fifteen ids; drain scrolls until paging stops, and the cached
        // copy must keep the same order.
        assertEquals(latest, tapped(a, drain(rv(click(a, R.id.button_latest_all), R.id.rv_wall), 15), 0));
        assertEquals(latest, ids(new DatabaseHelper(a).getWallpapers("latest", "", "Portrait", "")));
        back(a);
        assertEquals("9,14,4,16,7,2,19,5,13,11,1,6,3,18,10",
                tapped(a, drain(rv(click(a, R.id.button_popular_all), R.id.rv_wall), 15), 0));
        back(a);
        assertEquals("11,3,7,19,2,16,10,5,9,13,1,18,4,14,6",
                tapped(a, drain(rv(click(a, R.id.nav_rated), R.id.rv_wall), 15), 0));
    }

    @Test
    public void gifTabsLoadWhenFirstShownInServerOrder() {
        MainActivity a = home();
        Fragment gifs = click(a, R.id.nav_gifs);
        RecyclerView[] lists = new RecyclerView[3];
        // Pages are matched by their "pos" argument instead of their order in the fragment
        // manager, so lists[i] is always tab i.
        for (Fragment page : gifs.getChildFragmentManager().getFragments()) {
            lists[page.getArguments().getInt("pos")] = rv(page, R.id.rv_wall);
        }
        String[] orders = {"8,7,6,5,4,3,2,1", "4,8,2,7,5,1,6,3", "2,5,7,4,1,8,3,6"};
        int[] tabs = {R.id.tv_gif_latest, R.id.tv_gif_popular, R.id.tv_gif_rated};
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                // Tabs other than the first have no adapter until their tab label is clicked,
                // which shows they load only when first shown.
                assertNull(lists[i].getAdapter());
                gifs.getView().findViewById(tabs[i]).performClick();
            }
            item(drain(lists[i], 8), 0).performClick();
            opened(a, GIFsDetailsActivity.class, 0);
            assertEquals(orders[i], ids(AppConfig.gifList));
        }
    }

    @Test
    public void submittedGifSearchOpensGifResults() {
        MainActivity a = home();
        click(a, R.id.nav_gifs);
        // The trailing newline submits the query; from the GIFs screen that starts
        // SearchGIFActivity rather than the wallpaper search.
        search(a, "ea\n");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchGIFActivity.class.getName(), i.getComponent().getClassName());
        // The started intent is replayed into a real SearchGIFActivity so its result list ("8,3")
        // can be drained and tapped.
        SearchGIFActivity s = Robolectric.buildActivity(SearchGIFActivity.class, i).setup().get();
        item(drain(HomeOnlineTest.list(s, R.id.rv_search), 2), 1).performClick();
        opened(s, GIFsDetailsActivity.class, 1);
        assertEquals("8,3", ids(AppConfig.gifList));
    }

    @Test
    public void withoutAnswersSectionsHideListsShowEmptyAndTypingIsIgnored() throws Exception {
        // Host.serve(null) makes every request come back without answers, so each home section is
        // expected to be GONE.
        Host.serve(null);
        MainActivity a = home();
        for (int id : new int[] {R.id.ll_latest, R.id.ll_popular, R.id.ll_cat, R.id.infinitViewPager}) {
            assertEquals(GONE, shown(a, id));
        }
        Fragment f = click(a, R.id.nav_categories);
        // A first query is typed, loading is awaited, then a second one: the empty view stays and
        // the grid still has no adapter, so typing does not build a list from nothing.
        search(a, "na");
        loaded(f, R.id.pb_cat);
        search(a, "nat");
        assertEquals(VISIBLE, f.getView().findViewById(R.id.tv_empty_cat).getVisibility());
        assertNull(rv(f, R.id.rv_cat).getAdapter());
        back(a);
        Fragment rated = click(a, R.id.nav_rated);
        loaded(rated, R.id.pb_wall);
        assertEquals(VISIBLE, rated.getView().findViewById(R.id.tv_empty_wall).getVisibility());
    }

    @Test
    public void unauthorizedAnswerShowsTheErrorAndLeavesListsEmpty() throws Exception {
        Host.serve(new File("src/test/resources/unauthorized"));
        MainActivity a = home();
        Fragment f = click(a, R.id.nav_categories);
        loaded(f, R.id.pb_cat);
        unauthorized(a);
        assertNull(rv(f, R.id.rv_cat).getAdapter());
        back(a);
        f = click(a, R.id.nav_rated);
        loaded(f, R.id.pb_wall);
        unauthorized(a);
        assertNull(rv(f, R.id.rv_wall).getAdapter());
    }

    private static void unauthorized(MainActivity a) {
        // The dialog is dismissed after each check, so the second call's isShowing assertion can
        // pass only if the second screen opened a new dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(a.getString(R.string.error_unauth_access), ((TextView) d.findViewById(R.id.alertTitle)).getText());
        d.dismiss();
    }
}
