/*
 * Runs one photo-tool screen. A dialog sets the size in chicun, and a network call fills a
 * horizontal list of type items, with the first one selected. The choose button then passes
 * several gates in order: storage permission, login, membership, and either the remaining free-use
 * count or a watched reward video. After that, a dialog offers the gallery or the camera. An
 * accepted image path, with chicun, tool type 4 and the selected type's action value, goes in a
 * StyleBean to ConfirmChoseActivity. Each accepted image uses up one cached free use. The
 * callbacks share state through typeBean, chicun, feeCount and isComplete.
 */
package com.ixvatra.guangyin.atymenu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.adapter.ToolItemAdapter;
import com.ixvatra.guangyin.aty.LoginActivity;
import com.ixvatra.guangyin.aty.VipAty;
import com.ixvatra.guangyin.aty.WebActivity;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.base.GlideEngine;
import com.ixvatra.guangyin.bean.StyleBean;
import com.ixvatra.guangyin.bean.TypeBean;
import com.ixvatra.guangyin.utils.TongJiUtil;
import com.ixvatra.guangyin.utils.adutil.IRewardVideoAd;
import com.ixvatra.guangyin.utils.adutil.TTAdManagerHolder;
import com.ixvatra.guangyin.utils.adutil.TTRewardVideoAdUtil;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;
import com.ixvatra.guangyin.utils.baseutils.LogUtil;
import com.ixvatra.guangyin.utils.baseutils.PickUtils;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.ixvatra.guangyin.utils.baseutils.ToastHelper;
import com.ixvatra.guangyin.utils.dialogutil.DialogCamera;
import com.ixvatra.guangyin.utils.dialogutil.DialogChiCunPath;
import com.ixvatra.guangyin.utils.network.ErrorBean;
import com.ixvatra.guangyin.utils.network.RetrofitManagers;
import com.ixvatra.guangyin.utils.network.RxManager;
import com.ixvatra.guangyin.utils.network.RxObserverListener;
import com.ixvatra.guangyin.utils.permission.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IRewardVideoAd so the reward-video loader can report its events back here, and
 * View.OnClickListener for the back, choose and help views.
 */
public class MakeZjAty extends BaseActivity implements View.OnClickListener, IRewardVideoAd {

