/*
 * Starts GOLauncherGuider through Robolectric with an isSetting extra and checks each branch:
 * skipping to HowToActivity when the launcher package is installed or "no_more" is saved, the
 * preview pages and dot indicator, buttons that save the checkbox and leave, swipe paging, and
 * rebuilding on rotation. Saved choices are read back from the "com.go.livewallpaper" preferences.
 * Static values that rotation and other tests may change are reset before each test.
 */
package com.go.livewallpaper.ParticleClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.go.livewallpaper.downloadGL.ApkDownloadController;
import com.go.livewallpaper.guide.GuideConfig;
import com.go.livewallpaper.guide.ScreenIndicator;
import com.go.livewallpaper.guide.ThemeDetailScan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The guide's jobs, driven through GOLauncherGuider as the manifest starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void reset() {
        // Static fields outlive any one activity, so each test starts from portrait and strategy
        // 0.
        GuideConfig.isPortrait = true;
        ApkDownloadController.strategy = 0;
        prefs = app.getSharedPreferences("com.go.livewallpaper", 0);
    }

    private ActivityController<GOLauncherGuider> guider(boolean fromSetting) {
        Intent intent = new Intent(app, GOLauncherGuider.class).putExtra("isSetting", fromSetting);
        // setup runs create, start and resume; idling the main looper then runs posted work such
        // as layout.
        ActivityController<GOLauncherGuider> c = Robolectric.buildActivity(GOLauncherGuider.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private Intent nextStarted() {
        // Pops the next started activity's intent, or null when none was started.
        return shadowOf(app).getNextStartedActivity();
    }

    /** One character a dot: '*' lit, '.' normal. */
    private static String dots(GOLauncherGuider a) {
        ScreenIndicator indicator = a.findViewById(R.id.indicator);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // Reads which resource each dot's drawable came from; '?' marks any other drawable so
            // a mismatch shows in the compared string.
            int res = shadowOf(((ImageView) indicator.getChildAt(i)).getDrawable()).getCreatedFromResId();
            s.append(res == R.drawable.setting_dotindicator_lightbar ? '*'
                    : res == R.drawable.setting_dotindicator_normalbar ? '.' : '?');
        }
        return s.toString();
    }

    private void assertHowToStartedAndFinished(GOLauncherGuider a) {
        // Passing needs both a started HowToActivity and a finishing guider.
        assertEquals(HowToActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void skipsToHowToWhenLauncherInstalledOrNoMoreSaved() {
        // Registering a PackageInfo under the launcher's package name makes it count as installed.
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.gau.go.launcherex";
        shadowOf(app.getPackageManager()).installPackage(launcher);
        assertHowToStartedAndFinished(guider(false).get());

        // With the launcher gone, a saved "no_more" alone still skips the guide.
        shadowOf(app.getPackageManager()).removePackage("com.gau.go.launcherex");
        prefs.edit().putBoolean("no_more", true).commit();
        assertHowToStartedAndFinished(guider(false).get());
    }

    @Test
    public void showsPreviewPagesAndDotIndicator() {
        GOLauncherGuider a = guider(false).get();
        ThemeDetailScan scan = a.findViewById(R.id.theme_detail_image);
        int[] previews = {R.drawable.guide_preview1, R.drawable.guide_preview2, R.drawable.guide_preview3};
        // One child per preview, in the same order as the array.
        assertEquals(previews.length, scan.getChildCount());
        for (int i = 0; i < previews.length; i++) {
            ImageView image = scan.getChildAt(i).findViewById(R.id.image);
            assertEquals(previews[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        // The default display is taller than wide: one preview a page.
        assertEquals(3, scan.getLastPage());
        // First of three dots lit, for page 0.
        assertEquals("*..", dots(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.detail_buttons).getVisibility());
        assertFalse(a.isFinishing());
        // Nothing was started, so the guide stays on screen.
        assertNull(nextStarted());
    }

    /** A finger's tap at the centre of the view, through the window as a user gives it. */
    private static void tap(GOLauncherGuider a, int id) {
        View v = a.findViewById(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Centre of the view in window coordinates; dispatching at the decor view sends the event
        // through hit testing, so a view lying on top would take it.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = a.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP 50 ms later at the same point makes a tap; idling then runs the click that View
        // posts on UP.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Rect bounds(GOLauncherGuider a, int id) {
        Rect r = new Rect();
        // Global visible rectangles share one coordinate space, so overlaps between them can be
        // tested.
        a.findViewById(id).getGlobalVisibleRect(r);
        return r;
    }

    @Test
    public void buttonsSaveTheCheckboxAndLeave() {
        GOLauncherGuider a = guider(false).get();
        // No control lies over another, so a tap anywhere on one reaches it.
        Rect box = bounds(a, R.id.showagain), download = bounds(a, R.id.download_gl), gotit = bounds(a, R.id.gotit);
        // Checks that no two of the three controls' rectangles overlap.
        assertFalse(Rect.intersects(box, download) || Rect.intersects(box, gotit) || Rect.intersects(download, gotit));
        tap(a, R.id.gotit);
        // The default is true, so reading false proves gotit stored the unchecked box.
        assertFalse(prefs.getBoolean("no_more", true));
        assertHowToStartedAndFinished(a);

        // Opened from settings, gotit only finishes and starts nothing.
        a = guider(true).get();
        tap(a, R.id.gotit);
        assertNull(nextStarted());
        assertTrue(a.isFinishing());

        a = guider(false).get();
        // The tap checks the box; download then stores true and opens a market URI.
        tap(a, R.id.showagain);
        tap(a, R.id.download_gl);
        assertTrue(prefs.getBoolean("no_more", false));
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market", market.getData().getScheme());
        assertTrue(a.isFinishing());
    }

    @Test
    public void swipeDragsThePagesAndAFlingTurnsOne() {
        GOLauncherGuider a = guider(false).get();
        ThemeDetailScan scan = a.findViewById(R.id.theme_detail_image);
        long t = SystemClock.uptimeMillis();
        // Down at x 300 and a move to 200 drag the pages 100 px without turning the page, so the
        // first dot stays lit.
        scan.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        scan.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 200, 100, 0));
        assertEquals(100, scan.getScrollX());
        assertEquals("*..", dots(a));
        // A further 60 px within 30 ms makes a fast leftward swipe, which on UP flings to the next
        // page.
        scan.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_MOVE, 150, 100, 0));
        scan.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, 140, 100, 0));
        // Up to 100 frames of 16 ms, advancing the looper clock and then the scroll each time.
        for (int i = 0; i < 100 && !scan.getScroller().isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            scan.computeScroll();
        }
        assertTrue(scan.getScroller().isFinished());
        // Page 1 rests exactly one view width to the right.
        assertEquals(scan.getWidth(), scan.getScrollX());
        assertEquals(1, scan.getCurrentPage());
        assertEquals(".*.", dots(a));
    }

    @Test
    public void rotationRebuildsPagesIndicatorAndButtons() {
        ActivityController<GOLauncherGuider> c = guider(false);
        GOLauncherGuider a = c.get();
        ThemeDetailScan scan = a.findViewById(R.id.theme_detail_image);
        // In landscape the last page drops from 3 to 1, one dot shows and the buttons are gone.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GuideConfig.isPortrait);
        assertEquals(1, scan.getLastPage());
        assertEquals("*", dots(a));
        assertEquals(View.GONE, a.findViewById(R.id.detail_buttons).getVisibility());

        // Turning back to portrait restores three pages, three dots and the buttons.
        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, scan.getLastPage());
        assertEquals("*..", dots(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.detail_buttons).getVisibility());
    }
}
