// Stand-in for okhttputils (com.lzy), which is not served: the calls the app makes, done on okhttp3.
package com.lzy.okhttputils;

import com.lzy.okhttputils.request.GetRequest;

public class OkHttpUtils {
    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
