// Stand-in for ShareSDK's WeChat tools (cn.sharesdk): the app's own data in a WeChat message.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
