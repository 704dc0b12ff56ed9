/*
 * Drives the hosted wallpaper through WallpaperHost and checks what it draws and what it starts.
 * The frame helper renders one 480x800 bitmap with the engine's renderer. The settings helper
 * writes the style and time preferences before each engine is started, and guidePrefs holds the
 * flags that decide whether the preview opens the guide. Every test runs with the default time
 * zone set to UTC and put back afterwards, so the formatted times the test compares against do not
 * depend on the machine.
 */
package com.go.livewallpaper.ParticleClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The wallpaper as the system hosts it: the scenes and the clock, the frame loop, the preview's
 * guide, and the particles that a changing digit lets go.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    private Application app;
    /**
     * Captured when the test instance is built, before utc() changes the default, so restore() can
     * put back the machine's own zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void utc() {
        app = RuntimeEnvironment.getApplication();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    private SharedPreferences settings() {
        return app.getSharedPreferences("com.go.livewallpaper.ParticleClock_preferences", 0);
    }

    private SharedPreferences guidePrefs() {
        return app.getSharedPreferences("com.go.livewallpaper", 0);
    }

    /**
     * Draws into a fresh bitmap rather than a real surface; each call also advances the renderer
     * one step, which the petal test relies on.
     */
    private static Bitmap frame(ClockWallpaperEngine engine) {
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        engine.wallpaper.renderer.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void assertColor(int expected, int actual) {
        // Comparing hex strings makes a failure show both colours in readable form.
        assertEquals(Integer.toHexString(expected), Integer.toHexString(actual));
    }

    @Test
    public void eachStyleDrawsItsSceneWithTheClock() throws Exception {
        int[][] scenes = {
                // style, x, y, colour the scene shows there
                {1, 240, 790, 0xff3f9b3a}, // flower: the meadow
                {2, 240, 790, 0xfff4f8ff}, // snow: the snowfield
                {3, 240, 50, 0xff8a5a2b},  // leaf: the branches over the tree
                {4, 240, 600, 0xfff2dcae}, // sakura: the sky under the blossom
        };
        for (int[] scene : scenes) {
            settings().edit().putInt("style", scene[0]).commit();
            // Each pass starts a new engine, so it picks up the style just committed, and the
            // static sceneStyle then reflects that latest engine.
            Bitmap bitmap = frame(WallpaperHost.start(false, 480, 800));
            assertEquals(scene[0], ParticleClock_WPS.sceneStyle);
            assertColor(scene[3], bitmap.getPixel(scene[1], scene[2]));
            // the first particle of the first digit, lit or unlit
            int y = scene[0] <= 2 ? 200 : 260;
            int particle = bitmap.getPixel(25, y);
            // Accepts either of the two particle colours, plus black for the snow scene only.
            assertTrue(Integer.toHexString(particle), particle == 0xffc0000b || particle == 0xffc9c9c9
                    || scene[0] == 2 && particle == 0xff000000);
        }
    }

    @Test
    public void leafAndSakuraScenesDropPetalsThatStartAgainAtTheTop() throws Exception {
        settings().edit().putInt("style", 4).commit();
        ClockWallpaperEngine engine = WallpaperHost.start(false, 480, 800);
        // The particles list is private, so it is read by reflection; the sakura scene starts with
        // six petals.
        List<?> petals = ReflectionHelpers.getField(engine.wallpaper.renderer, "particles");
        assertEquals(6, petals.size());
        FallingPetal petal = (FallingPetal) petals.get(0);
        float y = petal.posY;
        frame(engine);
        assertTrue(petal.posY > y);
        // Places the petal at baseSize plus its bitmap height, from where the next frame must send
        // it back to -200.
        petal.posY = ClockRenderer.baseSize + petal.bitmap.getHeight();
        frame(engine);
        assertEquals(-200f, petal.posY, 0f);
    }

    @Test
    public void timeStyleChoosesWhatTheDigitsShow() throws Exception {
        String[][] styles = {{"1", "mm:ss"}, {"2", "HH:mm"}};
        for (String[] style : styles) {
            // The key is spelled time_sytle, as the engine reads it; style 1 is checked against
            // mm:ss and style 2 against HH:mm.
            settings().edit().putString("time_sytle", style[0]).commit();
            SimpleDateFormat format = new SimpleDateFormat(style[1]);
            // Formatting before and after starting brackets the frame, so a second or minute
            // boundary crossed in between still matches one of the two.
            String before = format.format(new Date());
            ClockWallpaperEngine engine = WallpaperHost.start(false, 480, 800);
            frame(engine);
            String shown = String.join("", engine.wallpaper.renderer.timeChars);
            String after = format.format(new Date());
            assertTrue(before + " " + shown + " " + after, shown.equals(before) || shown.equals(after));
        }
        // Style 3 shows no digits: timeChars stays null and the static sprites list is empty.
        settings().edit().putString("time_sytle", "3").commit();
        ClockWallpaperEngine engine = WallpaperHost.start(false, 480, 800);
        frame(engine);
        assertNull(engine.wallpaper.renderer.timeChars);
        assertTrue(ClockRenderer.sprites.isEmpty());
    }

    @Test
    public void redrawsEvery40msWhileVisibleAndStopsWhenHidden() throws Exception {
        ClockWallpaperEngine engine = WallpaperHost.start(false, 480, 800);
        // After a second of idling, the next queued redraw must be due within 40 ms but not
        // already past.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        assertTrue(next - SystemClock.uptimeMillis() <= 40);
        assertTrue(next > SystemClock.uptimeMillis());

        // Once the engine is hidden, no callback stays queued, so the looper reports zero as the
        // next task time.
        engine.onVisibilityChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void previewOfflineOpensTheGuideOnceNeitherFlagIsSaved() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the engine see the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        // With no_more set, the guide never opens.
        guidePrefs().edit().putBoolean("no_more", true).commit();
        WallpaperHost.start(true, 480, 800);
        assertNull(shadowOf(app).getNextStartedActivity());

        // With isSecond true, the guide is skipped once and the flag is cleared, so the third
        // start below does open it.
        guidePrefs().edit().putBoolean("no_more", false).putBoolean("isSecond", true).commit();
        WallpaperHost.start(true, 480, 800);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(guidePrefs().getBoolean("isSecond", true));

        WallpaperHost.start(true, 480, 800);
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(GOLauncherGuider.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra("isSetting", false));
        // offline, the guider component is enabled
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, GOLauncherGuider.class)));
        // Offline, no hide_theme_icon broadcast is sent.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void onlineTheFirstVisibilityBroadcastsHideThemeIconAndNoGuide() throws Exception {
        // The network is left as the shadow reports it by default, connected, so this runs online.
        ClockWallpaperEngine engine = WallpaperHost.start(true, 480, 800);
        // Hiding and showing again checks that only the first visibility sends the broadcast, so
        // exactly one arrives.
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        Intent hide = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.go.livewallpaper.action.hide_theme_icon", hide.getAction());
        // isKillProcess false together with this package's name is what lets the receiver leave
        // the process running.
        assertFalse(hide.getBooleanExtra("isKillProcess", true));
        assertEquals(app.getPackageName(), hide.getStringExtra("thisPkgName"));
    }
}
