package com.dorvaza.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvaza.interfaces.ItemClickListener;

import okhttp3.Request;

// SKELETON: to be written for real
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

    public Request getAPIRequest(String method, int page, String id, String type, String catId,
                                 String search, String gifId, String rate, String views, String downloads,
                                 String userName, String userEmail, String color, String tags) {
        throw new UnsupportedOperationException();
    }

    public boolean isNetworkAvailable() {
        throw new UnsupportedOperationException();
    }

    public void showError(String title, String message) {
        throw new UnsupportedOperationException();
    }

    public void showSnackBar(View view, String message) {
        throw new UnsupportedOperationException();
    }

    public void showBannerAd(LinearLayout layout) {
        throw new UnsupportedOperationException();
    }

    public int getScreenWidth() {
        throw new UnsupportedOperationException();
    }

    public String getImageUrl(String image, String type) {
        throw new UnsupportedOperationException();
    }
}
