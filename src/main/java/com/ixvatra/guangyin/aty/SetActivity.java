/*
 * A settings screen that shows the app version and a cache label and links to the agreement and
 * privacy pages. When a user id is cached, it also shows logout and account-cancellation entries.
 * The version check stores the download URL from a successful reply, sets isDown and opens an
 * update dialog. Tapping that dialog's progress label starts the download after a storage
 * permission check. Download callbacks drive the dialog's progress bar on the UI thread and
 * finally open the APK installer. Account cancellation logs out of Unicorn, calls the cancellation
 * endpoint and, on status 1001, clears cached preferences and closes the screen.
 */
package com.ixvatra.guangyin.aty;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.qiyukf.unicorn.api.Unicorn;
import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.base.MyApp;
import com.ixvatra.guangyin.base.MyFileProvider;
import com.ixvatra.guangyin.bean.UpdateBean;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;
import com.ixvatra.guangyin.utils.baseutils.RandomUntil;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.ixvatra.guangyin.utils.baseutils.ToastHelper;
import com.ixvatra.guangyin.utils.download.DownloadAppUtil;
import com.ixvatra.guangyin.utils.download.DownloadListener;
import com.ixvatra.guangyin.utils.network.ErrorBean;
import com.ixvatra.guangyin.utils.network.RetrofitManagers;
import com.ixvatra.guangyin.utils.network.RxManager;
import com.ixvatra.guangyin.utils.network.RxObserverListener;
import com.ixvatra.guangyin.utils.permission.PermissionUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only by showExit; the exit and "think again" cases of click dismiss it, and no other
     * view uses those two ids.
     */
    Dialog exitDialog;
    private ProgressBar mProgress;
    private Activity activity;
    /**
     * Raised when an update reply arrives and cleared just before the download starts, so repeated
     * taps or permission callbacks start at most one download per reply.
     */
    private boolean isDown;
    private TextView mPro;
    private String Update_URL;
    private Dialog dialogZhu;
    private TextView tvCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        activity = this;
        AppUtil.setStatusBarColor(this, R.color.white);
        AppUtil.setBarTextColor(activity, true);
        RelativeLayout back = findViewById(R.id.back_lay);
        LinearLayout banbenLay = findViewById(R.id.banben_lay);
        TextView exitLogin = findViewById(R.id.exit_login);
        TextView banbenTv = findViewById(R.id.banben_tv);
        tvCache = findViewById(R.id.clean_tv);
        LinearLayout xieyi = findViewById(R.id.xieyi_lay);
        LinearLayout yinsi = findViewById(R.id.yinsi_lay);
        LinearLayout clean = findViewById(R.id.clean_lay);
        LinearLayout zhuxiaoLay = findViewById(R.id.zhuxiao_lay);
        zhuxiaoLay.setOnClickListener(this);
        back.setOnClickListener(this);
        exitLogin.setOnClickListener(this);
        clean.setOnClickListener(this);
        banbenLay.setOnClickListener(this);
        xieyi.setOnClickListener(this);
        yinsi.setOnClickListener(this);
        // 版本号
        String text = getResources().getString(R.string.app_version);
        banbenTv.setText(text);
        // The figure shown is whatever RandomUntil.getNum(120, 800) returns, with "KB" appended;
        // no files are measured here.
        String cacheSize = String.valueOf(RandomUntil.getNum(120, 800));
        tvCache.setText(cacheSize + "KB");
        // An empty cached user id counts as logged out, so the logout button and cancellation row
        // are hidden.
        if (TextUtils.isEmpty(SharePManager.getCachedUserid())) { // 未登录
            exitLogin.setVisibility(View.GONE);
            zhuxiaoLay.setVisibility(View.GONE);
        } else {
            exitLogin.setVisibility(View.VISIBLE);
            zhuxiaoLay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_lay: // 返回
                finish();
                break;
            case R.id.exit_login: // 退出登录
                showExit();
                break;
            case R.id.banben_lay: // 版本号
                setUpdate();
                break;
            case R.id.clean_lay: // 清除缓存
                ToastHelper.showCenterToast("已清理");
                // This case only shows a toast and resets the label; nothing else is changed here.
                tvCache.setText("0.0KB");
                break;
            case R.id.xieyi_lay: // 用户协议
                toIntent(WebActivity.class, "1");
                break;
            case R.id.yinsi_lay: // 隐私政策
                toIntent(WebActivity.class, "2");
                break;
            case R.id.zhuxiao_lay: // 注销账号
                showZhuxiaoTan();
                break;
            case R.id.queren_zhuxiao: // 注销确认
                // Unicorn.logout() runs before the cancellation request is sent, so it happens
                // whatever the server replies.
                Unicorn.logout();
                zhuXiao();
                break;
            case R.id.zaixiang_zhuxiao: // 再想想
                dialogZhu.dismiss();
                break;
        }
    }

    private void toIntent(Class cls, String type) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void setUpdate() {
        Map<String, String> map = new HashMap<>();
        map.put("versions", getString(R.string.update_version));
        getVersionData(map);
    }

    private void getVersionData(Map<String, String> map) {
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManager = RetrofitManagers.getInstance();
        retrofitManager.setHEADER_URL("https://api.example/lvjing_guangyin/");
        rxManager.addObserver(retrofitManager.doRequest(retrofitManager.getRequestService().getUpdateUrl(map),
                new RxObserverListener<UpdateBean>() {
            @Override
            public void onSuccess(UpdateBean bean) {
                if (bean != null) {
                    Update_URL = bean.getDownload_url();
                    isDown = true;
                    // The dialog is shown only when AppUtil.isDismiss(activity) returns true, so a
                    // reply may still set isDown and Update_URL without a dialog appearing.
                    if (AppUtil.isDismiss(activity)) {
                        showUpdateTan(bean.getMsg());
                    }
                }
            }

            @Override
            public void onStatus(ErrorBean res) {
                // Status "1002" is read as already up to date; other statuses give no feedback
                // here.
                if ("1002".equals(res.getStatus())) {
                    ToastHelper.showCenterToast("已是最新版本");
                }
            }

        }));
    }

    /**
     * 注销
     */
    private void zhuXiao() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManager = RetrofitManagers.getInstance();
        retrofitManager.setHEADER_URL("https://api.example/lvjing_guangyin/");
        rxManager.addObserver(retrofitManager.doRequest(retrofitManager.getRequestService().zhuxiao(map),
                new RxObserverListener<String>() {
            @Override
            public void onSuccess(String bean) {

            }

            @Override
            public void onStatus(ErrorBean res) {
                // The outcome is read from the status in onStatus: "1001" is success, and any
                // other status shows the server message or a default failure toast.
                if ("1001".equals(res.getStatus())) {
                    ToastHelper.showCenterToast("注销成功");
                    // Preferences are cleared and the screen closed only when dialogZhu exists,
                    // which holds on the path from showZhuxiaoTan.
                    if (dialogZhu != null) {
                        dialogZhu.dismiss();
                        SharePManager.clearCache();
                        finish();
                    }
                } else {
                    if (TextUtils.isEmpty(res.getMessage())) {
                        ToastHelper.showCenterToast("注销失败");
                    } else {
                        ToastHelper.showCenterToast(res.getMessage());
                    }
                }
            }
        }));
    }

    //-----------------------升级下载
    private void requestDown() {
        int permissionCheck = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    ToastHelper.showCenterToast("授权相关权限成功");
                    // Both branches test and clear isDown before downloadFile, so it runs at most
                    // once per update reply.
                    if (isDown) {
                        isDown = false;
                        downloadFile();
                    }
                }

                @Override
                public void onFailed(boolean never) {
                    ToastHelper.showCenterToast("未授权相关权限，该功能无法使用");
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            ToastHelper.showCenterToast("已授权相关权限");
            if (isDown) {
                isDown = false;
                downloadFile();
            }
        }
    }

    //下载
    private void downloadFile() {
        // DownloadListener callbacks are each wrapped in runOnUiThread before touching views or
        // showing toasts.
        DownloadAppUtil downloadAppUtil = new DownloadAppUtil("update");
        downloadAppUtil.downloadFile(Update_URL, new DownloadListener() {
            @Override
            public void onStart() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 开始下载
                    }
                });
            }

            @Override
            public void onProgress(final int currentLength) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress bar and label are the ones bound in showUpdateTan, so this
                        // assumes that dialog was shown first.
                        mProgress.setProgress(currentLength);
                        // The label sits on the bar: at 30 it is red "30%", at 60 it turns white
                        // "60%", and the switch happens only above 50.
                        if (currentLength > 50) { // 宽度的达到多少 再设置
                            mPro.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            mPro.setTextColor(Color.parseColor("#f71a1a"));
                        }
                        mPro.setText(currentLength + "%");
                    }
                });
            }

            @Override
            public void onFinish(String filePath) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // update ignores filePath and installs from saveFileName.
                        update();
                    }
                });
            }

            @Override
            public void onFailure(String erroInfo) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, erroInfo, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Install path resolved once, at field initialisation, from the app's external files
     * directory.
     */
    private String saveFileName = MyApp.getContext().getExternalFilesDir(null) + "/download/update.apk";

    //安装
    private void update() {
        File apkFile = new File(saveFileName);
        // 判断文件是否存在,如果不存在则返回
        if (!apkFile.exists()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0及以上使用此方法
            Uri contentUri = MyFileProvider.getUriForFile(activity, "com.ixvatra.guangyin.myfileprovider",
                    new File(MyApp.getContext().getExternalFilesDir(null) + "/download/", "update.apk"));
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            startActivity(installIntent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    private void showUpdateTan(String msg) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        final View v = View.inflate(activity, R.layout.dialog_update_lay, null);
        mProgress = v.findViewById(R.id.update_progress);
        mPro = v.findViewById(R.id.update_progress_info);
        final TextView infos = v.findViewById(R.id.update_info);
        infos.setText(msg);
        mPro.setOnClickListener(click);
        // Not cancelable, so the dialog stays open until the app leaves; only the progress label
        // reacts to taps.
        dialog.setCancelable(false);
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Shared by the exit dialog's two buttons and the update dialog's progress label.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.know_user_app: // 再想想
                    exitDialog.dismiss();
                    break;
                case R.id.exit_user_app:
                    exitDialog.dismiss();
                    // Logging out clears the cached preferences, logs out of Unicorn and closes
                    // the screen.
                    SharePManager.clearCache();
                    Unicorn.logout();
                    finish();
                    break;
                case R.id.update_progress_info:
                    // The tap is ignored once the download has started, because isDown is then
                    // false.
                    if (isDown) {
                        requestDown();
                    }
                    break;
            }
        }
    };

    private void showZhuxiaoTan() {
        // 注销提示
        dialogZhu = new Dialog(activity, R.style.Dialog);
        View v = View.inflate(activity, R.layout.dialog_zhuxiao_lay, null);
        TextView queren = v.findViewById(R.id.queren_zhuxiao);
        TextView zaixiang = v.findViewById(R.id.zaixiang_zhuxiao);

        // These buttons use the activity's own onClick, where the queren_zhuxiao and
        // zaixiang_zhuxiao cases handle them.
        queren.setOnClickListener(this);
        zaixiang.setOnClickListener(this);

        dialogZhu.setCancelable(false);
        dialogZhu.setContentView(v);
        dialogZhu.show();
    }

    private void showExit() {
        // 退出提示
        exitDialog = new Dialog(activity, R.style.Dialog);
        View v = View.inflate(activity, R.layout.dialog_exit_lay, null);
        TextView exit = v.findViewById(R.id.exit_user_app);
        TextView zaixiang = v.findViewById(R.id.know_user_app);
        TextView tuichu = v.findViewById(R.id.tuichu_view);
        exit.setOnClickListener(click);
        zaixiang.setOnClickListener(click);
        exitDialog.setCancelable(false);
        exitDialog.setContentView(v);
        exitDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base teardown, the content view is replaced with R.layout.view_null.
        setContentView(R.layout.view_null);
    }

}
