/*
 * Shows a before/after preview by cropping a bundled sample bitmap to the finger's position as the
 * user drags across the front image. It also runs a photo-pick flow that first checks login and
 * VIP status, then takes an image from the album, the camera or a Uri-returning picker. Each path
 * is checked on disk and sent as a StyleBean to ConfirmChoseActivity. The touch handler shares
 * after, smallBitmap and endx with initView, so initView must decode after and set the first crop
 * before initListener attaches the handler.
 */
package com.ixvatra.guangyin.atymenu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.aty.LoginActivity;
import com.ixvatra.guangyin.aty.VipAty;
import com.ixvatra.guangyin.aty.WebActivity;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.base.GlideEngine;
import com.ixvatra.guangyin.bean.StyleBean;
import com.ixvatra.guangyin.utils.TongJiUtil;
import com.ixvatra.guangyin.utils.adutil.TTAdManagerHolder;
import com.ixvatra.guangyin.utils.adutil.TTBanneAdUtil;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;
import com.ixvatra.guangyin.utils.baseutils.LogUtil;
import com.ixvatra.guangyin.utils.baseutils.PickUtils;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.ixvatra.guangyin.utils.baseutils.ToastHelper;
import com.ixvatra.guangyin.utils.dialogutil.DialogCamera;
import com.ixvatra.guangyin.utils.permission.PermissionUtil;
import com.ixvatra.guangyin.utils.screenutil.DensityUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Handles its own clicks through onClick, and installs the drag handling on ivFront in
 * initListener.
 */
public class HeiBaiAty extends BaseActivity implements View.OnClickListener {

    private Activity activity;
    private ImageView ivFront;
    private ImageView ivGundong;
    /**
     * Left-hand crop of after that ivFront currently shows; replaced with a fresh crop on each
     * accepted drag step.
     */
    private Bitmap smallBitmap;
    /**
     * Full-size sample decoded once in initView; every crop is cut from it, and its width caps how
     * far right a crop can reach.
     */
    private Bitmap after;
    private TTAdNative mTTAdNative;//穿山甲sdk 广告需要
    private FrameLayout bannerLay;
    private RelativeLayout bannerRLay;

