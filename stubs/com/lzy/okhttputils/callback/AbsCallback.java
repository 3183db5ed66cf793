// Stand-in for okhttputils (com.lzy): what a GetRequest hands its answer to.
package com.lzy.okhttputils.callback;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {
    /** Reads the body off the main thread. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
        Log.w("OkHttpUtils", "request failed", e);
    }
}
