/*
 * Background thread started by MyThemes. After a three-second pause it broadcasts a request to
 * hide the wallpaper's icon, but only when exactly one activity answers
 * ComponentControlReceiver.mainAction.
 */
package com.go.livewallpaper.ParticleClock;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.go.livewallpaper.downloadGL.ComponentControlReceiver;

import java.util.List;

class HideIconThread extends Thread {
    final MyThemes themes;
    HideIconThread(MyThemes themes) {
        this.themes = themes;
    }
	public void run() {
		try {
			// An interrupt only shortens the wait; the check still runs.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
		// only ask to hide the icon when exactly one activity handles the main action
    	Intent intent = new Intent(ComponentControlReceiver.mainAction);
		List<ResolveInfo> mlist = themes.getPackageManager().queryIntentActivities(intent, 0);
		if (mlist != null && mlist.size() == 1) {
			Intent send = new Intent();
			send.setAction("com.jiubang.intent.action.HIDE_OTHERS_ICON");
			// The name is the package name joined directly to the service class name, with no
			// separator.
			send.putExtra("name", themes.getPackageName() + ParticleClock_WPS.class.getName());
			themes.sendBroadcast(send);
		}
	}
}
