/*
 * Shows a before/after preview of the cartoon effect and controls access to picking a photo for
 * it. The preview crops a bundled result bitmap to the x position of a draggable handle, so touch
 * moves reveal more or less of the image. Picking a photo goes through storage permission, a login
 * and membership check, and then, for non-members with free uses left, a rewarded video, before a
 * dialog offers album or camera. Each accepted file builds a StyleBean, spends one free use from
 * the persisted counter and opens ConfirmChoseActivity. The ad callbacks share the isComplete flag
 * to decide whether closing the video leads on to that dialog.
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

public class KatongAty extends BaseActivity implements View.OnClickListener, IRewardVideoAd {
    private Activity activity;
    private Bitmap after;
    private TTAdNative mTTAdNative;
    /**
     * Set only by onAdComplete and read in onAdClose, so the source dialog opens only when the
     * video finished before it was closed; onAdSkip and onError reset it.
     */
    private int isComplete; //1完成 0未完成
    private FrameLayout bannerLay;
    private RelativeLayout bannerRLay;
    private ImageView ivFront;
    private ImageView ivGundong;
    private Bitmap smallBitmap;
    int biLiChi;
    /**
     * Starts as the 90% crop width set in initView, then holds the latest touch x during a drag;
     * every crop width comes from it.
     */
    float endx = 0;
    /**
     * Full width of the after bitmap in pixels, used only to derive biLiChi.
     */
    float totalx;
    /**
     * Touch x at ACTION_DOWN; direction checks compare against this point, not against the
     * previous move, and ACTION_UP resets it to 0.
     */
    float startx;

    //每次使用减掉一次  大于0时不强制开通会员
    int feeCount = SharePManager.getCache_xingcount();

    /**
     * Last accepted image path; written by all three hand-off paths before the bean is built.
     */
    private String imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartoon);
        activity = this;
        AppUtil.setBarTextColor(this, true);
        initView();
        initListener();
        TongJiUtil.clickMenu(activity,"pre_katong");
    }

    private void initView() {
        RelativeLayout back = findViewById(R.id.back_lay);
        after = BitmapFactory.decodeResource(getResources(), R.mipmap.menu_manhua_after);
        TextView chooseTv = findViewById(R.id.manhua_choose_btn);
        bannerLay = findViewById(R.id.csj_ad_container);
        bannerRLay = findViewById(R.id.csj_rel_lay);
        TextView ruhegongzuo= findViewById(R.id.ruhe_gongzuo_tv);
        ruhegongzuo.setOnClickListener(this);
        back.setOnClickListener(this);
        chooseTv.setOnClickListener(this);
        ivGundong = findViewById(R.id.gundong_iv);
        ivFront = findViewById(R.id.front_iv);
        // Integer arithmetic happens before the float assignment: a 1000 px wide bitmap gives 9000
        // / 10 = 900, so the preview first shows the left 900 px.
        endx = after.getWidth() * 9 / 10;
        totalx = after.getWidth();
        // The crop starts at x 0 with full height, so its width must stay within the bitmap or
        // createBitmap throws; 90% of the width satisfies that here.
        smallBitmap = Bitmap.createBitmap(after, 0, 0, (int) endx, after.getHeight());
        ivFront.setImageBitmap(smallBitmap);
        // The cast applies to totalx before dividing, so this is integer division: both 1000 px
        // and 1050 px give 10.
        biLiChi = (int) totalx / 100;
        // Places the handle at 90 percent to match the initial crop, shifted left by 20dp, the
        // same offset the drag code uses; with biLiChi 10 and a density of 2 this is 900 - 40 =
        // 860.
        ivGundong.setX(biLiChi * 90 - DensityUtil.dip2px(activity, 20));
        initListener();
        initRewardAd();
    }

    private void  initRewardAd(){
        // Without an initialized SDK, mTTAdNative stays null; loadVideo checks the same flag
        // before using it.
        if(SharePManager.getIS_INIT_SDK()){
            final TTAdManager ttAdManager = TTAdManagerHolder.get();
            //创建TTAdNative对象,用于调用广告请求接口

            TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
            mTTAdNative = ttAdManager.createAdNative(activity);
        }
    }

    private void loadVideo() {
        if (SharePManager.getIS_INIT_SDK()) {
            // This activity is passed as the IRewardVideoAd listener, so the source dialog is
            // opened later by onAdClose or onError rather than when this method returns.
            TTRewardVideoAdUtil videoAdUtil = new TTRewardVideoAdUtil(activity, mTTAdNative, this);
            String id = getString(R.string.csj_jilivideo_id);
            videoAdUtil.loadAd(id, TTAdConstant.VERTICAL);
            ToastHelper.showCenterToast("视频结束后即可免费试用");
        } else {
            // With no ad SDK the video step is skipped and the source dialog opens directly.
            showNextPage();
        }
    }

    @Override
    public void onAdClose() {
        // Closing after a skipped or unfinished video leaves isComplete at 0, so nothing opens and
        // the user stays on this screen.
        if (isComplete == 1) {
            // Reset before opening so a later close does not reuse this completion.
            isComplete = 0;
            showNextPage();
        }
        LogUtil.log("视频关闭");
    }

    @Override
    public void onError() {
        // A failed load or playback still lets the user through to the source dialog.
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
    public void onReward(boolean isValid) {
        // Reward validity is only logged; access depends on isComplete, not on isValid.
        if (isValid)
            LogUtil.log("奖励发放");
        else
            LogUtil.log("奖励未发放");
    }

    private void initListener() {
        //因为要实现复杂动画，因此需要使用监听 (onTouch：有down move up事件)
        ivFront.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // x is relative to ivFront, and the same value is used as a crop width in bitmap
                // pixels.
                float nowX = event.getX();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startx = nowX;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    endx = event.getX();
                    // The handle and the crop only follow x values strictly between 100 and 900;
                    // outside that band the move is ignored and the last crop stays.
                    if (endx > 100 && endx < 900) {
                        ivGundong.setX(endx - DensityUtil.dip2px(activity, 20));
                        // Direction is measured from the down point with a 20 px dead zone: after
                        // a down at 500, a move to 510 only moves the handle, while 530 crops to
                        // 530 px and 470 crops to 470 px.
                        if (startx - endx > 20) {    //向左
                            // A leftward drag at or past the bitmap width leaves the previous crop
                            // unchanged.
                            if (endx > 0 && endx < after.getWidth()) {
                                // Inside the band the width is endx truncated, which is always
                                // above 100; the 40dp and 375dp values apply only when width or
                                // height is not positive.
                                smallBitmap = Bitmap.createBitmap(after, 0, 0, (Math.abs((int) endx) > 0 ? Math.abs((int) endx) : DensityUtil.dip2px(activity, 40)), (after.getHeight() > 0 ? after.getHeight() : DensityUtil.dip2px(activity, 375)));
                                ivFront.setImageBitmap(smallBitmap);
                            }
                        } else if (endx - startx > 20) {     //向右
                            if (endx > 0.0) {
                                if (endx < after.getWidth()) {
                                    smallBitmap = Bitmap.createBitmap(after, 0, 0, (Math.abs((int) endx) > 0 ? Math.abs((int) endx) : DensityUtil.dip2px(activity, 40)), (after.getHeight() > 0 ? after.getHeight() : DensityUtil.dip2px(activity, 375)));
                                    ivFront.setImageBitmap(smallBitmap);
                                } else {
                                    smallBitmap = Bitmap.createBitmap(after, 0, 0, (after.getWidth()), (after.getHeight()));
                                    ivFront.setImageBitmap(smallBitmap);
                                }

                            }
                        }
                    }
                }
                // Resetting startx makes the next gesture measure from its own down point.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    startx = 0;
                }
                // Consuming every event keeps the MOVE and UP events of the gesture coming to this
                // listener after DOWN.
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each of the three views registered in initView has its own case; other ids do nothing.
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

    private void initStoragePermission() {
        // Storage read permission is checked first, before the login check, and showChooseDialog
        // runs only once it is granted.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    showChooseDialog();
                }

                @Override
                public void onFailed(boolean neverAsk) {
                    ToastHelper.showToast("未授权相关权限，该功能无法使用");
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE);

        } else {
            showChooseDialog();
        }
    }

    private void toH5() {
        Intent intent = new Intent(activity, WebActivity.class);
        // The web page is chosen by the string extra "3", while toOther sends the integer 1 under
        // the same key.
        intent.putExtra("type", "3");
        startActivity(intent);
    }

    private void toOther(Class<?> clazz) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    private void showChooseDialog() {
        // Order matters: an empty cached user id always leads to login, even for members.
        if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            toOther(LoginActivity.class);
        } else if (SharePManager.getCachedVip() == 0) {
            // Only an exact 0 sends a non-member to the membership page; any other count, negative
            // included, goes to the rewarded video.
            if (feeCount == 0) {
                ToastHelper.showCenterToast("开通会员后可使用全部滤镜功能");
                toOther(VipAty.class);
            } else {
                loadVideo();
            }
        } else {
            // Members skip the ad and go straight to the source dialog.
            showNextPage();
        }
    }

    private void showNextPage() {
        DialogCamera chooseDialog = new DialogCamera(activity);
        chooseDialog.showCameraDialog();
        // Album picks need no further check here, because every path into this method starts in
        // initStoragePermission; the camera choice asks for CAMERA separately.
        chooseDialog.setOnClick(new DialogCamera.OnClick() {
            @Override
            public void onChose() {
                //去选择图片
                chooseImage();
            }

            @Override
            public void onPaiz() {
                //去拍摄
                //初始化相机权限
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                        @Override
                        public void onSucceed() {
                            openCamera();
                        }

                        @Override
                        public void onFailed(boolean neverAsk) {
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
        // setCount(1) limits the album to one photo, which is why the result reads only index 0.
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
                            imagePath = path;
                            StyleBean bean = new StyleBean();
                            bean.setImg_path(imagePath);
                            bean.setTool_type(1);
                            // One free use is spent on every accepted file, for members too; the
                            // stored count never goes below 0, e.g. 1 becomes 0, and 0 becomes -1
                            // in memory but stays 0 on disk.
                            feeCount--;
                            if (feeCount <= 0) {
                                SharePManager.setCache_xingcount(0);
                            } else {
                                SharePManager.setCache_xingcount(feeCount);
                            }
                            // These are the same bean fields that toNext and onActivityResult set:
                            // the path, tool type 1 and the style value "anime".
                            bean.setAttribute_01("anime");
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
        // The result path is checked here only for being empty, and toNext then checks that the
        // file exists.
        EasyPhotos.createCamera(activity, true)
                .setFileProviderAuthority(getString(R.string.file_name))
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        LogUtil.log(isOriginal + "照片路径" + photos.get(0).path);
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
     * Same hand-off as the album result: require an existing file, spend one free
     * use, and open the confirm screen.
     */
    private void toNext(String imgPath) {
        // Existence is checked here because the camera callback rejects only empty paths.
        File file = new File(imgPath);
        if (file.exists()) {
            imagePath = imgPath;
            StyleBean bean = new StyleBean();
            bean.setImg_path(imagePath);
            bean.setTool_type(1);
            feeCount--;
            if (feeCount <= 0) {
                SharePManager.setCache_xingcount(0);
            } else {
                SharePManager.setCache_xingcount(feeCount);
            }
            bean.setAttribute_01("anime");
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
        // Any request code is accepted; only RESULT_OK with non-null data and a non-null Uri is
        // handled.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // 处理返回的data,获取选择的图片的Uri
            Uri uri = data.getData();
            if (uri != null) {
                // PickUtils turns the content Uri into a file path; an empty path ends the method
                // silently, without the toast shown when the file is missing.
                String path = PickUtils.getPath(activity, uri);
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        imagePath = path;
                        StyleBean bean = new StyleBean();
                        bean.setImg_path(imagePath);
                        bean.setTool_type(1);
                        // Spends a free use exactly as the album and camera paths do, with the
                        // same clamp at 0 on disk.
                        feeCount--;
                        if (feeCount <= 0) {
                            SharePManager.setCache_xingcount(0);
                        } else {
                            SharePManager.setCache_xingcount(feeCount);
                        }
                        bean.setAttribute_01("anime");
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