    private Activity activity;
    RecyclerView gridView;
    private ImageView ivBack;
    TextView tvChiCun;
    /**
     * Size picked in the dialog, stored as given; 1 is the default until the user picks.
     */
    private int chicun = 1;
    private String imagePath = "";
    /**
     * Set to 1 by onAdComplete and back to 0 by skip, error or close; onAdClose only moves on
     * while it is 1.
     */
    private int isComplete;
    /**
     * Created only when the SDK flag is set; loadVideo checks the same flag before using it.
     */
    private TTAdNative mTTAdNative;
    /**
     * Currently selected list item; stays null until the request returns a non-empty list, and
     * showNextPage refuses to go on while it is null.
     */
    TypeBean typeBean;
    /**
     * Read from the cache once, when the activity instance is built; it is decremented in memory
     * for each accepted image and written back.
     */
    int feeCount = SharePManager.getCache_xingcount();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw under the system bars; it is set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_make_zhengjian);
        activity = this;
        AppUtil.setBarTextColor(activity, true);
        // initView must run first, because the dialog callback writes tvChiCun and the network
        // success handler uses gridView.
        initView();
        // The size dialog opens at once; if the user never picks, chicun stays 1.
        showChiCunDialog();
        getToolItem();
        TongJiUtil.clickMenu(activity, "pre_zhengjian");
    }

    private void showChiCunDialog() {
        DialogChiCunPath chiCunDialog = new DialogChiCunPath(activity);
        chiCunDialog.showWarn();
        chiCunDialog.setOnClick(new DialogChiCunPath.OnClick() {
            @Override
            public void onClick(int type) {
                // The label only tells 1 apart from every other value, so any non-1 type shows the
                // two-inch text.
                chicun = type;
                if (chicun == 1) {
                    tvChiCun.setText("(一寸)");
                } else {
                    tvChiCun.setText("(二寸)");
                }
            }
        });
    }

    private void initView() {
        RelativeLayout back_lay = findViewById(R.id.back_lay);
        TextView choose_btn = findViewById(R.id.manhua_choose_btn);
        TextView ruhe_gongzuo_tv = findViewById(R.id.ruhe_gongzuo_tv);
        ruhe_gongzuo_tv.setOnClickListener(this);

        back_lay.setOnClickListener(this);
        choose_btn.setOnClickListener(this);
        gridView = findViewById(R.id.zhengjian_item_view);
        ivBack = findViewById(R.id.back_iv);
        tvChiCun = findViewById(R.id.chicun_show_tv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        gridView.setLayoutManager(layoutManager);
        // With no item animator, a change of selection redraws the list without animation.
        gridView.setItemAnimator(null);
        gridView.setNestedScrollingEnabled(false);
        gridView.setHasFixedSize(true);
        gridView.setFocusable(false);
        // The white preview shows until the types load; after that the selected type's action
        // value picks the image.
        setAfter(0);
        initRewardAd();
    }

    /**
     * Maps an action value to a preview image: 0 is white, 1 is blue, 2 is red; any other value
     * leaves the current image unchanged.
     */
    private void setAfter(int type) {
        if (type == 0) {
            ivBack.setImageResource(R.mipmap.menu_zhengjian_white);
        } else if (type == 2) {
            ivBack.setImageResource(R.mipmap.menu_zhengjian_red);
        } else if (type == 1) {
            ivBack.setImageResource(R.mipmap.menu_zhengjian_blue);
        }
    }

    private void initRewardAd() {
        // The same flag gates loadVideo, so the ad object is only used when it was created here,
        // as long as the flag has not changed in between.
        if (SharePManager.getIS_INIT_SDK()) {
            TTAdManager ttAdManager = TTAdManagerHolder.get();
            TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
            //创建TTAdNative对象,用于调用广告请求接口
            mTTAdNative = ttAdManager.createAdNative(activity);
        }

    }

    private void loadVideo() {
        if (SharePManager.getIS_INIT_SDK()) {
            // Loads a vertical reward video with the slot id from resources; the outcome comes
            // back through the IRewardVideoAd callbacks below. Without the SDK, the user goes
            // straight to the next page.
            new TTRewardVideoAdUtil(activity, mTTAdNative, this).loadAd(getString(R.string.csj_jilivideo_id), TTAdConstant.VERTICAL);
            ToastHelper.showCenterToast("视频结束后即可免费试用");
        } else {
            showNextPage();
        }
    }

    @Override
    public void onAdClose() {
        // Only a fully played video unlocks the next page, and the flag is cleared first so a
        // later close cannot open the dialog again.
        if (isComplete == 1) {
            isComplete = 0;
            showNextPage();
        }
        LogUtil.log("视频关闭");
    }

    @Override
    public void onError() {
        // When the ad fails, the user still goes on, so the feature is not blocked by a load
        // failure.
        isComplete = 0;
        showNextPage();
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
        // Clearing the flag here means the close that follows a skip does nothing.
        isComplete = 0;
    }

    @Override
    public void onReward(boolean verify) {
        if (verify) {
            LogUtil.log("奖励发放");
        } else {
            LogUtil.log("奖励未发放");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                //返回
                finish();
                break;
            case R.id.manhua_choose_btn:
                initStoragePermission();
                break;
            case R.id.ruhe_gongzuo_tv:
                toH5();
                break;
            default:
                break;
        }
    }

    private void initStoragePermission() {
        // Permission is requested only when it is missing; once granted, either branch reaches
        // showChooseDialog, and a denial stops with a toast.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 没有权限，申请权限。
            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    showChooseDialog();
                }

                @Override
                public void onFailed(boolean alwaysDenied) {
                    ToastHelper.showToast("未授权相关权限，该功能无法使用");
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE);

        } else {
            showChooseDialog();
        }
    }

    //打开网页说明
    private void toH5() {
        Intent intent = new Intent(activity, WebActivity.class);
        // Sends "type" as the String "3", while toOther sends an int under the same key.
        intent.putExtra("type", "3");
        startActivity(intent);
    }

    //跳转到指定页面
    private void toOther(Class mClass) {
        Intent intent = new Intent(activity, mClass);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * Gates in order: an empty cached user id goes to login; cached vip 0 with feeCount 0 goes to
     * the VIP page; vip 0 with any other count loads the reward video; any other vip value goes
     * straight to the next page.
     */
    private void showChooseDialog() {
        if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            toOther(LoginActivity.class);
        } else {
            if (SharePManager.getCachedVip() == 0) {
                if (feeCount == 0) {
                    ToastHelper.showCenterToast("开通会员后可使用全部滤镜功能");
                    toOther(VipAty.class);
                } else {
                    loadVideo();
                }
            } else {
                showNextPage();
            }
        }
    }

    private void showNextPage() {
        // typeBean is null while the list is missing or empty, and the bean built later needs its
        // action value.
        if (typeBean == null) {
            ToastHelper.showCenterToast("请选择服务类型");
            return;
        }
        // Choosing opens the gallery; the capture option checks camera permission first and opens
        // the camera when it is granted.
        DialogCamera dialogCamera = new DialogCamera(activity);
        dialogCamera.showCameraDialog();
        dialogCamera.setOnClick(new DialogCamera.OnClick() {
            @Override
            public void onChose() {
                chooseImage();
            }

            @Override
            public void onPaiz() {
                // 动态申请权限
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // 没有权限，申请权限。
                    PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                        @Override
                        public void onSucceed() {
                            openCamera();
                        }

                        @Override
                        public void onFailed(boolean alwaysDenied) {
                            ToastHelper.showToast("未授权相关权限，该功能无法使用");
                        }
                    }, Manifest.permission.CAMERA);

                } else {
                    openCamera();
                }
            }
        });
    }


    /**
     * 从相册选择图片
     */
    private void chooseImage() {
        //选择照片
        EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())
                .setPuzzleMenu(false)
                .setCount(1)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // get(0) relies on the album returning at least one photo; setCount(1)
                        // limits it to a single pick.
                        LogUtil.log(isOriginal + "图片路径" + photos.get(0).path);
                        String path = photos.get(0).path;
                        File file = new File(path);
                        // The path is checked on disk before it is used, and a missing file only
                        // shows a toast.
                        if (file.exists()) {
                            imagePath = path;
                            StyleBean styleBean = new StyleBean();
                            styleBean.setImg_path(imagePath);
                            styleBean.setTool_type(4);
                            styleBean.setChicun(chicun);
                            // Each accepted image uses one free use, whatever the membership. The
                            // stored value is clamped at 0 while the field can go lower; for
                            // example, 1 becomes 0 and 0 is stored, and 0 becomes -1 and 0 is
                            // stored.
                            feeCount = feeCount - 1;
                            if (feeCount <= 0) {
                                SharePManager.setCache_xingcount(0);
                            } else {
                                SharePManager.setCache_xingcount(feeCount);
                            }
                            // The selected type's action value travels as a string attribute, next
                            // to the path, chicun and tool type 4.
                            styleBean.setAttribute_01(String.valueOf(typeBean.getAction_value()));
                            Intent intent = new Intent(activity, ConfirmChoseActivity.class);
                            intent.putExtra("choose_bean", styleBean);
                            startActivity(intent);
                        } else {
                            ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void openCamera() {
        //拍照获取图片回调接口
        EasyPhotos.createCamera(activity, true)
                .setFileProviderAuthority(getString(R.string.file_name))
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        LogUtil.log(isOriginal + "照片路径" + photos.get(0).path);
                        // Only emptiness is checked here; toNext checks that the file exists.
                        if (!TextUtils.isEmpty(photos.get(0).path)) {
                            toNext(photos.get(0).path);
                        } else {
                            ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Builds the same StyleBean as the gallery path and spends one free use in the same way.
     */
    private void toNext(String photoPath) {
        File file = new File(photoPath);
        if (file.exists()) {
            imagePath = photoPath;
            StyleBean styleBean = new StyleBean();
            styleBean.setImg_path(imagePath);
            styleBean.setTool_type(4);
            styleBean.setChicun(chicun);
            feeCount = feeCount - 1;
            if (feeCount <= 0) {
                SharePManager.setCache_xingcount(0);
            } else {
                SharePManager.setCache_xingcount(feeCount);
            }
            styleBean.setAttribute_01(String.valueOf(typeBean.getAction_value()));
            Intent intent = new Intent(activity, ConfirmChoseActivity.class);
            intent.putExtra("choose_bean", styleBean);
            startActivity(intent);
        } else {
            ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities started for a result: the data URI is resolved to a file path
        // with PickUtils. Missing data, a null URI or an empty path returns without a message, and
        // only a missing file shows the toast.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            } else {
                Uri uri = data.getData();
                if (uri != null) {
                    String path = PickUtils.getPath(activity, uri);
                    if (TextUtils.isEmpty(path)) {
                        return;
                    } else {
                        File file = new File(path);
                        if (file.exists()) {
                            imagePath = path;
                            StyleBean styleBean = new StyleBean();
                            styleBean.setImg_path(imagePath);
                            styleBean.setTool_type(4);
                            styleBean.setChicun(chicun);
                            // Same free-use decrement and clamp as in the gallery and camera
                            // paths.
                            feeCount = feeCount - 1;
                            if (feeCount <= 0) {
                                SharePManager.setCache_xingcount(0);
                            } else {
                                SharePManager.setCache_xingcount(feeCount);
                            }
                            styleBean.setAttribute_01(String.valueOf(typeBean.getAction_value()));
                            Intent intent = new Intent(activity, ConfirmChoseActivity.class);
                            intent.putExtra("choose_bean", styleBean);
                            startActivity(intent);
                        } else {
                            ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the "zhengjian" item list with the cached user id and the app version string from
     * resources.
     */
    private void getToolItem() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("type", "zhengjian");
        map.put("versions", activity.getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        // The base URL is set on the shared RetrofitManagers instance before getRequestService is
        // called in the next statement.
        managers.setHEADER_URL("https://tools.example/app/");
        // The subscription is registered with a local RxManager; the listener gets the parsed list
        // of TypeBean.
        rxManager.addObserver(managers.doRequest(managers.getRequestService().getToolItem(map), new RxObserverListener<List<TypeBean>>() {
            @Override
            public void onSuccess(List<TypeBean> response) {
                // A null or empty response leaves the list blank and typeBean null, so the
                // select-type toast keeps blocking the next page.
                if (response != null && !response.isEmpty()) {
                    ToolItemAdapter itemAdapter = new ToolItemAdapter(activity, response);
                    gridView.setAdapter(itemAdapter);
                    // The first item is selected by default, and the preview follows its action
                    // value.
                    typeBean = response.get(0);
                    itemAdapter.setSelect(0);
                    setAfter(typeBean.getAction_value());
                    itemAdapter.setOnItemClick(new ToolItemAdapter.OnItemClick() {
                        @Override
                        public void onItemClick(int position) {
                            itemAdapter.setSelect(position);
                            // Each tap replaces typeBean with the item from the same response list
                            // and updates the preview.
                            typeBean = response.get(position);
                            setAfter(typeBean.getAction_value());
                        }
                    });
                }
            }

            @Override
            public void onStatus(ErrorBean response) {

            }

        }));
    }

}
