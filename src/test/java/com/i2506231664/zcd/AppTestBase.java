/*
 * Base class for the app's Robolectric tests. start builds MainActivity through its lifecycle,
 * finds the X5 WebView, and keeps the platform WebView under it together with its shadow, which
 * the tests read for loaded URLs, headers and javascript interfaces. The helpers run the main
 * looper, poll for results that arrive on other threads, and read the last log line of a tag. The
 * controller is destroyed before each restart and after each test.
 */
package com.i2506231664.zcd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** Starts MainActivity as Android does and reads what its X5 WebView (the system one here) was given. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Login URL prefix that the portal tests expect. It ends in & so that query parameters such as
     * uid, sign and appsid follow it directly.
     */
    static final String LOGIN = "https://m.gamehub.example/wxapi/wxlogin/unid/tapheitu/gid/4539.html?app=1&version=3&";
    ActivityController<MainActivity> controller;
    MainActivity activity;
    android.webkit.WebView systemWebView;
    ShadowWebView webView;

    /**
     * Any earlier activity is destroyed first, so a test may call start more than once. With
     * visible false only onCreate runs, which lets a test check what the activity does before
     * start and resume.
     */
    MainActivity start(Intent intent, boolean visible) {
        destroy();
        controller = Robolectric.buildActivity(MainActivity.class, intent).create();
        if (visible) {
            controller.start().postCreate(null).resume().visible();
        }
        activity = controller.get();
        // getView gives the platform WebView that the X5 view wraps, and its shadow records every
        // load.
        systemWebView = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.webView)).getView();
        webView = shadowOf(systemWebView);
        return activity;
    }

    MainActivity.JavaScriptInterface js() {
        // Returns the object the activity registered under the javascript name "android".
        return (MainActivity.JavaScriptInterface) webView.getJavascriptInterface("android");
    }

    MainActivity.SydeNexJS sydeNexJS() {
        return (MainActivity.SydeNexJS) webView.getJavascriptInterface("SydeNexJS");
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, for at most 10 s: network answers come on other threads. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms come to about 10 s. Each round idles the looper so that results
        // posted from other threads run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Fails the test if the condition never became true within the rounds.
        assertTrue(done.getAsBoolean());
    }

    static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Gives an empty string, not null, when the tag has no log lines, so callers can call
        // string methods on the result.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    @After
    public void destroy() {
        // controller is null before the first start. This method is also the @After hook.
        if (controller != null) {
            controller.destroy();
        }
    }
}
