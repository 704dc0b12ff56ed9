/*
 * Screen with no layout of its own. It opens the system live wallpaper chooser when any activity
 * can handle it, records isSecond in the shared preferences and shows a toast for success or lack
 * of support. It asks for the theme icon to be hidden when the launcher check passes, and it
 * always finishes itself.
 */
package com.go.livewallpaper.ParticleClock;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.go.livewallpaper.downloadGL.NetworkUtil;

import java.util.List;

public class HowToActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (hasActivity(this, WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)) {
			SharedPreferences saved = getSharedPreferences("com.go.livewallpaper", MODE_PRIVATE);
			SharedPreferences.Editor editor = saved.edit();
			// Written only on the path where the chooser is available.
			editor.putBoolean("isSecond", true);
			editor.commit();
			startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
			Toast.makeText(this, R.string.howto_ok, Toast.LENGTH_LONG).show();
		} 
		else {
			Toast.makeText(this, R.string.howto_nosupport, Toast.LENGTH_LONG).show();
		}
		if (NetworkUtil.isLauncherInstalled(this)) {
			Intent intent = new Intent();
			intent.setAction("com.go.livewallpaper.action.hide_theme_icon");
			sendBroadcast(intent);
		}
		finish();
	}
	
	private boolean hasActivity(Context context, String action) {  
		Intent queryIntent = new Intent(action);  
		// MATCH_DEFAULT_ONLY limits the result to activities that an implicit startActivity would
		// reach.
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(queryIntent,  
				PackageManager.MATCH_DEFAULT_ONLY);  
		return list.size() > 0;  
	}
}
