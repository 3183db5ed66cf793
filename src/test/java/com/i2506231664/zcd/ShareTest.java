/*
 * Tests the share popup. After the page passes share data through the "android" interface, the
 * share button opens a popup whose platform icons call the share library. The library logs its
 * parameters and reports completion, and the activity then tells the page through appshareok and
 * shows a toast. Errors and cancels from the listener are shown as toasts.
 */
package com.i2506231664.zcd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestBase {
    private void tapShare(int platform) {
        view(R.id.share).performClick();
        // The popup is taken as the application's latest one, and tapping a platform must also
        // close it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(platform).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void eachPlatformTellsThePageItWasShared() {
        start(null, true);
        // Two calls are made: the later, fuller one replaces the first, as the logged QZone
        // parameters show.
        js().share("https://m.gamehub.example/game/7.html|portal");
        js().share("https://m.gamehub.example/game/7.html|portal|好游戏|快来玩|https://m.gamehub.example/7.png");
        idle();
        int[] platforms = {R.id.iv_wx, R.id.iv_wx_zone, R.id.iv_qq, R.id.iv_qq_zone};
        for (int i = 0; i < platforms.length; i++) {
            tapShare(platforms[i]);
            // The platforms are reported as 1 to 4 in the order of this array.
            assertEquals("javascript:appshareok('" + (i + 1) + "')", webView.getLastLoadedUrl());
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        }
        String shared = lastLog("ShareSDK");
        assertTrue(shared, shared.startsWith("QZone share "));
        assertTrue(shared, shared.contains("title=好游戏") && shared.contains("text=快来玩")
                && shared.contains("imageUrl=https://m.gamehub.example/7.png") && shared.contains("site=portal"));
    }

    @Test
    public void typeTwoSharesTheSecondImageToWeChat() {
        start(null, true);
        // With a type field of 2, the WeChat share uses the second image URL and carries no text.
        js().share("https://m.gamehub.example/game/7.html|portal|好游戏|快来玩|https://m.gamehub.example/7.png|1|2|https://m.gamehub.example/big.png");
        idle();
        tapShare(R.id.iv_wx);
        String shared = lastLog("ShareSDK");
        assertTrue(shared, shared.startsWith("Wechat share ") && shared.contains("imageUrl=https://m.gamehub.example/big.png"));
        assertFalse(shared, shared.contains("text="));
    }

    @Test
    public void platformErrorAndCancelAreToasted() {
        start(null, true);
        // Action 9 is the share action; platformActionListener is a field the activity exposes
        // within the package.
        activity.platformActionListener.onError(null, 9, new Exception("no app"));
        assertEquals("分享失败了", ShadowToast.getTextOfLatestToast());
        activity.platformActionListener.onCancel(null, 9);
        assertEquals("分享取消了", ShadowToast.getTextOfLatestToast());
    }
}
