/*
 * Static helpers that set a component's enabled state through PackageManager with DONT_KILL_APP,
 * so the change doesn't stop the app's process.
 */
package com.go.livewallpaper.downloadGL;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class ComponentToggle {
	
	public static boolean enabled = false;

	public static void disableComponent(Context context,String packageName,String className) 
	{
		// The component is named by package and class name, and the new state applies to it until
		// it is set again.
		ComponentName name = new ComponentName(packageName,className);
		context.getPackageManager().setComponentEnabledSetting(name,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	public static void enableComponent(Context context,String packageName,String className) 
	{
		ComponentName name = new ComponentName(packageName,className);
		context.getPackageManager().setComponentEnabledSetting(name,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}
}
