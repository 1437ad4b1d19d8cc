/*
 * Receives the WeChat SDK's callback for a login authorization. An OK SendAuth response's code is
 * exchanged on a new thread for an access token and openid, then for the user's profile JSON,
 * which is cached through SharePManager; any other response shows a toast. The activity closes
 * once the response has been handled, after the network work in the success case.
 */
package com.ixvatra.guangyin.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.ixvatra.guangyin.utils.baseutils.ToastHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信登录回调：用授权code换取用户信息，缓存后由 LoginActivity.onResume 登录
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // false turns off the SDK's signature check; the app id must match the one the login
        // request used.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_id), false);
        if (!api.handleIntent(getIntent(), this)) { // 不是微信的回调
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest callback before it is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests sent from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only an OK SendAuth response goes on to the network; other response types, even with OK,
        // reach the generic failure toast.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            final String code = ((SendAuth.Resp) resp).code;
            // OkHttp's execute blocks, so both requests run off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getUserInfo(code);
                }
            }).start();
            // Returns without finishing; getUserInfo closes the screen when it is done.
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            ToastHelper.showCenterToast("拒绝授权");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ToastHelper.showCenterToast("取消授权");
        } else {
            ToastHelper.showCenterToast("授权失败");
        }
        finish();
    }

    // 子线程：code -> access_token -> 用户信息
    private void getUserInfo(String code) {
        boolean ok = false;
        try {
            HttpUrl tokenUrl = HttpUrl.get("https://api.weixin.qq.com/sns/oauth2/access_token").newBuilder()
                    .addQueryParameter("appid", getString(R.string.wx_id))
                    .addQueryParameter("code", code)
                    .addQueryParameter("grant_type", "authorization_code")
                    .build();
            // getString throws when the reply lacks a field, as an error reply does, which lands
            // in the catch and the failure toast.
            JSONObject token = new JSONObject(get(tokenUrl));
            HttpUrl infoUrl = HttpUrl.get("https://api.weixin.qq.com/sns/userinfo").newBuilder()
                    .addQueryParameter("access_token", token.getString("access_token"))
                    .addQueryParameter("openid", token.getString("openid"))
                    .build();
            String info = get(infoUrl);
            // Parsing the profile and requiring openid makes an error JSON fail here instead of
            // being cached.
            new JSONObject(info).getString("openid"); // 校验返回的是用户信息
            SharePManager.setCACHED_WX_INFO(info);
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied to a final local because the anonymous Runnable can only capture effectively
        // final values.
        final boolean success = ok;
        // The toast and finish touch the UI, so they run on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!success) {
                    ToastHelper.showCenterToast("获取微信信息失败");
                }
                finish();
            }
        });
    }

    private String get(HttpUrl url) throws Exception {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response; the body is read as text whatever the HTTP
        // status.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
