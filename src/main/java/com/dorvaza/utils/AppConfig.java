package com.dorvaza.utils;

import com.dorvaza.items.ColorItem;
import com.dorvaza.items.GifItem;
import com.dorvaza.items.Wallpaper;

import java.util.ArrayList;

/**
 * State shared between screens: the lists a details screen pages through, the colours and search
 * text, and the feature switches.
 */
public class AppConfig {

    public static ArrayList<Wallpaper> wallpaperDetailList = new ArrayList<>();
    public static ArrayList<GifItem> gifList = new ArrayList<>();
    public static ArrayList<ColorItem> colorList = new ArrayList<>();
    public static String searchText = "";

    public static boolean isColorFilterEnabled = true;
    public static boolean gifEnabled = true;
    public static boolean homeFlag = false;
    public static boolean hasPortrait = false, hasLandscape = false, hasSquare = false;
}
