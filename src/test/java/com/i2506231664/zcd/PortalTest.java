/*
 * Tests the app against its portal. MockWebServer serves the portal over HTTPS on port 443 with
 * the key kept in the trust store the JVM is given. The tests cover the app key fetch and the
 * signed login URL, the error panel and reload, URLs passed in launch and new intents, desktop
 * shortcuts with a downloaded or fallback icon, and APK download and install. Responses are queued
 * before the activity starts, because it calls the portal while starting. The server is shut down
 * after each test.
 */
package com.i2506231664.zcd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.time.Duration;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The portal at https://m.gamehub.example, played by a local server (the hosts file and trust store of the pom). */
public class PortalTest extends AppTestBase {
    /**
     * Base64 image served as the game icon; the shortcut test expects the resulting bitmap to be 2
     * pixels wide.
     */
    private static final String ICON_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAADCAYAAAC56t6BAAAAEElEQVR4nGNgaPj/H4wxGAC/hQ71jMVk3AAAAABJRU5ErkJggg==";
    private final MockWebServer portal = new MockWebServer();

    private void startPortal() throws Exception {
        char[] password = "secret".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // The same PKCS12 file is both the JVM's trust store and the server's key store, so the
        // app's TLS client accepts the server's certificate.
        keyStore.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        // The second argument, false, means the server does not act as a tunnelling proxy.
        portal.useHttps(tls.getSocketFactory(), false);
        // Port 443 is used so that the app's https URLs without a port reach this server.
        portal.start(443);
    }

    @After
    public void stopPortal() throws Exception {
        portal.shutdown();
    }

    private String loadedUrl() {
        return webView.getLastLoadedUrl();
    }

    @Test
    public void savedIdIsSignedWithTheAppKey() throws Exception {
        startPortal();
        // Two responses are queued: the first answers the getAppKey request made at start, and the
        // second answers the fetch after reload.
        portal.enqueue(new MockResponse().setBody("k"));
        portal.enqueue(new MockResponse().setBody("k"));
        start(null, true);
        await(() -> loadedUrl().startsWith(LOGIN));
        assertEquals("/api/api/cmd/getAppKey.html", portal.takeRequest().getPath());

        // Saving id 42 and then reloading makes the app build the login URL with uid, a sign that
        // for id 42 and key "k" is the fixed value below, and the device serial as appsid.
        js().saveid("42");
        view(R.id.tv_reload).performClick();
        await(() -> loadedUrl().contains("uid=42&"));
        assertEquals(LOGIN + "uid=42&sign=36cf7813133d6f122e0cefb38fe4fae6&appsid=" + Build.SERIAL, loadedUrl());
    }

    @Test
    public void savedIdMinusOneLoadsThePlainLoginUrl() throws Exception {
        startPortal();
        // A stored id of -1 makes the app load the login prefix plus appsid without asking the
        // portal at all, even when only onCreate has run.
        RuntimeEnvironment.getApplication().getSharedPreferences("sydenex_id", Context.MODE_PRIVATE)
                .edit().putString("sydenex_id", "-1").commit();
        start(null, false);
        assertEquals(LOGIN + "appsid=" + Build.SERIAL, loadedUrl());
        assertEquals(0, portal.getRequestCount());
    }

    @Test
    public void failedFetchShowsErrorPanelAndReloadAsksAgain() throws Exception {
        // No portal is running yet, so the key fetch fails.
        final TextView title = (TextView) start(null, true).findViewById(R.id.title);
        await(() -> {
            // Each round also moves the clock ahead 3 s so that delayed tasks such as hiding the
            // splash run.
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return "加载失败".equals(title.getText().toString());
        });
        assertEquals(View.GONE, view(R.id.loadingProgressBar).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ll_load_error).getVisibility());

