package com.dorvaza.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the SharedPreferences file "settings".
 */
public class Preferences {

    private static final String FILE_NAME = "settings";

    private SharedPreferences prefs;

    public Preferences(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The wallpaper orientation to show: Portrait (the default), Landscape or Square. */
    public String getOrientation() {
        return prefs.getString("orientation", "Portrait");
    }

    public void setSavedText(String text) {
        prefs.edit().putString("saved_text", text).apply();
    }
}
