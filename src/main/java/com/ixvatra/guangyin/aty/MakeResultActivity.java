/*
 * Shows a finished image passed in by intent extras, may load a banner ad, and lets the user save
 * the image to external storage. Saving checks storage permission, shows a loading dialog, then
 * downloads the image URL on a worker thread into the Images folder. The file name is built from
 * image_type and the current time. The worker reports back through mHandler with message 1 on
 * success or 2 on IOException. The handler runs on the main thread and dismisses the loading
 * dialog before showing a result dialog or a toast; onDestroy clears and nulls mHandler, and the
 * worker checks for that before posting.
 */
package com.ixvatra.guangyin.aty;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.atymain.MainActivity;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.utils.adutil.TTAdManagerHolder;
import com.ixvatra.guangyin.utils.adutil.TTBanneAdUtil;
import com.ixvatra.guangyin.utils.baseutils.AppManager;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.ixvatra.guangyin.utils.baseutils.ToastHelper;
import com.ixvatra.guangyin.utils.dialogutil.DialogImagePath;
import com.ixvatra.guangyin.utils.dialogutil.DialogLoading;
import com.ixvatra.guangyin.utils.imageutil.ImageUtil;
import com.ixvatra.guangyin.utils.network.DateUtils;
import com.ixvatra.guangyin.utils.permission.PermissionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 制作结果页面
 */
