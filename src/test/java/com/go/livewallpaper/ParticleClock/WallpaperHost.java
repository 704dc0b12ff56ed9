/*
 * Starts a clock wallpaper engine under Robolectric the way the system would. The service creates
 * the engine, and a wrapper object that carries only the preview flag is planted in it. The
 * create, surface-changed and visibility callbacks then run in that order, so the engine is
 * visible and drawing when it is returned.
 */
package com.go.livewallpaper.ParticleClock;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

/**
 * The system's part in hosting the wallpaper: it attaches the engine (preview or not) and hands it
 * a visible surface of the given size.
 */
final class WallpaperHost {
    static ClockWallpaperEngine start(boolean preview, int width, int height) throws Exception {
        ParticleClock_WPS wps = Robolectric.setupService(ParticleClock_WPS.class);
        ClockWallpaperEngine engine = (ClockWallpaperEngine) wps.onCreateEngine();
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        Class<?> wrapperClass = Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
        // allocateInstance builds the wrapper without running any constructor, so every field
        // except mIsPreview, which is set next, keeps its default value.
        Object wrapper = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, wrapperClass);
        ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
        ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mIWallpaperEngine", wrapper);
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
        return engine;
    }
}
