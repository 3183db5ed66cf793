// Stand-in for ShareSDK's WeChat tools (cn.sharesdk): a message from WeChat.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
