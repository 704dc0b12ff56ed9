/*
 * Static queries against the system ConnectivityManager and PackageManager: whether a network is
 * active and connected, its type, whether the GO launcher package is installed, and the default
 * proxy's host and port. Each call asks the system afresh and nothing is kept between calls.
 */
package com.go.livewallpaper.downloadGL;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ProxyInfo;

public class NetworkUtil {

	/**
	 * Compare the result of getNetworkType with this to detect Wi-Fi.
	 */
	public static final int TYPE_WIFI = ConnectivityManager.TYPE_WIFI;

	//GO桌面的包名
	public static final String launcherPackage = "com.gau.go.launcherex";

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when no network is active, which both callers check.
		return manager.getActiveNetworkInfo();
	}

	public static boolean isOnline(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// A network can be active yet not connected, so both tests are needed.
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络的类型，没有网络时为-1
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info == null ? -1 : info.getType();
	}

	public static boolean isLauncherInstalled(Context context) {
		try {
			// Flags 0 ask for no extra details; only whether the lookup throws matters.
			context.getPackageManager().getPackageInfo(launcherPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	//系统设置的HTTP代理
	public static boolean hasProxy(Context context) {
		return getProxyHost(context) != null;
	}

	public static String getProxyHost(Context context) {
		ProxyInfo proxy = getDefaultProxy(context);
		// Null when no proxy is set, which is what hasProxy tests for.
		return proxy == null ? null : proxy.getHost();
	}

	public static int getProxyPort(Context context) {
		ProxyInfo proxy = getDefaultProxy(context);
		// -1 when no proxy is set, mirroring the null host.
		return proxy == null ? -1 : proxy.getPort();
	}

	// android.net.Proxy.getHost/getPort(Context) always answer "no proxy" since Android 4.0
	private static ProxyInfo getDefaultProxy(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when no global or network proxy is configured.
		return manager.getDefaultProxy();
	}
}
