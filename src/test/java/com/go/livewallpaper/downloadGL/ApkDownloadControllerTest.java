/*
 * Runs ApkDownloadController with each value of its static strategy and checks what it launches.
 * The store strategies open store intents, the web strategy requests a GoDownloadService download,
 * and the install strategies open an installer on merge.apk. merge.apk is joined from two asset
 * parts after runStrategy returns, so Poll waits for that installer. tearDown resets the strategy
 * and removes a file left where the merge directory should be, so state does not leak between
 * tests.
 */
package com.go.livewallpaper.downloadGL;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloadControllerTest {
    static final String LAUNCHER_URL = "https://downloads.example/apk/launcher_ex_531.apk";
    static final String MARKET = "market://details?id=com.gau.go.launcherex&";
    final Application app = RuntimeEnvironment.getApplication();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * baseDir ends in a separator, so baseDir + "merge.apk" names the file inside the directory.
     */
    final File mergeDir = new File(DownloadConstants.baseDir);

    @After
    public void tearDown() {
        ApkDownloadController.strategy = 0;
        mergeDir.delete(); // the file that stood in for the directory, if any
    }

    Intent run(int strategy) {
        ApkDownloadController.strategy = strategy;
        new ApkDownloadController(activity).runStrategy();
        // Returns the activity that runStrategy started directly, or null when it started only a
        // service or starts its activity later.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void installStrategyJoinsAssetsIntoMergeApkAndOpensInstaller() throws Exception {
        // The installer is not started during runStrategy itself.
        assertNull(run(2));
        Intent installer = Poll.until(() -> shadowOf(app).getNextStartedActivity());
        File merged = new File(DownloadConstants.baseDir + "merge.apk");
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Uri.fromFile(merged), installer.getData());
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        joined.write(app.getAssets().open("package_part1").readAllBytes());
        joined.write(app.getAssets().open("package_part2").readAllBytes());
        // merge.apk must equal package_part1 followed by package_part2, byte for byte.
        assertArrayEquals(joined.toByteArray(), Files.readAllBytes(merged.toPath()));
    }

    @Test
    public void strategyTable() {
        Intent market = run(0);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString().startsWith(MARKET));
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // With a market available, strategy 0 opens the market and starts no download service.
        assertNull(shadowOf(app).getNextStartedService());

        assertTrue(run(1).getDataString().startsWith("http://www.tstore.co.kr/userpoc/game/viewProduct.omp?"));

        Intent olleh = run(3);
        assertEquals(Intent.ACTION_VIEW, olleh.getAction());
        assertEquals("vnd.kt.olleh.storefront/detail.kt.olleh.storefront", olleh.getType());
        assertEquals("51200007006933", olleh.getStringExtra("P_ID"));

        Intent lg = run(4);
        assertEquals(new ComponentName("android.lgt.appstore", "android.lgt.appstore.Store"), lg.getComponent());
        assertEquals("PID=Q04010054489", lg.getStringExtra("payload"));

        assertNull(run(5));
        Intent gfan = shadowOf(app).getNextStartedService();
        assertEquals(GoDownloadService.class.getName(), gfan.getComponent().getClassName());
        assertTrue(gfan.getStringExtra("downloadUrl").startsWith("http://cdn1.down.apk.gfan.com/"));
        assertEquals("GO Launcher EX", gfan.getStringExtra("downloadFileName"));

        // Strategies 2 and 6 to 11 install from the assets, while -1, 0, 1, 3 to 5 and 12 do not,
        // which covers both sides of each range boundary.
        for (int s = -1; s <= 12; s++) {
            ApkDownloadController.strategy = s;
            boolean install = s == 2 || (s >= 6 && s <= 11);
            assertEquals("strategy " + s, install, ApkDownloadController.isInstallStrategy());
            if (install) {
                assertNull(run(s));
                Intent i = Poll.until(() -> shadowOf(app).getNextStartedActivity());
                assertTrue(i.getDataString().endsWith("/merge.apk"));
            }
        }
        // Strategy 12 starts neither an activity nor a service.
        assertNull(run(12));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void strategyZeroStartsLauncherDownloadWhenLauncherInstalledOrNoMarket() {
        // checkActivities(true) makes starting an unresolvable activity fail, so with no market
        // app the controller falls back to downloading the launcher.
        shadowOf(app).checkActivities(true);
        assertNull(run(0));
        assertEquals(LAUNCHER_URL, shadowOf(app).getNextStartedService().getStringExtra("downloadUrl"));

        // With that check off, an installed launcher package also sends strategy 0 to the
        // download.
        shadowOf(app).checkActivities(false);
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = NetworkUtil.launcherPackage;
        shadowOf(app.getPackageManager()).installPackage(launcher);
        assertNull(run(0));
        assertEquals(LAUNCHER_URL, shadowOf(app).getNextStartedService().getStringExtra("downloadUrl"));
    }

    @Test
    public void failedJoinFallsBackToMarket() throws Exception {
        new File(mergeDir, "merge.apk").delete();
        mergeDir.delete();
        // A plain file at the directory's path makes the join fail, and the controller must then
        // open the market instead.
        assertTrue(mergeDir.createNewFile()); // a file where the directory should be
        assertNull(run(2));
        Intent market = Poll.until(() -> shadowOf(app).getNextStartedActivity());
        assertTrue(market.getDataString().startsWith(MARKET));
    }
}
