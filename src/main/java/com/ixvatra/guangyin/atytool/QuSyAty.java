/*
 * Lets a signed-in member turn pasted share text into a saved local video. onClick pulls the first
 * http(s) URL from the input into etUrl and checks login and membership. initStoragePermission and
 * parseVideo then resolve the link on a worker thread: a Douyin link goes through its item API
 * JSON, and a Kuaishou link goes through a redirect and the page's video element. downVideo saves
 * the mp4 and posts message 1 to mHandler on success; every failure path posts message 2. The
 * handler runs on the main thread, closes the loading dialog and, on success, shows the saved-path
 * dialog. A rewarded-video path (showVipDialog, loadVideo and the IRewardVideoAd callbacks) can
 * also start extraction, and onResume refreshes the cached membership flags that onClick reads.
 */
package com.ixvatra.guangyin.atytool;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cn.hutool.core.map.MapUtil;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.aty.LoginActivity;
import com.ixvatra.guangyin.aty.VipAty;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.base.MyApp;
import com.ixvatra.guangyin.bean.VipBean;
import com.ixvatra.guangyin.utils.TongJiUtil;
import com.ixvatra.guangyin.utils.adutil.IRewardVideoAd;
import com.ixvatra.guangyin.utils.adutil.TTAdManagerHolder;
import com.ixvatra.guangyin.utils.adutil.TTBanneAdUtil;
import com.ixvatra.guangyin.utils.adutil.TTRewardVideoAdUtil;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;
import com.ixvatra.guangyin.utils.baseutils.LogUtil;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.ixvatra.guangyin.utils.baseutils.ToastHelper;
import com.ixvatra.guangyin.utils.dialogutil.DialogLoading;
import com.ixvatra.guangyin.utils.dialogutil.DialogVideoPath;
import com.ixvatra.guangyin.utils.dialogutil.DialogWarnVideo;
import com.ixvatra.guangyin.utils.download.FileUtils;
import com.ixvatra.guangyin.utils.network.ErrorBean;
import com.ixvatra.guangyin.utils.network.RetrofitManagers;
import com.ixvatra.guangyin.utils.network.RxManager;
import com.ixvatra.guangyin.utils.network.RxObserverListener;
import com.ixvatra.guangyin.utils.permission.PermissionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.Connection.Response;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * Implements IRewardVideoAd so that TTRewardVideoAdUtil, created in loadVideo with this as its
 * listener, reports the ad's lifecycle back through the callbacks below.
 */
public class QuSyAty extends BaseActivity implements View.OnClickListener, IRewardVideoAd {

    private EditText videoUrlEt;

    private Activity activity;
    private String etUrl;
    /**
     * Holds 1 only between onAdComplete and the following onAdClose; onAdSkip, onError and
     * onAdClose all reset it to 0.
     */
    private int isComplete;//激励视频是否完整播放
    /**
     * Stays null until the first parseVideo call, which is why the handler null-checks it before
     * dismissing.
     */
    DialogLoading loading;//加载窗

