/*
 * Lets the user pick a video, shows its MD5 digest and a preview frame, and lets a logged-in
 * member change the digest by appending a newline and a random token to the file in place. The
 * picker result stores the path in mFilePath, and the modify button checks login, that path and
 * the cached membership flags before calling setMd5. setMd5 appends, re-hashes, shows the new
 * digest and asks the media scanner to rescan the file. Each onResume refreshes the membership
 * flags in SharePManager from the server. Reward-video callbacks track through isComplete whether
 * an ad played to the end, and run the change when it closes.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.aty.LoginActivity;
import com.ixvatra.guangyin.aty.VipAty;
import com.ixvatra.guangyin.aty.WebActivity;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.bean.VipBean;
import com.ixvatra.guangyin.utils.TongJiUtil;
import com.ixvatra.guangyin.utils.adutil.IRewardVideoAd;
import com.ixvatra.guangyin.utils.adutil.TTAdManagerHolder;
import com.ixvatra.guangyin.utils.adutil.TTBanneAdUtil;
import com.ixvatra.guangyin.utils.adutil.TTRewardVideoAdUtil;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;
import com.ixvatra.guangyin.utils.baseutils.LogUtil;
import com.ixvatra.guangyin.utils.baseutils.PickUtils;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.ixvatra.guangyin.utils.baseutils.ToastHelper;
import com.ixvatra.guangyin.utils.dialogutil.DialogWarnVideo;
import com.ixvatra.guangyin.utils.network.ErrorBean;
import com.ixvatra.guangyin.utils.network.RetrofitManagers;
import com.ixvatra.guangyin.utils.network.RxManager;
import com.ixvatra.guangyin.utils.network.RxObserverListener;
import com.ixvatra.guangyin.utils.permission.PermissionUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * Both click handling and the reward-video listener live here, so the ad callbacks reach the same
 * mFilePath and views as the button handler.
 */
public class Md5Aty extends BaseActivity implements View.OnClickListener, IRewardVideoAd {

    private Activity activity;
    private TTAdNative mTTAdNative;
    private FrameLayout bannerLay;
    private RelativeLayout bannerRLay;

    TextView yuanTv, newTv;
    private ImageView ivShow;

