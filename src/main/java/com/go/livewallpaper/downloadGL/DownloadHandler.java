/*
 * Handles the results of download tasks for GoDownloadService. On a finish message it replaces the
 * task's notification with one that opens the installer and also opens the installer immediately.
 * On a fail message it posts a failure notification using the task's own pending intent. After
 * either result it stops the service.
 */
package com.go.livewallpaper.downloadGL;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.go.livewallpaper.ParticleClock.R;

import java.io.File;

class DownloadHandler extends Handler {
	
	final GoDownloadService service;
	
	DownloadHandler(GoDownloadService service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// msg.obj must be a DownloadTask; a null one is ignored without stopping the service.
		DownloadTask task = (DownloadTask) msg.obj;

		if (task == null) {
			return;
		}

		switch (msg.what) {
		case GoDownloadService.msgFinish: {
			Intent it = new Intent();
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.setAction(Intent.ACTION_VIEW);
			it.setDataAndType(Uri.fromFile(task.file),
					"application/vnd.android.package-archive");
			PendingIntent contentIntent = PendingIntent.getActivity(
					service.getApplicationContext(), 0, it, 0);

			// The old notification under the same id is cancelled before the replacement is
			// posted.
			service.notificationManager.cancel(task.notificationId);
			Notification notification = new Notification(
					R.drawable.icon, "",
					System.currentTimeMillis());
			notification.setLatestEventInfo(service,
					task.fileName, service.getResources().getString(
							R.string.server_download_finish),
					contentIntent);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			service.notificationManager.notify(task.notificationId, notification);

			// The installer opens right away as well as from the notification.
			installDownloadedApk(task.file);
			break;
		}
		case GoDownloadService.msgFail: {
			service.notificationManager.cancel(task.notificationId);
			Notification notification = new Notification(
					R.drawable.icon, "",
					System.currentTimeMillis());
			notification.setLatestEventInfo(service,
					task.fileName, service.getResources().getString(
							R.string.server_download_fail),
					task.pendingIntent);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			service.notificationManager.notify(task.notificationId, notification);
			break;
		}
		default:
			break;
		}

		// stopSelf() without a start id stops the service after any message that carries a task.
		service.stopSelf();
	}
	
	private void installDownloadedApk(File file) {
		Intent it = new Intent();
		// NEW_TASK is needed because the activity is started from a service context, not an
		// activity.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setAction(Intent.ACTION_VIEW);
		it.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		service.startActivity(it);
	}
}
