/*
 * Shows a before/after comparison where dragging on the front image crops a preloaded bitmap to
 * the finger's x position, and gates a one-photo pick behind login, membership and a cached
 * free-use count. A tap on the choose button checks storage permission and then calls
 * showChooseDialog, which routes to login, the VIP screen, a rewarded video, or straight to the
 * album/camera dialog. The ad callbacks share the isComplete flag, so the picker opens only after
 * a finished video or an ad error. Every accepted photo becomes a StyleBean tagged "3d", lowers
 * feeCount, writes it back to the cache and opens ConfirmChoseActivity.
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

public class Cartoon3D extends BaseActivity implements View.OnClickListener, IRewardVideoAd {

    private Activity activity;
    /**
     * Full decoded comparison image; every crop shown in ivFront is cut from its top-left corner.
     */
    private Bitmap after;
    private TTAdNative mTTAdNative;
    private FrameLayout bannerLay;
    private RelativeLayout bannerRLay;
    /**
     * startx holds the x of the last ACTION_DOWN. endx first holds the initial crop width, then
     * the latest move x.
     */
    float startx, endx = 0;
    float totalx;
    /**
     * One percent of the image width in whole pixels, used only to place the slider at the start.
     */
    int biLiChi;
    private ImageView ivGundong;
    private ImageView ivFront;
    private Bitmap smallBitmap;
    private String imagePath = "";

    /**
     * Set to 1 only by onAdComplete and reset to 0 on skip, error or a handled close.
     */
    private int isComplete;
    /**
     * Read once when the activity is constructed; later decrements change this copy and are
     * written back on each accepted photo.
     */
    int feeCount = SharePManager.getCache_xingcount();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_katong_face);
        activity = this;
        AppUtil.setBarTextColor(activity, true);
        initView();
        TongJiUtil.clickMenu(activity, "pre_katong");
    }

    private void initView() {
        RelativeLayout backLay = findViewById(R.id.back_lay);
        after = BitmapFactory.decodeResource(getResources(), R.mipmap.menu_katong_after);
        TextView chooseBtn = findViewById(R.id.manhua_choose_btn);
        bannerLay = findViewById(R.id.csj_ad_container);
        bannerRLay = findViewById(R.id.csj_rel_lay);
        TextView teachBtn = findViewById(R.id.ruhe_gongzuo_tv);

        teachBtn.setOnClickListener(this);
        backLay.setOnClickListener(this);
        chooseBtn.setOnClickListener(this);
        ivGundong = findViewById(R.id.gundong_iv);
        ivFront = findViewById(R.id.front_iv);
        // Integer arithmetic before the float store: a 1080 px wide image gives 1080*9/10 = 972,
        // so 90% of the picture shows at first.
        endx = after.getWidth() * 9 / 10;
        totalx = after.getWidth();
        // The crop always starts at x = 0 with full height, so only its width changes.
        smallBitmap = Bitmap.createBitmap(after, 0, 0, (int) endx, after.getHeight());
        ivFront.setImageBitmap(smallBitmap);
        // 滑块初始位置：宽度的 90% 处
        biLiChi = (int) totalx / 100;
        // With width 1080, biLiChi is 10 and the slider sits at 900 px minus 20 dp, the same 20 dp
        // offset the drag handler uses.
        ivGundong.setX(biLiChi * 90 - DensityUtil.dip2px(activity, 20));
        initListener();
        initRewardAd();
    }

    private void initRewardAd() {
        // Without the SDK-init flag mTTAdNative stays null, and loadVideo checks the same flag
        // before using it.
        if (SharePManager.getIS_INIT_SDK()) {
            TTAdManager ttAdManager = TTAdManagerHolder.get();
            TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
            //创建TTAdNative对象
            mTTAdNative = ttAdManager.createAdNative(activity);
        }
    }

    /**
     * Without the SDK-init flag the user goes straight to the photo dialog, with no video needed.
     */
    private void loadVideo() {
        if (SharePManager.getIS_INIT_SDK()) {
            TTRewardVideoAdUtil ttRewardVideoAdUtil = new TTRewardVideoAdUtil(activity, mTTAdNative, this);
            ttRewardVideoAdUtil.loadAd(getString(R.string.csj_jilivideo_id), TTAdConstant.VERTICAL);
            ToastHelper.showCenterToast("视频结束后即可免费试用");
        } else {
            showNextPage();
        }
    }

    @Override
    public void onAdClose() {
        // Closing opens the picker only if the video played to the end first; after a skip the
        // flag is 0 and closing does nothing.
        if (isComplete == 1) {
            isComplete = 0;
            showNextPage();
        }
        LogUtil.log("视频关闭");
    }

    @Override
    public void onError() {
        // An ad failure still opens the photo dialog, so the user is not blocked.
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

    /**
     * The verify result is only logged; it does not set isComplete or affect the picker.
     */
    @Override
    public void onReward(boolean isVerify) {
        if (isVerify) {
            LogUtil.log("奖励发放");
        } else {
            LogUtil.log("奖励未发放");
        }
    }

    private void initListener() {

        // Coordinates from getX are relative to ivFront, so crop widths map one-to-one to bitmap
        // pixels only when the view shows the bitmap unscaled.
        ivFront.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startx = x;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    endx = event.getX();
                    // The 100 and 900 px limits are fixed and do not depend on the bitmap width;
                    // moves outside them change neither slider nor crop.
                    if (endx > 100 && endx < 900) {
                        ivGundong.setX(endx - DensityUtil.dip2px(activity, 20));
                        // A left drag of more than 20 px from the down point, for example down at
                        // 600 and move to 550, crops to a width of 550.
                        if (startx - endx > 20) {
                            if (endx > 0) {
                                if (endx < after.getWidth()) {
                                    int endx2 = Math.abs((int) endx);
                                    // Inside the 100–900 range endx2 is always above 100, so the
                                    // 40 dp fallback is never taken here.
                                    int rewidth = endx2 > 0 ? endx2 : DensityUtil.dip2px(activity, 40);
                                    int height = after.getHeight() > 0 ? after.getHeight() : DensityUtil.dip2px(activity, 375);
                                    smallBitmap = Bitmap.createBitmap(after, 0, 0, rewidth, height);
                                    ivFront.setImageBitmap(smallBitmap);
                                }
                            }
                        } else if (endx - startx > 20) {
                            if (endx > 0) {
                                if (endx < after.getWidth()) {
                                    int endx2 = Math.abs((int) endx);
                                    int rewidth = endx2 > 0 ? endx2 : DensityUtil.dip2px(activity, 40);
                                    int height = after.getHeight() > 0 ? after.getHeight() : DensityUtil.dip2px(activity, 375);
                                    smallBitmap = Bitmap.createBitmap(after, 0, 0, rewidth, height);
                                    ivFront.setImageBitmap(smallBitmap);
                                } else {
                                    smallBitmap = Bitmap.createBitmap(after, 0, 0, after.getWidth(), after.getHeight());
                                    ivFront.setImageBitmap(smallBitmap);
                                }
                            }
                        }
                    }
                }
                // Clearing startx on release means the next gesture's ACTION_DOWN sets a fresh
                // reference point.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    startx = 0;
                }
                // Returning true claims the whole gesture, so ACTION_MOVE and ACTION_UP keep
                // arriving after ACTION_DOWN.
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
            case R.id.ruhe_gongzuo_tv:
                toH5();
                break;
            case R.id.manhua_choose_btn:
                initStoragePermission();
                break;
        }
    }

    private void initStoragePermission() {
        // Only read access to external storage is checked here; camera permission is requested
        // later, when the camera option is chosen.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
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
        // The web page's content is chosen by the string extra "3".
        intent.putExtra("type", "3");
        startActivity(intent);
    }

    /**
     * Passes an int extra 1 under "type", unlike the string extra toH5 sends.
     */
    private void toOther(Class toAty) {
        Intent intent = new Intent(activity, toAty);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    private void showChooseDialog() {
        // An empty cached user id means not logged in, so login comes before any membership check.
        if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            toOther(LoginActivity.class);
        } else if (SharePManager.getCachedVip() == 0) {
            // Non-members with exactly zero free uses are sent to the VIP screen; any other count
            // leads to the rewarded video first.
            if (feeCount == 0) {
                ToastHelper.showCenterToast("开通会员后可使用全部滤镜功能");
                toOther(VipAty.class);
            } else {
                loadVideo();
            }
        } else {
            // Members skip both the count check and the video.
            showNextPage();
        }
    }

    private void showNextPage() {
        // A new dialog is built on each call; its callbacks lead either to the album or, after
        // camera permission, to the camera.
        final DialogCamera dialogCamera = new DialogCamera(activity);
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
        // Album limited to one photo with the puzzle menu off, so photos.get(0) is the only pick.
        EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())
                .setPuzzleMenu(false)
                .setCount(1)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        LogUtil.log(isOriginal + "图片路径" + photos.get(0).path);
                        String path = photos.get(0).path;
                        File file = new File(path);
                        // Only a path that exists on disk is accepted; otherwise the count is
                        // untouched and a toast asks for another file.
                        if (file.exists()) {
                            imagePath = path;
                            StyleBean styleBean = new StyleBean();
                            styleBean.setImg_path(imagePath);
                            styleBean.setTool_type(1);
                            styleBean.setAttribute_01("3d");
                            // The count drops on every accepted photo, members included. From 1 it
                            // becomes 0 and 0 is stored, so the next non-member tap goes to the
                            // VIP screen.
                            --feeCount;
                            if (feeCount <= 0) {
                                // Values at or below zero are stored as 0, so the cache never
                                // holds a negative count.
                                SharePManager.setCache_xingcount(0);
                            } else {
                                SharePManager.setCache_xingcount(feeCount);
                            }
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
        // The camera writes through a FileProvider whose authority comes from the string resource
        // file_name.
        EasyPhotos.createCamera(activity, true)
                .setFileProviderAuthority(getString(R.string.file_name))
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        LogUtil.log(isOriginal + "照片路径" + photos.get(0).path);
                        // Only an empty path is rejected here; toNext then checks that the file
                        // exists.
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
     * This is the same acceptance path as the album pick: require an existing file,
     * charge one count, then open the confirm screen.
     */
    private void toNext(String path) {
        // Runs for every accepted camera shot whatever the user's membership, so members' cached
        // counts also drop.
        File file = new File(path);
        if (file.exists()) {
            imagePath = path;
            StyleBean styleBean = new StyleBean();
            styleBean.setImg_path(imagePath);
            styleBean.setTool_type(1);
            styleBean.setAttribute_01("3d");
            --feeCount;
            if (feeCount <= 0) {
                SharePManager.setCache_xingcount(0);
            } else {
                SharePManager.setCache_xingcount(feeCount);
            }
            Intent intent = new Intent(activity, ConfirmChoseActivity.class);
            intent.putExtra("choose_bean", styleBean);
            startActivity(intent);
        } else {
            ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
        }
    }

    /**
     * Handles any successful result carrying a data Uri, whatever the request code, with the same
     * acceptance and charging steps as the album and camera paths.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) { //是否选择，没选择就不会继续
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            if (uri != null) {
                // The content Uri is turned into a filesystem path; an empty result ends handling
                // quietly, with no toast.
                String path = PickUtils.getPath(activity, uri);
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        imagePath = path;
                        StyleBean styleBean = new StyleBean();
                        styleBean.setImg_path(imagePath);
                        styleBean.setTool_type(1);
                        styleBean.setAttribute_01("3d");
                        --feeCount;
                        if (feeCount <= 0) {
                            SharePManager.setCache_xingcount(0);
                        } else {
                            SharePManager.setCache_xingcount(feeCount);
                        }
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