        // The server comes up only now. Reload sets the title and hides the panel at once, then
        // fetches the key again.
        startPortal();
        portal.enqueue(new MockResponse().setBody("k"));
        view(R.id.tv_reload).performClick();
        assertEquals("加载中", title.getText().toString());
        assertEquals(View.GONE, view(R.id.ll_load_error).getVisibility());
        await(() -> loadedUrl().startsWith(LOGIN));
    }

    @Test
    public void desktopIconUrlOfStartAndNewIntentIsLoaded() throws Exception {
        startPortal();
        portal.enqueue(new MockResponse().setBody("k"));
        String game = "https://m.gamehub.example/game/7.html";
        start(new Intent().putExtra("desktopIconUrl", game), true);
        await(() -> game.equals(loadedUrl()));

        // A new intent carrying desktopIconUrl loads it right away; one whose extra is null leaves
        // the current page as it is.
        controller.newIntent(new Intent().putExtra("desktopIconUrl", game + "?from=desktop"));
        assertEquals(game + "?from=desktop", loadedUrl());
        controller.newIntent(new Intent().putExtra("desktopIconUrl", (String) null));
        assertEquals(game + "?from=desktop", loadedUrl());
    }

    private Intent sendToDesktop(String iconUrl) throws Exception {
        start(null, true);
        // Earlier broadcasts are cleared so that the await below waits for the shortcut broadcast
        // only.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // The share string is split on |. Its first field is the page URL that the shortcut later
        // opens.
        js().share("https://m.gamehub.example/game/7.html|portal|T|D|I");
        if (iconUrl != null) {
            js().setGameIconUrl(iconUrl);
        }
        idle();
        // The shortcut's name is taken from the page title reported through the chrome client.
        webView.getWebChromeClient().onReceivedTitle(systemWebView, "热门游戏");
        view(R.id.sendToDesktopBtn).performClick();
        // The broadcast comes only after the icon fetch, which runs off the main thread, so this
        // has to poll.
        await(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("热门游戏", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://m.gamehub.example/game/7.html", open.getStringExtra("desktopIconUrl"));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        return shortcut;
    }

    private static int iconWidth(Intent shortcut) {
        return ((Bitmap) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).getWidth();
    }

    @Test
    public void shortcutCarriesTheGameIcon() throws Exception {
        MockWebServer icons = new MockWebServer();
        icons.enqueue(new MockResponse().setBody(new Buffer().write(Base64.decode(ICON_PNG, Base64.DEFAULT))));
        try {
            assertEquals(2, iconWidth(sendToDesktop(icons.url("/icon.png").toString())));
        } finally {
            icons.shutdown();
        }
    }

    @Test
    public void shortcutFallsBackToTheLauncherIcon() throws Exception {
        // With no icon URL, or when the icon request gets a 404, the shortcut's bitmap is 48
        // pixels wide instead.
        assertEquals(48, iconWidth(sendToDesktop(null)));
        startPortal();
        portal.enqueue(new MockResponse().setResponseCode(404));
        portal.enqueue(new MockResponse().setResponseCode(404));
        assertEquals(48, iconWidth(sendToDesktop("https://m.gamehub.example/icon.png")));
    }

    @Test
    public void updateAppDownloadsThenInstalls() throws Exception {
        start(null, true);
        js().updateApp("https://m.gamehub.example/zcd.apk", "zcd.apk");
        assertEquals("APP下载中...", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDownloads = shadowOf(downloads);
        // updateApp queues exactly one download, with the given URL and the given file name under
        // Download.
        assertEquals(1, shadowDownloads.getRequestCount());
        Cursor cursor = downloads.query(new DownloadManager.Query());
        assertTrue(cursor.moveToFirst());
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowDownloads.getRequest(id);
        assertEquals("https://m.gamehub.example/zcd.apk", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/zcd.apk"));

        // Marking the request successful and broadcasting DOWNLOAD_COMPLETE with its id makes the
        // app start a VIEW intent for the APK that grants read access to its URI.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNotNull(install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
