/*
 * Runs WeChat sign-in and then logs the user in to the app's server. Tapping the login area
 * requires the agreement checkbox and an installed WeChat client, then sends an auth request
 * through the registered IWXAPI; the reply is not read in this activity. Instead onResume, while
 * no user id is cached, parses cached WeChat profile JSON into separate cache entries and calls
 * toLogin, which posts them with version, channel and device identifiers. A successful login
 * caches the user id and free count, leaves by finish or toMain according to the "type" extra,
 * then fetches membership data into the cache.
 */
package com.ixvatra.guangyin.aty;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.atymain.MainActivity;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.bean.UserBean;
import com.ixvatra.guangyin.bean.VipBean;
import com.ixvatra.guangyin.utils.baseutils.AppManager;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;
import com.ixvatra.guangyin.utils.baseutils.LogUtil;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.ixvatra.guangyin.utils.baseutils.StringUtil;
import com.ixvatra.guangyin.utils.baseutils.ToastHelper;
import com.ixvatra.guangyin.utils.dialogutil.DialogCirLoading;
import com.ixvatra.guangyin.utils.network.ErrorBean;
import com.ixvatra.guangyin.utils.network.RetrofitManagers;
import com.ixvatra.guangyin.utils.network.RxManager;
import com.ixvatra.guangyin.utils.network.RxObserverListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Activity activity;
    private IWXAPI api;
    private String APPID;
    private ImageView ivSelect;

    /**
     * Agreement flag toggled by the checkbox image; login requests are refused until it is true.
     */
    private boolean isSelect=false;
    private DialogCirLoading loading;

    private String ua="";
    private String oaid;
    private int type;


    /**
     * Creates the API with signature checking on and registers APPID; it needs activity and APPID
     * already set, so onCreate calls it last.
     */
    private void regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(activity, APPID, true);
        //将应用的appId注册到微信
        api.registerApp(APPID);
    }

    /**
     * Returns false for every key without calling super, so Activity's default key handling,
     * including its back-key tracking, is skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window extend past the screen bounds so the layout can draw under the system
        // bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_wx_login);
        activity = this;
        type = getIntent().getIntExtra("type", 0);//为1时关闭页面返回，否则进入首页
        AppUtil.setStatusBarColor(activity,R.color.main_theme);
        APPID=activity.getResources().getString(R.string.wx_id);
        ua=android.os.Build.VERSION.RELEASE;//安卓系统版本号


        RelativeLayout backLay = findViewById(R.id.back_lay);
        RelativeLayout loginLay = findViewById(R.id.login_lay);
        TextView yhxyTv = findViewById(R.id.wx_yonghuxieyi_tv);
        TextView yszcTv = findViewById(R.id.wx_yinsizhengce_tv);
        TextView cancleTv = findViewById(R.id.wx_cancle_tv);
        ivSelect = findViewById(R.id.wx_gouxuan_iv);

        yhxyTv.setOnClickListener(this);
        yszcTv.setOnClickListener(this);
        ivSelect.setOnClickListener(this);
        cancleTv.setOnClickListener(this);
        loginLay.setOnClickListener(this);
        backLay.setOnClickListener(this);
        regToWx();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.wx_yinsizhengce_tv:
                //隐私
                toOther("2");
                break;
            case R.id.wx_yonghuxieyi_tv:
                //用户协议
                toOther("1");
                break;
            // Cancel and back follow one rule: type 1 just closes, any other value goes to the
            // main screen without logging in.
            case R.id.wx_cancle_tv:
                //取消

                if (type==1){
                    finish();
                }else {
                    toMain();//未登录进入
                }
                break;
            // Each gate shows a toast instead of proceeding. The request asks for the
            // snsapi_userinfo scope with a fixed state string.
            case R.id.login_lay:
                //微信登录按钮
                if (isSelect) {
                    if (api.isWXAppInstalled()) {
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        api.sendReq(req);
                    } else {
                        ToastHelper.showCenterToast("您的设备未安装微信客户端");
                    }
                }else {
                    ToastHelper.showCenterToast("请先勾选并同意用户协议");
                }
                break;
            case R.id.wx_gouxuan_iv:
                isSelect=!isSelect;
                setImage();
                break;
            case R.id.back_lay:
                if (type==1){
                    finish();
                }else {
                    toMain();//未登录进入
                }

                break;
        }
        
    }
    
    private void  setImage(){
        if (isSelect){
            ivSelect.setImageResource(R.mipmap.ic_wx_select);
        }else {
            ivSelect.setImageResource(R.mipmap.ic_wx_normal);
        }
    }


    /**
     * Opens WebActivity with a string "type": "1" for the user agreement and "2" for the privacy
     * policy, as the callers' comments say.
     */
    private void toOther(String otherType) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("type", otherType);
        startActivity(intent);
    }

    /**
     * Reads the WeChat ids, name, avatar and device identifiers from SharePManager, so the cache
     * must already be filled, as onResume does. Every identifier except oaid passes through
     * StringUtil.toVoidNull and loses its spaces; oaid is sent as stored. The loading dialog shown
     * here is dismissed in onStatus and onError.
     */
    public void toLogin() {

        String model=SharePManager.getUSER_MODEL();
        String mac=SharePManager.getUSER_MAC();


        String androidId=SharePManager.getUSER_ANDROID();
        String imei=SharePManager.getUSER_IMEI();
        String imei1=SharePManager.getUSER_IMEI1();
        showLoad();

        oaid=SharePManager.getUSER_OAID();//获取oaid
        Map<String, String> map = new HashMap<>();
        map.put("unionid", SharePManager.getCACHED_WX_UNIONID());
        map.put("openid", SharePManager.getCACHED_WX_OPPENID());
        map.put("wechat_photo",SharePManager.getCachedUserHead());
        map.put("nick_name", SharePManager.getCachedUsername());
        map.put("versions", this.getString(R.string.update_version));
        map.put("qudao", this.getString(R.string.youmeng_channel));
        map.put("device", "android");
        map.put("imei", StringUtil.toVoidNull(imei).replace(" ",""));
        map.put("imei1", StringUtil.toVoidNull(imei1).replace(" ",""));
        map.put("device_id", StringUtil.toVoidNull(imei).replace(" ",""));//imei
        map.put("ua", StringUtil.toVoidNull(ua).replace(" ",""));//安卓版本
        map.put("androidid", StringUtil.toVoidNull(androidId).replace(" ",""));
        map.put("mac", StringUtil.toVoidNull(mac).replace(" ",""));
        map.put("phone_model", StringUtil.toVoidNull(model).replace(" ",""));
        map.put("oaid",oaid);
        LogUtil.log("登录参数"+map.toString());



        RxManager rxManager = new RxManager();
        RetrofitManagers retrofit = RetrofitManagers.getInstance();
        retrofit.setHEADER_URL("https://api.photoapp.example/filter_app/");
        rxManager.addObserver(retrofit.doRequest(retrofit.getRequestService().wxLogin(map), new RxObserverListener<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                // A null body does nothing; otherwise the user id is cached before navigating and
                // before getIsVip, which reads it back as id_user.
                if (userBean != null) {
                    SharePManager.setCachedUserid(userBean.getUuid());
                    SharePManager.setCache_xingcount(userBean.getFree_times());

                    if (type==1){
                        finish();
                    }else {
                        toMain();
                    }
                    getIsVip();
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                // Dismissal happens only when AppUtil.isDismiss allows it, and comes before any
                // status toast.
                if (loading != null&&AppUtil.isDismiss(activity)) loading.dismiss();

                if (!"1001".equals(errorBean.getStatus()))
                    ToastHelper.showCenterToast(errorBean.getMessage() == null ? "失败" : errorBean.getMessage());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (loading != null&&AppUtil.isDismiss(activity)) loading.dismiss();
            }
        }));
    }

    //是不是vip
    private void getIsVip() {
        Map<String, String> map2 = new HashMap<>();
        map2.put("id_user", SharePManager.getCachedUserid());
        map2.put("versions", activity.getString(R.string.update_version));
        LogUtil.log(map2.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers cur = RetrofitManagers.getInstance();
        cur.setHEADER_URL("https://api.photoapp.example/filter_app/");
        rxManager.addObserver(cur.doRequest(cur.getRequestService().isVip(map2), new RxObserverListener<VipBean>() {
            @Override
            public void onSuccess(VipBean vipBean) {
                if (vipBean != null) {
                    SharePManager.setCachedVip(vipBean.getIs_member());
                    SharePManager.setCACHED_VIP_END(vipBean.getTime_to());
                    SharePManager.setCACHED_VIP_TYPE(vipBean.getMember_type());
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {

            }
        }));
    }

    private void showLoad() {
        // A new dialog is made on every call, so loading refers to the one from the latest
        // toLogin.
        loading = new DialogCirLoading(activity);
        loading.showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-login runs on every resume while no user id is cached and WeChat info JSON is
        // present.
        boolean notLoggedIn = TextUtils.isEmpty(SharePManager.getCachedUserid());//未登录自动登录
        if (notLoggedIn) {
            String wxInfo = SharePManager.getCACHED_WX_INFO();
            if (!TextUtils.isEmpty(wxInfo)) {
                try {
                    // All four fields are read before any is cached, so a missing key throws
                    // JSONException and leaves every cache entry unchanged; toLogin still runs
                    // afterwards with the earlier cached values.
                    JSONObject object = new JSONObject(wxInfo);
                    String nickName = object.getString("nickname");
                    String headUrl = object.getString("headimgurl");
                    String openId = object.getString("openid");
                    String unionId = object.getString("unionid");
                    SharePManager.setCACHED_WX_OPPENID(openId);
                    SharePManager.setCACHED_WX_UNIONID(unionId);
                    SharePManager.setCachedUsername(nickName);
                    SharePManager.setCachedUserHead(headUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                toLogin();
            }
        }
    }

    //进入首页并关闭当前页
    private void toMain(){
        // MainActivity is started only when AppManager reports no live instance; this screen
        // finishes either way.
        if (!AppManager.isActivityExist(MainActivity.instance)) {
            Intent intent=new Intent(activity,MainActivity.class);
            startActivity(intent);
        }
        activity.finish();
    }




    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so AUDIO_SERVICE lookups are answered by the application context;
        // every other service goes through the normal chain.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(AUDIO_SERVICE);
                }
                return super.getSystemService(name);
            }
        });
    }
}
