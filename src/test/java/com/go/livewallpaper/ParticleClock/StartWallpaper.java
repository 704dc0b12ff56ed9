/*
 * Renders a frame of the running wallpaper to a PNG for viewing. It hosts the engine at 480x800,
 * advances the main looper by 3 s of simulated time so posted frames run, draws the renderer into
 * a same-size bitmap, writes target/wallpaper.png and prints the scene style and time shown. If
 * the target directory is absent, FileOutputStream throws and the test fails.
 */
package com.go.livewallpaper.ParticleClock;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: Robolectric hosts the wallpaper on a 480x800 surface, lets its frame loop run, then
 * draws its renderer into target/wallpaper.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartWallpaper {
    @Test
    public void start() throws Exception {
        ClockWallpaperEngine engine = WallpaperHost.start(false, 480, 800);
        // idleFor moves the looper clock forward, so 3 s pass at once and work posted in that span
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        ClockRenderer renderer = engine.wallpaper.renderer;
        renderer.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/wallpaper.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // timeChars joined shows the characters the clock is drawing.
        System.out.println("scene style " + ParticleClock_WPS.sceneStyle + ", time " + String.join("", renderer.timeChars)
                + ", written to target/wallpaper.png");
    }
}
