/*
 * Runs an age-change photo screen. It shows a before/after sample that the user can wipe across
 * with a finger, and it loads the list of transform types from the server. It then gates photo use
 * by login, membership, a stored free-use count and an optional reward video. Once past the gate,
 * the user picks or shoots one photo, which goes to ConfirmChoseActivity. The chosen TypeBean's
 * action value picks the sample images in setAfter and is also sent on as attribute_01. A tap on
 * the choose button runs initStoragePermission, showChooseDialog, then either loadVideo and the ad
 * callbacks or showNextPage directly, and finally the album or camera; each photo route spends one
 * unit of feeCount.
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
import com.ixvatra.guangyin.utils.network.ErrorBean;
import com.ixvatra.guangyin.utils.network.RetrofitManagers;
import com.ixvatra.guangyin.utils.network.RxManager;
import com.ixvatra.guangyin.utils.network.RxObserverListener;
import com.ixvatra.guangyin.utils.permission.PermissionUtil;
import com.ixvatra.guangyin.utils.screenutil.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 变老
 */
public class AgeActivity extends BaseActivity implements View.OnClickListener, IRewardVideoAd {
    /**
     * Holds this screen as the Context passed to views, dialogs, intents and the ad SDK.
     */
    private Activity activity;
    private ImageView ivBack,ivFront,ivGundong;
    RecyclerView gridView;
    /**
     * The full "after" sample image; smallBitmap is a copy of it cropped from the left edge and
     * shown on ivFront above ivBack, so the width of smallBitmap is where the before/after split
     * sits.
     */
    private Bitmap after;
    private Bitmap smallBitmap;
    /**
     * Pixel width of one hundredth of the sample, set in setAfter and used only to place the
     * slider handle.
     */
    int biLiChi;
    /**
     * startx is the finger x recorded on ACTION_DOWN and reset to 0 on ACTION_UP; endx is the
     * latest finger x and the crop width.
     */
    float startx = 0f;
    float endx = 0f, totalx;
    /**
     * Stays null until getToolItem receives a non-empty list; showNextPage refuses to continue
     * while it is null.
     */
    TypeBean typeBean;
    /**
     * Read once when the activity object is created, so changes to the stored count made elsewhere
     * while this screen is open are not seen here; each photo sent on lowers it by one.
     */
    int feeCount = SharePManager.getCache_xingcount();//扣费次数
    private String imagePath = "";
    private TTAdNative mTTAdNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets the layout extend under the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.setContentView(R.layout.activity_chang_age);
        activity = this;
        AppUtil.setBarTextColor(this, true);
        initView();
        // Starts the type-list request; until it answers, the sample set by initView stays shown
        // and typeBean stays null.
        getToolItem();
        TongJiUtil.clickMenu(activity,"pre_bianlao");
    }

    private void initView() {
        RelativeLayout backLay = findViewById(R.id.back_lay);
        TextView tvChoose = findViewById(R.id.manhua_choose_btn);
        TextView workTv = findViewById(R.id.ruhe_gongzuo_tv);
        workTv.setOnClickListener(this);
        backLay.setOnClickListener(this);
        tvChoose.setOnClickListener(this);
        gridView = findViewById(R.id.age_person_view);
        ivGundong = findViewById(R.id.gundong_iv);
        ivFront = findViewById(R.id.front_iv);
        ivBack = findViewById(R.id.back_iv);
        // Passing 80 shows the aging sample before any server types arrive.
        setAfter(80);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gridView.setLayoutManager(layoutManager);
        gridView.setItemAnimator(null);
        gridView.setNestedScrollingEnabled(false);
        gridView.setHasFixedSize(true);
        gridView.setFocusable(false);
        initRewardAd();
    }

    //设置前后对比图
    private void setAfter(int age) {
        // Only the exact value 80 selects the aging pair; every other action value falls through
        // to the younger pair.
        if (age == 80) {
            ivBack.setImageResource(R.mipmap.menu_old_before);
            after = BitmapFactory.decodeResource(getResources(), R.mipmap.menu_old_after);
        } else {
            //变年轻
            ivBack.setImageResource(R.mipmap.menu_young_before);
            after = BitmapFactory.decodeResource(getResources(), R.mipmap.menu_young_after);
        }
        // The split starts at 90 percent of the width, computed in int before being stored as
        // float: a 1000 px wide sample gives endx 900, totalx 1000 and biLiChi 10, and the handle
        // goes to x = 10*90 minus 20 dp.
        endx = after.getWidth() * 9 / 10;
        totalx = after.getWidth();
        // Cropping from x 0 keeps the left 90 percent of the after image, so the before image
        // shows through only on the right.
        smallBitmap = Bitmap.createBitmap(after, 0, 0, (int) endx, after.getHeight());
        ivFront.setImageBitmap(smallBitmap);
        biLiChi = (int) totalx / 100;
        ivGundong.setX((biLiChi * 90 - DensityUtil.dip2px(activity, 20)));
        // Re-registers the touch handler on every call; setOnTouchListener replaces the previous
        // one, so only one handler is active.
        initListener();
    }

    private void initListener() {
        ivFront.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getX is relative to ivFront, and the code uses it directly as a bitmap pixel
                // width.
                float realx = event.getX();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startx = realx;
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    endx = event.getX();
                    // Finger positions at or below 100 or at or above 900 are ignored, so the
                    // handle and the crop both stop there.
                    if (endx > 100 && endx < 900) {
                        ivGundong.setX(endx - DensityUtil.dip2px(activity, 20));
                        // Only a move of more than 20 px from the down point recrops the image.
                        // For example, with startx 500, a move to 470 crops to 470 px, while a
                        // move to 490 only moves the handle.
                        if (startx - endx > 20) {
                            if (endx > 0 && endx < after.getWidth()) {
                                // The ternaries fall back to 40 dp or 375 dp only if the width or
                                // height came out as 0; the enclosing checks already keep endx
                                // above 0.
                                smallBitmap = Bitmap.createBitmap(after, 0, 0, Math.abs((int) endx) > 0 ? Math.abs((int) endx) : DensityUtil.dip2px(activity, 40),
                                        after.getHeight() > 0 ? after.getHeight() : DensityUtil.dip2px(activity, 375));
                                ivFront.setImageBitmap(smallBitmap);
                            }
                        } else if (endx - startx > 20) {
                            if (endx > 0) {
                                if (endx < after.getWidth()) {
                                    smallBitmap = Bitmap.createBitmap(after, 0, 0, Math.abs((int) endx) > 0 ? Math.abs((int) endx) : DensityUtil.dip2px(activity, 40),
                                            after.getHeight() > 0 ? after.getHeight() : DensityUtil.dip2px(activity, 375));
                                    ivFront.setImageBitmap(smallBitmap);
                                } else {
                                    // When dragging right past the bitmap's width, the full after
                                    // image is shown instead of a wider crop, which createBitmap
                                    // could not cut.
                                    smallBitmap = Bitmap.createBitmap(after, 0, 0, after.getWidth(),
                                            after.getHeight());
                                    ivFront.setImageBitmap(smallBitmap);
                                }
                            }

                        }
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    startx = 0f;
                }
                // Returning true consumes ACTION_DOWN, which is what makes the view go on
                // receiving the MOVE and UP events.
                return true;
            }
        });
    }

    private void initRewardAd() {
        // When the SDK flag is off, mTTAdNative stays null; loadVideo checks the same flag and
        // skips the ad in that case.
        if (SharePManager.getIS_INIT_SDK()) {
            TTAdManager ttAdManager = TTAdManagerHolder.get();
            TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
            mTTAdNative = ttAdManager.createAdNative(activity);
        }
    }

    private void loadVideo() {
        if (SharePManager.getIS_INIT_SDK()) {
            TTRewardVideoAdUtil adload = new TTRewardVideoAdUtil(activity, mTTAdNative, this);
            adload.loadAd(getString(R.string.csj_jilivideo_id), TTAdConstant.VERTICAL);
            // The toast is shown as soon as loading starts; whether the photo step follows depends
            // on the ad callbacks below.
            ToastHelper.showCenterToast("视频结束后即可免费试用");
        } else {
            showNextPage();
        }
    }

    /**
     * Set to 1 by onAdComplete and back to 0 on skip, error or consumed close; onAdClose reads it
     * to decide whether to go on.
     */
    private int isComplete;

    @Override
    public void onAdClose() {
        // A close after a skip, or before playback finished, leaves the user on this screen with
        // nothing opened.
        if (isComplete == 1) {
            isComplete = 0;
            showNextPage();
        }
        LogUtil.log("视频关闭");
    }

    @Override
    public void onError() {
        // A failed ad still lets the user continue to the photo step.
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
    public void onReward(boolean verify) {
        // The verify flag is only logged; continuing depends on isComplete, not on this result.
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
        // Storage permission is needed before either choice is offered; on denial only a toast
        // appears and nothing else runs.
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
        // WebActivity receives "type" as the String "3", while toOther sends "type" as the int 1.
        intent.putExtra("type", "3");
        startActivity(intent);
    }

    private void toOther(Class goal) {
        Intent intent = new Intent(activity, goal);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    private void showChooseDialog() {
        // Checks run in this order: no cached user id goes to login, then a non-member with
        // feeCount 0 goes to the membership page, other non-members watch a video, and members go
        // straight on.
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
        // Guards every later use of typeBean: with no server types loaded, no photo dialog
        // appears.
        if (typeBean == null) {
            ToastHelper.showCenterToast("请选择服务类型");
            return;
        }
        DialogCamera camera = new DialogCamera(activity);
        camera.showCameraDialog();
        camera.setOnClick(new DialogCamera.OnClick() {
            @Override
            public void onChose() {
                chooseImage();
            }

            @Override
            public void onPaiz() {
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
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
        // Opens the EasyPhotos album limited to one photo with the puzzle menu off.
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
                            StyleBean styleBean = new StyleBean();
                            styleBean.setImg_path(imagePath);
                            styleBean.setTool_type(5);
                            // Spends one use: a count of 3 becomes 2 and is stored; a count of 1
                            // or less becomes 0 or below here, and 0 is stored.
                            feeCount--;
                            if (feeCount <= 0) {
                                SharePManager.setCache_xingcount(0);
                            } else {
                                SharePManager.setCache_xingcount(feeCount);
                            }
                            // typeBean is set only after getToolItem succeeds; showNextPage opens
                            // no photo dialog before that.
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
        // Starts the EasyPhotos camera; the FileProvider authority comes from the file_name string
        // resource.
        EasyPhotos.createCamera(activity, true)
                .setFileProviderAuthority(getString(R.string.file_name))
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        LogUtil.log(isOriginal + "照片路径" + photos.get(0).path);
                        // An empty path stops here with a toast; toNext then repeats the existence
                        // check on the file.
                        if (TextUtils.isEmpty(photos.get(0).path)) {
                            ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
                            return;
                        }
                        toNext(photos.get(0).path);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Same steps as the album branch in chooseImage: check the file, spend a use, pack a StyleBean
     * with tool type 5 and the current type's action value, then open ConfirmChoseActivity.
     */
    private void toNext(String path) {
        File file = new File(path);
        if (file.exists()) {
            imagePath = path;
            StyleBean styleBean = new StyleBean();
            styleBean.setImg_path(imagePath);
            styleBean.setTool_type(5);
            feeCount--;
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
        // Handles any result carrying a data Uri and turns it into a file path with PickUtils; a
        // null Uri or an empty path returns without any message.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            if (uri != null) {
                String realpath = PickUtils.getPath(activity, uri);
                if (!TextUtils.isEmpty(realpath)) {
                    File file = new File(realpath);
                    if (file.exists()) {
                        imagePath = realpath;
                        StyleBean styleBean = new StyleBean();
                        styleBean.setImg_path(imagePath);
                        styleBean.setTool_type(5);
                        // Spends a use with the same clamp-at-zero storage as the other two photo
                        // routes.
                        feeCount--;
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

    /**
     * Collects the request subscriptions started by getToolItem so onDestroy can clear them.
     */
    private final RxManager manager = new RxManager();

    private void getToolItem() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("type", "bianlao");
        // The request sends the cached user id, the fixed type key and the app's update_version
        // string.
        map.put("versions", activity.getString(R.string.update_version));
        LogUtil.log(map.toString());
        RetrofitManagers rmanager = RetrofitManagers.getInstance();
        // Sets the base URL on the shared RetrofitManagers instance before its request service is
        // fetched for this call.
        rmanager.setHEADER_URL("https://api.example/lvjing_guangyin/");
        manager.addObserver(rmanager.doRequest(rmanager.getRequestService().getToolItem(map), new RxObserverListener<List<TypeBean>>() {
            @Override
            public void onSuccess(List<TypeBean> response) {
                // A null or empty list changes nothing: typeBean stays null and the aging sample
                // stays shown.
                if (response != null && !response.isEmpty()) {
                    ToolItemAdapter adapter = new ToolItemAdapter(activity, response);
                    gridView.setAdapter(adapter);
                    // Selects the first type by default so the list highlight, typeBean and the
                    // sample images agree from the start.
                    typeBean = response.get(0);
                    adapter.setSelect(0);
                    setAfter(typeBean.getAction_value());
                    adapter.setOnItemClick(new ToolItemAdapter.OnItemClick() {
                        @Override
                        public void onItemClick(int position) {
                            // Keeps the highlight, typeBean and the sample in step; the next photo
                            // uses this type's action value.
                            adapter.setSelect(position);
                            typeBean = response.get(position);
                            setAfter(typeBean.getAction_value());
                        }
                    });
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the collected subscriptions after the base class has finished its own teardown.
        manager.clear();
    }
}
