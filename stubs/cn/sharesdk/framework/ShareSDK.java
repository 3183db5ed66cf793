// Stand-in for ShareSDK (cn.sharesdk), a sharing service that is not served: its platforms only log.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
        // no social apps to bind here
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
