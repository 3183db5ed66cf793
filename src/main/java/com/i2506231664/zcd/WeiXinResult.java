package com.i2506231664.zcd;

// 微信支付结果, 经 EventBus 发给 MainActivity
public class WeiXinResult {
    private int errCode;

    public WeiXinResult(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
