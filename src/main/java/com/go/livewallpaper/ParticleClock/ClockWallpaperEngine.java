/*
 * Runs the wallpaper's frame loop around the ClockRenderer held by ParticleClock_WPS. When the
 * wallpaper becomes visible it reads the scene and time styles from preferences into
 * ParticleClock_WPS's static fields, rebuilds the renderer layout and draws one frame. drawFrame
 * then reposts FrameRunnable on the wallpaper's handler about every 40 ms while visible stays
 * true. Hiding or destroying the engine removes the pending frame, and onSurfaceChanged records
 * the size that updateRenderer hands to setSize.
 */
package com.go.livewallpaper.ParticleClock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.go.livewallpaper.downloadGL.ComponentToggle;
import com.go.livewallpaper.downloadGL.NetworkUtil;

class ClockWallpaperEngine extends WallpaperService.Engine {
    private boolean visible;
    private int frameInterval;
    private boolean initialized;
    private final Runnable frameTask;
    Boolean previewShown;
    final ParticleClock_WPS wallpaper;

    ClockWallpaperEngine(ParticleClock_WPS wps) {
        // Engine is an inner class of WallpaperService, so the outer instance is supplied through
        // a qualified super call.
        wps.super();
        this.wallpaper = wps;
        this.frameInterval = 40;
        this.initialized = false;
        this.frameTask = new FrameRunnable(this);
        this.previewShown = false;
    }

    /**
     * The renderer is created once, but setSize runs on every call and rebuilds its layout, lists
     * and bitmaps.
     */
    private void updateRenderer() {
        if (this.wallpaper.renderer == null) {
            this.wallpaper.renderer = new ClockRenderer(this.wallpaper.getApplicationContext());
        }
        this.wallpaper.renderer.setSize(this.wallpaper.screenWidth, this.wallpaper.screenHeight);
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        if (isPreview()) {
            SharedPreferences sp = this.wallpaper.getSharedPreferences("com.go.livewallpaper", Context.MODE_PRIVATE);
            boolean noMore = sp.getBoolean("no_more", false);
            boolean isSecond = sp.getBoolean("isSecond", false);
            if (!NetworkUtil.isOnline(this.wallpaper)) {
                ComponentToggle.enableComponent(this.wallpaper.getApplicationContext(), this.wallpaper.getApplicationContext().getPackageName(), GOLauncherGuider.class.getName());
            }
            // The guider activity starts only when offline and neither no_more nor isSecond is
            // set; isSecond is then cleared, so it holds the guider back for this one preview
            // only.
            if (!(noMore || isSecond || NetworkUtil.isOnline(this.wallpaper))) {
                Intent intent = new Intent(this.wallpaper, GOLauncherGuider.class);
                intent.putExtra("isSetting", true);
                // NEW_TASK is required when an activity is started from a service context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.wallpaper.startActivity(intent);
            }
            if (isSecond) {
                SharedPreferences.Editor ed = sp.edit();
                ed.putBoolean("isSecond", false);
                ed.commit();
            }
        }
        setTouchEventsEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.wallpaper.handler.removeCallbacks(this.frameTask);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        this.visible = visible;
        if (visible) {
            SharedPreferences sp = this.wallpaper.getSharedPreferences("com.go.livewallpaper.ParticleClock_preferences", Context.MODE_PRIVATE);
            ParticleClock_WPS.sceneStyle = sp.getInt("style", 1); //场景样式 1花 2雪 3树叶 4樱花
            // The renderer is dereferenced here before updateRenderer runs, so it must already
            // exist, as onSurfaceChanged provides.
            if (ParticleClock_WPS.sceneStyle == 3) {
                ParticleClock_WPS.goUp = true;
                this.wallpaper.renderer.resetParticles();
            } else {
                ParticleClock_WPS.goUp = false;
            }
            if (ParticleClock_WPS.sceneStyle == 4) {
                this.wallpaper.renderer.resetParticles();
            }
            SharedPreferences.Editor edit = sp.edit();
            // goUp is derived from the style, written to "go_up", and then read back, so after
            // this it always equals the value that was written.
            edit.putBoolean("go_up", ParticleClock_WPS.goUp);
            edit.commit();
            // Integer.valueOf throws NumberFormatException if the stored string is not a number.
            ParticleClock_WPS.timeStyle = Integer.valueOf(sp.getString("time_sytle", "1"));   //时间样式 1分:秒 3不显示 其他时:分
            ParticleClock_WPS.goUp = sp.getBoolean("go_up", false);
            updateRenderer();
            drawFrame();
            // Runs only on the first visibility: offline it enables the guider component, online
            // it broadcasts the hide-theme-icon action with this package name.
            if (!this.initialized) {
                if (!NetworkUtil.isOnline(this.wallpaper)) {
                    ComponentToggle.enableComponent(this.wallpaper.getApplicationContext(), this.wallpaper.getApplicationContext().getPackageName(), GOLauncherGuider.class.getName());
                } else {
                    Intent intent = new Intent();
                    intent.setAction("com.go.livewallpaper.action.hide_theme_icon");
                    intent.putExtra("isKillProcess", false);
                    intent.putExtra("thisPkgName", this.wallpaper.getPackageName());
                    this.wallpaper.sendBroadcast(intent);
                }
            }
            this.initialized = true;
            return;
        }
        // visible is already false, so drawFrame would not repost; removing the queued task stops
        // the loop at once.
        this.wallpaper.handler.removeCallbacks(this.frameTask);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        super.onSurfaceChanged(surfaceHolder, format, width, height);
        // Only positive sizes that differ are stored, yet updateRenderer runs regardless, so every
        // surface change rebuilds the renderer.
        if (width > 0 && height > 0 && !(this.wallpaper.screenWidth == width && this.wallpaper.screenHeight == height)) {
            this.wallpaper.screenWidth = width;
            this.wallpaper.screenHeight = height;
        }
        updateRenderer();
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
        super.onSurfaceCreated(surfaceHolder);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
        super.onSurfaceDestroyed(surfaceHolder);
        ComponentToggle.enabled = false;
    }

    protected void drawFrame() {
        SurfaceHolder holder = getSurfaceHolder();
        Canvas canvas = holder.lockCanvas();
        long startMillis = System.currentTimeMillis();
        // lockCanvas may return null; the frame is then skipped but the loop is still rescheduled
        // below.
        if (canvas != null) {
            try {
                ComponentToggle.enabled = true;
                this.wallpaper.renderer.draw(canvas);
                holder.unlockCanvasAndPost(canvas);
            } catch (Exception e) {
                e.printStackTrace();
                holder.unlockCanvasAndPost(canvas);
            } catch (Throwable t) {
                holder.unlockCanvasAndPost(canvas);
                throw t;
            }
        }
        // Clearing the queue first keeps at most one frame pending. E.g. a 15 ms draw posts the
        // next frame after 25 ms, while 40 ms or more posts it at once.
        this.wallpaper.handler.removeCallbacks(this.frameTask);
        long renderMillis = System.currentTimeMillis() - startMillis;
        if (this.visible) {
            if (renderMillis < this.frameInterval) {
                this.wallpaper.handler.postDelayed(this.frameTask, this.frameInterval - renderMillis);
            } else {
                this.wallpaper.handler.post(this.frameTask);
            }
        }
    }
}
