/*
 * Click handler for the download button: stores a new ApkDownloadController on MyThemes before
 * running it, so MyThemes.onDestroy skips killing the process, then finishes that activity.
 */
package com.go.livewallpaper.ParticleClock;

import android.view.View;

import com.go.livewallpaper.downloadGL.ApkDownloadController;

class DownloadClickListener implements View.OnClickListener{
    final MyThemes themes;
    DownloadClickListener(MyThemes themes) {
        this.themes = themes;
    }
	@Override
	public void onClick(View v) {
		themes.downloader = new ApkDownloadController(themes);
		themes.downloader.runStrategy();
		themes.finishActivity();
	}
	
}
