package com.dorvaza.asynctask;

import android.os.AsyncTask;

import com.dorvaza.items.Category;
import com.dorvaza.items.ColorItem;
import com.dorvaza.items.GifItem;
import com.dorvaza.items.Wallpaper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The part the four tasks share: the HTTP call and the reading of the answer, in the background.
 * Subclasses call the listener's onStart in onPreExecute, read their lists in parse and hand
 * everything to the listener in onPostExecute. A failed call (IO error, HTTP error, no JSON)
 * leaves success "0", flag "0", the exception's message and no parse, so the lists stay empty.
 */
abstract class ApiCall extends AsyncTask<Void, Void, Void> {

    private static final OkHttpClient client = new OkHttpClient();

    private final Request request;
    String success = "0", flag = "0", message = "";

    ApiCall(Request request) {
        this.request = request;
    }

    /**
     * Runs in the background, only for an answer with success "1" and a flag other than "-1".
     */
    abstract void parse(JSONObject json);

    @Override
    protected Void doInBackground(Void... params) {
        try (Response response = client.newCall(request).execute()) {
            String body = response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + ": " + body);
            }
            JSONObject json = new JSONObject(body);
            if (json.optString("success").equals("1") && !json.optString("flag").equals("-1")) {
                parse(json);
            }
            success = json.optString("success");
            flag = json.optString("flag");
            message = json.optString("message");
        } catch (IOException | JSONException e) {
            message = String.valueOf(e.getMessage());
        }
        return null;
    }

    // The list readers skip what isn't an object and read a missing field as "".

    static ArrayList<Wallpaper> wallpapers(JSONObject json, String key) {
        ArrayList<Wallpaper> list = new ArrayList<>();
        for (JSONObject o : objects(json, key)) {
            list.add(new Wallpaper(o.optString("id"), o.optString("image"), o.optString("cat_id"),
                    o.optString("cat_name"), o.optString("type"), o.optString("colors"),
                    o.optString("views"), o.optString("rate"), o.optString("tags")));
        }
        return list;
    }

    static ArrayList<GifItem> gifs(JSONObject json) {
        ArrayList<GifItem> list = new ArrayList<>();
        for (JSONObject o : objects(json, "gifs")) {
            list.add(new GifItem(o.optString("id"), o.optString("image"), o.optString("views"),
                    o.optString("rate"), o.optString("tags")));
        }
        return list;
    }

    static ArrayList<Category> categories(JSONObject json) {
        ArrayList<Category> list = new ArrayList<>();
        for (JSONObject o : objects(json, "categories")) {
            list.add(new Category(o.optString("id"), o.optString("name"), o.optString("image")));
        }
        return list;
    }

    static ArrayList<ColorItem> colors(JSONObject json) {
        ArrayList<ColorItem> list = new ArrayList<>();
        for (JSONObject o : objects(json, "colors")) {
            list.add(new ColorItem(o.optString("id"), o.optString("code")));
        }
        return list;
    }

    private static ArrayList<JSONObject> objects(JSONObject json, String key) {
        ArrayList<JSONObject> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                list.add(o);
            }
        }
        return list;
    }
}
