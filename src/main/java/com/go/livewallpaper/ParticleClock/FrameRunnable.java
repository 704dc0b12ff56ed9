/*
 * Runnable posted on the wallpaper handler; each run draws one engine frame, and drawFrame reposts
 * it while visible.
 */
package com.go.livewallpaper.ParticleClock;

class FrameRunnable implements Runnable {
    final ClockWallpaperEngine engine;

    FrameRunnable(ClockWallpaperEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        this.engine.drawFrame();
    }
}
