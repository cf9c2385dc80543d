package com.dorvaza.hdwallpaper;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.squareup.picasso.PicassoProvider;
import com.wallpaper.hd.Assassins.Creed.R;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of a run under Robolectric: the content server stand-in on the port of
 * R.string.api_url, Picasso's provider (no manifest provider is installed), and waiting for the
 * app's background work.
 */
public class Host {

    public static final File DATA = new File("stubs/content-server");
    private static ContentServer server;

    public static void setUp() throws IOException {
        if (server == null) {
            try {
                serve(DATA);
            } catch (BindException e) {
                // already serving, started by an earlier test in this JVM
            }
        }
        Robolectric.setupContentProvider(PicassoProvider.class,
                "com.wallpaper.hd.Assassins.Creed.com.squareup.picasso");
    }

    /** Serves the data folder dir from now on, or stops serving when dir is null. */
    public static void serve(File dir) throws IOException {
        if (server != null) {
            server.stop();
            server = null;
        }
        if (dir != null) {
            int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_url)).getPort();
            server = ContentServer.start(port, dir);
        }
    }

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds (background tasks post their results). */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        shadowOf(getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    /** The shown screen, found the way the fragments find it. */
    public static Fragment shown(MainActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        return fm.getFragments().get(fm.getBackStackEntryCount());
    }
}
