package com.go.livewallpaper.ParticleClock;

import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;

public class ParticleClock_WPS extends WallpaperService {
        /**
         * Shared scale factors default to 1 so unscaled sizes are used until something sets them.
         */
        public static int sizeFactorX =1 ,sizeFactorY =1;
        ClockRenderer particleSystem;
        final Handler handler = new Handler();
        int screenWidth=480;
        int screenHeight=800;
        public static boolean sdkFlag = false;

        @Override
        public Engine onCreateEngine() {
            DisplayMetrics dm = new DisplayMetrics();
            dm = getApplicationContext().getResources().getDisplayMetrics();
            // Replaces the 480x800 defaults with the real pixel size each time an engine is
            // created.
            screenWidth = dm.widthPixels ;
            screenHeight =dm.heightPixels ;
            return new ClockWallpaperEngine(this);
        }
    }
