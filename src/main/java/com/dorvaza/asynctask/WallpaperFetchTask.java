package com.dorvaza.asynctask;

import android.content.Context;

import com.dorvaza.interfaces.GifResultListener;
import com.dorvaza.interfaces.HomeListener;
import com.dorvaza.interfaces.LoadCallback;
import com.dorvaza.interfaces.WallpaperResultListener;

import okhttp3.Request;

// SKELETON: to be written for real
public class WallpaperFetchTask {

    public WallpaperFetchTask(WallpaperResultListener listener, Request request) {
    }

    public void execute() {
        throw new UnsupportedOperationException();
    }
}
