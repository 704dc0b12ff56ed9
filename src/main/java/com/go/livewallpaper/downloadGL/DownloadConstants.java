/*
 * Constants shared across the download code: the directory for merge.apk and the intent action and
 * extra keys.
 */
package com.go.livewallpaper.downloadGL;

import android.os.Environment;

public class DownloadConstants {
	/**
	 * Evaluated once when the class loads; the trailing slash lets callers append a file name
	 * directly.
	 */
	public final static String baseDir = Environment.getExternalStorageDirectory() + "/golocker/";

	public static String sendToGolockAction = "com.gau.go.launcherex_action_send_to_golock";
	
	public static String goScreenLockThemeAction = "com.jiubang.goscreenlock.theme";
	
	public static String startHelpAction = "com.jiubang.ggheart.apps.desks.START_HELP";
	
	//下载地址和文件名的参数
	public static String downloadUrlExtra = "downloadUrl";
	/**
	 * GoDownloadService reads this key and the URL key, and rejects the request if either is
	 * blank.
	 */
	public static String downloadFileNameExtra = "downloadFileName";
		
	public static String adsPushSignExtra = "ADS_PUSH_SIGN";
	
}
