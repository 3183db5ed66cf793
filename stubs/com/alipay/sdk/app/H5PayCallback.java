// Stand-in for Alipay's SDK (com.alipay.sdk): the answer to an intercepted page.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
