/*
 * Lays out the golauncher_guider layout at 480x800 and drives its ThemeDetailScan and
 * PagingScroller with synthetic touches. The tests check page counts, how a release chooses its
 * page, overscroll at both ends, and MotionVelocityTracker. The swipe helper sends down, move and
 * up events, then steps the settle animation in 16 ms ticks and calls computeScroll after each,
 * until the scroller is finished. Each swipe starts 10 s after the last, so no touch history
 * carries over.
 */
package com.go.livewallpaper.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.go.livewallpaper.ParticleClock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The rules the swipe and the pages rest on, on the guide layout laid out at 480x800. */
@RunWith(RobolectricTestRunner.class)
public class GuideRulesTest {
    private ThemeDetailScan scan;
    private PagingScroller scroller;
    /**
     * Base timestamp in ms; it is also the downTime of every event built here.
     */
    private long time = 1000;

    @Before
    public void layOut() {
        // isPortrait is static and shared, so it is set before inflating to give each test the
        // portrait layout.
        GuideConfig.isPortrait = true;
        View content = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.golauncher_guider, null);
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 800);
        scan = content.findViewById(R.id.theme_detail_image);
        scroller = scan.getScroller();
    }

    private static ThemeData previews(int n) {
        String[] names = new String[n];
        for (int i = 0; i < n; i++) {
            // Names cycle through guide_preview1 to guide_preview3, so any number of steps has
            // images.
            names[i] = "guide_preview" + (i % 3 + 1);
        }
        ThemeData data = new ThemeData();
        data.setSteps(names);
        return data;
    }

    private MotionEvent event(int action, int x, long t) {
        // y stays at 400; only x matters to the horizontal pager.
        return MotionEvent.obtain(time, t, action, x, 400, 0);
    }

    /** Drags from fromX to toX over ms milliseconds, lets go and runs the settle animation. */
    private void swipe(int fromX, int toX, int ms) {
        time += 10000;
        scan.onTouchEvent(event(MotionEvent.ACTION_DOWN, fromX, time));
        scan.onTouchEvent(event(MotionEvent.ACTION_MOVE, toX, time + ms));
        scan.onTouchEvent(event(MotionEvent.ACTION_UP, toX, time + ms));
        // At most 100 ticks, or 1.6 s of animation; the assertion after the loop fails if the
        // scroller has not settled by then.
        for (int i = 0; i < 100 && !scroller.isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            scan.computeScroll();
        }
        assertTrue(scroller.isFinished());
    }

    private void assertPage(int page) {
        assertEquals(page, scan.getCurrentPage());
        // A settled page sits at a whole multiple of the 480 px page width.
        assertEquals(page * 480, scan.getScrollX());
    }

    @Test
    public void pageCountRoundsUpPartPages() {
        // In landscape, seven previews give a last page of 3 scrolled to 960; in portrait, after
        // resetPages, the last page is 7 and the total size is 3360.
        GuideConfig.isPortrait = false;
        scan.setContent(previews(7));
        assertEquals(3, scan.getLastPage());
        assertEquals(960, scroller.lastPageScroll);

        GuideConfig.isPortrait = true;
        scan.resetPages();
        assertEquals(7, scan.getLastPage());
        assertEquals(7 * 480, scroller.totalSize);
    }

    @Test
    public void flingTurnsOnePageAndASlowReleaseSettlesOnTheNearest() {
        scan.setContent(previews(3));
        swipe(300, 200, 50);   // 100 px at 2000 px/s
        assertPage(1);
        swipe(300, 200, 1000); // the same 100 px slowly springs back
        assertPage(1);
        swipe(400, 100, 1000); // 300 px slowly is nearer the next page
        assertPage(2);
        swipe(200, 300, 50);   // a fling back
        assertPage(1);
    }

    @Test
    public void dragsPastTheEndsMoveHalfAsFarUpToHalfAPage() {
        scan.setContent(previews(3));
        // Before the first page, the offset is halved, so -200 shows as -100, and it is capped at
        // half a page, so -1000 shows as -240.
        scroller.onPosition(-200);
        assertEquals(-100, scan.getScrollX());
        scroller.onPosition(-1000);
        assertEquals(-240, scan.getScrollX());

        // Past the last page at 960 the same rule gives 960 + 50 = 1010 and at most 960 + 239, one
        // short of half a page.
        scroller.snapToPage(2);
        scroller.onPosition(100);
        assertEquals(1010, scan.getScrollX());
        scroller.onPosition(1000);
        assertEquals(960 + 239, scan.getScrollX());
        // A zero-length swipe only releases, and the overscroll springs back to page 2.
        swipe(300, 300, 0);    // letting go returns to the last page
        assertPage(2);
    }

    @Test
    public void velocityIsTheRecentSpeedWithoutTheNewestSample() {
        MotionVelocityTracker tracker = new MotionVelocityTracker();
        tracker.reset();
        // This sample is more than 200 ms older than the rest, so it is ignored.
        tracker.addMovement(event(MotionEvent.ACTION_MOVE, -5000, 0)); // older than 200 ms
        // Five samples 20 px and 10 ms apart give 2000 px/s.
        for (int i = 0; i <= 4; i++) {
            tracker.addMovement(event(MotionEvent.ACTION_MOVE, 20 * i, 1000 + 10 * i));
        }
        // The newest sample is left out, so its jump to 5000 does not count.
        tracker.addMovement(event(MotionEvent.ACTION_MOVE, 5000, 1050)); // noisy newest sample
        tracker.computeCurrentVelocity(1000);
        assertEquals(2000f, tracker.getXVelocity(), 1f);
        // A maximum of 500 clamps the 2000 px/s result.
        tracker.computeCurrentVelocity(1000, 500);
        assertEquals(500f, tracker.getXVelocity(), 0f);

        tracker.reset();
        // A single sample gives no speed, so the velocity is zero.
        tracker.addMovement(event(MotionEvent.ACTION_MOVE, 0, 2000));
        tracker.computeCurrentVelocity(1000);
        assertEquals(0f, tracker.getXVelocity(), 0f);
    }
}
