/*
 * Shows a before/after sketch preview whose split can be dragged, then routes photo picking
 * through login, membership or a reward video, and hands the chosen image to ConfirmChoseActivity.
 * The choose button runs initStoragePermission and then showChooseDialog, which sends the user to
 * login, to the membership page, to loadVideo or straight to showNextPage. The ad callbacks reach
 * showNextPage when the video ends and closes, or when it fails. showNextPage offers album or
 * camera. Each accepted path, from the album, the camera or onActivityResult, becomes a StyleBean
 * tagged "sketch", and feeCount, the free uses read once from SharePManager, is decremented and
 * saved.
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

public class SumiaoAty extends BaseActivity implements View.OnClickListener, IRewardVideoAd {
    private Activity activity;
    private FrameLayout bannerLay;
    private RelativeLayout bannerRLay;
    /**
     * 1 once the reward video has played to the end, 0 otherwise. onAdClose opens the picker only
     * when it is 1, and resets it first so a second close does nothing.
     */
    private int isComplete;
    private TTAdNative mTTAdNative;
    /**
     * after holds the full decoded preview image. smallBitmap is its left-hand crop shown in
     * ivFront, so the width of smallBitmap is the split point.
     */
    private Bitmap after,smallBitmap;
    private ImageView ivFront;
    private ImageView ivGundong;
    /**
     * startx is the x of the last ACTION_DOWN on ivFront and is zeroed on ACTION_UP. endx starts
     * at 90% of the image width and then follows the finger on ACTION_MOVE.
     */
    float startx, endx = 0;

    /**
     * totalx is the full preview width in pixels. biLiChi is one hundredth of it and is used only
     * in initView to place the divider at 90 on a 0 to 100 scale.
     */
    float totalx;
    int biLiChi;
    /**
     * Free uses left, read once when the instance is created. The pick paths decrement it and save
     * it back, clamped at zero.
     */
    int feeCount = SharePManager.getCache_xingcount();

    // 已选图片path
    private String imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sumiao);
        activity = this;
        AppUtil.setBarTextColor(this, true);
        initView();

        TongJiUtil.clickMenu(activity,"pre_katong");
    }

    private void initView() {
        RelativeLayout backLay = findViewById(R.id.back_lay);

        after = BitmapFactory.decodeResource(getResources(), R.mipmap.menu_sumiao_after);
        TextView chooseBtn = findViewById(R.id.manhua_choose_btn);
        bannerLay = findViewById(R.id.csj_ad_container);
        bannerRLay = findViewById(R.id.csj_rel_lay);
        TextView ruheTv = findViewById(R.id.ruhe_gongzuo_tv);
        ruheTv.setOnClickListener(this);

        backLay.setOnClickListener(this);
        chooseBtn.setOnClickListener(this);
        ivGundong = findViewById(R.id.gundong_iv);
        ivFront = findViewById(R.id.front_iv);
        // The split starts at 90%, computed in int before the float store. With a 1000 px wide
        // image: endx = 900, totalx = 1000, smallBitmap keeps the left 900 px at full height,
        // biLiChi = 10, and ivGundong sits at 900 px minus 20 dp.
        endx = after.getWidth() *9 /10;
        totalx = after.getWidth();
        smallBitmap = Bitmap.createBitmap(after, 0, 0, (int) endx, after.getHeight());
        ivFront.setImageBitmap(smallBitmap);

        // The cast applies to totalx before the division, so this is integer division, e.g. 1080
        // gives 10.
        biLiChi = (int) totalx / 100;
        ivGundong.setX(biLiChi * 90 - DensityUtil.dip2px(activity, 20));
        initListener();
        // Creates the ad loader up front so loadVideo has mTTAdNative ready. When the SDK flag is
        // off it stays null, and loadVideo then never uses it.
        initRewardAd();
    }

    private void initRewardAd() {

        if (SharePManager.getIS_INIT_SDK()) {

            TTAdManager ttAdManager = TTAdManagerHolder.get();
            TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
            mTTAdNative = ttAdManager.createAdNative(activity);
        }
    }

    private void loadVideo() {

        // With the SDK initialised, the picker dialog waits for the ad callbacks (onAdClose after
        // completion, or onError). Without it, the dialog opens at once.
        if (SharePManager.getIS_INIT_SDK()) {

            // csj激励视频
            new TTRewardVideoAdUtil(activity, mTTAdNative, this).loadAd(getString(R.string.csj_jilivideo_id), TTAdConstant.VERTICAL);

            ToastHelper.showCenterToast("视频结束后即可免费试用");
        } else {

            showNextPage();
        }
    }

    @Override
    public void onAdClose() {

        // Only a video played to the end unlocks the dialog. onAdSkip sets isComplete to 0, so
        // closing a skipped ad only logs.
        if (isComplete == 1) {
            isComplete = 0;
            showNextPage();
        }

        LogUtil.log("视频关闭");
    }

    @Override
    public void onError() {
        // A failed ad still opens the dialog, so ad errors don't keep the user from picking a
        // photo.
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
    public void onReward(boolean isRewardValid) {

        // Reward validity is only logged. Unlocking depends only on onAdComplete and onAdClose.
        if (isRewardValid) {
            LogUtil.log("奖励发放");
        } else {

            LogUtil.log("奖励未发放");
        }
    }

    private void initListener() {
        ivFront.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Coordinates are in ivFront's own pixels and are used directly as crop widths in
                // bitmap pixels.
                float x = event.getX();

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startx = x;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    endx = event.getX();

                    // The divider follows the finger only between x 100 and 900. Outside that band
                    // the move is ignored, crop included.
                    if (endx > 100 && endx < 900) {
                        ivGundong.setX(endx - DensityUtil.dip2px(activity, 20));


                        // Direction is judged against the ACTION_DOWN position, not the previous
                        // move, with 20 px of slack. Dragging left from 500 to 400 gives 500 - 400
                        // = 100 > 20, so the crop shrinks to 400 px. Moves within 20 px of the
                        // start shift only the divider.
                        if (startx - endx > 20) {

                            if (endx > 0 && endx < after.getWidth()) {

                                // If the truncated width or the bitmap height is zero, the
                                // ternaries fall back to 40 dp or 375 dp, because createBitmap
                                // needs positive sizes.
                                smallBitmap = Bitmap.createBitmap(after, 0, 0, Math.abs((int) endx) > 0 ? Math.abs((int) endx) : DensityUtil.dip2px(activity, 40), after.getHeight() > 0 ? after.getHeight() : DensityUtil.dip2px(activity, 375));
                                ivFront.setImageBitmap(smallBitmap);

                            }


                        } else if (endx - startx > 20) {


                            if (endx > 0) {

                                if (endx < after.getWidth()) {

                                    // *** 横坐标 纵坐标 保留的宽度 保留的高度***//


                                    smallBitmap = Bitmap.createBitmap(after, 0, 0, Math.abs((int) endx) > 0 ? Math.abs((int) endx) : DensityUtil.dip2px(activity, 40), after.getHeight() > 0 ? after.getHeight() : DensityUtil.dip2px(activity, 375));
                                    ivFront.setImageBitmap(smallBitmap);

                                } else {

                                    smallBitmap = Bitmap.createBitmap(after, 0, 0, after.getWidth(), after.getHeight());
                                    ivFront.setImageBitmap(smallBitmap);

                                }


                            }

                        }

                    }

                }

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // Resetting startx makes each new gesture measure from its own ACTION_DOWN.
                    startx = 0;

                }
                // Consuming every event, ACTION_DOWN included, is what keeps ACTION_MOVE and
                // ACTION_UP coming to this listener.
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

    // 申请存储权限
    private void initStoragePermission() {

        // The album needs READ_EXTERNAL_STORAGE. Once it is granted, now or through the request,
        // the flow goes on in showChooseDialog; a denial only shows a toast.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)


                != PackageManager.PERMISSION_GRANTED) {

            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {

                    // 判断是否登录
                    showChooseDialog();


                }

                @Override
                public void onFailed(boolean alwaysDenied) {

                    ToastHelper.showToast("未授权相关权限，该功能无法使用");
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {

            // 判断是否登录
            showChooseDialog();

        }
    }
    private void toH5() {
        // Opens the web page on how the feature works; type is passed as the string "3".
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("type", "3");
        startActivity(intent);
    }


    // 跳转
    private void toOther(Class otherClass) {
        Intent intent = new Intent(activity, otherClass);
        // type is put as an int here but as a string in toH5, so each receiver must read it with
        // the matching getter.
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    // 拍照与从手机选择的弹窗
    private void showChooseDialog() {
        // 判断是否登录
        if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {

            // 跳转到登录界面
            toOther(LoginActivity.class);

        }  else if (SharePManager.getCachedVip() == 0) {
            // 不是会员，免费次数用完后跳到会员界面

            if (feeCount == 0) {

                // A saved count of 0, or the last free use spent by a pick path, lands here
                // instead of the ad.
                ToastHelper.showCenterToast("开通会员后可使用全部滤镜功能");
                toOther(VipAty.class);
            } else {

                // Non-members with free uses left must watch the reward video first. loadVideo
                // decides whether the dialog appears now or after the ad.
                loadVideo();
            }


        } else {

            // Members skip both the free-use count and the ad.
            showNextPage();
        }



    }

    private void showNextPage() {

        // The dialog offers the album (onChose) or the camera (onPaiz). The camera asks for CAMERA
        // permission first; the album was reached only after the storage check.
        DialogCamera dialogCamera = new DialogCamera(activity);
        dialogCamera.showCameraDialog();

        dialogCamera.setOnClick(new DialogCamera.OnClick() {
            @Override
            public void onChose() {
                chooseImage();
            }

            @Override
            public void onPaiz() {

                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {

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


    // 选择图片
    private void chooseImage() {

        // One photo only and no puzzle menu, so only photos.get(0) is read.
        EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())
                .setPuzzleMenu(false)
                .setCount(1)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {

                        LogUtil.log(isOriginal + "图片路径" + photos.get(0).path);

                        String imgPath = photos.get(0).path;
                        // The file must exist before a free use is charged. A missing file shows a
                        // toast and leaves feeCount as it was.
                        if (new File(imgPath).exists()) {
                            imagePath = imgPath;
                            StyleBean bean = new StyleBean();
                            bean.setImg_path(imagePath);
                            // 样式类型
                            bean.setTool_type(1);

                            // A use is charged when an image is accepted, not when the ad or
                            // dialog is shown. With feeCount 2 it becomes 1 and 1 is saved; at 1
                            // it becomes 0 and 0 is saved.
                            feeCount--;
                            if (feeCount <= 0) {
                                SharePManager.setCache_xingcount(0);
                            } else {
                                SharePManager.setCache_xingcount(feeCount);
                            }

                            // The bean takes the image path, tool_type 1 and the sketch attribute
                            // to ConfirmChoseActivity under the key choose_bean.
                            bean.setAttribute_01("sketch");
                            // 去确认选择的页面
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

//  开启相机
    private void openCamera() {

        EasyPhotos.createCamera(activity, true)
                .setFileProviderAuthority(getString(R.string.file_name))
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {

                        LogUtil.log(isOriginal + "照片路径" + photos.get(0).path);

                        // An empty path is rejected here; toNext then checks that the file exists.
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
     * Same existence check, charge and hand-off as the album callback in chooseImage, for camera
     * paths.
     */
    private void toNext(String path) {

        if (new File(path).exists()) {
            imagePath = path;
            StyleBean bean = new StyleBean();
            bean.setImg_path(imagePath);
            // 样式类型
            bean.setTool_type(1);

            feeCount--;
            if (feeCount <= 0) {
                SharePManager.setCache_xingcount(0);
            } else {
                SharePManager.setCache_xingcount(feeCount);
            }

            bean.setAttribute_01("sketch");

            // 去确认选择的页面
            Intent intent = new Intent(activity, ConfirmChoseActivity.class);
            intent.putExtra("choose_bean", bean);
            startActivity(intent);
        } else {

            ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles results that carry a content Uri, which PickUtils turns into a file path. Null
        // data, a null Uri, an empty path or a missing file stops the flow without charging
        // feeCount; only the missing file shows a toast.
        if (resultCode == RESULT_OK) {

            if(data==null){
                return;
            }

            final Uri uri = data.getData();

            if (uri != null) {
                final String path = PickUtils.getPath(activity, uri);
                if (!TextUtils.isEmpty(path)) {

                    if (new File(path).exists()) {
                        imagePath = path;
                        StyleBean bean = new StyleBean();
                        bean.setImg_path(imagePath);
                        // 样式类型
                        bean.setTool_type(1);

                        feeCount--;
                        if (feeCount <= 0) {
                            SharePManager.setCache_xingcount(0);
                        } else {
                            SharePManager.setCache_xingcount(feeCount);
                        }

                        bean.setAttribute_01("sketch");
                        // 去确认选择的页面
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
