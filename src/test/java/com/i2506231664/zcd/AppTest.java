/*
 * Robolectric tests of MainActivity's own screen. They cover the loading title and splash timing,
 * the buttons that open and close the tab bar, refresh and go back, and the back-key exit toast.
 * They also cover the progress bar and title from the chrome client, the javascript calls on start
 * and stop, the answer to the shortcut permission, and push messages that bring the app forward
 * and load their URL. Each test starts a visible activity through start and reads what the WebView
 * was given through its shadow.
 */
package com.i2506231664.zcd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AppTest extends AppTestBase {
    @Test
    public void startsLoadingWithTabCollapsedAndSplashGoneAfterThreeSeconds() {
        start(null, true);
        assertEquals("加载中", ((TextView) view(R.id.title)).getText().toString());
        assertEquals(View.GONE, view(R.id.tab).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.splash).getVisibility());
        // Advancing the main looper's clock by 3 seconds runs the delayed task that hides the
        // splash; it ends up INVISIBLE, not GONE.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.INVISIBLE, view(R.id.splash).getVisibility());
    }

    @Test
    public void toolbarAndBackKeyReachTheWebView() {
        start(null, true);
        // These two buttons switch the tab bar between VISIBLE and GONE.
        view(R.id.zhangkai).performClick();
        assertEquals(View.VISIBLE, view(R.id.tab).getVisibility());
        view(R.id.shousuo).performClick();
        assertEquals(View.GONE, view(R.id.tab).getVisibility());
        view(R.id.shuaxin).performClick();
        // Refresh goes to the WebView's reload, which the shadow counts.
        assertEquals(1, webView.getReloadInvocations());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With no page history, the back key is consumed (it returns true) and a toast asks for a
        // second press instead of finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        // Once the shadow reports history, the fanhui button and the back key each call goBack,
        // which gives two calls, and the activity keeps running.
        webView.setCanGoBack(true);
        view(R.id.fanhui).performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(2, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void progressAndTitleShow() {
        start(null, true);
        WebChromeClient chrome = webView.getWebChromeClient();
        // Progress 100 hides the bar, and a later lower value shows it again, so visibility
        // follows each update rather than staying hidden.
        chrome.onProgressChanged(systemWebView, 100);
        assertEquals(View.INVISIBLE, view(R.id.loadingProgressBar).getVisibility());
        chrome.onProgressChanged(systemWebView, 40);
        assertEquals(View.VISIBLE, view(R.id.loadingProgressBar).getVisibility());
        chrome.onReceivedTitle(systemWebView, "热门游戏");
        assertEquals("热门游戏", ((TextView) view(R.id.title)).getText().toString());
    }

    @Test
    public void pageIsToldOfAppStartAndStop() {
        start(null, true);
        // The page is told of start and stop by loading javascript: URLs; pausing and stopping the
        // activity loads onAppStop the same way.
        assertEquals("javascript:onAppStart()", webView.getLastLoadedUrl());
        controller.pause().stop();
        assertEquals("javascript:onAppStop()", webView.getLastLoadedUrl());
    }

    @Test
    public void deniedShortcutPermissionOpensAppSettings() {
        start(null, true);
        String[] permission = {"com.android.launcher.action.INSTALL_SHORTCUT"};
        // Request code 1 with grant result 0 (granted) starts nothing. A result of -1 (denied)
        // opens this app's details settings and shows a toast.
        activity.onRequestPermissionsResult(1, permission, new int[]{0});
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(1, permission, new int[]{-1});
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.i2506231664.zcd", settings.getDataString());
        assertEquals("请在权限管理设置允许桌面快捷方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushedMessageBringsAppToFrontAndLoadsItsUrl() {
        start(null, true);
        // Starting the app registers one push tag, which shows as the last JPush log line.
        assertEquals("tags [sydenex]", lastLog("JPush"));
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "https://m.gamehub.example/news/1.html");
        // The broadcast is delivered through the main looper, so idle() runs the receiver before
        // the checks.
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        idle();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("https://m.gamehub.example/news/1.html", webView.getLastLoadedUrl());
        // The pushed message is acted on directly and is not relayed as a "pushget" broadcast.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertNotEquals("pushget", sent.getAction());
        }
        // A "pushget" broadcast sent on its own is ignored: the last loaded URL stays the first
        // pushed one.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("pushget").putExtra("message", "https://m.gamehub.example/news/2.html"));
        idle();
        assertEquals("https://m.gamehub.example/news/1.html", webView.getLastLoadedUrl());
    }
}
