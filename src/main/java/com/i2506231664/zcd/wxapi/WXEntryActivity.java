/*
 * Receives WeChat callbacks after login, sharing or app messages and routes the user back into the
 * app. onCreate passes its launching intent to the WeChat API with this activity as handler, which
 * then invokes onResp or onReq. Successful responses start MainActivity with extras describing the
 * outcome.
 */
package com.i2506231664.zcd.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.i2506231664.zcd.MainActivity;
import com.i2506231664.zcd.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry);
		IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		wxapi.handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// Only ERR_OK opens MainActivity; any other code, such as a cancel, goes straight to
		// finish.
		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				Intent intent = new Intent(this, MainActivity.class);
				switch (baseResp.getType()) {
					case ConstantsAPI.COMMAND_SENDAUTH:
						// The login code is appended to the redirect URL for MainActivity to load,
						// e.g. code "abc" ends the URL with "&code=abc".
						intent.putExtra("redirect_url","https://m.gameportal.example/wxapi/wxUserBack.html?state=all,app&code="+((SendAuth.Resp) baseResp).code);
						break;
					case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
						intent.putExtra("on_share",true);
					default:
						break;
				}
				startActivity(intent);
				break;
		}
		// Runs for every response, success or not, so this entry screen closes after handling it.
		finish();
	}
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {
		if (wxMediaMessage != null && wxMediaMessage.mediaObject != null
				&& (wxMediaMessage.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) wxMediaMessage.mediaObject;
			// Shows the extInfo text carried by an app-extend message.
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null) {
			// The package's launch intent reopens the app at its launcher activity.
			Intent mainStartIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			startActivity(mainStartIntent);
		}
	}
}
