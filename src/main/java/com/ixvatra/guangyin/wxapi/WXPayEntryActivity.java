/*
 * Receives the WeChat SDK's callback after a payment. A pay response shows a toast for success,
 * cancel or failure, and on success asks the server again for the membership state and stores the
 * returned member flag, end time and type in SharePManager. The activity closes right after
 * handling, while that request runs on by itself.
 */
package com.ixvatra.guangyin.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.bean.VipBean;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.ixvatra.guangyin.utils.baseutils.ToastHelper;
import com.ixvatra.guangyin.utils.network.ErrorBean;
import com.ixvatra.guangyin.utils.network.RetrofitManagers;
import com.ixvatra.guangyin.utils.network.RxManager;
import com.ixvatra.guangyin.utils.network.RxObserverListener;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付结果回调
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // false turns off the SDK's signature check; the app id must match the one used to start
        // the payment.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_id), false);
        if (!api.handleIntent(getIntent(), this)) { // 不是微信的回调
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types show nothing but still close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                ToastHelper.showCenterToast("支付成功");
                // Starts the request before finish below; its answer may arrive after the activity
                // has closed.
                getIsVip();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastHelper.showCenterToast("取消支付");
            } else {
                ToastHelper.showCenterToast("支付失败");
            }
        }
        finish();
    }

    // 刷新会员状态
    private void getIsVip() {
        Map<String, String> params = new HashMap<>();
        params.put("id_user", SharePManager.getCachedUserid());
        params.put("versions", getString(R.string.update_version));
        // Nothing here calls clear on this RxManager, so the request is not tied to the activity's
        // lifetime.
        RxManager mRxManager = new RxManager();
        // Sets the base address on the shared RetrofitManagers instance before the request service
        // is fetched.
        RetrofitManagers.getInstance().setHEADER_URL("https://pay-service.example/lvjing_guangyin/");
        mRxManager.addObserver(
            RetrofitManagers.getInstance().doRequest(
                RetrofitManagers.getInstance().getRequestService().isVip(params),
                new RxObserverListener<VipBean>() {
                    @Override
                    public void onSuccess(VipBean vip) {
                        // A null result leaves the cached membership unchanged.
                        if (vip != null) {
                            SharePManager.setCachedVip(vip.getIs_member());
                            SharePManager.setCACHED_VIP_END(vip.getTime_to());
                            SharePManager.setCACHED_VIP_TYPE(vip.getMember_type());
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {
                    }
                }
            ));
    }
}
