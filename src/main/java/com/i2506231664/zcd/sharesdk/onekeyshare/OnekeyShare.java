/*
 * Collects share fields in a map, then shares them directly to one platform chosen by name. The
 * setters only fill the map or the fields and may be called in any order. show must come last,
 * after setPlatform, because it looks the platform up by that name.
 */
package com.i2506231664.zcd.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

// 一键分享: 直接分享到 setPlatform 指定的平台
public class OnekeyShare {
    /**
     * Keys are share-parameter names, so calling a setter again replaces the earlier value.
     */
    private HashMap<String, Object> params = new HashMap<String, Object>();
    private String platform;
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", true);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Platform sharePlatform = ShareSDK.getPlatform(platform);
        // The callback, which may be null, is attached before share so it can receive that share's
        // result.
        sharePlatform.setPlatformActionListener(callback);
        // The parameters in the map at this moment are the ones wrapped as ShareParams and sent.
        sharePlatform.share(new Platform.ShareParams(params));
    }
}
