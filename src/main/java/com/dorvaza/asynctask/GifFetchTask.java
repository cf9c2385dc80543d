/*
 * Runs one request in the background through ApiCall and passes the GIFs read from its "gifs"
 * array to a GifResultListener: onStart before the call, then onResult with success, flag, message
 * and the list.
 */
package com.dorvaza.asynctask;

import com.dorvaza.interfaces.GifResultListener;
import com.dorvaza.items.GifItem;

import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.Request;

/** Any request answered with a "gifs" list (get_latest_gif, get_search_gif ...). */
public class GifFetchTask {

    private final GifResultListener listener;
    private final Request request;

    public GifFetchTask(GifResultListener listener, Request request) {
        this.listener = listener;
        this.request = request;
    }

    public void execute() {
        new ApiCall(request) {
            // Empty unless parse ran, which ApiCall allows only for success "1" and a flag other
            // than "-1"; each execute() builds a fresh task.
            ArrayList<GifItem> gifs = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                listener.onStart();
            }

            @Override
            void parse(JSONObject json) {
                gifs = gifs(json);
            }

            @Override
            protected void onPostExecute(Void result) {
                listener.onResult(success, flag, message, gifs);
            }
        }.execute();
    }
}
