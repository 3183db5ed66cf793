// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not served. There is no WeChat app here: sendReq
// logs the request (tag "WXAPI") and returns false. WeChat's answer comes in the intent that starts the app's
// wxapi activity, in this stand-in's own extras: EXTRA_TYPE (a ConstantsAPI command), EXTRA_ERR_CODE (a
// BaseResp.ErrCode; ERR_COMM when missing) and EXTRA_CODE (SendAuth's code); handleIntent hands it to onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.lang.reflect.Field;

public class WXAPIFactory {
    public static final String EXTRA_TYPE = "wx_resp_type";
    public static final String EXTRA_ERR_CODE = "wx_resp_err_code";
    public static final String EXTRA_CODE = "wx_resp_code";
    private static final String TAG = "WXAPI";

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                Log.i(TAG, "registerApp " + appId + ": WeChat is not installed");
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                StringBuilder fields = new StringBuilder(req.getClass().getSimpleName());
                for (Field field : req.getClass().getFields()) {
                    try {
                        fields.append(' ').append(field.getName()).append('=').append(field.get(req));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
                Log.i(TAG, "sendReq " + fields + ": WeChat is not installed");
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                int type = intent.getIntExtra(EXTRA_TYPE, 0);
                BaseResp resp;
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp authResp = new SendAuth.Resp();
                    authResp.code = intent.getStringExtra(EXTRA_CODE);
                    resp = authResp;
                } else {
                    resp = new BaseResp(type);
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
