// Stand-in for the JPush client (cn.jpush), which is not served. There is no push server here: a custom
// message comes as the broadcast ACTION_MESSAGE_RECEIVED with EXTRA_MESSAGE, which a run sends itself.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    private static final String TAG = "JPush";

    public static void setDebugMode(boolean debugMode) {
        Log.i(TAG, "debug mode " + debugMode);
    }

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        Log.i(TAG, "tags " + tags);
        if (callback != null) {
            callback.gotResult(0, null, tags);
        }
    }
}
