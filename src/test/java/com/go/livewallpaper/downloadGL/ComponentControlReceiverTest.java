/*
 * Feeds broadcasts straight to ComponentControlReceiver and reads back the guider's enabled state
 * after each one. Removing the launcher enables the guider, while adding it or the hide_theme_icon
 * action sent online disables it. Other packages, and a hide sent offline, leave the guider at its
 * default. The tests also check when the receiver kills the current process, which ShadowProcess
 * records rather than carries out.
 */
package com.go.livewallpaper.downloadGL;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Process;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ComponentControlReceiverTest {
    static final String HIDE = "com.go.livewallpaper.action.hide_theme_icon";
    final Application app = RuntimeEnvironment.getApplication();
    final ComponentName guider = new ComponentName(app, "com.go.livewallpaper.ParticleClock.GOLauncherGuider");

    // Straight to the receiver: Robolectric registers manifest receivers by action only (no package: data).
    int send(Intent intent) {
        new ComponentControlReceiver().onReceive(app, intent);
        return app.getPackageManager().getComponentEnabledSetting(guider);
    }

    static Intent launcher(String action) {
        return new Intent(action, Uri.parse("package:com.gau.go.launcherex"));
    }

    @Test
    public void launcherBroadcastsToggleGuiderAndEndProcess() {
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, send(launcher(Intent.ACTION_PACKAGE_REMOVED)));
        // Removing the launcher also kills the process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, send(new Intent(HIDE)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, send(launcher(Intent.ACTION_PACKAGE_REMOVED)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, send(launcher(Intent.ACTION_PACKAGE_ADDED)));
    }

    @Test
    public void otherPackagesAndOfflineHideLeaveGuiderAlone() {
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                send(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.other.app"))));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline, the hide action changes nothing.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, send(new Intent(HIDE)));
    }

    @Test
    public void processSurvivesOnlyWhenToldNotToKillThisPackage() {
        String own = app.getPackageName();
        // Each row is isKillProcess, thisPkgName and whether a kill is expected. Only false
        // together with exactly this package's name spares the process; a prefixed, suffixed or
        // missing name still kills it.
        Object[][] cases = {
                {false, "x." + own, false}, {true, own, true}, {false, null, true}, {false, own + ".other", true}};
        for (Object[] c : cases) {
            // Kills are recorded across sends, so the record is cleared for each case.
            ShadowProcess.clearKilledProcesses();
            send(new Intent(HIDE).putExtra("isKillProcess", (Boolean) c[0]).putExtra("thisPkgName", (String) c[1]));
            assertEquals(c[1] + "/" + c[0], c[2], ShadowProcess.wasKilled(Process.myPid()));
        }
    }
}
