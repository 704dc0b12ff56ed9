/*
 * Runs GoDownloadService against a local HTTP server on a free port and checks the file it saves,
 * the notifications it posts and the installer it opens. The slow.apk handler blocks on two
 * semaphores, which lets the test look at progress while half the body has been sent. stopServer
 * releases both so a handler still waiting cannot hold up server.stop. The download helper starts
 * the service and polls until it stops itself, which marks the end of a download.
 */
package com.go.livewallpaper.downloadGL;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.net.Uri;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Semaphore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class GoDownloadServiceTest {
    /**
     * 40000 random bytes from a fixed seed, so the saved file is compared byte for byte and is the
     * same on every run.
     */
    final byte[] body = new byte[40000];
    final Semaphore begin = new Semaphore(0), release = new Semaphore(0);
    final Application app = RuntimeEnvironment.getApplication();
    HttpServer server;
    String base;

    @Before
    public void startServer() throws Exception {
        new Random(7).nextBytes(body);
        // Port 0 lets the system pick a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/slow.apk", x -> { // waits for the test before and halfway
            begin.acquireUninterruptibly();
            // The fixed content length lets the service work out a percentage.
            x.sendResponseHeaders(200, body.length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(body, 0, body.length / 2);
                out.flush();
                release.acquireUninterruptibly();
                out.write(body, body.length / 2, body.length / 2);
            }
        });
        server.createContext("/missing.apk", x -> reply(x, 404, "no".getBytes()));
        // a request in absolute form (http://host/path) came through a proxy
        server.createContext("/any.apk", x -> reply(x, 200,
                (x.getRequestURI().isAbsolute() ? "proxied" : "direct").getBytes()));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        begin.release();
        release.release();
        server.stop(0);
    }

    static void reply(HttpExchange x, int status, byte[] data) throws IOException {
        x.sendResponseHeaders(status, data.length);
        x.getResponseBody().write(data);
        // Closing the exchange ends the response.
        x.close();
    }

    static GoDownloadService start(Intent intent) {
        // startCommand(0, 1) delivers the intent with start id 1 after onCreate.
        return Robolectric.buildService(GoDownloadService.class, intent).create().startCommand(0, 1).get();
    }

    static Intent request(String url, String name) {
        return new Intent().putExtra("downloadUrl", url).putExtra("downloadFileName", name);
    }

    static GoDownloadService download(String url, String name) {
        GoDownloadService service = start(request(url, name));
        // isStoppedBySelf turns true once the service calls stopSelf, which these tests expect
        // after both a finished and a failed download.
        Poll.until(() -> shadowOf(service).isStoppedBySelf() ? true : null);
        return service;
    }

    static List<Notification> notifications(GoDownloadService service) {
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static Notification onlyNotification(GoDownloadService service) {
        assertEquals(1, notifications(service).size());
        return notifications(service).get(0);
    }

    static String saved(GoDownloadService service, String name) throws Exception {
        return new String(Files.readAllBytes(new File(service.downloadDir, name + ".apk").toPath()));
    }

    static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void downloadsWithProgressThenNotifiesAndOpensInstaller() throws Exception {
        GoDownloadService service = start(request(base + "/slow.apk", "demo"));
        // Notifications posted at start are cleared first, so the progress notification found next
        // must come from a later notify.
        service.notificationManager.cancelAll(); // so that only a later notify() shows progress
        begin.release();
        // The progress notification is titled "Downloading - " plus the file name and carries the
        // percentage as its text.
        Notification progress = Poll.until(() -> notifications(service).stream()
                .filter(n -> "Downloading - demo".equals(title(n))).findFirst().orElse(null));
        int percent = Integer.parseInt(text(progress).replace("%", ""));
        // Only 20000 bytes, half the body, are sent before the release, so the percentage must be
        // above zero and at most 50.
        assertTrue("progress " + percent, percent > 0 && percent <= 50);

        release.release();
        Poll.until(() -> shadowOf(service).isStoppedBySelf() ? true : null);
        File saved = new File(service.downloadDir, "demo.apk");
        assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
        // The progress notification has been replaced, leaving only the finished one.
        Notification done = onlyNotification(service);
        assertEquals("demo", title(done));
        assertEquals("Download finished", text(done));
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(saved), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void statusOtherThan200GivesFailedNotification() throws Exception {
        GoDownloadService service = download(base + "/missing.apk", "demo");
        Notification failed = onlyNotification(service);
        assertEquals("demo", title(failed));
        assertEquals("Download failed", text(failed));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void missingUrlOrNameStartsNothing() {
        // A null intent, a null URL and a blank name each start nothing, so no notification
        // appears.
        Intent[] incomplete = {null, request(null, "demo"), request(base + "/any.apk", " ")};
        for (Intent intent : incomplete) {
            GoDownloadService service = Robolectric.buildService(GoDownloadService.class).create().get();
            service.onStartCommand(intent, 0, 1);
            assertTrue(notifications(service).isEmpty());
        }
    }

    @Test
    public void proxyIsUsedOffWifiOnly() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The proxy points back at the same server, so a request that went through it arrives in
        // absolute form and gets "proxied" as its body.
        shadowOf(cm).setProxyForNetwork(null, ProxyInfo.buildDirectProxy("127.0.0.1", server.getAddress().getPort()));
        assertEquals("proxied", saved(download(base + "/any.apk", "mobile"), "mobile"));

        // Once the active network is Wi-Fi, the same proxy setting must be ignored and the request
        // made directly.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("direct", saved(download(base + "/any.apk", "wifi"), "wifi"));
    }
}