    private FrameLayout bannerLay;
    private RelativeLayout bannerRLay;
    /**
     * Assigned only when the SDK-init flag is true, so it stays null otherwise; loadVideo tests
     * the same flag before using it.
     */
    private TTAdNative mTTAdNative;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qushuiyin);
        activity = this;
        AppUtil.setBarTextColor(this, true);
        initView();
        TongJiUtil.clickMenu(activity, "pre_shipin_tiqu");
    }

    private void initView() {
        RelativeLayout backLay = findViewById(R.id.back_lay);
        videoUrlEt = findViewById(R.id.video_url_et);
        bannerLay = findViewById(R.id.csj_ad_container);
        bannerRLay = findViewById(R.id.csj_rel_lay);
        TextView parsingTv = findViewById(R.id.qushuiyin_tv);
        // Lets long pasted share text scroll inside the field.
        videoUrlEt.setMovementMethod(ScrollingMovementMethod.getInstance());
        parsingTv.setOnClickListener(this);
        backLay.setOnClickListener(this);
        initRewardAd();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.qushuiyin_tv:
                // etUrl is a field because the worker thread started in parseVideo reads it later;
                // findUrlByStr returns an empty string when the text contains no URL, and the
                // isEmpty check below relies on that.
                etUrl = videoUrlEt.getText().toString();
                etUrl = findUrlByStr(etUrl);
                // Login is checked before the URL, so a signed-out user is sent to LoginActivity
                // even when the input is empty.
                if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                    toIntent(LoginActivity.class);
                } else {
                    if (TextUtils.isEmpty(etUrl)) {
                        ToastHelper.showToast("请先复制视频链接");
                    } else {
                        // A member (cached flag 1) goes straight to extraction; for a non-member,
                        // a positive cached count only shows a toast, while zero or less opens
                        // VipAty.
                        if (SharePManager.getCachedVip() == 1) {
                            TongJiUtil.clickMenu(activity, "shipin_tiqu");
                            initStoragePermission();
                        } else {
                            if (SharePManager.getCache_xingcount() > 0) {
                                ToastHelper.showCenterToast("该功能未提供免费试用\n请开通会员后使用");
                            } else {
                                toIntent(VipAty.class);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Offers the choice between watching a rewarded video, which leads through loadVideo and
     * onAdClose to extraction, and opening the membership page.
     */
    private void showVipDialog() {
        DialogWarnVideo videoDialog = new DialogWarnVideo(activity);
        videoDialog.showWarn();
        videoDialog.setOnClick(new DialogWarnVideo.OnClick() {
            @Override
            public void onVideo() {
                loadVideo();
            }

            @Override
            public void toVip() {
                toIntent(VipAty.class);
            }
        });
    }

    private void initRewardAd() {
        // The ad native object and the banner are created only when the cached SDK-init flag is
        // set.
        if (SharePManager.getIS_INIT_SDK()) {
            //step1:初始化sdk
            TTAdManager ttAdManager = TTAdManagerHolder.get();
            //step2:申请部分权限
            TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
            //step3:创建TTAdNative对象,用于调用广告请求接口
            mTTAdNative = ttAdManager.createAdNative(activity);
            // Must run after createAdNative, because the banner helper receives mTTAdNative.
            loadCsjBannerAd();
        }
    }

    private void loadCsjBannerAd() {
        String banner = getString(R.string.csj_banner_id);
        new TTBanneAdUtil(activity, bannerLay, bannerRLay, mTTAdNative).loadExpressAd(banner);
    }

    private void loadVideo() {
        // Uses the same flag as initRewardAd, so mTTAdNative is non-null here; when the flag is
        // false, the user is sent to the membership page instead.
        if (SharePManager.getIS_INIT_SDK()) {
            TTRewardVideoAdUtil videoAd = new TTRewardVideoAdUtil(activity, mTTAdNative, this);
            String jlVideoId = getString(R.string.csj_jilivideo_id);
            videoAd.loadAd(jlVideoId, 1);
            ToastHelper.showCenterToast("视频结束后即自动提取");
        } else {
            toIntent(VipAty.class);
        }
    }

    @Override
    public void onAdClose() {
        // Extraction starts only when the ad was played to the end; resetting first means a later
        // close without completion does not trigger it again.
        if (isComplete == 1) {
            isComplete = 0;
            initStoragePermission();
        }
        LogUtil.log("视频关闭");
    }

    @Override
    public void onError() {
        // A failed ad sends the user to the membership page rather than starting extraction.
        isComplete = 0;
        toIntent(VipAty.class);
        LogUtil.log("视频错误");
    }

    @Override
    public void onShow() {
        LogUtil.log("视频显示");
    }

    @Override
    public void onAdComplete() {
        LogUtil.log("视频播放完成");
        isComplete = 1;
    }

    @Override
    public void onAdSkip() {
        LogUtil.log("视频跳过完成");
        isComplete = 0;
    }

    @Override
    public void onReward(boolean isValid) {

    }

    /**
     * The trailing slash matters: downVideo appends the file name directly to this value, giving
     * for example ".../Movies/" + "abc.mp4".
     */
    private String PATH_FINAL_FILE = Environment.getExternalStorageDirectory() + "/Movies/";

    /**
     * 快手解析
     *
     * @param url 待解析的Url
     */
    public void ksParseUrl(String url) {
        // The same mobile User-Agent is sent on both requests below.
        HashMap<String, String> httpHeaders = MapUtil.newHashMap();
        httpHeaders.put("User-Agent", "Mozilla/5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) " +
                "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/73.0.3683.103 Mobile Safari/537.36");

        // The share link is expected to answer with a redirect; only its Location header is read,
        // not the body.
        HttpResponse response = HttpUtil.createGet(url).addHeaders(httpHeaders).execute();
        String reDirectLink = response.header("Location");

        HttpResponse pageResponse = HttpUtil.createGet(reDirectLink)
                .addHeaders(httpHeaders).execute();
        String body = pageResponse.body();
        Document doc = Jsoup.parse(body);
        if (doc != null) {
            // Takes the first video element whose id is video-player: its src becomes the download
            // address and its alt text becomes the file name.
            Elements video = doc.select("video[id=video-player]");
            if (!video.isEmpty()) {
                String videoUrl = video.get(0).attr("src");
                String videoName = video.get(0).attr("alt");
                // Spaces are stripped so the name can be used as a file name, for example "my
                // clip" becomes "myclip".
                videoName = videoName.replace(" ", "");
                downVideo(videoUrl, videoName, "快手视频");
            } else {
                mHandler.sendEmptyMessage(2);
                ToastHelper.showToast("视频链接错误");
            }
        } else {
            mHandler.sendEmptyMessage(2);
            ToastHelper.showToast("视频链接错误");
        }
    }

    /**
     * 抖音解析
     * 使用Jsoup 工具进行解析抖音 (需要在子线程使用)
     *
     * @param url 待解析的Url
     */
    public void douYinParseUrl(String url) {
        try {
            Connection con = Jsoup.connect(url);
            con.header("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 12_1_4 like Mac OS X) " +
                    "AppleWebKit/605.1.15 (KHTML, like Gecko) Mobile/16D57 Version/12.0 Safari/604.1");
            //得到重定向后的地址
            Response response = con.method(Connection.Method.GET).execute();
            // After redirects are followed, the final address is expected to contain
            // "/video/<id>/", which getItemId cuts out.
            String originUrl = response.url().toString();
            String douUrl = "https://www.iesdouyin.com/web/api/v2/aweme/iteminfo/?item_ids=";
            String item_ids = getItemId(originUrl);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(douUrl).append(item_ids);
            // ignoreContentType is needed because the item API answers with JSON rather than HTML.
            final String body = Jsoup.connect(stringBuilder.toString()).ignoreContentType(true).execute().body();

            JSONObject jsonObject = JSONObject.parseObject(body);
            // getJSONArray returns null when the key is absent, so a body without "item_list"
            // throws a NullPointerException here instead of reaching the else branch; parseVideo
            // catches it.
            if (!jsonObject.getJSONArray("item_list").isEmpty()) {
                String playUrl = jsonObject.getJSONArray("item_list").getJSONObject(0)
                        .getJSONObject("video").getJSONObject("play_addr").getJSONArray("url_list").get(0).toString();
                String title = jsonObject.getJSONArray("item_list").getJSONObject(0).getJSONObject("share_info").getString("share_title");
                // Rewrites every "playwm" substring to "play"; the Location header of the
                // resulting address, not the address itself, is what gets downloaded.
                playUrl = playUrl.replaceAll("playwm", "play");
                HashMap<String, String> httpHeaders = MapUtil.newHashMap();
                httpHeaders.put("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 12_1_4 like Mac OS X) " +
                        "AppleWebKit/605.1.15 (KHTML, like Gecko) Mobile/16D57 Version/12.0 Safari/604.1");

                HttpResponse playResponse = HttpUtil.createGet(playUrl).addHeaders(httpHeaders).execute();
                // If no Location header is returned, this is null and downVideo's empty check
                // posts message 2.
                String reDirectLink = playResponse.header("Location");

                title = title.replace(" ", "");
                downVideo(reDirectLink, title, "抖音视频");
            } else {
                ToastHelper.showCenterToast("数据异常，请更换视频链接");
                mHandler.sendEmptyMessage(2);
            }
        } catch (IOException e) {
            LogUtil.log("异常" + e.getMessage());
            mHandler.sendEmptyMessage(2);
        }
    }

    public static String getItemId(String itemUrl) {
        // Takes the text between "/video/" and the last slash: ".../video/7123/?x=1" gives "7123".
        // Without a trailing slash, the end index falls before the start and substring throws,
        // which parseVideo catches.
        return itemUrl.substring(itemUrl.indexOf("/video/") + 7, itemUrl.lastIndexOf("/"));
    }

    public void downVideo(String urlStr, String title, String folder) {

        // The Movies directory is ensured first, even when the address turns out to be empty.
        FileUtils.createOrExistsDir(PATH_FINAL_FILE);
        if (!TextUtils.isEmpty(urlStr)) {
            // Replacing both slash kinds keeps the title a single path segment, so "a/b" is saved
            // as "a_b.mp4".
            title = title.replace('/', '_').replace('\\', '_');
            // The download lands first in a per-platform folder under the app's external files
            // directory, named by the folder argument.
            String localPath = MyApp.getContext().getExternalFilesDir(null) + "/" + folder + "/" + title + ".mp4";
            try {
                URL url = new URL(urlStr);
                URLConnection connection = url.openConnection();
                InputStream inputStream = connection.getInputStream();
                File file = new File(localPath);
                File parentFile = file.getParentFile();
                // Creates the per-platform folder on first use, so the FileOutputStream can open
                // the file.
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
                FileOutputStream out = new FileOutputStream(file);
                int len;
                byte[] buffer = new byte[1024];
                // Copies the stream in 1024-byte chunks until read returns -1 at end of stream.
                while ((len = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                //复制到视频存储路径
                FileUtils.copy(MyApp.getContext().getExternalFilesDir(null) + "/" + folder + "/", PATH_FINAL_FILE, title + ".mp4");
                // The path under PATH_FINAL_FILE, not the app-private copy, is scanned and
                // reported as the result.
                String finalPath = PATH_FINAL_FILE + title + ".mp4";
                scanFile(activity, finalPath);
                // Message 1 is sent only when download, copy and scan finished without an
                // IOException.
                mHandler.sendEmptyMessage(1);
                inputStream.close();
                out.close();
            } catch (IOException e) {
                LogUtil.log("异常" + e.getMessage());
                mHandler.sendEmptyMessage(2);
            }
        } else {
            mHandler.sendEmptyMessage(2);
            ToastHelper.showToast("视频链接错误");
        }


    }

    /**
     * 由用户分享的信息粘贴复制形成的字符串中获取其中的URL
     *
     * @param str 待提取的字符串
     * @return 包含URL的字符串
     */
    public static String findUrlByStr(String str) {
        String urlStr = "";
        // The final character class leaves out ? ! : . ; and the comma, so trailing punctuation is
        // not part of the match: "…/abc/," yields "…/abc/". Only the first URL in the text is
        // returned, and a CJK character ends the match.
        String regex = "https?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";
        Pattern pt = Pattern.compile(regex);
        Matcher mt = pt.matcher(str);
        if (mt.find()) {
            urlStr = mt.group();
        }
        return urlStr;
    }

    private void initStoragePermission() {
        // When the permission is not granted, parsing runs only from the success callback; a
        // refusal shows a toast and leaves no loading dialog open, since none has been created
        // yet.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    parseVideo();
                }

                @Override
                public void onFailed(boolean neverAsk) {
                    ToastHelper.showCenterToast("未授权相关权限，该功能无法使用");
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            parseVideo();
        }
    }

    private void parseVideo() {
        //加载窗
        loading = new DialogLoading(activity);
        loading.showLoading();
        new Thread() {
            public void run() {
                // Runs on a worker thread; only douyin.com and kuaishou.com hosts are parsed, and
                // every other path must post message 2 so the loading dialog started above is
                // dismissed, also when a page is not as expected (no redirect, no item list).
                try {
                    // The test is a plain substring match on the whole URL, and the Douyin branch
                    // is checked first.
                    if (etUrl.contains("douyin.com")) {
                        douYinParseUrl(etUrl);
                    } else if (etUrl.contains("kuaishou.com")) {
                        ksParseUrl(etUrl);
                    } else {
                        ToastHelper.showCenterToast("暂不支持该平台链接");
                        mHandler.sendEmptyMessage(2);
                    }
                } catch (RuntimeException e) {
                    LogUtil.log("异常" + e.getMessage());
                    mHandler.sendEmptyMessage(2);
                }
            }
        }.start();
    }

    /**
     * Created during field initialization on the main thread, so handleMessage runs there. Message
     * 1 means saved and message 2 means failed; both dismiss the loading dialog.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after destruction are dropped, so no dialog is shown on a
            // finished activity.
            if (isDestroyed()) { // 页面已销毁时不再处理
                return;
            }
            if (1 == msg.what) {
                if (loading != null) {
                    loading.dismiss();
                }
                // On success, the path dialog is shown, and its button closes this screen.
                DialogVideoPath pathDialog = new DialogVideoPath(activity);
                pathDialog.showWarn();
                pathDialog.setOnClick(new DialogVideoPath.OnClick() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                });
            } else if (2 == msg.what) {
                if (loading != null) {
                    loading.dismiss();
                }
            }
        }
    };

    /**
     * Every navigation from this screen adds the extra "type" with value 1.
     */
    private void toIntent(Class clz) {
        Intent intent = new Intent(activity, clz);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setContentView(R.layout.view_null);
    }

    /**
     * 扫描指定文件
     *
     * @param path 文件全路径
     */
    private void scanFile(Activity activity, String path) {
        // Asks the media scanner to index the copied file so that it appears in gallery apps.
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        scan.setData(uri);
        activity.sendBroadcast(scan);
    }

    /**
     * 异步获取本地或网络视频的第一帧图片
     */
    public void getPreviewImage(final String url, final ImageView iv_thumb) {
        // Decodes the frame on a background thread because setDataSource and getFrameAtTime can
        // block, especially for network sources.
        new Thread(new Runnable() {

            @Override
            public void run() {
                final Bitmap bitmap;
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    // Any path containing "http" is treated as a network source and opened with an
                    // empty header map; anything else is treated as a local file path.
                    if (url.contains("http")) {
                        // 根据网络视频地址获取第一帧图片
                        mmr.setDataSource(url, new HashMap());
                    } else {
                        mmr.setDataSource(url);
                    }
                    // With no time argument, getFrameAtTime returns a representative frame,
                    // typically near the start of the video.
                    bitmap = mmr.getFrameAtTime();
                    // 在主线程上设置图片
                    Observable.empty().subscribeOn(AndroidSchedulers.mainThread())
                            .doOnCompleted(new Action0() {
                                @Override
                                public void call() {
                                    // Runs on the main thread because the empty Observable is
                                    // subscribed on it and completes there at once, so the
                                    // ImageView is touched only from the UI thread.
                                    iv_thumb.setImageBitmap(bitmap);
                                }
                            }).subscribe();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // release can throw (IOException since API 29), which is caught so the
                        // worker thread does not end with an uncaught exception.
                        mmr.release();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume means the cached flag that onClick checks is updated after
        // the user returns from LoginActivity or VipAty.
        if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            getIsVip();
        }
    }

    private void getIsVip() {
        Map<String, String> lMap = new HashMap<>();
        // The request sends the cached user id and the version string from resources.
        lMap.put("id_user", SharePManager.getCachedUserid());
        lMap.put("versions", getString(R.string.update_version));
        LogUtil.log(lMap.toString());
        RxManager mRxManager = new RxManager();
        RetrofitManagers sHttpDes = RetrofitManagers.getInstance();
        // The base address is set on the shared RetrofitManagers instance right before the request
        // is built.
        sHttpDes.setHEADER_URL("https://api.vendor.example/app/");
        mRxManager.addObserver(sHttpDes.doRequest(
                sHttpDes.getRequestService().isVip(lMap),
                new RxObserverListener<VipBean>() {
                    @Override
                    public void onSuccess(VipBean lAppVerBean) {
                        // A null result or a failed request (onStatus is empty) leaves the cached
                        // membership values unchanged.
                        if (lAppVerBean != null) {
                            SharePManager.setCachedVip(lAppVerBean.getIs_member());
                            SharePManager.setCACHED_VIP_END(lAppVerBean.getTime_to());
                            SharePManager.setCACHED_VIP_TYPE(lAppVerBean.getMember_type());
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean pErrorBean) {

                    }
                }));
    }
}
