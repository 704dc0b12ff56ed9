/*
 * Started, unbound service that checks the URL and file name extras of each start intent and runs
 * one DownloadTask per valid request on a new thread. Results come back to the main thread through
 * handler, which uses notificationManager to post status.
 */
package com.go.livewallpaper.downloadGL;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;

public class GoDownloadService extends Service {

	static final int msgFinish = 0;
	static final int msgFail = 1;

	/**
	 * A different directory from DownloadConstants.baseDir, created once in onCreate.
	 */
	final String downloadDir = Environment.getExternalStorageDirectory()
			+ "/GoLocker/download/";

	NotificationManager notificationManager = null;
	
	/**
	 * Created when the service object is constructed, so the handler is tied to the thread that
	 * constructs the service.
	 */
	Handler handler = new DownloadHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		createDownloadDir();
	}

	private void createDownloadDir() {
		try {
			File directory = new File(downloadDir);
			if (directory != null && !directory.exists()) {
				directory.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {// 至少需要通过该Service指定下载地址
			return super.onStartCommand(intent, flags, startId);
		}

		// Set before any task starts, because the handler needs it when results arrive.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		String downloadUrl = intent
				.getStringExtra(DownloadConstants.downloadUrlExtra);
		String fileName = intent.getStringExtra(DownloadConstants.downloadFileNameExtra);
		// A blank URL or file name starts nothing.
		if (downloadUrl == null || "".equals(downloadUrl.trim())) {
			return super.onStartCommand(intent, flags, startId);
		}
		if (fileName == null || "".equals(fileName.trim())) {
			return super.onStartCommand(intent, flags, startId);
		}

		Thread thread = new Thread(new DownloadTask(this, downloadUrl, fileName));
		thread.start();

		return super.onStartCommand(intent, flags, startId);
	}

}
