/*
 * Runs MyThemes, ExitDialog and HowToActivity under Robolectric: what MyThemes shows and starts
 * with and without the launcher package, when closing it ends the process, the broadcast asking to
 * hide the icon, and how HowToActivity acts with and without a live wallpaper chooser. After each
 * test the strategy is reset and every HideIconThread is joined, so broadcasts from those threads
 * arrive before assertions read them and not during the next test.
 */
package com.go.livewallpaper.ParticleClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.Button;

import com.go.livewallpaper.downloadGL.ApkDownloadController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher entry, MyThemes, and the how-to screen that it hands on to.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @After
    public void finishHideIconThreads() throws InterruptedException {
        ApkDownloadController.strategy = 0;
        // Thread.getAllStackTraces lists the live threads; only HideIconThread instances are
        // joined. The method is also called mid-test to wait for the broadcast.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HideIconThread) {
                thread.join();
            }
        }
    }

    private static void installLauncher() {
        PackageInfo launcher = new PackageInfo();
        // Registering this package name is enough for the launcher to count as installed.
        launcher.packageName = "com.gau.go.launcherex";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(launcher);
    }

    @Test
    public void withoutTheLauncherItOffersTheDownloadAndAsksToHideTheIcon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MyThemes> screen = Robolectric.buildActivity(MyThemes.class).setup();
        MyThemes themes = screen.get();
        // The default English locale gives the English marker drawable.
        assertEquals(R.drawable.markman_en, shadowOf(themes.findViewById(R.id.markman).getBackground()).getCreatedFromResId());
        Button download = themes.findViewById(R.id.download);
        // With strategy 0 the button reads "Download".
        assertEquals("Download", download.getText().toString());

        download.performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        // The download opens the market details page for the launcher package and closes the
        // screen.
        assertTrue(market.getDataString().startsWith("market://details?id=com.gau.go.launcherex"));
        assertTrue(themes.isFinishing());

        // No broadcast exists yet; one appears only after the HideIconThread threads are joined.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        finishHideIconThreads();
        Intent hide = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.jiubang.intent.action.HIDE_OTHERS_ICON", hide.getAction());
        // The "name" extra is the package name followed directly by the wallpaper service's class
        // name, with no separator.
        assertEquals(app.getPackageName() + ParticleClock_WPS.class.getName(), hide.getStringExtra("name"));
        // The broadcast is the launcher's to act on: this app's own receiver must not end its process.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // nor does closing the screen once it has handed on to the download
        screen.destroy();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void closingTheScreenThatHandedNothingOnEndsTheProcessTurningItDoesNot() {
        ActivityController<MyThemes> screen = Robolectric.buildActivity(MyThemes.class).setup();
        // A copy of the current configuration with landscape orientation stands for turning the
        // device.
        Configuration turned = new Configuration(screen.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(turned);
        // Turning alone does not end the process, but destroying the screen afterwards does.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        screen.destroy();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aKeyInTheExitDialogFinishesTheScreen() {
        MyThemes themes = Robolectric.buildActivity(MyThemes.class).setup().get();
        ExitDialog dialog = new ExitDialog(themes);
        dialog.show();
        // A back key press in the dialog finishes the screen that owns it.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(themes.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh")
    public void theMarkerFollowsTheLocaleAndTheButtonTheStrategy() {
        // Strategy 2 relabels the button "Install"; the zh qualifier selects the Chinese marker.
        ApkDownloadController.strategy = 2;
        MyThemes themes = Robolectric.buildActivity(MyThemes.class).setup().get();
        assertEquals(R.drawable.markman_cn, shadowOf(themes.findViewById(R.id.markman).getBackground()).getCreatedFromResId());
        assertEquals("Install", ((Button) themes.findViewById(R.id.download)).getText().toString());
    }

    @Test
    public void withTheLauncherItHandsOnToTheHowTo() {
        installLauncher();
        ActivityController<MyThemes> screen = Robolectric.buildActivity(MyThemes.class).setup();
        // With the launcher installed the screen finishes during setup and starts HowToActivity.
        assertTrue(screen.get().isFinishing());
        assertEquals(HowToActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // the how-to just started runs in this process, so closing the screen must not end it
        screen.destroy();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void howToOpensTheChooserAndAsksTheLauncherToHideTheIcon() {
        Application app = RuntimeEnvironment.getApplication();
        installLauncher();
        // A resolvable activity for the chooser action, so HowToActivity finds one to start.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "LiveWallpaperChooser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), chooser);

        HowToActivity howTo = Robolectric.buildActivity(HowToActivity.class).setup().get();
        assertTrue(howTo.isFinishing());
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
        // Success leaves "isSecond" true, shows the howto_ok toast and sends the hide_theme_icon
        // broadcast.
        assertTrue(app.getSharedPreferences("com.go.livewallpaper", 0).getBoolean("isSecond", false));
        assertEquals(app.getString(R.string.howto_ok), ShadowToast.getTextOfLatestToast());
        assertEquals("com.go.livewallpaper.action.hide_theme_icon", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void howToWithoutAChooserSaysSo() {
        Application app = RuntimeEnvironment.getApplication();
        // With no chooser registered nothing is started, "isSecond" stays false, the nosupport
        // toast shows and no broadcast is sent.
        HowToActivity howTo = Robolectric.buildActivity(HowToActivity.class).setup().get();
        assertTrue(howTo.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(app.getSharedPreferences("com.go.livewallpaper", 0).getBoolean("isSecond", false));
        assertEquals(app.getString(R.string.howto_nosupport), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
