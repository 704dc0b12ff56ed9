/*
 * Tells whether the configured locale's language is Chinese; country is ignored, so zh_CN and
 * zh_TW both count.
 */
package com.go.livewallpaper.downloadGL;

import android.content.Context;

import java.util.Locale;

public class LocaleUtil {

	//当前语言是否为中文
	public static boolean isChinaLocale(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return Locale.CHINESE.getLanguage().equals(locale.getLanguage());
	}
}
