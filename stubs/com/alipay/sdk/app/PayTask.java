// Stand-in for Alipay's SDK (com.alipay.sdk), billing, which is not served. There is no Alipay here: it takes only
// Alipay's own pages (an alipay.com host) and answers unpaid (6001, cancelled) on a thread of its own, as the real
// one answers off the main thread. Only a test may make it answer another result code.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    private static String resultCode = "6001";

    public static void setResultCodeForTest(String code) {
        resultCode = code;
    }

    public PayTask(Activity activity) {
    }

    public boolean payInterceptorWithUrl(String url, boolean showLoading, final H5PayCallback callback) {
        String host = Uri.parse(url).getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return false;
        }
        final String code = resultCode;
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(new H5PayResultModel(code, ""));
            }
        }).start();
        return true;
    }
}
