/*
 * Runs one request in the background through ApiCall and reports the categories read from its
 * answer to a LoadCallback: onStart before the call, then onEnd with success, flag, message and
 * the list. The context argument is not kept.
 */
package com.dorvaza.asynctask;

import android.content.Context;

import com.dorvaza.interfaces.LoadCallback;
import com.dorvaza.items.Category;

import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.Request;

/** get_category: the "categories" list. */
public class ApiTask {

    private final LoadCallback callback;
    private final Request request;

    public ApiTask(Context context, LoadCallback callback, Request request) {
        this.callback = callback;
        this.request = request;
    }

    public void execute() {
        new ApiCall(request) {
            // Starts empty and is replaced only when parse runs, so a failed or rejected answer
            // reaches onEnd as an empty list.
            ArrayList<Category> categories = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                callback.onStart();
            }

            @Override
            void parse(JSONObject json) {
                categories = categories(json);
            }

            @Override
            protected void onPostExecute(Void result) {
                callback.onEnd(success, flag, message, categories);
            }
        }.execute();
    }
}
