/*
 * Holds the WeChat pay parameters that a web page sends as JSON. Gson fills the private fields by
 * their names, and the getters only read them.
 */
package com.i2506231664.zcd;

import com.google.gson.annotations.SerializedName;

// 网页传来的微信支付参数
public class WeiXinInfoBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * The JSON key is "package", which is a Java keyword, so the field takes another name and this
     * annotation maps the key back to it for Gson.
     */
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    /**
     * Kept as a String, so a JSON value such as "15" is passed through unchanged.
     */
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
