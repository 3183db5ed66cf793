/*
 * Tests how the WebViewClient's shouldOverrideUrlLoading treats each URL. Alipay cashier pages are
 * handled and their result is answered to the page, app schemes start other apps, other schemes
 * are swallowed, and web pages load in the WebView with a Referer only for the portal host. The
 * last test checks hasAlipay against what the package manager can resolve.
 */
package com.i2506231664.zcd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;

import java.util.Collections;

import org.junit.Test;

/** What H5WebViewClient does with each link the page opens. */
public class LinksTest extends AppTestBase {
    private boolean open(String url) {
        WebViewClient client = webView.getWebViewClient();
        // Calls the client the activity installed, as the WebView would when the page navigates;
        // true means the app took the URL.
        return client.shouldOverrideUrlLoading(systemWebView, url);
    }

    @Test
    public void alipayPageIsTakenAndAnswersUnpaidUnlessPaid() throws Exception {
        start(null, true);
        assertTrue(open("https://mclient.alipay.com/cashier/mobilepay.htm?alipay_exterface_invoke_assign_target=1"));
        // The pay result comes back on another thread, so await polls for it; with the default
        // result code the page hears '2'.
        await(() -> "javascript:apppayok('2')".equals(webView.getLastLoadedUrl()));
        // Result code 9000 makes the page hear '1'. The finally block sets the code back to 6001
        // so the other tests get that answer.
        PayTask.setResultCodeForTest("9000");
        try {
            assertTrue(open("https://mclient.alipay.com/cashier/mobilepay.htm?alipay_exterface_invoke_assign_target=2"));
            await(() -> "javascript:apppayok('1')".equals(webView.getLastLoadedUrl()));
        } finally {
            PayTask.setResultCodeForTest("6001");
        }
    }

    @Test
    public void appLinksStartOtherApps() {
        start(null, true);
        String[][] links = {
                {"weixin://wap/pay?prepayid=wx1", "weixin://wap/pay?prepayid=wx1"},
                {"mqqwpa://im/chat?chat_type=wpa&uin=123&version=1", "mqqwpa://im/chat?chat_type=wpa&uin=123"},
                {"mqqopensdkapi://bizAgent/qm/qr?url=x", "mqqopensdkapi://bizAgent/qm/qr?url=x"},
                {"alipays://platformapi/startApp?appId=20000067", "alipays://platformapi/startApp?appId=20000067"}};
        for (String[] link : links) {
            assertTrue(open(link[0]));
            assertEquals(link[1], shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void otherSchemesAreSwallowedAndPagesLoadWithReferer() {
        start(null, true);
        // An ftp link returns true, yet it loads nothing and starts nothing; the last load is
        // still the onAppStart call made at start.
        assertTrue(open("ftp://m.gamehub.example/a.apk"));
        assertEquals("javascript:onAppStart()", webView.getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(open("https://m.gamehub.example/game/7.html"));
        assertEquals("https://m.gamehub.example/game/7.html", webView.getLastLoadedUrl());
        // A page on the portal host gets a Referer header, while a page on another host gets an
        // empty header map.
        assertEquals(Collections.singletonMap("Referer", "http://m.gamehub.example"), webView.getLastAdditionalHttpHeaders());
        assertTrue(open("https://im.qq.com/"));
        assertEquals(Collections.emptyMap(), webView.getLastAdditionalHttpHeaders());
    }

    @Test
    public void hasAlipayOnlyWhenAnAppTakesAlipays() {
        start(null, true);
        assertFalse(sydeNexJS().hasAlipay());
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.Launcher");
        // hasAlipay turns true once some activity has a VIEW filter in the DEFAULT category for
        // the alipays scheme.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(alipay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(alipay, filter);
        assertTrue(sydeNexJS().hasAlipay());
    }
}
