/*
 * Shows a before/after comparison for the gender-swap photo tool and leads the user into picking
 * or shooting a photo for it. A tool list fetched from the server fills a horizontal RecyclerView.
 * The selected item's action value picks which sample pair setAfter loads. Dragging on the front
 * image crops the "after" bitmap at the finger's x, so the "before" image in ivBack shows to the
 * right of the cut. The choose button runs a storage permission check, then a login check, then a
 * VIP or free-count gate with a rewarded video for free users, then a camera/album dialog. Each
 * accepted photo lowers the cached free count and sends a StyleBean to ConfirmChoseActivity.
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

public class SexActivity extends BaseActivity implements View.OnClickListener, IRewardVideoAd {

    RecyclerView gridView;
    private Activity activity;
    /**
     * ivGundong is the slider handle that follows the finger, ivFront shows the cropped left slice
     * of the after image, and ivBack shows the full before image underneath.
     */
    private ImageView ivGundong, ivFront, ivBack;
    private TTAdNative mTTAdNative;
    /**
     * Recorded on ACTION_DOWN and reset to 0 on ACTION_UP; moves are compared against it to decide
     * the drag direction.
     */
    float startx;//起始位置
    /**
     * Current crop width in pixels of the after bitmap; setAfter resets it to 90% of the width and
     * each move overwrites it with the finger's x.
     */
    float endx = 0;//结束位置
    /**
     * Pixels per percent of the after width, used only to place the handle at the 90% mark.
     */
    int biLiChi;//比例尺
    /**
     * Set to 1 only by onAdComplete and cleared by skip, error and a completed close, so onAdClose
     * can tell a fully watched video apart.
     */
    private int isComplete;

    /**
     * after holds the decoded full after image of the current sample pair; smallBitmap is the
     * slice from x = 0 to endx that ivFront displays.
     */
    private Bitmap smallBitmap//小图
            , after//待裁剪的图
            ;
    /**
     * Read once when the activity is constructed; each accepted photo decrements it and writes it
     * back clamped at 0, and 0 sends non-VIP users to VipAty.
     */
    int feeCount = SharePManager.getCache_xingcount();
    /**
     * The currently selected tool item; it is set when the list arrives and on each tap, and its
     * action value is copied into the StyleBean's attribute_01.
     */
    TypeBean typeBean;
    private String imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets the window lay out past the screen edges. It is set before
        // setContentView, so the layout can extend under the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_change_sex);
        activity = this;
        AppUtil.setBarTextColor(this, true);
        // initView must run before getToolItem because the network callback sets the adapter on
        // gridView and calls setAfter on the image views.
        initView();
        getToolItem();
        // Passes the menu key "pre_xingbie" to TongJiUtil.clickMenu every time the screen is
        // created.
        TongJiUtil.clickMenu(activity, "pre_xingbie");
    }

    private void initView() {
        //返回键
        RelativeLayout rlBack = findViewById(R.id.back_lay);
        TextView tvChoose = findViewById(R.id.manhua_choose_btn);
        TextView tvRu = findViewById(R.id.ruhe_gongzuo_tv);
        tvRu.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        tvChoose.setOnClickListener(this);
        gridView = findViewById(R.id.nan_nv_view);
        ivGundong = findViewById(R.id.gundong_iv);
        ivFront = findViewById(R.id.front_iv);
        ivBack = findViewById(R.id.back_iv);
        // Shows sample pair 1 right away, so the comparison is not blank while the tool list
        // loads; the list's first item then replaces it.
        setAfter(1);

        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        gridView.setLayoutManager(linearLayoutManager);
        gridView.setItemAnimator(null);
        gridView.setNestedScrollingEnabled(false);
        // The RecyclerView's own size does not depend on its contents, so adapter changes don't
        // trigger a relayout of the parent.
        gridView.setHasFixedSize(true);
        gridView.setFocusable(false);

        // Creates mTTAdNative up front, so loadVideo can use it later when the SDK flag is on.
        initRewardAd();
    }

    /**
     * 加载比较后的图片
     *
     * @param type 为0时使用第0组图片，其他值使用第1组图片
     */
    private void setAfter(int type) {
        // Only 0 selects set 0; any other action value, including 2 or more, falls back to set 1.
        if (type == 0) {
            ivBack.setImageResource(R.mipmap.menu_sexnan0_before);
            after = BitmapFactory.decodeResource(getResources(), R.mipmap.menu_sexnv0_after);
        } else {
            ivBack.setImageResource(R.mipmap.menu_sexnv1_before);
            after = BitmapFactory.decodeResource(getResources(), R.mipmap.menu_sexnan1_after);
        }
        // Integer arithmetic on the pixel width: a 1000 px image gives endx = 900, so the first
        // crop hides the right tenth.
        endx = after.getWidth() * 9 / 10;
        totalx = after.getWidth();
        smallBitmap = Bitmap.createBitmap(after, 0, 0, (int) endx, after.getHeight());
        ivFront.setImageBitmap(smallBitmap);
        // For a 1000 px image biLiChi is 10. The handle goes to 90 * 10 = 900, the same x as the
        // crop edge, minus 20 dp. The touch handler also subtracts 20 dp, so the handle keeps the
        // same offset from the cut.
        biLiChi = ((int) totalx) / 100;
        // initListener runs on every setAfter call. Each call replaces the previous touch
        // listener, so the listener always crops the current after bitmap.
        ivGundong.setX(90 * biLiChi - DensityUtil.dip2px(activity, 20));
        //给滑块按钮对应的按钮设置触摸事件
        initListener();
    }

    private void initListener() {
        //初始化触摸事件
        ivFront.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // X is relative to ivFront. The crop width is taken straight from this pixel
                // value, with no scaling between view and bitmap.
                float x = event.getX();//当前位置
                //滑动的时候把小点和竖线跟着走
                //第一次触摸的时候
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startx = x;//记录第一次触摸的位置
                }
                else if (event.getAction() == MotionEvent.ACTION_MOVE)

                {
                    // endx is updated on every move, even outside the 100–900 band, but the handle
                    // and the crop only change inside it.
                    endx = event.getX();
                    //处理边缘兼容 不移动到侧面了
                    if (endx > 100 && endx < 900) {

                        // The handle tracks the raw touch x only while it lies strictly between
                        // 100 and 900 px, which keeps it off both edges.
                        ivGundong.setX(endx - DensityUtil.dip2px(activity, 20));

                        //往左滑动,图片范围缩小(后面的部分消失),横坐标值会越来越小
                        if (startx - endx > 20) {

                            // The crop changes only once the finger is more than 20 px left of the
                            // down point. Smaller jitters leave the image alone.
                            if (endx > 0) { //等于0不会闪退了,其他不管
                                if (endx < after.getWidth()) {
                                    // Rebuilds the slice with width endx. For example, a finger at
                                    // x = 600 on a 1000 px image shows the after image's left 600
                                    // px over the before image.
                                    smallBitmap = Bitmap.createBitmap(after, 0, 0,
                                            Math.abs((int) endx) > 0 ? Math.abs((int) endx) : DensityUtil.dip2px(activity, 40),
                                            after.getHeight() > 0 ? after.getHeight() : DensityUtil.dip2px(activity, 375));
                                    ivFront.setImageBitmap(smallBitmap);
                                }


                            }

                        }
                        //往右滑动,横坐标增加
                        else if (endx - startx > 20) {
                            // Same 20 px threshold for rightward drags. Here an x past the bitmap
                            // width shows the whole after image instead of being ignored.
                            if (endx > 0) {
                                if (endx < after.getWidth()) {
                                    smallBitmap = Bitmap.createBitmap(after, 0, 0,
                                            Math.abs((int) endx) > 0 ? Math.abs((int) endx) : DensityUtil.dip2px(activity, 40),
                                            after.getHeight() > 0 ? after.getHeight() : DensityUtil.dip2px(activity, 375));
                                    ivFront.setImageBitmap(smallBitmap);
                                } else {
                                    // The finger is beyond the bitmap's right edge, so the full
                                    // after image is shown and the before image is covered.
                                    smallBitmap = Bitmap.createBitmap(after, 0, 0, after.getWidth(), after.getHeight());
                                    ivFront.setImageBitmap(smallBitmap);
                                }

                            }

                        }

                    }

                }

                // Clearing startx means the next gesture measures direction from its own
                // ACTION_DOWN.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    startx = 0;
                }
                // Returning true for every event keeps ACTION_MOVE and ACTION_UP coming to this
                // listener after ACTION_DOWN.
                return true;
            }
        });

    }

    /**
     * 广告部分
     */
    private void initRewardAd() {
        // When the SDK flag is off, mTTAdNative stays null. loadVideo checks the same flag and
        // skips the ad, so the null is never used there.
        if (SharePManager.getIS_INIT_SDK()) {
            TTAdManager ttAdManager = TTAdManagerHolder.get();
            //创建TTAdNative对象,用于调用广告请求接口
            TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
            mTTAdNative = ttAdManager.createAdNative(activity);
        }
    }

    /**
     * 加载激励视频，未初始化广告SDK时直接进入选图
     */
    private void loadVideo() {
        // Without the initialised SDK, free users go straight to the photo dialog with no video.
        if (SharePManager.getIS_INIT_SDK()) {
            TTRewardVideoAdUtil ttRewardVideoAdUtil = new TTRewardVideoAdUtil(activity, mTTAdNative, this);
            // Passes the rewarded-video slot id from string resources. The result comes back
            // through the IRewardVideoAd callbacks below.
            ttRewardVideoAdUtil.loadAd(getString(R.string.csj_jilivideo_id), TTAdConstant.VERTICAL);
            ToastHelper.showCenterToast("视频结束后即可免费试用");
        } else {
            showNextPage();
        }
    }

    @Override
    public void onAdClose() {
        // Opens the photo dialog only when the video was watched to the end. Closing after a skip
        // does nothing and resets nothing else.
        if (isComplete == 1) {
            isComplete = 0;
            showNextPage();
        }
        LogUtil.log("视频关闭");
    }

    @Override
    public void onError() {
        // A failed ad still opens the photo dialog, so an ad failure never blocks the free trial.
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
        // Only marks completion; the dialog opens later in onAdClose, after the ad screen is gone.
        isComplete = 1;
    }

    @Override
    public void onAdSkip() {
        LogUtil.log("视频跳过完成");
        // Clears the flag so the following onAdClose does not open the dialog.
        isComplete = 0;
    }

    @Override
    public void onReward(boolean isReward) {
        // The reward flag is only logged; gating relies on isComplete alone.
        if (isReward) {
            LogUtil.log("奖励发放");
        } else {
            LogUtil.log("奖励未发放");
        }
    }

    @Override
    public void onClick(View v) {
        // The choose button runs the whole gate; the help text opens the web page.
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
     * Checks READ_EXTERNAL_STORAGE. If it is missing, it requests it through
     * PermissionUtil and goes on to the gate only from onSucceed.
     */
    private void initStoragePermission() {
        // 动态权限判断
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    showChooseDialog();
                }

                @Override
                public void onFailed(boolean never) {
                    ToastHelper.showToast("未授权相关权限，该功能无法使用");
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            showChooseDialog();
        }
    }

    /**
     * Opens WebActivity with the string extra "type" = "3".
     */
    private void toH5() {
        //跳转到新的h5界面
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("type", "3");
        startActivity(intent);
    }

    /**
     * Passes an int extra "type" = 1, unlike toH5, which passes a string.
     */
    private void toOther(Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * Full pixel width of the after bitmap as a float, set in setAfter and used to derive biLiChi.
     */
    float totalx;

    /**
     * Order of checks: login first, then VIP, then free count. A non-VIP user with feeCount 2 gets
     * the video, with 0 gets VipAty, and a VIP skips both.
     */
    private void showChooseDialog() {
        //首先判断用户是登录未
        if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            //跳转到登录界面
            toOther(LoginActivity.class);
            return;
        }
        // A cached VIP value of 0 means non-VIP; any other value goes straight to the photo
        // dialog.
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

    private void showNextPage() {
        if (typeBean == null) {
            ToastHelper.showCenterToast("请选择服务类型");
            return;
        }
        // A new dialog is built on every call. The click listener is attached after showing, and
        // it routes to the album or to the camera.
        DialogCamera dialogCamera = new DialogCamera(activity);
        dialogCamera.showCameraDialog();
        dialogCamera.setOnClick(new DialogCamera.OnClick() {
            @Override
            public void onChose() {
                chooseImage();
            }

            @Override
            public void onPaiz() {
                //此处是拍照
                // 动态权限判断
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                        @Override
                        public void onSucceed() {
                            openCamera();
                        }

                        @Override
                        public void onFailed(boolean never) {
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
        // A single-photo album with the puzzle menu off. The result arrives in onResult with the
        // chosen photo at index 0.
        EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())
                .setPuzzleMenu(false)
                .setCount(1)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        LogUtil.log(isOriginal + "图片路径" + photos.get(0).path);
                        String imgPath = photos.get(0).path;
                        if (new File(imgPath).exists()) {
                            imagePath = imgPath;
                            StyleBean bean = new StyleBean();
                            bean.setImg_path(imagePath);
                            bean.setTool_type(6);
                            // The count drops even for VIP users. From 1 it stores 0; from 0 it
                            // becomes -1 in memory but is stored as 0.
                            feeCount--;
                            if (feeCount <= 0) {
                                SharePManager.setCache_xingcount(0);
                            } else {
                                SharePManager.setCache_xingcount(feeCount);
                            }
                            //此处特殊，是需要action_value
                            bean.setAttribute_01(String.valueOf(typeBean.getAction_value()));

                            // ConfirmChoseActivity receives the bean under "choose_bean", carrying
                            // the path, tool type and the selected item's action value.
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
        // Captures through EasyPhotos using the FileProvider authority from the file_name string
        // resource.
        EasyPhotos.createCamera(activity, true)
                .setFileProviderAuthority(getString(R.string.file_name))
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        LogUtil.log(isOriginal + "照片路径" + photos.get(0).path);
                        // An empty path from the camera shows the file error instead of calling
                        // toNext.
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
     * Performs the same steps as the album callback: check the file exists,
     * decrement and store the free count, then open ConfirmChoseActivity.
     */
    private void toNext(String imgPath) {
        if (new File(imgPath).exists()) {
            imagePath = imgPath;
            StyleBean bean = new StyleBean();
            bean.setImg_path(imagePath);
            bean.setTool_type(6);
            feeCount--;
            if (feeCount <= 0) {
                SharePManager.setCache_xingcount(0);
            } else {
                SharePManager.setCache_xingcount(feeCount);
            }
            //此处特殊，是需要action_value
            bean.setAttribute_01(String.valueOf(typeBean.getAction_value()));

            Intent intent = new Intent(activity, ConfirmChoseActivity.class);
            intent.putExtra("choose_bean", bean);
            startActivity(intent);
        } else {
            ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
        }
    }

    /**
     * Handles a result carried as a data Uri. It resolves the Uri to a file path with PickUtils
     * and then follows the same path as toNext.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, null data, a null Uri or an empty resolved path all return without
        // any message.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            if (uri != null) {
                String imgPath = PickUtils.getPath(activity, uri);
                if (TextUtils.isEmpty(imgPath)) {
                    return;
                }
                if (new File(imgPath).exists()) {
                    imagePath = imgPath;
                    StyleBean bean = new StyleBean();
                    bean.setImg_path(imagePath);
                    bean.setTool_type(6);
                    feeCount--;
                    if (feeCount <= 0) {
                        SharePManager.setCache_xingcount(0);
                    } else {
                        SharePManager.setCache_xingcount(feeCount);
                    }
                    //此处特殊，是需要action_value
                    bean.setAttribute_01(String.valueOf(typeBean.getAction_value()));

                    Intent intent = new Intent(activity, ConfirmChoseActivity.class);
                    intent.putExtra("choose_bean", bean);
                    startActivity(intent);
                } else {
                    ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
                }

            }
        }

    }

    private final RxManager rxManager = new RxManager();

    /**
     * 获取性别工具列表
     */
    private void getToolItem() {
        // Request parameters: the cached user id, the fixed type "xingbie" and the app's
        // update_version string.
        Map<String, String> params = new HashMap<>();
        params.put("id_user", SharePManager.getCachedUserid());
        params.put("type", "xingbie");
        params.put("versions", activity.getString(R.string.update_version));

        LogUtil.log(params.toString());

        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        // The header URL is set on the RetrofitManagers instance before the request service is
        // obtained for this call.
        retrofitManagers.setHEADER_URL("https://api.example/lvjing_guangyin/");
        rxManager.addObserver(
                retrofitManagers.doRequest(retrofitManagers.getRequestService().getToolItem(params),
                        new RxObserverListener<List<TypeBean>>() {
                            @Override
                            public void onStatus(ErrorBean errorBean) {

                            }

                            @Override
                            public void onSuccess(List<TypeBean> response) {

                                // A null or empty response leaves the list empty and keeps the
                                // default sample pair from initView.
                                if (response != null && !response.isEmpty()) {
                                    ToolItemAdapter adapter = new ToolItemAdapter(
                                            activity,
                                            response);
                                    gridView.setAdapter(adapter);

                                    // Selects the first item by default and reloads the sample
                                    // pair from its action value, replacing the pair shown at
                                    // start-up.
                                    typeBean = response.get(0);
                                    adapter.setSelect(0);
                                    setAfter(typeBean.getAction_value());

                                    adapter.setOnItemClick(new ToolItemAdapter.OnItemClick() {
                                        @Override
                                        public void onItemClick(int position) {
                                            // A tap moves the highlight, swaps typeBean and
                                            // reloads the comparison images for that item.
                                            adapter.setSelect(position);
                                            typeBean = response.get(position);
                                            setAfter(typeBean.getAction_value());
                                        }
                                    });
                                }

                            }
                        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rxManager.clear();
    }
}
