/*
 * Keeps the app's offline data in one SQLite database: five wallpaper tables sharing one column
 * set, plus gifs and categories. Callers may open it with openDatabase and close it when done, or
 * just call a method, since each one reaches the handle through db(), which reopens it after a
 * close. Every wallpaper read goes through queryWallpapers, which builds a bound filter for an
 * optional column match, orientation and colours, and wallpaper writes build their rows with
 * wallpaperValues. Table names from callers are checked against a fixed set before they reach SQL.
 */
package com.dorvaza.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvaza.items.Category;
import com.dorvaza.items.GifItem;
import com.dorvaza.items.Wallpaper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The local database: cached server lists ("latest", "featured", "catlist", "categories"), the
 * user's favourites ("fav", "gifs") and the recently viewed wallpapers ("recent").
 * Every table has an autoincrement "seq" column, so insertion order is ORDER BY seq.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * onCreate runs only when the file does not yet exist, so schema changes there reach new
     * installs only.
     */
    private static final String DB_NAME = "wallpapers.db";
    private static final int DB_VERSION = 1;

    // wallpaper tables a caller may name; table names can't be SQL parameters
    private static final Set<String> WALLPAPER_TABLES =
            new HashSet<>(Arrays.asList("latest", "featured", "fav", "catlist"));

    /**
     * These names must match wallpaperValues' keys and queryWallpapers' projection, whose results
     * are read by positions 0 to 8.
     */
    private static final String WALL_COLUMNS = "id TEXT, image TEXT, cid TEXT, cname TEXT, type TEXT, "
            + "colors TEXT, views TEXT, rate TEXT, tags TEXT";

    /**
     * Cached handle, null until first use; db() replaces it once it is closed.
     */
    private SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // same id only once per table (insert-or-ignore keeps the first-seen row)
        db.execSQL("CREATE TABLE latest (seq INTEGER PRIMARY KEY AUTOINCREMENT, " + WALL_COLUMNS + ", UNIQUE(id))");
        db.execSQL("CREATE TABLE featured (seq INTEGER PRIMARY KEY AUTOINCREMENT, " + WALL_COLUMNS + ", UNIQUE(id))");
        db.execSQL("CREATE TABLE fav (seq INTEGER PRIMARY KEY AUTOINCREMENT, " + WALL_COLUMNS + ", UNIQUE(id))");
        // one row per wallpaper per category
        db.execSQL("CREATE TABLE catlist (seq INTEGER PRIMARY KEY AUTOINCREMENT, " + WALL_COLUMNS + ", UNIQUE(cid, id))");
        // re-viewing replaces the row, which gets a new (highest) seq: newest first is seq DESC
        db.execSQL("CREATE TABLE recent (seq INTEGER PRIMARY KEY AUTOINCREMENT, " + WALL_COLUMNS + ", UNIQUE(id))");
        // gifs holds only GIF fields, with the same one-row-per-id rule as fav.
        db.execSQL("CREATE TABLE gifs (seq INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, image TEXT, views TEXT, "
                + "rate TEXT, tags TEXT, UNIQUE(id))");
        // categories has no unique key; setCategories prevents duplicates by clearing the table
        // before each refill.
        db.execSQL("CREATE TABLE categories (seq INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT, image TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 is the only one
    }

    public void openDatabase() {
        // Optional, since db() opens the database on demand.
        db = getWritableDatabase();
    }

    private SQLiteDatabase db() {
        // After close() the old handle is no longer open, so the next call opens a fresh one; this
        // is what lets WallPaperDetailsActivity add and close without calling openDatabase.
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        return db;
    }

    private static String checkTable(String table) {
        // Only latest, featured, fav and catlist pass; recent, gifs and categories are reached
        // only through their own methods.
        if (!WALLPAPER_TABLES.contains(table)) {
            throw new IllegalArgumentException("Unknown table: " + table);
        }
        return table;
    }

    public ArrayList<Wallpaper> getRecentWallpapers(String orientation, String colors, String limit) {
        // Newest first by seq; limit is a SQLite LIMIT string such as "10", and null returns every
        // row.
        return queryWallpapers("recent", null, null, "seq DESC", orientation, colors, limit);
    }

    public ArrayList<Wallpaper> getWallpapers(String table, String order, String orientation, String colors) {
        // views and rate are text columns, so they are cast to sort as numbers. As text, "9" would
        // come before "10" in descending order; cast, 10 comes first. Ties keep insertion order
        // through seq ASC, and any other order, null included, is plain insertion order.
        String orderBy;
        if ("views".equals(order)) {
            orderBy = "CAST(views AS INTEGER) DESC, seq ASC";
        } else if ("rate".equals(order)) {
            orderBy = "CAST(rate AS REAL) DESC, seq ASC";
        } else {
            orderBy = "seq ASC";
        }
        // No extra where clause and no limit; an unknown table throws IllegalArgumentException
        // before any query runs.
        return queryWallpapers(checkTable(table), null, null, orderBy, orientation, colors, null);
    }

    public ArrayList<Wallpaper> getCategoryWallpapers(String cid, String orientation, String colors) {
        // catlist is named here directly, so checkTable is not needed.
        return queryWallpapers("catlist", "cid = ?", cid, "seq ASC", orientation, colors, null);
    }

    /**
     * Rows of a wallpaper table (a fixed name) matching the optional where clause, the orientation
     * (type, exact; "" = any) and the colours (comma-separated ids; a row matches if any of them
     * is among its colours; "" = any).
     */
    private ArrayList<Wallpaper> queryWallpapers(String table, String where, String whereArg, String orderBy,
                                                 String orientation, String colors, String limit) {
        // A condition that is always true lets each filter be appended with AND, whichever filters
        // are present.
        StringBuilder selection = new StringBuilder("1 = 1");
        ArrayList<String> args = new ArrayList<>();
        if (where != null) {
            selection.append(" AND ").append(where);
            // whereArg is bound to the single ? in where, and each caller here passes one.
            args.add(whereArg);
        }
        // A null or empty orientation adds no filter.
        if (orientation != null && !orientation.isEmpty()) {
            selection.append(" AND type = ?");
            args.add(orientation);
        }
        if (colors != null) {
            StringBuilder colorSelection = new StringBuilder();
            // Each id is wrapped in commas on both sides, so "3" matches colors "1,3,5" as
            // ",1,3,5," LIKE "%,3,%" but does not match "13". Blank ids, as in "3,,5", are
            // skipped, and a value made only of blanks adds no filter.
            for (String color : colors.split(",")) {
                color = color.trim();
                if (color.isEmpty()) {
                    continue;
                }
                if (colorSelection.length() > 0) {
                    colorSelection.append(" OR ");
                }
                colorSelection.append("(',' || colors || ',') LIKE ?");
                args.add("%," + color + ",%");
            }
            if (colorSelection.length() > 0) {
                selection.append(" AND (").append(colorSelection).append(")");
            }
        }

        ArrayList<Wallpaper> list = new ArrayList<>();
        // Every value is bound as an argument; only the table, the column names and orderBy are
        // spliced into the SQL, and all of these come from this class.
        Cursor cursor = db().query(table,
                new String[]{"id", "image", "cid", "cname", "type", "colors", "views", "rate", "tags"},
                selection.toString(), args.toArray(new String[0]), null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                // Positions follow the projection above, which is in the order of the Wallpaper
                // constructor's parameters.
                list.add(new Wallpaper(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8)));
            }
        } finally {
            // Closed in finally so a failure while reading does not leave the cursor open.
            cursor.close();
        }
        return list;
    }

    public ArrayList<Category> getCategories() {
        ArrayList<Category> list = new ArrayList<>();
        // Rows come back in the order setCategories inserted them.
        Cursor cursor = db().query("categories", new String[]{"id", "name", "image"},
                null, null, null, null, "seq ASC");
        try {
            while (cursor.moveToNext()) {
                list.add(new Category(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public ArrayList<GifItem> getGifs() {
        ArrayList<GifItem> list = new ArrayList<>();
        // Liked GIFs in the order they were added.
        Cursor cursor = db().query("gifs", new String[]{"id", "image", "views", "rate", "tags"},
                null, null, null, null, "seq ASC");
        try {
            while (cursor.moveToNext()) {
                list.add(new GifItem(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public boolean isFav(String id) {
        // fav's UNIQUE(id) keeps this count at 0 or 1.
        return DatabaseUtils.queryNumEntries(db(), "fav", "id = ?", new String[]{id}) > 0;
    }

    public void addToFav(Wallpaper wallpaper) {
        // Ignore on conflict: adding a wallpaper already in fav keeps the first row and its seq,
        // so its place in the list doesn't move.
        db().insertWithOnConflict("fav", null, wallpaperValues(wallpaper), SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeFav(String id) {
        // Deleting an id that isn't present changes nothing.
        db().delete("fav", "id = ?", new String[]{id});
    }

    public void addWallpaper(Wallpaper wallpaper, String table) {
        // Duplicates are skipped; in catlist a duplicate is the same id under the same cid, so one
        // wallpaper can appear once per category.
        db().insertWithOnConflict(checkTable(table), null, wallpaperValues(wallpaper), SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void clearWallpapers(String table) {
        // Removes every row; seq keeps rising afterwards, since AUTOINCREMENT never reuses values.
        db().delete(checkTable(table), null, null);
    }

    public void clearCategoryWallpapers(String table, String cid) {
        // Removes only one category's rows, so that category can be refilled without touching the
        // others.
        db().delete(checkTable(table), "cid = ?", new String[]{cid});
    }

    /**
     * Called once per details view, and with the seq DESC read a re-viewed wallpaper moves to the
     * front. Example: viewing A, then B, then A again reads back as A, B.
     */
    public void addRecent(Wallpaper wallpaper) {
        // REPLACE deletes an existing row with this id and inserts a new one with a higher seq
        db().insertWithOnConflict("recent", null, wallpaperValues(wallpaper), SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static ContentValues wallpaperValues(Wallpaper wallpaper) {
        // Keys are the WALL_COLUMNS names; seq is left out so SQLite assigns the next one.
        ContentValues values = new ContentValues();
        values.put("id", wallpaper.getId());
        values.put("image", wallpaper.getImage());
        values.put("cid", wallpaper.getCategoryId());
        values.put("cname", wallpaper.getCategoryName());
        values.put("type", wallpaper.getType());
        values.put("colors", wallpaper.getColors());
        values.put("views", wallpaper.getViews());
        values.put("rate", wallpaper.getRate());
        values.put("tags", wallpaper.getTags());
        return values;
    }

    public boolean isGifFav(String id) {
        return DatabaseUtils.queryNumEntries(db(), "gifs", "id = ?", new String[]{id}) > 0;
    }

    public void addGif(GifItem gif) {
        ContentValues values = new ContentValues();
        values.put("id", gif.getId());
        values.put("image", gif.getImage());
        values.put("views", gif.getViews());
        values.put("rate", gif.getRate());
        values.put("tags", gif.getTags());
        // Ignore on conflict stops a repeated like from adding a second row or moving the first.
        db().insertWithOnConflict("gifs", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeGif(String id) {
        db().delete("gifs", "id = ?", new String[]{id});
    }

    public void setCategories(ArrayList<Category> categories) {
        // The delete and the inserts run in one transaction, so a failure keeps the old categories
        // rather than leaving a partial list. An empty list leaves the table empty.
        SQLiteDatabase database = db();
        database.beginTransaction();
        try {
            database.delete("categories", null, null);
            for (Category category : categories) {
                ContentValues values = new ContentValues();
                values.put("id", category.getId());
                values.put("name", category.getName());
                values.put("image", category.getImage());
                database.insert("categories", null, values);
            }
            // Without this mark, endTransaction rolls everything back, the delete included.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
