/*
 * Before/after slider screen for an art-style filter, where choosing a photo is gated by login,
 * membership or a reward video. Dragging on the front image crops a bundled "after" bitmap to the
 * finger's x, and a handle view follows the finger. The choose button checks storage permission,
 * then showChooseDialog routes by user id, VIP flag and the trial count feeCount. Non-members with
 * trials watch a reward video, and the IRewardVideoAd callbacks this class implements decide
 * whether to go on. The picked or shot image is wrapped in a StyleBean and sent to
 * ConfirmChoseActivity, spending one trial.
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bytedance.sdk.openadsdk.TTAdConstant;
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
import com.ixvatra.guangyin.utils.adutil.IRewardVideoAd;
import com.ixvatra.guangyin.utils.adutil.TTAdManagerHolder;
import com.ixvatra.guangyin.utils.adutil.TTRewardVideoAdUtil;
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

public class YiShuAty extends BaseActivity implements View.OnClickListener, IRewardVideoAd {
    private Activity activity;
    private ImageView ivFront;
    private ImageView ivGundong;
    private RelativeLayout bannerRLay;
    /**
     * Current cropped slice of after shown in ivFront; a new bitmap replaces it on each qualifying
     * drag step.
     */
    private Bitmap smallBitmap;
    private Bitmap after;
    /**
     * startx is the x of the latest ACTION_DOWN and is reset to 0 on ACTION_UP. endx starts as the
     * initial crop width and then holds the latest move x.
     */
    float startx, endx = 0;
    float totalx;
    private FrameLayout bannerLay;
    private TTAdNative mTTAdNative;
    /**
     * One hundredth of the after bitmap's width in pixels, used to place the handle by percentage.
     * The division is on an int, so a width of 1080 gives 10.
     */
    int biLiChi;
    SeekBar seekBar;
    // 1 播放完成
    private int isComplete;
    /**
     * Read once when the Activity is constructed. Each accepted image lowers this copy and writes
     * it back, with 0 meaning no trials left.
     */
    int feeCount = SharePManager.getCache_xingcount();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yishu_style);
        activity = this;
        AppUtil.setBarTextColor(this, true);
        TongJiUtil.clickMenu(activity, "pre_katong");
        initView();
    }

    private void initView() {
        RelativeLayout backLay = findViewById(R.id.back_lay);
        after = BitmapFactory.decodeResource(getResources(), R.mipmap.menu_yishu_after);
        TextView choseImageTv = findViewById(R.id.manhua_choose_btn);
        bannerLay = findViewById(R.id.csj_ad_container);
        bannerRLay = findViewById(R.id.csj_rel_lay);
        findViewById(R.id.ruhe_gongzuo_tv).setOnClickListener(this);
        seekBar = findViewById(R.id.videoplay_seekbar);
        backLay.setOnClickListener(this);
        choseImageTv.setOnClickListener(this);
        ivGundong = findViewById(R.id.gundong_iv);
        ivFront = findViewById(R.id.front_iv);
        // Integer arithmetic: a 1000 px wide bitmap gives endx 900 and totalx 1000, so the front
        // image starts by showing the left 90%.
        endx = after.getWidth() * 9 / 10;
        totalx = after.getWidth();
        smallBitmap = Bitmap.createBitmap(after, 0, 0, (int) endx, after.getHeight());// 从bmp中生成一个小的bitmap
        ivFront.setImageBitmap(smallBitmap);
        biLiChi = (int) totalx / 100;
        // Puts the handle at 90% of the width minus 20 dp. With width 1000, biLiChi is 10 and x is
        // 900 px minus 20 dp in pixels, which lines up with the initial 90% crop.
        ivGundong.setX(biLiChi * 90 - DensityUtil.dip2px(activity, 20));
        initListener();
        initRewardAd();
    }

    private void initRewardAd() {
        // mTTAdNative is created only when the SDK-init flag is set; loadVideo checks the same
        // flag before using it.
        if (SharePManager.getIS_INIT_SDK()) {
            TTAdManager ttAdManager = TTAdManagerHolder.get();
            TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
            // 创建TTAdNative对象
            mTTAdNative = ttAdManager.createAdNative(activity);
        }
    }

    private void loadVideo() {
        if (SharePManager.getIS_INIT_SDK()) {
            // This Activity is passed as the IRewardVideoAd listener, so the callbacks below
            // decide what happens after the video.
            TTRewardVideoAdUtil videoAdUtil = new TTRewardVideoAdUtil(activity, mTTAdNative, this);
            videoAdUtil.loadAd(getString(R.string.csj_jilivideo_id), TTAdConstant.VERTICAL);
            ToastHelper.showCenterToast("视频结束后即可免费试用");
        } else {
            // Without the ad SDK the video step is skipped and the photo source dialog opens at
            // once.
            showNextPage();
        }
    }

    @Override
    public void onAdClose() {
        // Goes on only if onAdComplete ran first; closing after a skip, which sets isComplete to
        // 0, leaves the user on this screen. The flag is cleared so the next video starts fresh.
        if (isComplete == 1) {
            isComplete = 0;
            showNextPage();
        }
        LogUtil.log("视频关闭");
    }

    @Override
    public void onError() {
        // A failed ad still lets the user go on to pick a photo.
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
        isComplete = 0;
    }

    @Override
    public void onReward(boolean isReward) {
        if (isReward) {
            LogUtil.log("奖励发放");
        } else {
            LogUtil.log("奖励未发放");
        }
    }

    private void initListener() {
        ivFront.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float movex = motionEvent.getX();
                // startx is the reference point for the 20 px direction threshold for the whole
                // gesture, since moves do not update it.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    startx = movex;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    endx = motionEvent.getX();
                    // Only moves with x strictly between 100 and 900 view pixels are acted on.
                    // Outside that range neither the handle nor the crop changes.
                    if (endx > 100 && endx < 900) {
                        ivGundong.setX(endx - DensityUtil.dip2px(activity, 20));
                        // The finger is more than 20 px left of the down point, so the image is
                        // cropped to width endx. Example: down at 600, move to 400; startx minus
                        // endx is 200, so the front shows the left 400 px of after.
                        if (startx - endx > 20) {
                            if (endx > 0 && endx < after.getWidth()) {
                                // Bitmap.createBitmap needs a positive width and height that fit
                                // inside the source. The 40 dp and 375 dp fallbacks apply only
                                // when the computed value is 0 or less.
                                smallBitmap = Bitmap.createBitmap(after, 0, 0, Math.abs((int) endx) > 0 ? Math.abs((int) endx) : DensityUtil.dip2px(activity, 40), after.getHeight() > 0 ? after.getHeight() : DensityUtil.dip2px(activity, 375));// 从bmp中生成一个小的bitmap
                                ivFront.setImageBitmap(smallBitmap);
                            }
                        } else if ((endx - startx) > 20 && endx > 0) {
                            if (endx < after.getWidth()) {
                                smallBitmap = Bitmap.createBitmap(after, 0, 0, Math.abs((int) endx) > 0 ? Math.abs((int) endx) : DensityUtil.dip2px(activity, 40), after.getHeight() > 0 ? after.getHeight() : DensityUtil.dip2px(activity, 375));// 从bmp中生成一个小的bitmap
                                ivFront.setImageBitmap(smallBitmap);
                            } else {
                                // 显示完整原图
                                smallBitmap = Bitmap.createBitmap(after, 0, 0, after.getWidth(), after.getHeight());
                                ivFront.setImageBitmap(smallBitmap);
                            }
                        }
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // 复原
                    startx = 0;
                }
                // Returning true consumes ACTION_DOWN, which lets the view keep receiving the MOVE
                // and UP events of the same gesture.
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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

    private void initStoragePermission() {// 申请存储权限
        // When the permission is already granted, the request is skipped and showChooseDialog runs
        // directly; on denial only a toast is shown.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    showChooseDialog();
                }

                @Override
                public void onFailed(boolean isNever) {
                    ToastHelper.showToast("未授权相关权限，该功能无法使用");
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            showChooseDialog();
        }
    }

    private void toH5() {
        Intent intent = new Intent(activity, WebActivity.class);
        // type is sent as a String here, whereas toOther sends type as an int.
        intent.putExtra("type", "3");//使用方法
        startActivity(intent);
    }

    private void toOther(Class clazz) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    private void showChooseDialog() {
        // Login is checked before the VIP flag, and the trial count only for non-members. No user
        // id goes to LoginActivity; a non-member with feeCount 0 goes to VipAty; a non-member with
        // trials gets the reward video; a member goes straight to the photo source dialog.
        if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            // 跳转到登陆页
            toOther(LoginActivity.class);
        } else if (SharePManager.getCachedVip() == 0) {
            if (feeCount == 0) {
                // 跳转到vip页面
                ToastHelper.showCenterToast("开通会员后可使用全部滤镜功能");
                toOther(VipAty.class);
            } else {
                // 播放视频
                loadVideo();
            }
        } else {
            // 跳转出现对话框
            showNextPage();
        }
    }

    private void showNextPage() {
        // The dialog offers the album (onChose) or the camera (onPaiz). The camera path asks for
        // CAMERA permission first.
        DialogCamera dialogCamera = new DialogCamera(activity);
        dialogCamera.showCameraDialog();
        dialogCamera.setOnClick(new DialogCamera.OnClick() {
            @Override
            public void onChose() {
                chooseImage();
            }

            @Override
            public void onPaiz() {
                //拍照权限
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                        @Override
                        public void onSucceed() {
                            openCamera();
                        }
                        @Override
                        public void onFailed(boolean isNever) {
                            ToastHelper.showToast("未授权相关权限，该功能无法使用");
                        }
                    }, Manifest.permission.CAMERA);
                } else {
                    openCamera();
                }
            }
        });
    }

    private void chooseImage() {
        EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())
                .setPuzzleMenu(false).setCount(1).start(new SelectCallback() {
            @Override
            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                LogUtil.log(isOriginal + "图片路径" + photos.get(0).path);
                String imgPath = photos.get(0).path;
                // The path is checked on disk before use; a missing file shows a toast and spends
                // no trial.
                if (new File(imgPath).exists()) {
                    imagePath = imgPath;
                    StyleBean bean = new StyleBean();
                    bean.setImg_path(imagePath);
                    bean.setTool_type(1);
                    // 剩余可试用次数
                    feeCount -= 1;
                    if (feeCount <= 0) {
                        SharePManager.setCache_xingcount(0);//0为规定用完
                    } else {
                        SharePManager.setCache_xingcount(feeCount);
                    }
                    bean.setAttribute_01("artstyle");
                    Intent intent = new Intent(activity, ConfirmChoseActivity.class);
                    intent.putExtra("choose_bean", bean);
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
        EasyPhotos.createCamera(activity, true).setFileProviderAuthority(getString(R.string.file_name))
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        LogUtil.log(isOriginal + "照片路径" + photos.get(0).path);
                        // Here the camera result is checked only for an empty path; toNext then
                        // checks that the file exists.
                        if (TextUtils.isEmpty(photos.get(0).path)) {
                            ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
                        } else {
                            toNext(photos.get(0).path);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * This follows the same steps as the album callback: check the file exists, use
     * up a trial, then open ConfirmChoseActivity with an artstyle StyleBean.
     */
    private void toNext(String path) {
        if (new File(path).exists()) {
            imagePath = path;
            StyleBean bean = new StyleBean();
            bean.setImg_path(imagePath);
            bean.setTool_type(1);
            // 剩余可试用次数
            feeCount -= 1;
            if (feeCount <= 0) {
                SharePManager.setCache_xingcount(0);//0为规定用完
            } else {
                SharePManager.setCache_xingcount(feeCount);
            }
            bean.setAttribute_01("artstyle");
            Intent intent = new Intent(activity, ConfirmChoseActivity.class);
            intent.putExtra("choose_bean", bean);
            startActivity(intent);
        } else {
            ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
        }
    }

    /**
     * Holds the most recent accepted path; each of the three pick handlers sets it before building
     * the StyleBean.
     */
    private String imagePath = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles any OK result that carries a Uri by resolving it to a file path with
        // PickUtils.getPath. Null data, a null Uri or an empty path is ignored without a message,
        // while a path to a missing file shows the error toast.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                String path;
                if (uri != null) {
                    path = PickUtils.getPath(activity, uri);
                    if (!TextUtils.isEmpty(path)) {
                        if (new File(path).exists()) {
                            imagePath = path;
                            StyleBean bean = new StyleBean();
                            bean.setImg_path(imagePath);
                            bean.setTool_type(1);
                            // 剩余可试用次数
                            feeCount -= 1;
                            if (feeCount <= 0) {
                                SharePManager.setCache_xingcount(0);//0为规定用完
                            } else {
                                SharePManager.setCache_xingcount(feeCount);
                            }
                            bean.setAttribute_01("artstyle");
                            Intent intent = new Intent(activity, ConfirmChoseActivity.class);
                            intent.putExtra("choose_bean", bean);
                            startActivity(intent);
                        } else {
                            ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
                        }
                    }
                }
            }
        }
    }

}