    /**
     * Filled by onActivityResult and read by setMd5; null or empty means no usable file is chosen,
     * and onClick refuses to modify in that case.
     */
    String mFilePath;
    /**
     * Set to 1 by onAdComplete and reset to 0 on skip, error, or after onAdClose has run the
     * change, so only a fully watched ad unlocks one modification.
     */
    private int isComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md5);

        activity = this;

        AppUtil.setBarTextColor(this, true);
        initView();

    }

    private void initView() {
        RelativeLayout chooseLay = findViewById(R.id.choose_video_path);
        RelativeLayout backLay = findViewById(R.id.back_lay);
        yuanTv = findViewById(R.id.md5_yuan_tv);
        newTv = findViewById(R.id.md5_update_tv);
        ivShow = findViewById(R.id.show_video_iv);
        TextView jiesTv = findViewById(R.id.md5_jies_tv);
        TextView submitTv = findViewById(R.id.update_file_md5);
        bannerLay = findViewById(R.id.csj_ad_container);
        bannerRLay = findViewById(R.id.csj_rel_lay);

        chooseLay.setOnClickListener(this);
        backLay.setOnClickListener(this);
        jiesTv.setOnClickListener(this);
        submitTv.setOnClickListener(this);

        initRewardAd();

        TongJiUtil.clickMenu(activity, "pre_gai_md5");
    }

    private void initRewardAd() {
        // Ad objects are created only when the SDK-initialised flag is set; otherwise mTTAdNative
        // stays null and no banner loads, and loadVideo checks the same flag before using it.
        if (SharePManager.getIS_INIT_SDK()) {
            TTAdManager ttAdManager = TTAdManagerHolder.get();
            TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
            mTTAdNative = ttAdManager.createAdNative(activity);

            loadCsjBannerAd();
        }
    }

    private void loadCsjBannerAd() {
        String codeId = getString(R.string.csj_banner_id);

        TTBanneAdUtil adUtil = new TTBanneAdUtil(activity, bannerLay, bannerRLay, mTTAdNative);
        adUtil.loadExpressAd(codeId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                this.finish();
                break;

            case R.id.choose_video_path:
                initPermission();
                break;

            case R.id.update_file_md5:
                // The gates run in order: no cached user id opens login; no file shows a toast; a
                // non-member with a positive xingcount is refused; any other non-member goes to
                // VipAty; only a member reaches setMd5. For example, vip 0 with xingcount 0 opens
                // VipAty.
                if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                    toIntent(LoginActivity.class);
                    return;
                } else {
                    if (TextUtils.isEmpty(mFilePath)) {
                        ToastHelper.showToast("请选择需修改的视频文件");
                        return;
                    }

                    if (SharePManager.getCachedVip() == 0 && SharePManager.getCache_xingcount() > 0) {
                        ToastHelper.showCenterToast("该功能未提供免费试用\n请开通会员后使用");
                        return;
                    }

                    if (SharePManager.getCachedVip() == 0) {
                        toIntent(VipAty.class);
                    } else {
                        TongJiUtil.clickMenu(activity, "gai_md5");
                        setMd5();
                    }


                }
                break;

            case R.id.md5_jies_tv:
                Intent intent = new Intent(activity, WebActivity.class);
                // The extra here is the string "3", while toIntent puts the int 1 under the same
                // key.
                intent.putExtra("type", "3");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void showVipDialog() {
        DialogWarnVideo dialog = new DialogWarnVideo(activity);
        dialog.showWarn();
        dialog.setOnClick(new DialogWarnVideo.OnClick() {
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

    /**
     * Passing this as the listener routes the ad callbacks below back into this screen, where
     * onAdComplete and onAdClose decide whether the file is changed.
     */
    private void loadVideo() {
        if (SharePManager.getIS_INIT_SDK()) {
            //加载广告类对象。
            TTRewardVideoAdUtil videoUtil = new TTRewardVideoAdUtil(activity, mTTAdNative, this);
            //加载视频广告，设置激励功能。
            String codeId = getString(R.string.csj_jilivideo_id);
            videoUtil.loadAd(codeId, 1);
            ToastHelper.showCenterToast("视频结束后即可修改");
        } else {
            toIntent(VipAty.class);
        }
    }

    @Override
    public void onAdClose() {
        // The flag is cleared before setMd5 so a second close event cannot append a second token.
        if (isComplete == 1) {
            isComplete = 0;
            setMd5();
        }
        LogUtil.log("视频关闭");
    }

    @Override
    public void onError() {
        // Any ad error drops a pending unlock and sends the user to the membership screen instead.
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

    /**
     * Each call appends a fresh token, so repeated calls keep changing the digest and the file
     * grows each time; a null result means the append or the re-hash failed and the views stay as
     * they were.
     */
    private void setMd5() {
        String uu = getUUID();
        File file = new File(mFilePath);
        String value = addTxtToFileBuffered(file, uu);
        LogUtil.log("新值" + value);
        if (value == null) {
            ToastHelper.showCenterToast("MD5修改失败");
            return;
        }
        newTv.setVisibility(View.VISIBLE);
        ToastHelper.showCenterToast("MD5已修改并覆盖原视频");
        newTv.setText("修改后MD5值：" + value);

        // The broadcast lets the media store pick up the file's new size and content.
        scanFile(activity, mFilePath);
    }

    private void scanFile(Activity activity, String filePath) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(filePath));
        intent.setData(uri);
        activity.sendBroadcast(intent);
    }

    private void initPermission() {
        // Without read permission, write permission is requested and the picker opens only when
        // that request succeeds; with read permission, the picker opens directly.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                        @Override
                        public void onSucceed() {
                            openVideo();
                        }

                        @Override
                        public void onFailed(boolean neverAsk) {
                            ToastHelper.showCenterToast("未授权相关权限，该功能无法使用");
                        }
                    },
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            openVideo();
        }
    }

    private void openVideo() {
        // Hiding both digest labels first keeps values from a previously chosen file from showing
        // while a new one is picked.
        yuanTv.setVisibility(View.GONE);
        newTv.setVisibility(View.GONE);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // onActivityResult handles any RESULT_OK result without checking this request code.
        startActivityForResult(intent, 1);
    }

    private void toIntent(Class className) {
        Intent intent = new Intent(activity, className);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    public String getUUID() {
        // A random UUID string is 36 characters with 4 hyphens, so the token is 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String addTxtToFileBuffered(File file, String txt) {
//将内容添加到文件的末尾，进行MD5修改
        BufferedWriter bufferedWriter = null;
        try {
            // Opening with append true keeps all existing bytes and adds the line separator plus
            // the token after them, which is what changes the digest.
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
            bufferedWriter.newLine();
            bufferedWriter.write(txt);
        } catch (Exception e) {
            e.printStackTrace();
            // The failure result is returned after finally closes any writer that was opened.
            return null;
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The digest is taken after the writer is closed in the finally block, so the appended
        // text is already flushed and counted; the result is null if the append fails, the path no
        // longer names a regular file or the read fails.
        return getFileMD5(file);

    }

    public String getFileMD5(File file) {
        // Directories and missing paths give null without opening anything.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                // Only len bytes go into the digest, so a short last chunk, such as 300 bytes of a
                // 1324-byte file, is hashed correctly.
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showCenterToast(e.getMessage());
            return null;
        }
        // Signum 1 makes the 16 digest bytes read as a non-negative number even when the top bit
        // is set.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        // pad to the full 32 hex digits, keeping leading zeros
        return String.format("%032x", bigInt);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing here, so an earlier mFilePath stays in place while
        // the digest labels remain hidden by openVideo.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            mFilePath = PickUtils.getPath(activity, uri);
            PickUtils.getFileName(activity, uri);
            if (!TextUtils.isEmpty(mFilePath)) {
                LogUtil.log("文件路径" + mFilePath);
                File oldFile = new File(mFilePath);
                // The original digest is shown only for an existing file; a missing file clears
                // mFilePath, so modify asks for a file again.
                if (oldFile.exists()) {
                    String old = getFileMD5(oldFile);
                    yuanTv.setVisibility(View.VISIBLE);
                    yuanTv.setText("修改前MD5值：" + old);
                    LogUtil.log("修改前MD5值：" + old);
                    getPreviewImage(mFilePath, ivShow);
                } else {
                    mFilePath = "";
                    ToastHelper.showCenterToast("文件错误,请重新选择");
                }

            } else {
                ToastHelper.showCenterToast("路径为空,请重新选择");
            }

        }
    }

    /**
     * The frame is decoded on a new background thread so the retriever's file or network read does
     * not block the UI, and only the setImageBitmap call is moved to the main thread.
     */
    public void getPreviewImage(final String url, final ImageView ivThumb) {
        new Thread(new Runnable() {
            public void run() {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                try {
                    // Any path containing "http" is opened as a remote source with an empty header
                    // map; everything else is treated as a local path.
                    if (url.contains("http")) {
                        media.setDataSource(url, new HashMap<>());
                    } else {
                        media.setDataSource(url);
                    }
                    final Bitmap bitmap = media.getFrameAtTime();
                    // Subscribing on the main-thread scheduler makes the empty Observable complete
                    // there, so the doOnCompleted action sets the bitmap on the UI thread.
                    Observable.empty().subscribeOn(AndroidSchedulers.mainThread()).doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            ivThumb.setImageBitmap(bitmap);
                        }
                    }).subscribe();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Releasing in finally frees the retriever whether the frame was read or
                        // an exception was thrown.
                        media.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Membership is only refreshed for a logged-in user, so the cached flags that onClick
        // reads stay current after returning from login or VipAty.
        if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            getIsVip();
        }
    }

    /**
     * Sends the user id and app version, and on a non-null reply stores the member flag, end time
     * and type in SharePManager; onStatus ignores failures, so the earlier cached values stay in
     * use.
     */
    private void getIsVip() {

        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", activity.getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManager = RetrofitManagers.getInstance();
        retrofitManager.setHEADER_URL("https://server.example/lvjing_guangyin/");
        rxManager.addObserver(retrofitManager.doRequest(
                retrofitManager.getRequestService().isVip(
                        map
                ), new RxObserverListener<VipBean>() {
                    @Override
                    public void onSuccess(VipBean bean) {
                        if (bean != null) {
                            SharePManager.setCachedVip(bean.getIs_member());
                            SharePManager.setCACHED_VIP_END(bean.getTime_to());
                            SharePManager.setCACHED_VIP_TYPE(bean.getMember_type());
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean status) {
                    }
                }
        ));
    }

    @Override
    public void onReward(boolean isValid) {
    }
}