    /**
     * One hundredth of after's width, truncated to whole pixels; used only to place the slider
     * handle at start-up.
     */
    int biLiChi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_white);
        activity = this;
        AppUtil.setBarTextColor(this, true);
        initView();

        TongJiUtil.clickMenu(activity, "pre_shangse");

    }

    private void initView() {

        RelativeLayout back = findViewById(R.id.back_lay);
        // Decoded before the crop math below, which reads its width and height.
        after = BitmapFactory.decodeResource(getResources(), R.mipmap.menu_heibai_after);
        TextView choose = findViewById(R.id.manhua_choose_btn);
        bannerLay = findViewById(R.id.csj_ad_container);
        bannerRLay = findViewById(R.id.csj_rel_lay);
        TextView workTv = this.findViewById(R.id.ruhe_gongzuo_tv);

        workTv.setOnClickListener(this);
        back.setOnClickListener(this);
        choose.setOnClickListener(this);

        ivGundong = this.findViewById(R.id.gundong_iv);
        ivFront = this.findViewById(R.id.front_iv);
        //移动图片，截取显示区域的参数

        //设置截图的最大显示
        endx = after.getWidth() * 9 / 10;
        totalx = after.getWidth();
        smallBitmap = Bitmap.createBitmap(after, 0, 0, (int) endx, after.getHeight());
        ivFront.setImageBitmap(smallBitmap);
        // The cast applies before the division, so for a width of 1080 this is 1080 / 100 = 10,
        // and the next line places the handle at 900 px minus 20 dp.
        biLiChi = (int) totalx / 100;
        // Uses the same 20 dp left offset as the drag handler, so the start position and dragged
        // positions of the handle line up.
        ivGundong.setX(90 * biLiChi - DensityUtil.dip2px(activity, 20));

        initListener();
    }


    /**
     * Does nothing unless the saved SDK-initialised flag is set; mTTAdNative has to be created
     * before loadCsjBannerAd, which passes it to the banner helper.
     */
    private void initRewardAd() {
        if (SharePManager.getIS_INIT_SDK()) {
            //创建TTAdNative对象,用于调用广告请求接口
            TTAdManager ttAdManager = TTAdManagerHolder.get();
            TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
            mTTAdNative = ttAdManager.createAdNative(activity);

            loadCsjBannerAd();
        }
    }

    private void loadCsjBannerAd() {
        final String bannerId = this.getString(R.string.csj_banner_id);

        // The helper gets both banner containers, so it can fill the frame and work with the
        // surrounding layout.
        TTBanneAdUtil ttBannerUtil = new TTBanneAdUtil(activity, bannerLay, bannerRLay, mTTAdNative);
        ttBannerUtil.loadExpressAd(bannerId);
    }

    /**
     * X where the current gesture went down; reset to 0 on ACTION_UP.
     */
    float startx;
    /**
     * Right edge of the visible crop in pixels; also the last move position.
     */
    float endx = 0;
    /**
     * Full width of after as a float; only used to derive biLiChi.
     */
    float totalx;

    private void initListener() {
        ivFront.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The x value is in ivFront's own coordinates but is used directly as a bitmap
                // column width below.
                float x = event.getX();

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startx = x;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    endx = event.getX();
                    // Moves outside the 100 to 900 px band are ignored entirely, so neither the
                    // handle nor the crop changes there.
                    if (endx > 100 && endx < 900) {

                        ivGundong.setX(endx - DensityUtil.dip2px(activity, 20));

                        // Only moves more than 20 px from the touch-down point recrop, so small
                        // jitters are ignored; startx is not updated while moving, so once past
                        // that distance every further move recrops. Example: down at 600, move to
                        // 570, difference 30, new crop width 570.
                        if (startx - endx > 20) {
                            //如果是向左划：显示图层越来越小
                            if (endx > 0 && endx < after.getWidth()) {
                                // The 40 dp width and 375 dp height fallbacks apply only when the
                                // truncated width or the bitmap height is zero.
                                smallBitmap = Bitmap.createBitmap(after, 0, 0, Math.abs((int) endx) > 0 ? Math.abs((int) endx) : DensityUtil.dip2px(activity, 40), after.getHeight() > 0 ? after.getHeight() : DensityUtil.dip2px(activity, 375));
                                ivFront.setImageBitmap(smallBitmap);
                            }

                        } else if (endx - startx > 20) {
                            // A rightward drag more than 20 px past the down point grows the crop
                            // to the finger's x.
                            if (endx > 0) {

                                if (endx < after.getWidth()) {
                                    smallBitmap = Bitmap.createBitmap(after, 0, 0, Math.abs((int) endx) > 0 ? Math.abs((int) endx) : DensityUtil.dip2px(activity, 40), after.getHeight() > 0 ? after.getHeight() : DensityUtil.dip2px(activity, 375));
                                    ivFront.setImageBitmap(smallBitmap);
                                } else {
                                    // A finger beyond the bitmap's right edge shows the whole
                                    // image; with a 800 px wide image and endx 850 the crop is the
                                    // full 800 px.
                                    smallBitmap = Bitmap.createBitmap(after, 0, 0, after.getWidth(), after.getHeight());
                                    ivFront.setImageBitmap(smallBitmap);
                                }
                            }

                        }


                    }


                }
                // The next gesture sets startx again on ACTION_DOWN.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    startx = 0;
                }
                // Consuming every event keeps the MOVE and UP events for this gesture coming to
                // this listener.
                return true;
            }
        });
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.manhua_choose_btn:

                initStoragePermission();

                break;
            case R.id.ruhe_gongzuo_tv:
                toH5();
                break;

        }
    }

    /**
     * With storage read permission already granted, the dialog opens at once; otherwise it opens
     * only after a successful request, and a refusal just shows a toast.
     */
    private void initStoragePermission() {

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    showChooseDialog();
                }

                @Override
                public void onFailed(boolean isNoAskAgain) {
                    ToastHelper.showToast("未授权相关权限，该功能无法使用");
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            showChooseDialog();
        }

    }

    /**
     * Sends the type extra as the string "3", while toOther sends an int under the same key.
     */
    private void toH5() {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("type", "3");
        startActivity(intent);
    }


    /**
     * Adds the int 1 under the "type" extra for whatever class is started.
     */
    private void toOther(Class clazz) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtra("type", 1);
        startActivity(intent);

    }

    /**
     * Gate order: an empty cached user id goes to login; VIP level 0 with a positive cached count
     * only shows a toast, and with a count of 0 or less it shows a toast and opens the VIP page.
     * Only other VIP values reach the picker dialog.
     */
    private void showChooseDialog() {
        if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            toOther(LoginActivity.class);
            return;
        }else if(SharePManager.getCachedVip()==0){
            if (SharePManager.getCache_xingcount()>0){
                ToastHelper.showCenterToast("该功能未提供免费试用\n请开通会员后使用");
            }else {
                ToastHelper.showCenterToast("开通会员后可使用全部滤镜功能");
                toOther(VipAty.class);
            }
            return;
        }

        DialogCamera dialogCamera = new DialogCamera(activity);
        dialogCamera.showCameraDialog();
        dialogCamera.setOnClick(new DialogCamera.OnClick() {
            @Override
            public void onChose() {
                chooseImage();
            }

            @Override
            public void onPaiz() {
                // The camera opens only with CAMERA permission, either already held or just
                // granted; a refusal shows a toast.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                        @Override
                        public void onSucceed() {
                            openCamera();
                        }

                        @Override
                        public void onFailed(boolean isNoAskAgain) {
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
     * The album is limited to one photo with the puzzle menu off, which is why the callback reads
     * only index 0.
     */
    private void chooseImage() {
        EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())
                .setPuzzleMenu(false)
                .setCount(1)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        LogUtil.log(isOriginal + "图片路径" + photos.get(0).path);


                        String path = photos.get(0).path;
                        File file = new File(path);
                        if (file.exists()) {
                            // The album, camera (through toNext) and Uri-picker flows each build
                            // the same bean, with this path, tool type 2 and attribute "heibai",
                            // before starting ConfirmChoseActivity.
                            imagePath = path;
                            StyleBean choose_bean = new StyleBean();
                            choose_bean.setImg_path(imagePath);
                            choose_bean.setTool_type(2);
                            choose_bean.setAttribute_01("heibai");
                            Intent intent = new Intent(activity, ConfirmChoseActivity.class);
                            intent.putExtra("choose_bean", choose_bean);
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

    /**
     * Last path that passed the existence check; stays empty until a file is accepted.
     */
    private String imagePath = "";

    private void openCamera() {
        // The FileProvider authority comes from a string resource, so it has to match the provider
        // declared for this app.
        EasyPhotos.createCamera(activity, true)
                .setFileProviderAuthority(getString(R.string.file_name))
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        //这个就是照片的拍照路径了
                        LogUtil.log(isOriginal + "照片路径" + photos.get(0).path);
                        // An empty camera path is rejected here before toNext does its own
                        // existence check.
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
     * Shared by the camera flow; a path that does not exist on disk gets the same error toast as
     * the album flow.
     */
    private void toNext(String path) {
        File file = new File(path);
        if (file.exists()) {
            imagePath = path;
            StyleBean choose_bean = new StyleBean();
            choose_bean.setImg_path(imagePath);
            choose_bean.setTool_type(2);
            choose_bean.setAttribute_01("heibai");
            Intent intent = new Intent(activity, ConfirmChoseActivity.class);
            intent.putExtra("choose_bean", choose_bean);
            startActivity(intent);

        } else {
            ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
        }
    }

    /**
     * Handles pickers that return a content Uri. PickUtils turns it into a file path, which then
     * goes through the same existence check as the album and camera flows. A
     * cancelled result, a null intent, a null Uri or an empty path are all ignored without a
     * message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }

            Uri uri = data.getData();
            if (uri != null) {


                // Only a non-empty resolved path is checked on disk; an empty result ends the
                // method with no message.
                String path = PickUtils.getPath(this, uri);
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        imagePath = path;
                        StyleBean choose_bean = new StyleBean();
                        choose_bean.setImg_path(imagePath);
                        choose_bean.setTool_type(2);
                        choose_bean.setAttribute_01("heibai");
                        Intent intent = new Intent(activity, ConfirmChoseActivity.class);
                        intent.putExtra("choose_bean", choose_bean);
                        startActivity(intent);
                    } else {
                        ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
                    }
                }

            }

        }
    }

}
