/*
 * Runs one server request through ApiCall and hands the "wallpapers" list it parses to a
 * WallpaperResultListener. The listener is told at onPreExecute, and again at onPostExecute with
 * ApiCall's status fields. Each execute builds a fresh ApiCall, so the same task can be run again
 * with the same request.
 */
package com.dorvaza.asynctask;

import com.dorvaza.interfaces.WallpaperResultListener;
import com.dorvaza.items.Wallpaper;

import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.Request;

/** Any request answered with a "wallpapers" list (get_wallpaper, get_latest, searches ...). */
public class WallpaperFetchTask {

    private final WallpaperResultListener listener;
    private final Request request;

    public WallpaperFetchTask(WallpaperResultListener listener, Request request) {
        this.listener = listener;
        this.request = request;
    }

    public void execute() {
        new ApiCall(request) {
            // Starts empty, so if parse never runs, onEnd gets an empty list rather than null.
            ArrayList<Wallpaper> wallpapers = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                listener.onStart();
            }

            @Override
            void parse(JSONObject json) {
                // Replaces the list with the one ApiCall's wallpapers helper builds from the
                // "wallpapers" key.
                wallpapers = wallpapers(json, "wallpapers");
            }

            @Override
            protected void onPostExecute(Void result) {
                // success, flag and message are ApiCall fields; SearchActivity.onPageEnd reads
                // success "1" as a good answer and flag "-1" as refused access.
                listener.onEnd(success, flag, message, wallpapers);
            }
        }.execute();
    }
}
