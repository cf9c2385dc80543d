package com.dorvaza.utils;

import android.content.Context;

import com.dorvaza.items.Category;
import com.dorvaza.items.GifItem;
import com.dorvaza.items.Wallpaper;

import java.util.ArrayList;

// SKELETON: to be written for real
public class DatabaseHelper {

    public DatabaseHelper(Context context) {
    }

    public void openDatabase() {
        throw new UnsupportedOperationException();
    }

    public ArrayList<Wallpaper> getRecentWallpapers(String orientation, String colors, String limit) {
        throw new UnsupportedOperationException();
    }

    public ArrayList<Wallpaper> getWallpapers(String table, String order, String orientation, String colors) {
        throw new UnsupportedOperationException();
    }

    public ArrayList<Wallpaper> getCategoryWallpapers(String cid, String orientation, String colors) {
        throw new UnsupportedOperationException();
    }

    public ArrayList<Category> getCategories() {
        throw new UnsupportedOperationException();
    }

    public ArrayList<GifItem> getGifs() {
        throw new UnsupportedOperationException();
    }

    public boolean isFav(String id) {
        throw new UnsupportedOperationException();
    }

    public void addToFav(Wallpaper wallpaper) {
        throw new UnsupportedOperationException();
    }

    public void removeFav(String id) {
        throw new UnsupportedOperationException();
    }

    public void addWallpaper(Wallpaper wallpaper, String table) {
        throw new UnsupportedOperationException();
    }

    public void clearWallpapers(String table) {
        throw new UnsupportedOperationException();
    }

    public void clearCategoryWallpapers(String table, String cid) {
        throw new UnsupportedOperationException();
    }

    public void addRecent(Wallpaper wallpaper) {
        throw new UnsupportedOperationException();
    }

    public boolean isGifFav(String id) {
        throw new UnsupportedOperationException();
    }

    public void addGif(GifItem gif) {
        throw new UnsupportedOperationException();
    }

    public void removeGif(String id) {
        throw new UnsupportedOperationException();
    }

    public void setCategories(ArrayList<Category> categories) {
        throw new UnsupportedOperationException();
    }
}
