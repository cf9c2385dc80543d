/*
 * Callbacks of one GIF fetch: a start signal, then its status fields and parsed GIFs.
 */
package com.dorvaza.interfaces;

import com.dorvaza.items.GifItem;

import java.util.ArrayList;

public interface GifResultListener {
    void onStart();

    void onResult(String success, String flag, String message, ArrayList<GifItem> gifs);
}
