/*
 * Bundles what screens need to reach the content server and report on it. Every API call is a form
 * POST built by getAPIRequest, and image addresses come from getImageUrl, both rooted at
 * R.string.api_url. It also checks connectivity and shows errors, snack bars and the banner in the
 * given context. A tap listener may be stored so that adapters report taps through handleClick;
 * helpers built with null, as the details screens build them, must not call handleClick.
 */
package com.dorvaza.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.dorvaza.interfaces.ItemClickListener;
import com.standin.ads.BannerAdView;
import com.wallpaper.hd.Assassins.Creed.R;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * What the screens share for talking to the content server (R.string.api_url): building the API
 * requests and image addresses, the network check, the error dialog, snack bars and the banner.
 */
public class ApiRequestHelper {

    private Context context;
    private ItemClickListener listener;

    public ApiRequestHelper(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void handleClick(int position, String type) {
        listener.onClick(position, type);
    }

    /** A POST of every field as a form to api_url + "api"; a null field is sent empty. */
    public Request getAPIRequest(String method, int page, String id, String type, String catId,
                                 String search, String gifId, String rate, String views, String downloads,
                                 String userName, String userEmail, String color, String tags) {
        // The two arrays are parallel, so the i-th name is sent with the i-th value, and a new
        // field needs an entry in both at the same index. All 15 fields are always sent, with
        // package_name taken from the running app.
        String[] names = {"method_name", "page", "package_name", "id", "type", "cat_id", "search",
                "gif_id", "rate", "views", "downloads", "user_name", "user_email", "color", "tags"};
        String[] values = {method, String.valueOf(page), context.getPackageName(), id, type, catId, search,
                gifId, rate, views, downloads, userName, userEmail, color, tags};

        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < names.length; i++) {
            form.add(names[i], values[i] == null ? "" : values[i]);
        }
        // The endpoint is api_url followed directly by "api", with no separator added between
        // them.
        return new Request.Builder()
                .url(context.getString(R.string.api_url) + "api")
                .post(form.build())
                .build();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network or it is not connected; SearchActivity then stops
        // paging and shows its empty text.
        return info != null && info.isConnected();
    }

    public void showError(String title, String message) {
        // AlertDialog needs an Activity context to show; the OK button only dismisses it.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    // the banner stand-in replaces whatever the layout held
    public void showBannerAd(LinearLayout layout) {
        layout.removeAllViews();
        layout.addView(new BannerAdView(context));
    }

    public int getScreenWidth() {
        // Raw pixel width from the display metrics, not density-independent units.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** For example getImageUrl("w1.png", "thumb") is api_url + "images/thumb/w1.png". */
    public String getImageUrl(String image, String type) {
        return context.getString(R.string.api_url) + "images/" + type + "/" + image;
    }
}
