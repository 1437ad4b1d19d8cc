/*
 * Stand-in for the WeChat open SDK's IWXAPI implementation together with the WeChat app itself,
 * which these machines lack. sendReq answers at once, as the WeChat app would, by starting the
 * app's <package>.wxapi.WXEntryActivity (sign-in: a fresh random code) or
 * <package>.wxapi.WXPayEntryActivity (pay: always cancelled by the user, so never paid), with the
 * response in the extras; handleIntent reads it back and calls onResp.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

class WXApiStandIn implements IWXAPI {

    static final String EXTRA_TYPE = "wx_standin_type";
    static final String EXTRA_ERR_CODE = "wx_standin_err_code";
    static final String EXTRA_ERR_STR = "wx_standin_err_str";
    static final String EXTRA_CODE = "wx_standin_code";
    static final String EXTRA_STATE = "wx_standin_state";

    private final Context context;

    WXApiStandIn(Context context, String appId) {
        // appId is dropped here, whereas the SDK keeps it for registration and for the requests it
        // sends to WeChat.
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        // Always true without contacting anything, whereas the SDK registers the app with the
        // installed WeChat app.
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        // Always true here, whereas the SDK reports whether the WeChat app is actually installed
        // on the device.
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        Intent intent;
        if (req instanceof SendAuth.Req) {
            // 用户同意授权，返回新的 code
            intent = answer("WXEntryActivity", ConstantsAPI.COMMAND_SENDAUTH, BaseResp.ErrCode.ERR_OK, null);
            intent.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
            intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
        } else if (req instanceof PayReq) {
            // 支付总是用户取消（未付款）
            intent = answer("WXPayEntryActivity", ConstantsAPI.COMMAND_PAY_BY_WX, BaseResp.ErrCode.ERR_USER_CANCEL, "用户取消");
        } else {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    private Intent answer(String activity, int type, int errCode, String errStr) {
        String pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkg, pkg + ".wxapi." + activity));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ERR_CODE, errCode);
        intent.putExtra(EXTRA_ERR_STR, errStr);
        return intent;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
            return false;
        }
        BaseResp resp;
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(EXTRA_CODE);
            auth.state = intent.getStringExtra(EXTRA_STATE);
            resp = auth;
        } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            resp = new PayResp();
        } else {
            return false;
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        handler.onResp(resp);
        return true;
    }
}
