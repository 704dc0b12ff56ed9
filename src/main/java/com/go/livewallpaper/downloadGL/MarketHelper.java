package com.go.livewallpaper.downloadGL;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens market and browser pages; the context is an application context, so each page opens in a
 * new task.
 */
public class MarketHelper {

	/**
	 * @return whether an activity took the market URI
	 */
	public static boolean openMarket(Context context, String marketUri) {
		return openView(context, marketUri);
	}

	public static void openUrl(Context context, String url) {
		openView(context, url);
	}

	private static boolean openView(Context context, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// Starting an activity from a context that isn't an activity needs FLAG_ACTIVITY_NEW_TASK,
		// or startActivity throws.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
}
