/*
 * Fetches the home screen's data in the background through ApiCall, reads five lists from the
 * answer, writes part of them to DatabaseHelper and hands them to a HomeListener. onStart runs
 * before the call and onEnd after it, with success and the lists but not flag or message. Because
 * parse runs only for a good answer, a failed call leaves the cache untouched and delivers empty
 * lists.
 */
package com.dorvaza.asynctask;

import android.content.Context;

import com.dorvaza.interfaces.HomeListener;
import com.dorvaza.items.Category;
import com.dorvaza.items.ColorItem;
import com.dorvaza.items.Wallpaper;
import com.dorvaza.utils.DatabaseHelper;

import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.Request;

/**
 * get_home: featured, latest, popular, categories and colours. A good answer is also cached for
 * the home screen's offline path: "featured" is replaced, latest and popular rows go to "latest",
 * and the categories are set.
 */
public class LoadHome {

    private final Context context;
    private final HomeListener listener;
    private final Request request;

    public LoadHome(Context context, HomeListener listener, Request request) {
        // Only the application context is kept; the database is opened from it on the background
        // thread.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.request = request;
    }

    public void execute() {
        new ApiCall(request) {
            ArrayList<Wallpaper> featured = new ArrayList<>(), latest = new ArrayList<>(), popular = new ArrayList<>();
            ArrayList<Category> categories = new ArrayList<>();
            ArrayList<ColorItem> colors = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                listener.onStart();
            }

            @Override
            void parse(JSONObject json) {
                featured = wallpapers(json, "featured");
                latest = wallpapers(json, "latest");
                popular = wallpapers(json, "popular");
                categories = categories(json);
                colors = colors(json);
                // Called inside parse, so the database writes run on the background thread after
                // all five lists are read.
                cache();
            }

            private void cache() {
                DatabaseHelper database = new DatabaseHelper(context);
                // Only "featured" is cleared before writing; latest and popular rows are added to
                // "latest" without clearing it first.
                database.clearWallpapers("featured");
                for (Wallpaper wallpaper : featured) {
                    database.addWallpaper(wallpaper, "featured");
                }
                for (Wallpaper wallpaper : latest) {
                    database.addWallpaper(wallpaper, "latest");
                }
                for (Wallpaper wallpaper : popular) {
                    database.addWallpaper(wallpaper, "latest");
                }
                database.setCategories(categories);
                database.close();
            }

            @Override
            protected void onPostExecute(Void result) {
                listener.onEnd(success, featured, latest, popular, categories, colors);
            }
        }.execute();
    }
}
