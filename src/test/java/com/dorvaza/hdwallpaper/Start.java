/*
 * Runs MainActivity on a 360x640dp xhdpi screen with native rendering and waits until the home
 * progress bar is no longer visible. It then gives image loads time on the main looper and draws
 * the whole window into an ARGB bitmap, saved as PNG at full quality. Nothing is asserted; only
 * the wait's ten-second limit or I/O can fail it.
 */
package com.dorvaza.hdwallpaper;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): MainActivity under Robolectric, its host, against the content
 * server stand-in. Prints the title it shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void launch() throws Exception {
        Host.setUp();
        MainActivity activity = Host.start();
        View root = activity.getWindow().getDecorView();
        View progress = activity.findViewById(com.wallpaper.hd.Assassins.Creed.R.id.pb_home);
        Host.waitUntil(() -> progress.getVisibility() != View.VISIBLE);
        // let Picasso deliver its batches
        for (int i = 0; i < 40; i++) {
            // Forty rounds of 25 ms sleep and 50 ms of looper time give about 1 s of wall clock
            // and 2 s of looper clock.
            Thread.sleep(25);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        System.out.println("title: " + activity.getSupportActionBar().getTitle());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Only the second drawing, made on a cleared bitmap, reaches the file.
        bitmap.eraseColor(Color.TRANSPARENT);
        root.draw(new Canvas(bitmap));
        File out = new File("target", "screen.png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen: " + out.getAbsolutePath());
    }
}
