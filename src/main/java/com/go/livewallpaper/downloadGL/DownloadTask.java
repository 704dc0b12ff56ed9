/*
 * Downloads a URL into an .apk file in the service's download directory on a worker thread, shows
 * progress in an ongoing notification, and reports the outcome to the service's handler. The
 * constructor posts the notification at 0% before the task runs. run picks the target file, calls
 * download, then sends msgFinish or msgFail with this task as the message object, so the handler
 * can reach the file, notification and id. The task shares the service's notificationManager,
 * handler and downloadDir.
 */
package com.go.livewallpaper.downloadGL;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;

import com.go.livewallpaper.ParticleClock.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

class DownloadTask implements Runnable {
    final GoDownloadService service;
    String url = null;
    String fileName = null;

    int notificationId;
    File file = null;
    Notification notification = null;
    Intent intent = null;
    PendingIntent pendingIntent = null;

    public DownloadTask(GoDownloadService service, String url, String fileName) {
        this.service = service;
        this.url = url;
        this.fileName = fileName;
        // Milliseconds since boot, truncated to int; used both as the notification id and as the
        // suffix of the fallback file name.
        this.notificationId = (int) SystemClock.elapsedRealtime();

        this.intent = new Intent();
        // Wraps an empty Intent as the notification's content intent, with request code 0 and no
        // flags.
        this.pendingIntent = PendingIntent.getActivity(this.service, 0, this.intent, 0);

        String text = this.service.getResources().getString(R.string.server_begin_download);
        this.notification = new Notification(R.drawable.golauncher, text, System.currentTimeMillis());
        this.notification.setLatestEventInfo(this.service, fileName, "0%", this.pendingIntent);
        // An ongoing notification cannot be swiped away by the user while the download runs.
        this.notification.flags = Notification.FLAG_ONGOING_EVENT;
        this.service.notificationManager.notify(this.notificationId, this.notification);
    }

    @Override
    public void run() {
        // The message is obtained before any work so that every exit path, including exceptions,
        // reports through the same message carrying this task.
        Message msg = this.service.handler.obtainMessage();
        msg.obj = this;

        try {
            // Target is "<fileName>.apk"; if an existing file cannot be deleted, or deleting
            // throws SecurityException, it falls back to "<fileName><notificationId>.apk", e.g.
            // "clock" and id 12345 give "clock12345.apk".
            this.file = new File(this.service.downloadDir, this.fileName + ".apk");
            if (!this.file.exists()) {
                this.file.createNewFile();
            } else {
                boolean deleted = false;
                try {
                    deleted = this.file.delete();
                    if (!deleted) {
                        this.file = new File(this.service.downloadDir, this.fileName + this.notificationId + ".apk");
                    }
                    this.file.createNewFile();
                } catch (SecurityException e) {
                    e.printStackTrace();
                    this.file = new File(this.service.downloadDir, this.fileName + this.notificationId + ".apk");
                    this.file.createNewFile();
                }
            }

            // Returns the number of bytes written to the file.
            long length = download(this.url, this.file);
            // A zero-byte download counts as failed.
            if (length > 0L) {
                msg.what = GoDownloadService.msgFinish;
                this.service.handler.sendMessage(msg);
            } else {
                msg.what = GoDownloadService.msgFail;
                this.service.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any failure in creating the file or in download, including a non-200 response, ends
            // as msgFail.
            e.printStackTrace();
            msg.what = GoDownloadService.msgFail;
            this.service.handler.sendMessage(msg);
        }
    }

    /**
     * Opens the connection, rejects any status but 200, and streams the body in 4096-byte chunks
     * into the file while updating the notification; the total byte count is returned. Exceptions
     * are printed and rethrown so run reports failure.
     */
    private long download(String url, File file) throws Exception {
        long total = 0L;
        InputStream in = null;
        FileOutputStream out = null;
        HttpURLConnection connection = null;
        try {
            URL target = new URL(url);
            // go through the configured HTTP proxy when the current network needs one
            if (NetworkUtil.hasProxy(this.service.getApplicationContext())
                    && NetworkUtil.getNetworkType(this.service.getApplicationContext()) != NetworkUtil.TYPE_WIFI) {
                String host = NetworkUtil.getProxyHost(this.service.getApplicationContext());
                int port = NetworkUtil.getProxyPort(this.service.getApplicationContext());
                connection = (HttpURLConnection) target.openConnection(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(host, port)));
                // The proxy route gets 60-second connect and read timeouts; the direct route below
                // gets 45 seconds.
                connection.setConnectTimeout(60000);
                connection.setReadTimeout(60000);
            } else {
                connection = (HttpURLConnection) target.openConnection();
                connection.setConnectTimeout(45000);
                connection.setReadTimeout(45000);
            }
            connection.setDoInput(true);
            if (connection.getResponseCode() != 200) {
                throw new Exception("fail!");
            }
            in = connection.getInputStream();
            int contentLength = connection.getContentLength();
            String text = this.service.getResources().getString(R.string.server_downloading);
            int nextPercent = 0;
            byte[] buffer = new byte[4096];
            // Opened with append false, so any earlier content of the file is truncated.
            out = new FileOutputStream(file, false);
            while (true) {
                int read = in.read(buffer);
                // read returns -1 at end of stream; a zero-length read is also taken as the end.
                if (read <= 0) {
                    break;
                }
                out.write(buffer, 0, read);
                total += read;
                // With contentLength 1,000,000 and total 52,000 this gives 5.
                int percent = (int) (total * 100 / contentLength);
                // update the notification in steps of 5 percent
                if (percent <= nextPercent && nextPercent < 100) {
                    continue;
                }
                // A chunk is skipped until its percent passes nextPercent: from 0, percent 1
                // updates and moves nextPercent to 5, then 6 updates and moves it to 10. One
                // update advances nextPercent by only 5, so after a big jump it catches up over
                // several chunks; once nextPercent reaches 100 every chunk updates.
                nextPercent += 5;
                this.notification.setLatestEventInfo(this.service, text + " - " + this.fileName, percent + "%", this.pendingIntent);
                this.service.notificationManager.notify(this.notificationId, this.notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Runs on success and failure alike, disconnecting and closing both streams if they
            // were opened.
            if (connection != null) {
                connection.disconnect();
            }
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
        return total;
    }
}
