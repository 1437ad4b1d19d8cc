/*
 * Shows the membership purchase screen: it loads price tiers from the payment server into a grid,
 * lets the user pick a tier and a channel, and starts payment through WeChat (payMethod 0) or the
 * Alipay SDK (payMethod 1). The WeChat path runs getWxConfig, then toPayPre, then hands the order
 * to WXPayUtils. The Alipay path runs buy_member_ai, which calls PayTask on a worker thread and
 * posts the parsed status to mHandler. On success mHandler calls getIsVip to refresh the cached
 * membership fields. chooseBean, set by setData and by grid taps, must be non-null before either
 * path can start, and a shuffled image danmaku scrolls on the same screen.
 */
package com.ixvatra.guangyin.aty;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.adapter.PayGuiGeAdapter;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.bean.PayBean;
import com.ixvatra.guangyin.bean.VipBean;
import com.ixvatra.guangyin.bean.WxPayBean;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;
import com.ixvatra.guangyin.utils.baseutils.CacheShare;
import com.ixvatra.guangyin.utils.baseutils.LogUtil;
import com.ixvatra.guangyin.utils.baseutils.RandomUntil;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.ixvatra.guangyin.utils.baseutils.ToastHelper;
import com.ixvatra.guangyin.utils.baseutils.UserInfoSp;
import com.ixvatra.guangyin.utils.network.ErrorBean;
import com.ixvatra.guangyin.utils.network.RetrofitManagers;
import com.ixvatra.guangyin.utils.network.RxManager;
import com.ixvatra.guangyin.utils.network.RxObserverListener;
import com.ixvatra.guangyin.views.MyGridView;
import com.ixvatra.guangyin.views.danmu.DanmakuItem;
import com.ixvatra.guangyin.views.danmu.DanmakuView;
import com.ixvatra.guangyin.views.danmu.IDanmakuItem;
import com.ixvatra.guangyin.wxpay.PrepayIdInfo;
import com.ixvatra.guangyin.wxpay.WXPayUtils;
import com.ixvatra.guangyin.wxpay.WeiXinConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipAty extends BaseActivity implements View.OnClickListener {

  private Activity activity;
  private RelativeLayout aliPay, wechatPay;
  private ImageView ivAliPay, ivWechat;
  /**
   * Index of the pre-selected tier; setData leaves it at the last entry flagged is_tuijian == 1,
   * or 0 when none is flagged.
   */
  int defPosition;
  /**
   * Tier the user will buy; stays null until getPayGuiGe returns a non-empty list, and onClick
   * refuses to pay while it is null.
   */
  private PayBean chooseBean;
  private TextView tv_select_buy;
  private MyGridView myView;
  DanmakuView danMuView;
  /**
   * Starts at 0, so WeChat is the channel until the Alipay row is tapped.
   */
  private int payMethod;//0微信 1支付宝
  /**
   * Holds the last order number from either path; toPayPre and buy_member_ai overwrite it on each
   * successful order request.
   */
  private String orderNum="";

  /**
   * Built with no explicit Looper while the activity is constructed on the main thread, so
   * handleMessage runs there and may show toasts even though the Alipay result comes from a worker
   * thread.
   */
  private Handler mHandler= new Handler(){
    public void handleMessage(android.os.Message msg) {
      // Only the Alipay runnable sends what == 191; any other message is treated as a failed
      // payment.
      if(msg.what==191){
        String resultStatus = (String)msg.obj;
        LogUtil.log("支付回调信息"+resultStatus);
        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
        if (TextUtils.equals(resultStatus, "9000")) {
          ToastHelper.showCenterToast("支付成功");
          // Reloads membership state from the server so the cached VIP flag, end time and type
          // match the new purchase.
          getIsVip();
        }else {
          // 判断resultStatus 为非“9000”则代表可能支付失败
          // “8000” 代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认
          if (TextUtils.equals(resultStatus, "8000")) {
            ToastHelper.showCenterToast("支付结果确认中");
          } else if (TextUtils.equals(resultStatus, "6001")) {// “6001” 代表用户中途取消，
            ToastHelper.showCenterToast("取消支付");
          }else {
            ToastHelper.showCenterToast("支付失败");
          }
        }
      }else {
        ToastHelper.showCenterToast("支付失败");
      }

    }
  };
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_new_vip);
    activity = this;
    AppUtil.setDrawable(this, R.mipmap.vip_beijing_top);
    AppUtil.setBarTextColor(activity, true);

    myView = (MyGridView) findViewById(R.id.pay_guige_list);
    danMuView= (DanmakuView) findViewById(R.id.danmakuView);
    wechatPay = (RelativeLayout) findViewById(R.id.weixin_lay);
    aliPay = (RelativeLayout) findViewById(R.id.zfb_lay);
    tv_select_buy = (TextView)findViewById(R.id.tv_select_buy);
    ivWechat = findViewById(R.id.wechat_select);
    ivAliPay = findViewById(R.id.ali_select);

    tv_select_buy.setOnClickListener(this);
    wechatPay.setOnClickListener(this);
    aliPay.setOnClickListener(this);
    ((RelativeLayout) findViewById(R.id.back_lay)).setOnClickListener(this);

    //设置弹幕
    List<IDanmakuItem> initItems = initItems();
    //打乱顺序
    Collections.shuffle(initItems);
    // Adds the 1000 shuffled items from initItems before show() starts the scroll.
    danMuView.addItem(initItems,true);
    danMuView.show();


    // Asynchronous; until it answers, chooseBean is null and tapping buy only shows the "choose a
    // service type" toast.
    getPayGuiGe();

    setAnim(tv_select_buy);


  }
  /**
   * Loads the scale animation from resources, attaches it to the buy button and starts it right
   * away.
   */
  private void setAnim(View view) {
    Animation enlarge_anim = AnimationUtils.loadAnimation(activity, R.anim.anim_scal_vipenlarge);
    view.setAnimation(enlarge_anim);
    enlarge_anim.start();
  }
  @Override public void onClick(View v) {
    switch (v.getId()){
      case R.id.back_lay:
        finish();
        break;
      case R.id.tv_select_buy:
        if(chooseBean!=null){
          if(payMethod==0){
            // WeChat path: the config request must finish first because toPayPre needs the config
            // id it returns.
            getWxConfig();
          }else {
            // Alipay path: the server builds the signed order string for the chosen tier name.
            buy_member_ai(chooseBean.getGuige_name());
          }

        }else {
          ToastHelper.showCenterToast("请选择服务类型");
        }
        break;
      case R.id.weixin_lay:
        setSelectImage(0);
        break;
      case R.id.zfb_lay:
        setSelectImage(1);
        break;
    }
  }
  /**
   * Keeps payMethod and the two check icons in step; values other than 0 or 1 change nothing.
   */
  private void setSelectImage(int select){

    if(select==0){
      payMethod=0;
      ivWechat.setImageResource(R.mipmap.ic_pay_select);
      ivAliPay.setImageResource(R.mipmap.ic_pay_normal);
    }else if(select==1){
      payMethod=1;
      ivWechat.setImageResource(R.mipmap.ic_pay_normal);
      ivAliPay.setImageResource(R.mipmap.ic_pay_select);
    }
  }

  /**
   * First WeChat step: fetches the merchant config for this user and app version, caches it in
   * SharePManager and passes its id to toPayPre.
   */
  private void getWxConfig() {
    final String id_user = SharePManager.getCachedUserid();

    //创造请求参数
    Map<String, String> params = new HashMap<>();
    params.put("id_user", id_user);
    params.put("versions", activity.getString(R.string.update_version));

    //rx请求封装对象
    RxManager mRxManager = new RxManager();

    //   开始请求数据
    RetrofitManagers.getInstance().setHEADER_URL("https://pay-service.example/lvjing_guangyin/");
    // The base URL lives on the shared RetrofitManagers instance, so each request in this class
    // sets it right before building the call.
    mRxManager.addObserver(
        RetrofitManagers.getInstance().doRequest(
            RetrofitManagers.getInstance().getRequestService().getWxConfig(params),
            new RxObserverListener<WeiXinConfig>() {

              @Override
              public void onSuccess(WeiXinConfig config) {
                if(config!=null){
                  // The app id comes from resources, while the merchant id and key come from the
                  // server response; WXPayUtils is expected to read them back from SharePManager.
                  SharePManager.setWX_APP_ID(activity.getString(R.string.wx_id));
                  SharePManager.setWX_SHANGHU_ID(config.getMchid());
                  SharePManager.setWX_ZHIFU_KEY(config.getKey());
                  toPayPre(config.getId_sys_wx_config());
                }
              }


              @Override public void onStatus(ErrorBean errorBean) {
                String status = errorBean.getStatus();
                // On status 1002 the whole config request is re-issued by calling this method
                // again; other statuses are ignored.
                if ("1002".equals(status)) {
                  getWxConfig();
                }
              }
            }
        ));
  }


  /**
   * Second WeChat step: asks the server to create a prepay order for chooseBean with the config
   * id, cached openid, channel and version.
   */
  private void toPayPre(String id_sys_wx_config) {
    final String id_user = SharePManager.getCachedUserid();

    //创造请求参数
    Map<String, String> params = new HashMap<>();

    params.put("id_user", id_user);
    params.put("guige_name", chooseBean.getGuige_name());
    params.put("id_sys_wx_config", id_sys_wx_config);
    params.put("openid", SharePManager.getCACHED_WX_OPPENID());
    params.put("qudao", activity.getString(R.string.youmeng_channel));
    params.put("device", "android");
    params.put("versions", activity.getString(R.string.update_version));

    //rx请求封装对象
    RxManager mRxManager = new RxManager();

    //   开始请求数据
    RetrofitManagers.getInstance().setHEADER_URL("https://pay-service.example/lvjing_guangyin/");
    mRxManager.addObserver(
        RetrofitManagers.getInstance().doRequest(
            RetrofitManagers.getInstance().getRequestService().toPrePay(params),
            new RxObserverListener<PrepayIdInfo>() {

              @Override
              public void onSuccess(PrepayIdInfo config) {

                if(config!=null){
                  // The returned order number is kept both here and in the cached WxPayBean so the
                  // result can be matched to the order later.
                  orderNum = config.getOrderNo();
                  //缓存订单信息
                  WxPayBean bean2 = new WxPayBean();
                  bean2.setUserid(SharePManager.getCachedUserid());
                  bean2.setOrderid(orderNum);
                  bean2.setItem(chooseBean.getGuige_name());
                  bean2.setAmount(chooseBean.getZhekou_money());
                  // Persists user, order id, tier name and discounted amount before the WeChat
                  // client is opened.
                  UserInfoSp.putObject(activity, bean2);
                  //开启微信支付
                  new WXPayUtils().Pay(config.getOrderNo(),config.getNonce_str());
                }
              }

              @Override public void onStatus(ErrorBean errorBean) {
                String status = errorBean.getStatus();
                // Status 1002 only shows a retry toast here; unlike getWxConfig it does not resend
                // the request.
                if ("1002".equals(status)) {
                  ToastHelper.showCenterToast("支付失败，请重试");
                }
              }
            }
        ));
  }



  /**
   * Builds 1000 danmaku items, each a four-space string carrying one randomly picked image from
   * initDanMuData.
   */
  private List<IDanmakuItem> initItems() {
    List<IDanmakuItem> items = new ArrayList();
    List<Integer> numS = initDanMuData();

    for (int i = 0; i < 1000; i++) {

      // The index comes from RandomUntil.getNum(0, 14) and is used directly on the 14-entry list
      // from initDanMuData.
      Integer num = numS.get(RandomUntil.getNum(0, 14));

      ImageSpan span = new ImageSpan(this, num.intValue());

      SpannableString spanContent = new SpannableString("    ");
      // For the 4-character string the span covers index 2 to 3, so the image replaces the third
      // space and the other spaces act as padding.
      spanContent.setSpan(span,spanContent.length()-2,spanContent.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      IDanmakuItem itemNormal = new DanmakuItem(this, spanContent, danMuView.getWidth()
          ,0, 0,0, 1.5f);
      items.add(itemNormal);
    }
    return items;
  }

  /**
   * Requests the tier list for this channel and version, and on a non-empty answer fills the grid
   * through setData.
   */
  private void getPayGuiGe() {

    //创造请求参数
    Map<String, String> params = new HashMap<>();
    params.put("qudao", getString(R.string.youmeng_channel));
    params.put("versions", getString(R.string.update_version));
    LogUtil.log("支付规格参数"+params.toString());
    //rx请求封装对象
    RxManager mRxManager = new RxManager();

    //   开始请求数据
    RetrofitManagers.getInstance().setHEADER_URL("https://pay-service.example/lvjing_guangyin/");
    mRxManager.addObserver(
        RetrofitManagers.getInstance().doRequest(
            RetrofitManagers.getInstance().getRequestService().getPayGuiGe(params),
            new RxObserverListener<List<PayBean>>() {

              @Override
              public void onSuccess(List<PayBean> combosBeans) {
              // Null or empty answers leave the grid empty and chooseBean null.
              if(combosBeans!=null&&!combosBeans.isEmpty()){
                // Caps the grid at three columns: 2 tiers give 2 columns, 5 tiers give 3 columns
                // over two rows.
                myView.setNumColumns(Math.min(combosBeans.size(),3));
                setData(combosBeans);
              }

              }

              @Override public void onStatus(ErrorBean errorBean) {
              }
            }
        ));
  }
  /**
   * Alipay path: the server returns the full order string, which is passed unchanged to
   * PayTask.pay.
   */
  private void buy_member_ai(String guige_name) {
    final String id_user = SharePManager.getCachedUserid();
    //创造请求参数
    Map<String, String> params = new HashMap<>();
    params.put("id_user", id_user);
    params.put("guige_name", guige_name);
    params.put("openid", SharePManager.getCACHED_WX_OPPENID());
    params.put("qudao", getString(R.string.youmeng_channel));
    params.put("versions", getString(R.string.update_version));
    //rx请求封装对象
    RxManager mRxManager = new RxManager();

    //   开始请求数据
    RetrofitManagers.getInstance().setHEADER_URL("https://pay-service.example/lvjing_guangyin/");
    mRxManager.addObserver(
        RetrofitManagers.getInstance().doRequest(
            RetrofitManagers.getInstance().getRequestService().buy_member_ai(params),
            new RxObserverListener<String>() {
              @Override
              public void onSuccess(String orderInfo) {
                // An empty answer starts no payment and shows nothing to the user.
                if(!TextUtils.isEmpty(orderInfo)){
                  orderNum = orderInfo;
                  //支付需要启动独立线程，否则会阻塞主线程，出现错误。
                  Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                      PayTask alipay = new PayTask(activity);
                      String payInfo = orderInfo;
                      // PayTask.pay blocks until the Alipay flow returns a result string, which is
                      // why this runs on payThread.
                      String result = alipay.pay(payInfo, true);
                      String resultStatus=result;
                      if(!TextUtils.isEmpty(result)){
                        // For a result like resultStatus={9000};memo={};result={...}, the first
                        // piece containing resultStatus becomes 9000 after both braces parts are
                        // stripped; if no piece matches, the whole result string is sent.
                        String[] res = result.split(";");
                        if(res!=null&&res.length>0){
                          for(int i=0;i<res.length;i++){
                            if(res[i].indexOf("resultStatus")!=-1){
                              String value=res[i];
                              value=value.replace("resultStatus={","");
                              value=value.replace("}","");
                              resultStatus=value;
                              break;
                            }
                          }
                        }

                      }else {
                        // An empty result is mapped to 500, which the handler reports as a failed
                        // payment.
                        resultStatus="500";
                      }

                     //子线程不能直接更新UI，使用Handler进行异步消息队列处理
                      Message msg = new Message();
                      msg.what=191;
                      msg.obj=resultStatus;
                      mHandler.sendMessage(msg);
                    }
                  };
                  Thread payThread = new Thread(payRunnable);	// 必须异步调用
                  payThread.start();
                }

              }

              @Override public void onStatus(ErrorBean errorBean) {
              }
            }
        ));
  }


  /**
   * Reads membership status for the cached user and stores the flag, end time and type in
   * SharePManager; it does not update the screen.
   */
  private void getIsVip() {
    final String id_user = SharePManager.getCachedUserid();
    //创造请求参数
    Map<String, String> params = new HashMap<>();
    params.put("id_user", id_user);
    params.put("versions", activity.getString(R.string.update_version));
    LogUtil.log(params.toString());
    //rx请求封装对象
    RxManager mRxManager = new RxManager();
    //   开始请求数据
    RetrofitManagers.getInstance().setHEADER_URL("https://pay-service.example/lvjing_guangyin/");
    mRxManager.addObserver(
        RetrofitManagers.getInstance().doRequest(
            RetrofitManagers.getInstance().getRequestService().isVip(params),
            new RxObserverListener<VipBean>() {
              @Override
              public void onSuccess(VipBean vip) {
                if(vip!=null){
                  SharePManager.setCachedVip(vip.getIs_member());
                  SharePManager.setCACHED_VIP_END(vip.getTime_to());
                  SharePManager.setCACHED_VIP_TYPE(vip.getMember_type());
                }
              }


              @Override public void onStatus(ErrorBean errorBean) {
              }
            }
        ));
  }

  /**
   * Picks the default tier, binds the adapter and keeps chooseBean in step with grid taps; data
   * must be non-empty because data.get(defPosition) runs right away.
   */
  private void setData(List<PayBean> data){

    // No break, so the last recommended entry wins: flags [0, 1, 1] give defPosition 2.
    for(int i=0;i<data.size();i++){
      int is_tuijian = data.get(i).getIs_tuijian();
      if(is_tuijian==1){
        defPosition = i;
      }
    }

    PayGuiGeAdapter adapter = new PayGuiGeAdapter(activity,data);
    adapter.setSelect(defPosition);
    myView.setAdapter(adapter);
    chooseBean = data.get(defPosition);
    myView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> view, View view1, int i, long l) {
        // The adapter draws the highlight, so the list must be refreshed after the selection
        // changes.
        adapter.setSelect(i);
        adapter.notifyDataSetChanged();
        chooseBean = data.get(i);
      }
    });
  }

  /**
   * Restores a white status bar and swaps in an empty layout as the screen is torn down.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    // Writes "error" under payresdp in the paydoup store on every exit, whatever the payment
    // outcome.
    CacheShare.putValue(activity,"paydoup","payresdp","error");
    AppUtil.setStatusBarColor(activity, R.color.white);
    setContentView(R.layout.view_null);
  }




  /**
   * Returns the 14 danmaku image ids; initItems picks from this list by index, so its size must
   * match that index range.
   */
  private List<Integer> initDanMuData() {
    List<Integer> numS = new ArrayList<>();

    numS.add(R.mipmap.zhifu_danmu1);
    numS.add(R.mipmap.zhifu_danmu2);
    numS.add(R.mipmap.zhifu_danmu3);
    numS.add(R.mipmap.zhifu_danmu4);
    numS.add(R.mipmap.zhifu_danmu5);
    numS.add(R.mipmap.zhifu_danmu6);
    numS.add(R.mipmap.zhifu_danmu7);
    numS.add(R.mipmap.zhifu_danmu8);
    numS.add(R.mipmap.zhifu_danmu9);
    numS.add(R.mipmap.zhifu_danmu10);
    numS.add(R.mipmap.zhifu_danmu11);
    numS.add(R.mipmap.zhifu_danmu12);
    numS.add(R.mipmap.zhifu_danmu13);
    numS.add(R.mipmap.zhifu_danmu14);

    return numS;
  }


}
