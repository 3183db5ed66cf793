/*
 * Receives WeChat's result intent, passes it to the WeChat API to parse, and forwards the
 * response's error code through EventBus.
 */
package com.i2506231664.zcd.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.i2506231664.zcd.WeiXinResult;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		// When the intent carries a response, handleIntent reports it back through onResp on this
		// activity.
		wxapi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// 支付结果交给 MainActivity.onMessageEvent
		EventBus.getDefault().post(new WeiXinResult(baseResp.errCode));
		// The activity closes once the result has been posted.
		finish();
	}
}