public class MakeResultActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivShow;
    private Activity activity;
    private String imagePath = "";
    /**
     * Target folder for saved images; downFile appends the name and suffix, so it must keep its
     * trailing slash.
     */
    private String PATH_FINAL_FILE = Environment.getExternalStorageDirectory() + "/Images/";
    private DialogLoading loading;

    private TTAdNative mTTAdNative;
    private FrameLayout bannerLay; // 横幅广告FrameLayout布局
    private RelativeLayout bannerRLay;
    /**
     * Read from the "image_type" extra, defaulting to 0, and used only by getFileName to choose
     * the name prefix.
     */
    private int imageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sg_result);
        activity = this;
        AppUtil.setBarTextColor(this, true);
        AppUtil.setStatusBarColor(activity, R.color.white);
        // 控件
        ivShow = findViewById(R.id.final_show_iv);
        TextView btnSave = findViewById(R.id.shig_save_btn);
        ImageView back = findViewById(R.id.back_iv);
        ImageView close = findViewById(R.id.close_iv);

        back.setOnClickListener(this);
        close.setOnClickListener(this);

        bannerLay = findViewById(R.id.csj_ad_container);
        bannerRLay = findViewById(R.id.csj_rel_lay);
        // imagePath is used twice: as a load source for the preview and later as the URL that
        // downFile opens, so it has to be a location URL can open.
        imagePath = getIntent().getStringExtra("image_path");
        imageType = getIntent().getIntExtra("image_type", 0);
        ImageUtil.loadZImgs(activity, imagePath, ivShow);
        TextView ruhe = findViewById(R.id.ruhe_gongzuo_tv);
        ruhe.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        // Banner loading is the last step so that bannerLay and bannerRLay are already bound when
        // TTBanneAdUtil receives them.
        initRewardAd();
    }

    /**
     * 穿山甲 初始化
     */
    private void initRewardAd() {
        // With the SDK-init flag unset, mTTAdNative stays null and no banner is requested.
        if (SharePManager.getIS_INIT_SDK()) {
            TTAdManager mTTAdManager = TTAdManagerHolder.get();
            TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
            mTTAdNative = mTTAdManager.createAdNative(activity);
            loadCsjBannerAd();
        }
    }

    /**
     * 广告：banner 广告加载
     */
    private void loadCsjBannerAd() {
        String codeID = getString(R.string.csj_banner_id);
        TTBanneAdUtil bannerUtil = new TTBanneAdUtil(activity, bannerLay, bannerRLay, mTTAdNative);
        bannerUtil.loadExpressAd(codeID);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                // Back finishes only this screen, while close also finishes the other activities
                // and reopens MainActivity.
                finish();
                break;
            case R.id.close_iv:
                toMain();
                break;
            case R.id.ruhe_gongzuo_tv:
                toH5();
                break;
            case R.id.shig_save_btn: // 保存
                initStoragePermission();
                break;
        }
    }

    private void toH5() {
        Intent intent = new Intent(activity, WebActivity.class);
        // SetActivity passes "1" and "2" to the same screen under the same key.
        intent.putExtra("type", "3");
        startActivity(intent);
    }

    private void toMain() {
        // finishOtherActivity is given this class, and this screen then finishes itself after
        // starting MainActivity, so both it and the other screens close.
        AppManager.getInstance().finishOtherActivity(MakeResultActivity.class);
        Intent intent = new Intent(activity, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void initStoragePermission() {
        int permissionCheck = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    downMethod();
                }

                @Override
                public void onFailed(boolean never) {
                    ToastHelper.showToast("未授权相关权限，该功能无法使用");
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            downMethod();
        }
    }

    private void showLoad() {
        loading = new DialogLoading(activity);
        loading.showLoading();
    }

    private void downMethod() {
        showLoad();
        // The download and file write run off the main thread; results come back only as messages
        // to mHandler.
        new Thread() {
            @Override
            public void run() {
                downFile(imagePath, getFileName(), ".png");
            }
        }.start();
    }

    private String getFileName() {
        String fileName;
        // For example, imageType 2 gives "黑白" plus DateUtils.currentTime(); types 1, 5 and 6 have
        // their own prefixes, and any other value, including the default 0, falls back to "时光".
        if (imageType == 1) {
            fileName = "漫画" + DateUtils.currentTime();
        } else if (imageType == 2) {
            fileName = "黑白" + DateUtils.currentTime();
        } else if (imageType == 5) {
            fileName = "时光" + DateUtils.currentTime();
        } else if (imageType == 6) {
            fileName = "性别" + DateUtils.currentTime();
        } else {
            fileName = "时光" + DateUtils.currentTime();
        }
        return fileName;
    }

    /**
     * Created at field initialisation on the main thread with the no-argument constructor, so it
     * is bound to the main looper and may touch views and dialogs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                if (loading != null)
                    loading.dismiss();
                DialogImagePath dialog = new DialogImagePath(activity);
                dialog.showWarn();
                dialog.setOnClick(new DialogImagePath.OnClick() {
                    @Override
                    public void onClick() {
                        // The result dialog's button leads back to MainActivity through toMain,
                        // closing the other screens.
                        toMain();
                    }
                });
            } else if (2 == msg.what) {
                if (loading != null)
                    loading.dismiss();
                ToastHelper.showCenterToast("保存失败");
            }
        }
    };

    /**
     * 下载图片
     *
     * @param url      连接
     * @param fileName 图片名称
     * @param suffix   文件后缀
     */
    public void downFile(String url, String fileName, String suffix) {
        // For example, imageType 6 yields PATH_FINAL_FILE + "性别" + current time + ".png".
        String nextFile = PATH_FINAL_FILE + fileName + suffix;
        try {
            URL pictureUrl = new URL(url);
            InputStream in = pictureUrl.openConnection().getInputStream();
            File file = new File(nextFile);
            File parent = file.getParentFile();
            // Missing parent directories are created before the FileOutputStream is opened on the
            // target file.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();

            }
            FileOutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len = 0;
            // Copies in 1024-byte chunks until read returns -1 at end of stream; len bytes are
            // written each pass, so a short final chunk is not padded.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

            // The media scan is broadcast before success is posted, so the gallery is asked to
            // index the file before the user sees the result dialog.
            scanFile(activity, nextFile);
            // mHandler is copied into a local before the null check because onDestroy can set the
            // field to null from the main thread while this runs on the worker.
            Handler handler = mHandler;
            if (handler != null) { // 页面已销毁时不再通知
                handler.sendEmptyMessage(1);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            Handler handler = mHandler;
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * 刷新相册
     */
    private void scanFile(Activity act, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(filePath));
        scanIntent.setData(contentUri);
        act.sendBroadcast(scanIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Dropping queued messages and nulling the field stops late results from the worker
            // reaching dialogs of a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports every key as not handled here and skips the superclass's key handling.
        return false;
    }
}
