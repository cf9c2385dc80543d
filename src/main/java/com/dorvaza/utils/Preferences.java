package com.dorvaza.utils;

import android.content.Context;

// SKELETON: to be written for real
public class Preferences {

    public Preferences(Context context) {
    }

    public String getOrientation() {
        throw new UnsupportedOperationException();
    }

    public void setSavedText(String text) {
        throw new UnsupportedOperationException();
    }
}
