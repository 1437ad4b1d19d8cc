/*
 * Drives the app's home screen: a bottom tab bar, a grid of feature tiles and a banner carousel,
 * most of which open other activities. On creation it starts three network calls: a version check
 * from initView, a membership query and a banner fetch. Each call builds a parameter map, points
 * the shared RetrofitManagers singleton at the same base URL and handles the reply in a listener.
 * The middle tab checks camera permission, login and cached membership before taking a photo, then
 * uploads it Base64-encoded and opens a result screen. A newer version opens an undismissable
 * dialog whose label, after storage permission, downloads an APK, shows progress and launches the
 * installer; Update_URL and isDown carry state from the check to the download.
 */
package com.ixvatra.guangyin.atymain;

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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.aty.LoginActivity;
import com.ixvatra.guangyin.aty.VipAty;
import com.ixvatra.guangyin.aty.WebAllAty;
import com.ixvatra.guangyin.atymenu.AgeActivity;
import com.ixvatra.guangyin.atymenu.Cartoon3D;
import com.ixvatra.guangyin.atymenu.FaXingAty;
import com.ixvatra.guangyin.atymenu.HeiBaiAty;
import com.ixvatra.guangyin.atymenu.KatongAty;
import com.ixvatra.guangyin.atymenu.MakeZjAty;
import com.ixvatra.guangyin.atymenu.SexActivity;
import com.ixvatra.guangyin.atymenu.ShouHuiAty;
import com.ixvatra.guangyin.atymenu.SumiaoAty;
import com.ixvatra.guangyin.atymenu.YanZhiResultActivity;
import com.ixvatra.guangyin.atymenu.YiShuAty;
import com.ixvatra.guangyin.atytool.Md5Aty;
import com.ixvatra.guangyin.atytool.QuSyAty;
import com.ixvatra.guangyin.atytool.SanLianAty;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.base.MyApp;
import com.ixvatra.guangyin.base.MyFileProvider;
import com.ixvatra.guangyin.bean.BannerAll;
import com.ixvatra.guangyin.bean.BannerBean;
import com.ixvatra.guangyin.bean.UpdateBean;
import com.ixvatra.guangyin.bean.VipBean;
import com.ixvatra.guangyin.bean.YanzhiBean;
import com.ixvatra.guangyin.utils.TongJiUtil;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;
import com.ixvatra.guangyin.utils.baseutils.LogUtil;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.ixvatra.guangyin.utils.baseutils.ToastHelper;
import com.ixvatra.guangyin.utils.dialogutil.DialogCirLoading;
import com.ixvatra.guangyin.utils.download.DownloadAppUtil;
import com.ixvatra.guangyin.utils.download.DownloadListener;
import com.ixvatra.guangyin.utils.imageutil.ImageUtil;
import com.ixvatra.guangyin.utils.network.ErrorBean;
import com.ixvatra.guangyin.utils.network.RetrofitManagers;
import com.ixvatra.guangyin.utils.network.RxManager;
import com.ixvatra.guangyin.utils.network.RxObserverListener;
import com.ixvatra.guangyin.utils.permission.PermissionUtil;
import com.ixvatra.guangyin.views.SwipeLayout;
import com.ixvatra.guangyin.views.banner.MyAdGallery;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.codec.binary.Base64;

