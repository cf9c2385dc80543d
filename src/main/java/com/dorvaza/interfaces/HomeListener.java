/*
 * Callbacks of the home fetch: a start signal, then the success status and its featured, latest
 * and popular wallpapers, categories and colours.
 */
package com.dorvaza.interfaces;

import com.dorvaza.items.Category;
import com.dorvaza.items.ColorItem;
import com.dorvaza.items.Wallpaper;

import java.util.ArrayList;

public interface HomeListener {
    void onStart();

    void onEnd(String success, ArrayList<Wallpaper> featured, ArrayList<Wallpaper> latest,
               ArrayList<Wallpaper> popular, ArrayList<Category> category, ArrayList<ColorItem> colors);
}
