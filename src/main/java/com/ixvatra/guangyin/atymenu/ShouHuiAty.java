/*
 * Shows a before/after image comparison and lets the user pick a photo to send to a confirm page
 * with a hand-drawn style. Dragging on the front image moves a handle view and crops the "after"
 * bitmap to the finger's x position. The choose button runs this chain: storage permission, then
 * showChooseDialog, which sends the user to login, the VIP page, a rewarded video or straight to
 * the camera/album dialog. Each accepted picture lowers feeCount, which is read once when the
 * activity is built and written back to SharePManager. The isComplete field connects the ad
 * callbacks, so the dialog opens only after a full viewing or an ad error.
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

public class ShouHuiAty extends BaseActivity implements View.OnClickListener, IRewardVideoAd {
    private Activity activity;
    private ImageView ivFront, ivGundong;
    private FrameLayout bannerLay;
    private RelativeLayout bannerRLay;
    /**
     * after is the full decoded resource and is never replaced; smallBitmap is the left-hand crop
     * of it currently shown in ivFront.
     */
    private Bitmap after, smallBitmap;
    /**
     * startx is the x position where the finger went down; endx first holds the initial crop width
     * in bitmap pixels and later the latest touch x.
     */
    float startx, endx = 0F;
    /**
     * biLiChi is one hundredth of the bitmap width, used to place the handle at a percentage mark.
     */
    int biLiChi;
    float totalx;
    /**
     * Initialised from the cached count when the instance is created, so a change to the cache
     * made by another screen is not seen until the activity is recreated.
     */
    int feeCount = SharePManager.getCache_xingcount();
    private String imagePath = "";
    /**
     * 1 only between onAdComplete and the next onAdClose; skip, error and close reset it to 0.
     */
    private int isComplete;
    /**
     * Stays null unless the SDK init flag is set; loadVideo checks the same flag before using it.
     */
    private TTAdNative mTTAdNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shou_hui);
        activity = this;
        AppUtil.setBarTextColor(activity, true);
        initView();
        // Records a menu event under the key "pre_katong".
        TongJiUtil.clickMenu(activity, "pre_katong");
    }

    private void initView() {
        RelativeLayout backlay = findViewById(R.id.back_lay);
        // The "after" image is decoded before anything measures it, because every width below
        // comes from it.
        after = BitmapFactory.decodeResource(getResources(), R.mipmap.menu_shouhui_after);
        TextView chooseTv = findViewById(R.id.manhua_choose_btn);
        bannerLay = findViewById(R.id.csj_ad_container);
        bannerRLay = findViewById(R.id.csj_rel_lay);
        //使用教程
        TextView ruhe_gongzuo_tv = findViewById(R.id.ruhe_gongzuo_tv);
        ruhe_gongzuo_tv.setOnClickListener(this);
        backlay.setOnClickListener(this);
        chooseTv.setOnClickListener(this);
        ivGundong = findViewById(R.id.gundong_iv);
        ivFront = findViewById(R.id.front_iv);
        // Integer division runs before the float conversion: a 1000 px wide bitmap gives 9 * 1000
        // / 10 = 900, so the first crop keeps the left 90%.
        endx = 9 * after.getWidth() / 10;
        totalx = after.getWidth();
        smallBitmap = Bitmap.createBitmap(after, 0, 0, (int) endx, after.getHeight());
        ivFront.setImageBitmap(smallBitmap);
        // For the same 1000 px bitmap, biLiChi is 10 and the handle goes to x = 90 * 10 minus 20
        // dp, which matches the 90% initial crop.
        biLiChi = (int) totalx / 100;
        ivGundong.setX(90 * biLiChi - DensityUtil.dip2px(activity, 20));
        initListener();
        initRewardAd();
    }
    private void initRewardAd() {
        if (SharePManager.getIS_INIT_SDK()) {
            TTAdManager ttAdManager = TTAdManagerHolder.get();
            // Asks the ad SDK for any permissions it needs before the native ad object is created
            // for this activity.
            TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
            mTTAdNative = ttAdManager.createAdNative(activity);
        }
    }
    private void loadVideo() {
        if (SharePManager.getIS_INIT_SDK()) {
            // The result arrives through the IRewardVideoAd callbacks on this activity, not
            // through a return value.
            new TTRewardVideoAdUtil(activity, mTTAdNative, this).loadAd(getString(R.string.csj_jilivideo_id), TTAdConstant.VERTICAL);
            ToastHelper.showCenterToast("视频结束后即可免费试用");
        } else {
            // 广告 SDK 未初始化时直接进入下一步
            showNextPage();
        }
    }

    @Override
    public void onAdClose() {
        // Closing the ad opens the dialog only if onAdComplete ran first; closing after a skip
        // leaves the user on this screen.
        if (isComplete == 1) {
            isComplete = 0;
            showNextPage();
        }
        LogUtil.log("视频关闭");
    }

    @Override
    public void onError() {
        // An ad failure does not block the feature; the dialog opens anyway.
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
        // Only logged; access does not depend on isValid, only on isComplete.
        if (isValid) {
            LogUtil.log("奖励发放");
        } else {
            LogUtil.log("奖励未发放");
        }
    }

    private void initListener() {
        ivFront.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //以下代码是判断手指移动的方向
                float current = event.getX();
                // startx is set only on ACTION_DOWN, so each MOVE compares against the first touch
                // point, not against the previous move.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startx = current;// 获取手指初始坐标
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    endx = event.getX(); //获取手指移动中的坐标
                    // Touch x is accepted only strictly between 100 and 900 view pixels; moves
                    // outside that band change neither the handle nor the crop.
                    if (endx > 100 && endx < 900) {
                        ivGundong.setX(endx - DensityUtil.dip2px(activity, 20));
                        // The 20 px dead zone keeps small jitters near the start point from
                        // re-cropping. For example, start 500 and current 470 is a leftward drag
                        // that crops to 470 px wide.
                        if (startx - endx > 20) {
                            //由右向左
                            if (endx > 0) {
                                // createBitmap needs the crop width to be within the source
                                // bitmap, so a leftward drag past the bitmap's right edge keeps
                                // the old crop.
                                if (endx < after.getWidth()) {
                                    smallBitmap = Bitmap.createBitmap(after, 0, 0, Math.abs((int) endx) > 0 ? Math.abs((int) endx) : DensityUtil.dip2px(activity, 40), after.getHeight() > 0 ? after.getHeight() : DensityUtil.dip2px(activity, 375));
                                    ivFront.setImageBitmap(smallBitmap);
                                }
                            }
                        } else if (endx - startx > 20) {
                            //由左向右
                            if (endx > 0) {
                                if (endx < after.getWidth()) {
                                    smallBitmap = Bitmap.createBitmap(after, 0, 0, Math.abs((int) endx) > 0 ? Math.abs((int) endx) : DensityUtil.dip2px(activity, 40), after.getHeight() > 0 ? after.getHeight() : DensityUtil.dip2px(activity, 375));
                                    ivFront.setImageBitmap(smallBitmap);
                                } else {
                                    // A rightward drag beyond the bitmap width shows the whole
                                    // image instead of cropping.
                                    smallBitmap = Bitmap.createBitmap(after, 0, 0, after.getWidth(), after.getHeight());
                                    ivFront.setImageBitmap(smallBitmap);
                                }
                            }
                        }
                    }
                }
                // Clears the start point so a stale value does not carry over; the next
                // ACTION_DOWN sets it again.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    startx = 0f;
                }
                //监听的地方要返回true才能识别滑动不出现bug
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
            //使用教程
            case R.id.ruhe_gongzuo_tv:
                toH5();
                break;
        }
    }

    private void toOther(Class clazz) {
        Intent intent = new Intent(activity, clazz);
        // Every screen opened this way, login or VIP, receives the integer extra "type" = 1.
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    private void initStoragePermission() {
        //内存卡权限申请
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    showChooseDialog();
                }

                @Override
                public void onFailed(boolean isNeverAsk) {
                    ToastHelper.showToast("未授权相关权限，该功能无法使用");
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            showChooseDialog();
        }
    }

    private void toH5() {
        Intent intent = new Intent(activity, WebActivity.class);
        // Here "type" is passed as the string "3", unlike the integer used in toOther.
        intent.putExtra("type", "3");
        startActivity(intent);
    }

    private void showChooseDialog() {
        // An empty cached user id means no login, so the login page opens and the choose flow
        // stops there.
        if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            toOther(LoginActivity.class);
        } else {
            // A non-VIP user with a zero count goes to the VIP page; any other count means
            // watching the reward video first. VIP users skip both.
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
        // The dialog offers two choices: onChose opens the album and onPaiz opens the camera after
        // a CAMERA permission check.
        DialogCamera dialogCamera = new DialogCamera(activity);
        dialogCamera.showCameraDialog();
        dialogCamera.setOnClick(new DialogCamera.OnClick() {
            @Override
            public void onChose() {
                chooseImage();
            }

            @Override
            public void onPaiz() {
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                        @Override
                        public void onSucceed() {
                            openCamera();
                        }

                        @Override
                        public void onFailed(boolean isNeverAsk) {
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
        // The album is limited to one photo with the puzzle menu off, which is why the callback
        // reads only index 0.
        EasyPhotos.createAlbum(this, false,false, GlideEngine.getInstance())
                .setPuzzleMenu(false)
                .setCount(1)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        String choose_path = photos.get(0).path;
                        LogUtil.log(isOriginal + "图片路径" + photos.get(0).path);
                        File file = new File(choose_path);
                        // The path is used only if the file exists on disk; otherwise the user is
                        // asked to pick another file.
                        if (file.exists()) {
                            imagePath = choose_path;
                            StyleBean chooseBean = new StyleBean();
                            chooseBean.setImg_path(imagePath);
                            chooseBean.setTool_type(1);
                            // The count is lowered for VIP users too, but the stored value is
                            // clamped: a count of 0 becomes -1 in memory while 0 is saved.
                            feeCount--;
                            if (feeCount <= 0) {
                                SharePManager.setCache_xingcount(0);
                            } else {
                                SharePManager.setCache_xingcount(feeCount);
                            }
                            chooseBean.setAttribute_01("handdrawn");
                            // putExtra takes the StyleBean as a Serializable or Parcelable object,
                            // so the confirm page receives it under the "choose_bean" key.
                            Intent loadIntent = new Intent(activity, ConfirmChoseActivity.class);
                            loadIntent.putExtra("choose_bean", chooseBean);
                            startActivity(loadIntent);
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
        EasyPhotos.createCamera(activity, true)
                .setFileProviderAuthority(getString(R.string.file_name))
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        LogUtil.log(isOriginal + "照片路径" + photos.get(0).path);
                        // An empty returned path gets the same error toast as a missing file; a
                        // non-empty path is still checked for existence in toNext.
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
     * Same acceptance steps as the album path: require an existing file, spend one
     * free use, then open the confirm page.
     */
    private void toNext(String path) {
        File file = new File(path);
        if (file.exists()) {
            imagePath = path;
            StyleBean chooseBean = new StyleBean();
            chooseBean.setImg_path(imagePath);
            chooseBean.setTool_type(1);
            // Starting from a count of 3, one accepted photo saves 2; starting from 1, it saves 0.
            feeCount--;
            if (feeCount <= 0) {
                SharePManager.setCache_xingcount(0);
            } else {
                SharePManager.setCache_xingcount(feeCount);
            }
            chooseBean.setAttribute_01("handdrawn");
            Intent loadIntent = new Intent(activity, ConfirmChoseActivity.class);
            loadIntent.putExtra("choose_bean", chooseBean);
            startActivity(loadIntent);
        } else {
            ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data or a URI are ignored without a message.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            if (uri != null) {
                // The content URI is turned into a file path; if the result is empty, the result
                // is also dropped without a message.
                String choose_path = PickUtils.getPath(activity, uri);
                if (!TextUtils.isEmpty(choose_path)) {
                    File file = new File(choose_path);
                    if (file.exists()) {
                        imagePath = choose_path;
                        StyleBean chooseBean = new StyleBean();
                        chooseBean.setImg_path(imagePath);
                        chooseBean.setTool_type(1);
                        // Uses the same decrement and clamp to 0 as the album and camera paths, so
                        // a result here also counts as one use.
                        feeCount--;
                        if (feeCount <= 0) {
                            SharePManager.setCache_xingcount(0);
                        } else {
                            SharePManager.setCache_xingcount(feeCount);
                        }
                        chooseBean.setAttribute_01("handdrawn");
                        Intent loadIntent = new Intent(activity, ConfirmChoseActivity.class);
                        loadIntent.putExtra("choose_bean", chooseBean);
                        startActivity(loadIntent);
                    } else {
                        ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
                    }
                }
            }
        }
    }

}