/**
 * Handles tab and feature-tile clicks itself through onClick; buttons inside the exit and update
 * dialogs go through the separate click field instead.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private Activity activity;

    ImageView leftiv, rightiv;
    MyOnSwipeScrollListener myOnSwipeScrollListener;

    private String Update_URL;
    private ProgressBar mProgress;
    private TextView mPro;
    private TextView updateTitle;
    /**
     * update() checks for the downloaded APK at this path, and the API 24+ branch of update()
     * rebuilds the same path from its parts, so both places must change together.
     */
    private String saveFileName = MyApp.getContext().getExternalFilesDir(null) + "/download/update.apk";
    /**
     * Set to true when a version reply arrives and cleared just before downloadFile runs, so later
     * taps or permission grants do not start a second download.
     */
    private boolean isDown;
    Dialog exitDialog;

    LinearLayout shouyeLay, middleLay, myLay;
    TextView shouyeTv, middleTv, myTv;
    ImageView shouyeImg, myImg;

    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this object, so an older
     * instance being destroyed cannot wipe a newer one.
     */
    public static MainActivity instance;

    MyAdGallery gallery;
    LinearLayout ovalLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window lay out beyond the screen decorations; the status bar color and text
        // tint are then set by the two AppUtil calls.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_main);
        activity = this;
        instance = this;

        AppUtil.setStatusBarDra(this, R.color.white);
        AppUtil.setBarTextColor(activity,true);
        // initView must run first because setBanner, reached from getBanner's reply, uses gallery
        // and ovalLayout bound there; initView also starts the version check.
        initView();
        getIsVip();
        getBanner();
    }


    private void initView() {

        gallery = findViewById(R.id.adgallery);
        ovalLayout = findViewById(R.id.moreovalLayout);

        SwipeLayout swipeLayout = findViewById(R.id.swipe_lay);
        leftiv = findViewById(R.id.left_iv);
        rightiv = findViewById(R.id.right_iv);
        myOnSwipeScrollListener = new MyOnSwipeScrollListener();
        swipeLayout.setOnSwipeScrollListener(myOnSwipeScrollListener);

        shouyeLay = findViewById(R.id.shouye_lay);
        shouyeLay.setOnClickListener(this);
        middleLay = findViewById(R.id.middle_lay);
        middleLay.setOnClickListener(this);
        myLay = findViewById(R.id.my_lay);
        myLay.setOnClickListener(this);
        //text
        middleTv = findViewById(R.id.middle_tv);
        shouyeTv = findViewById(R.id.shouye_tv);
        myTv = findViewById(R.id.my_tv);

        //img
        shouyeImg = findViewById(R.id.shouye_img);
        myImg = findViewById(R.id.my_img);

        // The version request is asynchronous, so the views bound below are ready well before its
        // reply can show a dialog.
        setUpdate();
        //功能入口
        findViewById(R.id.heibai_lay).setOnClickListener(this);
        findViewById(R.id.yishu_lay).setOnClickListener(this);
        findViewById(R.id.zhengjian_lay).setOnClickListener(this);
        findViewById(R.id.katong_lay).setOnClickListener(this);
        findViewById(R.id.yixing_lay).setOnClickListener(this);
        findViewById(R.id.faxing_lay).setOnClickListener(this);
        findViewById(R.id.shiguang_lay).setOnClickListener(this);
        findViewById(R.id.sumiao_lay).setOnClickListener(this);
        findViewById(R.id.gongzhu_3d_lay).setOnClickListener(this);
        findViewById(R.id.sanlian_shibie_lay).setOnClickListener(this);
        findViewById(R.id.md5_shibie_lay).setOnClickListener(this);
        findViewById(R.id.shipin_shibie_lay).setOnClickListener(this);
        findViewById(R.id.zhengjian_shibie_lay).setOnClickListener(this);
        findViewById(R.id.shouhui_lay).setOnClickListener(this);

    }

    /**
     * Both the already-granted path and the grant callback lead to openCamera; a denial only shows
     * a toast and the camera never opens.
     */
    private void requestPermission() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    openCamera();
                }

                @Override
                public void onFailed(boolean isNeverAsk) {
                    ToastHelper.showCenterToast("未授权相关权限，该功能无法使用");
                }
            }, Manifest.permission.CAMERA);
        } else {
            openCamera();
        }
    }

    /**
     * Gate order matters: an empty cached user id sends the user to login; a cached VIP value of 0
     * blocks the camera, with a toast only if the cached count is above zero, otherwise a toast
     * plus the membership screen; any other VIP value opens the camera.
     */
    private void openCamera() {
        if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            toOther(LoginActivity.class);
        } else if (SharePManager.getCachedVip() == 0) {
            if (SharePManager.getCache_xingcount() > 0) {
                ToastHelper.showCenterToast("该功能未提供免费试用\n请开通会员后使用");
            } else {
                ToastHelper.showCenterToast("开通会员后可使用全部滤镜功能");
                toOther(VipAty.class);
            }
        } else {
            // The file provider authority comes from a string resource, and only the first photo
            // in the returned list is used.
            EasyPhotos.createCamera(activity, true)
                    .setFileProviderAuthority(getString(R.string.file_name))
                    .start(new SelectCallback() {

                        @Override
                        public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                            LogUtil.log(isOriginal + "照片路径" + photos.get(0).path);
                            if (TextUtils.isEmpty(photos.get(0).path)) {
                                ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
                            } else {
                                uploadYanzhi(photos.get(0).path);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }

    }

    /**
     * Replaced on every showLoad call, so the callbacks can dismiss only the most recently created
     * dialog.
     */
    private DialogCirLoading loading;

    private void showLoad() {
        loading = new DialogCirLoading(activity);
        loading.showLoading();
    }


    /**
     * Reads the whole file into memory and Base64-encodes it; the output is 4 characters per
     * started 3-byte group, so a 30,000-byte image becomes 40,000 characters. On an IOException it
     * returns an empty string, which the caller still sends as the img field.
     */
    public String encodeFile(File file) {
        byte[] buffer = null;
        try {
            //读取图片字节数组
            buffer = FileUtils.readFileToByteArray(file);
            //将图片字节数组转换为base64码
            return Base64.encodeBase64String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }


    public String encodeFile(String path) {
        return encodeFile(new File(path));
    }

    private void uploadYanzhi(String path) {
        showLoad();
        // The photo is passed through ImageUtil.getimage before encoding; the logged length is the
        // Base64 character count, not the byte size.
        String imgStr = encodeFile(ImageUtil.getimage(path));
        LogUtil.log("文件长度" + imgStr.length());
        Map<String, String> map = new HashMap<>();
        map.put("img", imgStr);
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        // The singleton's base URL is set before each request; every request in this class sets
        // the same value, so the three startup calls need no fixed order.
        retrofitManagers.setHEADER_URL("https://api.service.example/lvjing_guangyin/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().upLoadYanZhi(map), new RxObserverListener<YanzhiBean>() {

            @Override
            public void onSuccess(YanzhiBean bean) {
                // The result screen receives the original photo path, not the processed image,
                // together with the parsed reply.
                if (bean != null) {
                    Intent intent = new Intent(activity, YanZhiResultActivity.class);
                    intent.putExtra("image_path", path);
                    intent.putExtra("result_bean", bean);
                    MainActivity.this.startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (loading != null) {
                    loading.dismiss();
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                if (loading != null) {
                    loading.dismiss();
                }
                // Shows the server's message, or a fixed fallback text when the message is empty.
                ToastHelper.showCenterToast(TextUtils.isEmpty(errorBean.getMessage()) ? "操作完成" : errorBean.getMessage());
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // The tab cases recolor the labels, #FF9999 for the chosen tab and #707070 for the rest;
        // the middle tab has no icon of its own, so only the two side icons are swapped.
        switch (v.getId()) {
            case R.id.shouye_lay:
                shouyeTv.setTextColor(Color.parseColor("#FF9999"));
                middleTv.setTextColor(Color.parseColor("#707070"));
                myTv.setTextColor(Color.parseColor("#707070"));
                shouyeImg.setImageResource(R.mipmap.shouye_home_select);
                myImg.setImageResource(R.mipmap.shouye_my_normal);
                break;
            case R.id.middle_lay:
                // The click is recorded first; the permission and camera flow then runs before the
                // tab is recolored.
                TongJiUtil.clickMenu(activity, "pre_yanzhi");
                requestPermission();
                shouyeTv.setTextColor(Color.parseColor("#707070"));
                middleTv.setTextColor(Color.parseColor("#FF9999"));
                myTv.setTextColor(Color.parseColor("#707070"));
                shouyeImg.setImageResource(R.mipmap.shouye_home_normal);
                myImg.setImageResource(R.mipmap.shouye_my_normal);
                break;
            case R.id.my_lay:
                shouyeTv.setTextColor(Color.parseColor("#707070"));
                middleTv.setTextColor(Color.parseColor("#707070"));
                myTv.setTextColor(Color.parseColor("#FF9999"));
                shouyeImg.setImageResource(R.mipmap.shouye_home_normal);
                myImg.setImageResource(R.mipmap.shouye_my_select);

                toOther(MyInfoActivity.class);
                // Passing 0 for both animations removes the screen transition, so the switch to
                // the profile screen looks like a tab change.
                overridePendingTransition(0, 0);
                break;
            case R.id.heibai_lay:
                toOther(HeiBaiAty.class);
                break;
            case R.id.yishu_lay:
                toOther(YiShuAty.class);
                break;
            case R.id.zhengjian_lay:
                toOther(MakeZjAty.class);
                break;
            case R.id.katong_lay:
                toOther(KatongAty.class);
                break;
            case R.id.yixing_lay:
                toOther(SexActivity.class);
                break;
            case R.id.faxing_lay:
                toOther(FaXingAty.class);
                break;
            case R.id.shiguang_lay:
                toOther(AgeActivity.class);
                break;
            case R.id.sumiao_lay:
                toOther(SumiaoAty.class);
                break;
            case R.id.gongzhu_3d_lay:
                toOther(Cartoon3D.class);
                break;
            case R.id.sanlian_shibie_lay:
                toOther(SanLianAty.class);
                break;
            case R.id.md5_shibie_lay:
                toOther(Md5Aty.class);
                break;
            case R.id.zhengjian_shibie_lay:
                // This tile opens no screen; it only shows a toast.
                ToastHelper.showCenterToast("开发中");
                break;
            case R.id.shipin_shibie_lay:
                toOther(QuSyAty.class);
                break;
            case R.id.shouhui_lay:
                toOther(ShouHuiAty.class);
                break;


            default:
                break;
        }
    }


    /**
     * Starts the given activity with a bare intent and no extras, so target screens must not
     * depend on intent data.
     */
    private void toOther(Class c) {
        Intent intent = new Intent(activity, c);
        startActivity(intent);
    }

    private void getBanner() {
        RxManager rxManager = new RxManager();
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("device", "android");
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version));
        LogUtil.log("banner参数" + map.toString());
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.service.example/lvjing_guangyin/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getBanner(map), new RxObserverListener<BannerAll>() {
            @Override
            public void onSuccess(BannerAll allbean) {
                // The list is passed as received; setBanner handles a null or empty list by
                // falling back to the local images.
                setBanner(allbean.getBanner_list());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
            }
        }));
    }

    private void setBanner(final List<BannerBean> list) {
        // These three local images are used when the server list is absent; their positions 0, 1
        // and 2 match the Cartoon3D, AgeActivity and SexActivity branches of the click handler, so
        // both must stay in the same order.
        int[] imageResIds = {
                R.mipmap.shouye_banner_manhualvjing,
                R.mipmap.shouye_banner_shiguanglvjing,
                R.mipmap.shouye_banner_xingbiezhuanhuan,

        };
        // Passes the server list, the fallback images, 2000, the indicator container and the
        // selected and normal indicator drawables to the carousel.
        gallery.start(activity, list, imageResIds, 2000, ovalLayout, R.mipmap.home_slider_selected, R.mipmap.home_slider_normal);

        gallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // With no server list, position 0 opens Cartoon3D, 1 opens AgeActivity and 2 opens
                // SexActivity; any other position does nothing.
                if (list == null || list.isEmpty()) {
                    if (position == 0) {
                        toOther(Cartoon3D.class);
                    } else if (position == 1) {
                        toOther(AgeActivity.class);
                    } else if (position == 2) {
                        toOther(SexActivity.class);
                    }
                } else {//后台banner跳转
                    // Banner type 0 starts an activity by the class name the server sends,
                    // resolved in this app's package through setClassName(Context, String); for
                    // example, an app_action naming the membership screen class opens that screen.
                    // Any other type opens the web screen with the banner's URL and title.
                    if (list.get(position).getBanner_type() == 0) {
                        Intent intent = new Intent();
                        intent.setClassName(activity, list.get(position).getApp_action());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, WebAllAty.class);
                        intent.putExtra("web_url", list.get(position).getContent_url());
                        intent.putExtra("web_title", list.get(position).getTitle());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Both paths show a toast, but the download starts only if isDown is still true, i.e. a
     * version reply arrived and no download has begun yet.
     */
    private void requestDown() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    ToastHelper.showCenterToast("授权相关权限成功");
                    if (isDown) {
                        isDown = false;
                        downloadFile();
                    }
                }

                @Override
                public void onFailed(boolean isNeverAsk) {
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

    private void downloadFile() {
        DownloadAppUtil downloadAppUtil = new DownloadAppUtil("update");
        // Each listener callback posts its work through runOnUiThread, so views are touched on the
        // main thread whichever thread the downloader reports from.
        downloadAppUtil.downloadFile(Update_URL, new DownloadListener() {
            @Override
            public void onStart() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onProgress(final int currentLength) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The value is shown as a percentage; text color switches at 50, so 50
                        // gives #4E5EEB and 51 gives #ffffff. mProgress and mPro come from
                        // showUpdateTan, the only place that wires the label that starts this
                        // download.
                        mProgress.setProgress(currentLength);
                        if (currentLength > 50) {
                            mPro.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            mPro.setTextColor(Color.parseColor("#4E5EEB"));
                        }
                        mPro.setText(currentLength + "%");
                    }
                });
            }

            @Override
            public void onFinish(String path) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The path argument is ignored; update() installs from saveFileName
                        // instead.
                        update();
                    }
                });
            }

            @Override
            public void onFailure(final String erroInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showCenterToast(erroInfo);
                    }
                });
            }
        });
    }

    private void update() {
        //启动安装
        File apkFile = new File(saveFileName);
        if (!apkFile.exists()) {
            LogUtil.log("数据错误");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(MyApp.getContext().getExternalFilesDir(null) + "/download/", "update.apk");
            Uri contentUri = MyFileProvider.getUriForFile(activity, "com.ixvatra.guangyin.myfileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            LogUtil.log("数据不更新");

            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
                    "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    //版本自动更新

    private void setUpdate() {
        // Only the app's own version string is sent; the server decides whether an update exists.
        Map<String, String> map = new HashMap<>();
        map.put("versions", getString(R.string.update_version));
        getVersionData(map);
    }

    private void getVersionData(Map<String, String> map) {
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.service.example/lvjing_guangyin/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getUpdateUrl(map), new RxObserverListener<UpdateBean>() {
            @Override
            public void onSuccess(UpdateBean bean) {
                if (bean != null) {
                    // The URL and flag are stored before the visibility check, so they are kept
                    // even when the dialog is not shown. The dialog opens only if
                    // AppUtil.isDismiss(activity) returns true.
                    Update_URL = bean.getDownload_url();
                    isDown = true;
                    //显示更新弹框
                    if (AppUtil.isDismiss(activity))
                        showUpdateTan(bean.getMsg());
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {

            }
        }));
    }

    /**
     * Binds the progress bar and label into fields for downloadFile. Empty content hides the title
     * and leaves the body text as the layout sets it. The dialog cannot be cancelled, and the
     * progress label acts as the start button through click.
     */
    private void showUpdateTan(String content) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_update_lay, null);
        mProgress = view.findViewById(R.id.update_progress);
        mPro = view.findViewById(R.id.update_progress_info);
        updateTitle = view.findViewById(R.id.update_title);
        TextView mContent = view.findViewById(R.id.update_info);
        if (TextUtils.isEmpty(content)) {
            updateTitle.setVisibility(View.GONE);

        } else {
            updateTitle.setText("软件更新" + getString(R.string.app_version));
            mContent.setText(content);
        }
        mPro.setOnClickListener(click);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }


    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the screen directly; it only opens the exit
        // dialog.
        showExit();
    }

    private void showExit() {
        exitDialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_exit_lay, null);
        TextView exit = view.findViewById(R.id.exit_user_app);
        TextView know = view.findViewById(R.id.know_user_app);


        exit.setOnClickListener(click);
        know.setOnClickListener(click);
        //点击外围空白处，Dialog不能消失
        exitDialog.setCancelable(false);
        exitDialog.setContentView(view);
        exitDialog.show();
    }

    /**
     * Shared by the exit dialog's two buttons and the update dialog's progress label, dispatched
     * by view id.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.exit_user_app:
                    exitDialog.dismiss();
                    // finish() closes this screen, then System.exit(0) ends the whole process, so
                    // no other activity stays alive.
                    finish();
                    System.exit(0);
                    break;
                case R.id.know_user_app:
                    exitDialog.dismiss();
                    break;
                case R.id.update_progress_info:
                    // Ignores taps once the download has started, because downloadFile clears
                    // isDown first.
                    if (isDown) {
                        requestDown();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }


    //请求是否是会员
    private void getIsVip() {
        // The reply overwrites the cached member flag, end time and type; openCamera reads the
        // cached flag, so until the reply arrives it uses the value from the previous session.
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", activity.getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.service.example/lvjing_guangyin/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().isVip(map), new RxObserverListener<VipBean>() {
            @Override
            public void onSuccess(VipBean isvip) {
                if (isvip != null) {
                    SharePManager.setCachedVip(isvip.getIs_member());
                    SharePManager.setCACHED_VIP_END(isvip.getTime_to());
                    SharePManager.setCACHED_VIP_TYPE(isvip.getMember_type());
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {

            }
        }));
    }

    /**
     * A negative scrollX hides the left arrow and shows the right one; zero or positive does the
     * reverse, so scrollX -10 shows only the right arrow and 0 shows only the left.
     */
    class MyOnSwipeScrollListener implements SwipeLayout.OnSwipeScrollListener {

        @Override
        public void onScroll(SwipeLayout swipeLayout, int scrollX, int scrollY) {
            if (scrollX < 0) {
                leftiv.setVisibility(View.INVISIBLE);
                rightiv.setVisibility(View.VISIBLE);
            } else {
                leftiv.setVisibility(View.VISIBLE);
                rightiv.setVisibility(View.INVISIBLE);
            }
        }

    }
}
