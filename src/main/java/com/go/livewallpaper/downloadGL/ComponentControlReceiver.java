/*
 * Enables or disables the GOLauncherGuider activity in response to broadcasts. It disables it when
 * the launcher package is added or a hide broadcast arrives, and enables it when the launcher
 * package is removed. After handling the action, it kills its own process if no activity answers
 * mainAction and the device is offline. Otherwise it handles one more hide action and then kills
 * the process unless the intent names this package and explicitly asks not to.
 */
package com.go.livewallpaper.downloadGL;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.go.livewallpaper.ParticleClock.GOLauncherGuider;

import java.util.List;

public class ComponentControlReceiver extends BroadcastReceiver {

	public static String pkgActionExtra = "pkgAction";
	public static String mainAction = "com.go.livewallpaper.ParticleClock.MAIN";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.go.livewallpaper.action.hide_theme_icon".equals(action)) {

			// The hide request is honoured only while online.
			if (NetworkUtil.isOnline(context)) {
				ComponentToggle.disableComponent(context, context.getPackageName(), GOLauncherGuider.class.getName());
			}
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			// Removing the launcher brings the guider back, and installing it hides the guider
			// again.
			if (isGoLauncherPackage(intent)) {
				ComponentToggle.enableComponent(context, context.getPackageName(), GOLauncherGuider.class.getName());
			}
		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			if (isGoLauncherPackage(intent)) {
			}
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			if (isGoLauncherPackage(intent)) {
				ComponentToggle.disableComponent(context, context.getPackageName(), GOLauncherGuider.class.getName());
			}
		} else if ("com.jiubang.intent.action.HIDE_OTHERS_ICON".equals(action)) {
			String activityName = intent.getStringExtra("name");
		} else if ("com.jiubang.intent.action.LAUNCHER_START".equals(action)) {
		}
		// 检查是否有响应mainAction的Activity

		{

			Intent mainIntent = new Intent(mainAction);
			PackageManager packageManager = context.getPackageManager();
			List<ResolveInfo> handlers = packageManager.queryIntentActivities(mainIntent, 0);
			// When the process is killed here, the second block never runs.
			if (handlers == null || handlers.size() == 0) {
				if (!NetworkUtil.isOnline(context)) {
					android.os.Process.killProcess(android.os.Process.myPid());
					return;
				}
			}
		}
		{
			if ("com.jiubang.intent.action.HIDE_OTHERS_ICON_1".equals(action)) {
				// Disables unless the sender's pkgAction equals mainAction while offline.
				if (!mainAction.equals(intent.getStringExtra(pkgActionExtra)) || NetworkUtil.isOnline(context)) {
					ComponentToggle.disableComponent(context, context.getPackageName(),
							GOLauncherGuider.class.getName());
				}
			} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			}

			// The extra defaults to true, so the process survives only if isKillProcess is false
			// and thisPkgName ends with this package's name.
			boolean isKill = intent.getBooleanExtra("isKillProcess", true);
			String thisPackageName = intent.getStringExtra("thisPkgName");
			if (isKill || TextUtils.isEmpty(thisPackageName) || !thisPackageName.endsWith(context.getPackageName())) {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}

	private boolean isGoLauncherPackage(Intent intent) {
		// The data string looks like "package:com.gau.go.launcherex", and substring(8) drops the
		// 8-character "package:" prefix.
		String packageName = intent.getDataString();
		if (packageName != null && packageName.length() > 8) {
			return "com.gau.go.launcherex".equals(packageName.substring(8));
		} else {
			return false;
		}
	}

}
