/*
 * Tests the WeChat flows. wxapppay turns the page's JSON into a pay request, and the pay entry
 * activity passes the result on to the page. The entry activity turns a login code into a redirect
 * intent back to MainActivity and a share result into onShare, and answers WeChat's own requests
 * with a toast or by opening the app. answer builds the intent from which each entry activity
 * reads its type and error code.
 */
package com.i2506231664.zcd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

import com.i2506231664.zcd.wxapi.WXEntryActivity;
import com.i2506231664.zcd.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** WeChat answers by starting the app's wxapi activities; the WXAPI stand-in reads its answer from the intent. */
public class WeChatTest extends AppTestBase {
    private static Intent answer(int type, int errCode) {
        // type is a ConstantsAPI command and errCode is the result: 0 for success, and -2 in the
        // tests below for a failed or cancelled answer.
        return new Intent().putExtra(WXAPIFactory.EXTRA_TYPE, type).putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode);
    }

    private static <T extends Activity> T wechatReturnsTo(Class<T> entry, Intent answer) {
        // setup runs the whole lifecycle, so the entry has already handled the answer by the time
        // it is returned.
        return Robolectric.buildActivity(entry, answer).setup().get();
    }

    @Test
    public void wxapppaySendsThePagesPayRequest() {
        start(null, true);
        js().wxapppay("pay", "{\"appid\":\"wx1\",\"partnerid\":\"p2\",\"prepayid\":\"pp3\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n4\",\"timestamp\":\"15\",\"sign\":\"s6\"}");
        String sent = lastLog("WXAPI");
        assertTrue(sent, sent.startsWith("sendReq PayReq "));
        // Each JSON field must reach the matching PayReq field; "package" gets there through the
        // bean's SerializedName.
        for (String field : new String[]{"appId=wx1", "partnerId=p2", "prepayId=pp3", "packageValue=Sign=WXPay",
                "nonceStr=n4", "timeStamp=15", "sign=s6"}) {
            assertTrue(sent, sent.contains(" " + field));
        }
        int logged = ShadowLog.getLogsForTag("WXAPI").size();
        // Malformed JSON sends nothing: the WXAPI log count stays the same and no exception
        // escapes.
        js().wxapppay("pay", "{not json");
        assertEquals(logged, ShadowLog.getLogsForTag("WXAPI").size());
    }

    @Test
    public void payAnswerReachesThePage() {
        start(null, true);
        Activity entry = wechatReturnsTo(WXPayEntryActivity.class, answer(ConstantsAPI.COMMAND_PAY_BY_WX, 0));
        // errCode 0 becomes apppayok('1') and -2 becomes apppayok('2'), and the entry finishes
        // itself either way.
        assertEquals("javascript:apppayok('1')", webView.getLastLoadedUrl());
        assertTrue(entry.isFinishing());
        wechatReturnsTo(WXPayEntryActivity.class, answer(ConstantsAPI.COMMAND_PAY_BY_WX, -2));
        assertEquals("javascript:apppayok('2')", webView.getLastLoadedUrl());
    }

    @Test
    public void loginAnswerRedirectsThePortalWithTheCode() {
        start(null, true);
        sydeNexJS().weixinLogin();
        // The login request asks WeChat for the snsapi_userinfo scope.
        assertTrue(lastLog("WXAPI"), lastLog("WXAPI").contains(" scope=snsapi_userinfo"));

        Intent answer = answer(ConstantsAPI.COMMAND_SENDAUTH, 0).putExtra(WXAPIFactory.EXTRA_CODE, "c0de");
        WXEntryActivity entry = wechatReturnsTo(WXEntryActivity.class, answer);
        assertTrue(entry.isFinishing());
        Intent back = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        String redirect = back.getStringExtra("redirect_url");
        // The redirect is an https URL that ends in code= followed by the returned code, and
        // delivering the intent as a new intent loads it.
        assertTrue(redirect, redirect.startsWith("https://") && redirect.endsWith("code=c0de"));
        controller.newIntent(back);
        assertEquals(redirect, webView.getLastLoadedUrl());
    }

    @Test
    public void shareAnswerCallsOnShareAndErrorOnlyFinishes() {
        start(null, true);
        WXEntryActivity entry = wechatReturnsTo(WXEntryActivity.class, answer(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, 0));
        // A successful share starts MainActivity with an intent that, once delivered, calls
        // onShare in the page.
        controller.newIntent(shadowOf(entry).getNextStartedActivity());
        assertEquals("javascript:onShare()", webView.getLastLoadedUrl());

        // An auth answer with an error only finishes the entry and starts nothing.
        entry = wechatReturnsTo(WXEntryActivity.class, answer(ConstantsAPI.COMMAND_SENDAUTH, -2));
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    @Test
    public void wechatRequestsToastExtInfoAndOpenTheApp() {
        // The entry activity can be created from an empty intent, without MainActivity running.
        WXEntryActivity entry = wechatReturnsTo(WXEntryActivity.class, new Intent());
        WXAppExtendObject extend = new WXAppExtendObject();
        extend.extInfo = "来自微信";
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = extend;
        // The extInfo of the app extend object is shown as a toast, and a get request opens
        // MainActivity.
        entry.onShowMessageFromWXReq(message);
        assertEquals("来自微信", ShadowToast.getTextOfLatestToast());
        entry.onGetMessageFromWXReq(message);
        assertEquals(MainActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }
}
