/*
 * Writes wallpapers through DatabaseHelper and reads them back as comma-joined ids. The tests
 * cover the favourites filter by orientation and colour ids, the recent list's order and limit,
 * and the cache tables' order, per-category clearing and numeric sorting.
 */
package com.dorvaza.utils;

import static org.junit.Assert.assertEquals;

import com.dorvaza.items.Wallpaper;

import java.util.List;
import java.util.StringJoiner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    private static Wallpaper w(String id, String cid, String type, String colors, String views, String rate) {
        // Image and category name follow from the ids, so only id, category, orientation, colours,
        // views and rate vary.
        return new Wallpaper(id, "w" + id + ".png", cid, "c" + cid, type, colors, views, rate, "");
    }

    private static String ids(List<Wallpaper> list) {
        StringJoiner j = new StringJoiner(",");
        list.forEach(x -> j.add(x.getId()));
        return j.toString();
    }

    @Test
    public void favouritesFilterByOrientationAndAnyOfTheColours() {
        db.addToFav(w("1", "1", "Portrait", "1", "", ""));
        db.addToFav(w("2", "1", "Portrait", "3,2", "", ""));
        db.addToFav(w("3", "1", "Landscape", "2", "", ""));
        db.addToFav(w("4", "1", "Portrait", "4,12", "", ""));
        db.addToFav(w("5", "1", "Portrait", "5", "", ""));
        assertEquals("1,2,4,5", ids(db.getWallpapers("fav", "", "Portrait", "")));
        assertEquals("3", ids(db.getWallpapers("fav", "", "Landscape", "")));
        // Colour ids match whole: "3,2" passes "1,2" through 2, while "4,12" fails even though its
        // text holds 1 and 2.
        assertEquals("1,2", ids(db.getWallpapers("fav", "", "Portrait", "1,2")));
        assertEquals("", ids(db.getWallpapers("fav", "", "Landscape", "1")));
    }

    @Test
    public void recentIsNewestFirstReviewedMovesUpAndLimited() {
        for (String id : new String[] {"1", "2", "3", "1"}) {
            db.addRecent(w(id, "1", "Portrait", "1", "", ""));
        }
        // Adding 1, 2, 3, 1 yields 1,3,2: a re-added id moves to the front once, and the limit "2"
        // keeps the first two.
        assertEquals("1,3,2", ids(db.getRecentWallpapers("Portrait", "", "10")));
        assertEquals("1,3", ids(db.getRecentWallpapers("Portrait", "", "2")));
    }

    @Test
    public void cacheKeepsFirstSeenOrderClearsOneCategoryAndSortsNumerically() {
        db.addWallpaper(w("1", "1", "Portrait", "1", "95", "4.5"), "catlist");
        db.addWallpaper(w("2", "2", "Portrait", "1", "510", "2.6"), "catlist");
        db.addWallpaper(w("3", "1", "Portrait", "1", "1000", "10.0"), "catlist");
        // The duplicate of id 1 must not be listed twice, and clearing category 2 leaves category
        // 1 in first-seen order.
        db.addWallpaper(w("1", "1", "Portrait", "1", "95", "4.5"), "catlist");
        db.clearCategoryWallpapers("catlist", "2");
        assertEquals("1,3", ids(db.getCategoryWallpapers("1", "Portrait", "")));
        assertEquals("", ids(db.getCategoryWallpapers("2", "Portrait", "")));

        for (Wallpaper x : db.getCategoryWallpapers("1", "", "")) {
            db.addWallpaper(x, "latest");
        }
        db.addWallpaper(w("2", "2", "Portrait", "1", "510", "2.6"), "latest");
        // Re-adding id 3 keeps its first place, so latest reads 1,3,2, unlike the recent list.
        db.addWallpaper(w("3", "1", "Portrait", "1", "1000", "10.0"), "latest");
        assertEquals("1,3,2", ids(db.getWallpapers("latest", "", "Portrait", "")));
        // Views 95, 510 and 1000 sort as numbers to 3,2,1, and rates 10.0, 4.5 and 2.6 to 3,1,2.
        // Compared as text, both would give 1,2,3.
        assertEquals("3,2,1", ids(db.getWallpapers("latest", "views", "Portrait", "")));
        assertEquals("3,1,2", ids(db.getWallpapers("latest", "rate", "Portrait", "")));
    }
}
