package com.dorvaza.interfaces;

import com.dorvaza.items.Wallpaper;

import java.util.ArrayList;

/**
 * Callbacks of WallpaperFetchTask: onStart at its start, then onEnd with the status fields and the
 * parsed wallpapers.
 */
public interface WallpaperResultListener {
    void onStart();

    void onEnd(String success, String flag, String message, ArrayList<Wallpaper> result);
}
