/*
 * Live wallpaper service that creates a ClockWallpaperEngine and refreshes the stored screen size
 * from the display metrics each time an engine is requested.
 */
package com.go.livewallpaper.ParticleClock;

import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;

public class ParticleClock_WPS extends WallpaperService {
        /**
         * Scene and time styles default to 1 until the engine reads them from the preferences.
         */
        public static int sceneStyle =1 ,timeStyle =1;
        ClockRenderer renderer;
        /**
         * Bound to the thread that constructs the service.
         */
        final Handler handler = new Handler();
        /**
         * The 480 by 800 defaults hold until the first onCreateEngine call.
         */
        int screenWidth=480;
        int screenHeight=800;
        public static boolean goUp = false;

        @Override
        public Engine onCreateEngine() {
            DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels ;
            screenHeight =dm.heightPixels ;
            return new ClockWallpaperEngine(this);
        }
    }
