/*
 * Tests a clock digit changing and what the physics world then does with its particles, through
 * ClockRenderer's static sprites, fallingParticles and system. eight() prepares the renderer and
 * builds the digit 8; release() changes it and zeroes every freed particle's velocity, so later
 * motion comes only from world steps. The tests count what 8→0, 0→8 and 8→8 set loose, follow
 * loose particles down to the ground or up out of the world, and check the cap on falling
 * particles. One test runs the hosted engine and only draws.
 */
package com.go.livewallpaper.ParticleClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.jbox2d.common.Vec2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A changed digit lets go of the lit particles it no longer needs into the physics world, which
 * drops them (or lifts them where "go_up" is set) and removes them again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DigitChangeTest {

    /**
     * Sprites are static on ClockRenderer, so this counts visible ones across every digit.
     */
    private static int visibleSprites() {
        int count = 0;
        for (Object sprite : ClockRenderer.sprites) {
            if (((ParticleRenderData) sprite).visible) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void theRunningClockLetsGoParticlesThatThePhysicsMoves() throws Exception {
        ClockWallpaperEngine engine = WallpaperHost.start(false, 480, 800);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Draws every 20 ms for up to 4 s of real time until a sprite is visible; if none appears,
        // loose stays null and the next read throws.
        long end = System.currentTimeMillis() + 4000;
        while (visibleSprites() == 0 && System.currentTimeMillis() < end) {
            engine.wallpaper.renderer.draw(canvas);
            Thread.sleep(20);
        }
        ParticleRenderData loose = null;
        // Keeps the last visible sprite found.
        for (Object sprite : ClockRenderer.sprites) {
            if (((ParticleRenderData) sprite).visible) {
                loose = (ParticleRenderData) sprite;
            }
        }
        float x = loose.x, y = loose.y;
        // Only draw calls run between the two readings, so movement shows that drawing advances
        // the physics.
        for (int i = 0; i < 5; i++) {
            engine.wallpaper.renderer.draw(canvas);
        }
        assertTrue(loose.x != x || loose.y != y);
    }

    /** Sets the renderer up for a scene as the engine does, and builds the digit 8. */
    private static DigitBlock eight(boolean goUp) {
        // A goUp digit is paired with scene style 3, otherwise style 1.
        ParticleClock_WPS.sceneStyle = goUp ? 3 : 1;
        ParticleClock_WPS.goUp = goUp;
        // A fresh renderer sized 480x800 sets up the static state that the digit and the
        // assertions read.
        new ClockRenderer(RuntimeEnvironment.getApplication()).setSize(480, 800);
        return new DigitBlock(100, 200, "8", ClockRenderer.digitSegments[8], "c0000b", "c9c9c9");
    }

    /** Lets the digit go loose, then stills its particles so that only gravity moves them. */
    private static void release(DigitBlock digit, String to) {
        // changeTo alone frees nothing visible; the following update sets the unneeded particles
        // loose.
        digit.changeTo(to);
        digit.update();
        // Zeroed velocities mean any later movement comes from gravity or lift alone.
        for (Object particle : digit.particles) {
            ((Particle) particle).body.setLinearVelocity(new Vec2(0, 0));
        }
    }

    @Test
    public void eightToZeroLetsGoTheTwoMiddleParticlesAndZeroToEightNone() {
        DigitBlock digit = eight(false);
        // The digit 8 makes 28 sprites.
        assertEquals(28, ClockRenderer.sprites.size());
        release(digit, "0");
        // Only the two middle-segment particles go loose, at x 124 and 148 and y 272, offsets 24,
        // 48 and 72 from the digit's origin (100, 200).
        assertEquals(2, digit.particles.size());
        assertEquals(124f, ((Particle) digit.particles.get(0)).x, 0.01f);
        assertEquals(148f, ((Particle) digit.particles.get(1)).x, 0.01f);
        assertEquals(272f, ((Particle) digit.particles.get(1)).y, 0.01f);
        assertEquals(2, visibleSprites());
        assertEquals(2, ClockRenderer.fallingParticles);

        // 0→8 only needs particles added, so two updates free none and the visible count stays at
        // 2.
        DigitBlock zero = new DigitBlock(100, 200, "0", ClockRenderer.digitSegments[0], "c0000b", "c9c9c9");
        zero.changeTo("8");
        zero.update();
        zero.update();
        assertEquals(0, zero.particles.size());
        assertEquals(2, visibleSprites());

        // Changing to the same digit frees nothing and finishes on the first update.
        DigitBlock same = new DigitBlock(100, 200, "8", ClockRenderer.digitSegments[8], "c0000b", "c9c9c9");
        same.changeTo("8");
        same.update();
        assertTrue(same.finished);
    }

    @Test
    public void looseParticlesFallAndBounceOffTheGround() {
        DigitBlock digit = eight(false);
        release(digit, "0");
        Particle particle = (Particle) digit.particles.get(0);
        float lowest = 0;
        boolean bounced = false;
        for (int i = 0; i < 200; i++) {
            // Each world step is followed by update, which copies body positions into the particle
            // and its render data, checked every pass.
            ClockRenderer.system.step();
            digit.update();
            lowest = Math.max(lowest, particle.y);
            bounced |= particle.body.getLinearVelocity().y < 0;
            assertEquals(particle.y, particle.renderData.y, 0.01f);
        }
        // Bouncing means the vertical velocity turned upward at least once; a particle resting on
        // the ground has its centre at 795 − 16 = 779 px, which the upper bound 780 admits.
        assertTrue(bounced);
        // the ground's top is at 795 px and the particle's radius 16 px
        assertTrue(lowest > 700 && lowest <= 780);
        assertEquals(2, digit.particles.size());
    }

    @Test
    public void risingParticlesAreRemovedOnceTheyLeaveTheWorld() {
        DigitBlock digit = eight(true);
        release(digit, "0");
        // In a goUp scene the first step already lowers y, so the particle rises.
        float start = ((Particle) digit.particles.get(0)).y;
        ClockRenderer.system.step();
        digit.update();
        assertTrue(((Particle) digit.particles.get(0)).y < start);
        // Up to 400 steps, stopping once the digit reports it has finished.
        for (int i = 0; i < 400 && !digit.finished; i++) {
            ClockRenderer.system.step();
            digit.update();
        }
        assertTrue(digit.finished);
        assertTrue(ClockRenderer.sprites.isEmpty());
        assertEquals(0, ClockRenderer.fallingParticles);
        // Every particle body has been destroyed, leaving one body in the world.
        assertEquals(1, ClockRenderer.system.world.getBodyCount());
    }

    @Test
    public void tooManyLooseParticlesAreRemoved() {
        DigitBlock digit = eight(false);
        release(digit, "0");
        // One over the cap: a single update removes exactly one loose particle and brings the
        // count back to the cap, and a second update removes none.
        ClockRenderer.fallingParticles = ClockRenderer.maxFallingParticles + 1;
        digit.update();
        assertEquals(ClockRenderer.maxFallingParticles, ClockRenderer.fallingParticles);
        assertEquals(1, digit.particles.size());
        assertEquals(1, ClockRenderer.sprites.size());
        digit.update();
        assertEquals(1, digit.particles.size());
    }
}
