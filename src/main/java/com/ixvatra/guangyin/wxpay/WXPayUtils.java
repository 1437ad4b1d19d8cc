/*
 * Builds a WeChat PayReq from the prepay id and nonce plus the app id, partner id and key cached
 * in SharePManager, signs it, and hands it to the WeChat app.
 */
package com.ixvatra.guangyin.wxpay;

import com.ixvatra.guangyin.base.MyApp;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 微信支付：组装并签名 PayReq，调起微信
 */
public class WXPayUtils {

    public void Pay(String prepayId, String nonceStr) {
        String appId = SharePManager.getWX_APP_ID();
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = SharePManager.getWX_SHANGHU_ID();
        req.prepayId = prepayId;
        // Fixed package value that WeChat app payment expects.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        // Timestamp in whole seconds; the same string goes into the signature.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // 参数名按字典序拼接，末尾加商户key，MD5后转大写
        String signStr = "appid=" + req.appId
                + "&noncestr=" + req.nonceStr
                + "&package=" + req.packageValue
                + "&partnerid=" + req.partnerId
                + "&prepayid=" + req.prepayId
                + "&timestamp=" + req.timeStamp
                + "&key=" + SharePManager.getWX_ZHIFU_KEY();
        // Uppercase hex MD5 of the string above; changing any signed field after this line would
        // make the sign not match.
        req.sign = DigestUtils.md5Hex(signStr).toUpperCase();

        IWXAPI api = WXAPIFactory.createWXAPI(MyApp.getContext(), appId);
        // Registers the app id before sendReq so WeChat accepts the request.
        api.registerApp(appId);
        api.sendReq(req);
    }
}
