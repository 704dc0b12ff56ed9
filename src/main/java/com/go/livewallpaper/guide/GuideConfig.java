package com.go.livewallpaper.guide;

/**
 * Shared static flags; isPortrait decides page columns and layout.
 */
public class GuideConfig {
	public static boolean isPortrait = true;
	public static int screenType = 0;
	public static int layoutStyle = 0;
	private static GuideConfig instance = null;
}
