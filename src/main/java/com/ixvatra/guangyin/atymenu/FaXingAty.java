/*
 * Hair-style screen that loads style categories from the server, shows them in a horizontal
 * category strip above a horizontal template strip, and previews the selected template as the
 * background image. The selected template's URL lives in image_url: every selection path
 * overwrites it, and showNextPage requires it before offering the gallery or the camera. The go
 * button runs a gate in order: storage permission, then login, then VIP status or remaining free
 * count, where a non-VIP user with free uses left must first watch a rewarded video. A picked or
 * captured photo is packed with image_url into a StyleBean of tool type 7 and sent to
 * ConfirmChoseActivity, and the cached free count is decremented.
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

import androidx.annotation.Nullable;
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
import com.ixvatra.guangyin.adapter.FaXingItemAdapter;
import com.ixvatra.guangyin.adapter.FaXingTopAdapter;
import com.ixvatra.guangyin.aty.LoginActivity;
import com.ixvatra.guangyin.aty.VipAty;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.base.GlideEngine;
import com.ixvatra.guangyin.bean.FaAllBean;
import com.ixvatra.guangyin.bean.FaXItemBean;
import com.ixvatra.guangyin.bean.FaXTopBean;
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
import com.ixvatra.guangyin.utils.imageutil.ImageUtil;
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
 * @decaration 发型
 */
public class FaXingAty extends BaseActivity implements  View.OnClickListener, IRewardVideoAd {

    /**
     * The category strip and the template strip; initView gives both a horizontal linear layout,
     * and setData gives both their adapters.
     */
    RecyclerView topView,itemView;
    private Activity activity;
    /**
     * Free-use counter, read from the cache once when the activity is constructed. Each successful
     * image hand-off decrements it and writes it back, with the cached value clamped at 0.
     * showChooseDialog sends a non-VIP user to VipAty when it is 0.
     */
    int feeCount = SharePManager.getCache_xingcount();

    private List<FaXTopBean> topData;
    /**
     * The last non-empty server response, kept so that the gender toggle can rebuild both strips
     * without a new request.
     */
    private List<FaAllBean> allData;

    private ImageView ivBack;
    /**
     * URL of the currently selected template. It is null until getToolItem succeeds, or when the
     * chosen category's list is empty; in either case showNextPage stops with a toast.
     */
    private String image_url;
    private String imagePath = "";
    TextView workTv;

    private TTAdNative mTTAdNative;
    /**
     * Set to 1 by onAdComplete and reset to 0 by skip, error and close, so that onAdClose moves on
     * only after a fully watched video.
     */
    private  int isComplete;

    /**
     * Chooses which per-category list setData shows: 0 reads getList_female and 1 reads
     * getList_male.
     */
    private int isSex = 0; //0是男的对应女的，1是女的对应男的
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //布局延伸到状态栏下
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_fa_xing);
        // Assigned before initView, because initView passes activity to the layout managers and
        // the ad setup.
        activity = this;
        AppUtil.setBarTextColor(this,true);
        // initView must run before getToolItem, because the request's success callback puts
        // adapters on the recycler views created here.
        initView();
        TongJiUtil.clickMenu(activity,"pre_ai");
        getToolItem();
    }

    private void initView() {
        ivBack = findViewById(R.id.back_iv);

        RelativeLayout relBack = findViewById(R.id.back_lay);
        TextView btnGo = findViewById(R.id.manhua_choose_btn);

       workTv = findViewById(R.id.ruhe_gongzuo_tv);
       workTv.setOnClickListener(this);

        relBack.setOnClickListener(this);
        btnGo.setOnClickListener(this);

        topView = findViewById(R.id.faxing_top_view);
        itemView = findViewById(R.id.faxing_item_view);
        LinearLayoutManager topManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        topView.setLayoutManager(topManager);
        // Both strips are configured identically. Their adapters are replaced wholesale in setData
        // instead of being changed in place.
        topView.setItemAnimator(null);
        topView.setNestedScrollingEnabled(false);
        topView.setHasFixedSize(true);
        topView.setFocusable(false);

        LinearLayoutManager itemManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        itemView.setLayoutManager(itemManager);
        itemView.setItemAnimator(null);
        itemView.setNestedScrollingEnabled(false);
        itemView.setHasFixedSize(true);
        itemView.setFocusable(false);

        // The ad objects are prepared up front so that loadVideo can use mTTAdNative later when
        // the gate requires a video.
        initRewardAd();
    }
    /**
     * 初始化广告
     */
    private void initRewardAd() {
        // Ad objects are created only when the SDK-init flag is set. Otherwise mTTAdNative stays
        // null, and loadVideo tests the same flag before using it.
        if (SharePManager.getIS_INIT_SDK()) {
            TTAdManager ttAdManager = TTAdManagerHolder.get();
            TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
            mTTAdNative = ttAdManager.createAdNative(activity);
        }
    }
    /**
     * 加载视频
     */
    private void loadVideo() {
        if (SharePManager.getIS_INIT_SDK()) {
            // Loads a vertical rewarded video using the slot id from resources. This activity is
            // the IRewardVideoAd listener, so the result comes back through onAdComplete and
            // onAdClose.
            new TTRewardVideoAdUtil(activity, mTTAdNative, this).loadAd(getString(R.string.csj_jilivideo_id), TTAdConstant.VERTICAL);
            ToastHelper.showCenterToast("视频结束后即可免费试用");
        } else {
            // Without the ad SDK the video step is skipped and the user goes straight to the photo
            // source dialog.
            showNextPage();
        }
    }

    /**
     * Moves on only if the video ran to the end. The flag is reset first so that a later close
     * cannot reuse it. Closing after a skip simply returns to the screen.
     */
    @Override
    public void onAdClose() {
        if(isComplete==1){
            isComplete=0;
            showNextPage();
        }
        LogUtil.log("视频关闭");
    }

    /**
     * A failed ad does not block the user: the flag is cleared and the flow continues as if the
     * video had been watched.
     */
    @Override
    public void onError() {
        isComplete=0;
        showNextPage();
        LogUtil.log("视频错误");
    }

    @Override
    public void onShow() {

        LogUtil.log("视频显示");
    }

    /**
     * Records the full view that onAdClose checks when the ad is dismissed.
     */
    @Override
    public void onAdComplete() {

        LogUtil.log("视频播放完成");
        isComplete=1;
    }

    /**
     * A skip clears the flag, so the following onAdClose does nothing.
     */
    @Override
    public void onAdSkip() {
        LogUtil.log("视频跳过完成");
        isComplete=0;
    }

    /**
     * Only logs the result; the gate uses isComplete, not isVerify.
     */
    @Override
    public void onReward(boolean isVerify) {
        if (isVerify) {
            LogUtil.log("奖励发放");
        } else {
            LogUtil.log("奖励未发放");
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.manhua_choose_btn:
                //去选择
                initStoragePermission();
                break;
            case R.id.ruhe_gongzuo_tv:
                // Flips isSex and relabels the toggle. If data has loaded, setData rebuilds both
                // strips, which resets the selection to the first category and its first template
                // for the new list.
                if(isSex==0){
                    isSex=1;
                    workTv.setText("切换为\n女性");
                }else {
                    isSex=0;
                    workTv.setText("切换为\n男性");
                }
                //性别切换
                if(allData!=null&&!allData.isEmpty()){
                    setData(allData);
                }
                break;

        }
    }
    /**
     * 相册
     */
    private void initStoragePermission() {
        // A request is made only when storage read permission is missing. Both the grant path and
        // the already-granted path end in showChooseDialog, and a denial only shows a toast.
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

    /**
     * 跳转界面
     *
     * @param className
     */
    private void toOther(Class className) {
        // Both targets, LoginActivity and VipAty, receive the extra "type" set to 1.
        Intent intent = new Intent(activity, className);
        intent.putExtra("type", 1);
        startActivity(intent);
    }
    /**
     * 显示选择提示框
     */
    private void showChooseDialog() {
        // Checks run in order. With no cached user id, the login screen opens. A non-VIP user with
        // feeCount 0 goes to VipAty. A non-VIP user with uses left goes through loadVideo. A VIP
        // user goes straight to showNextPage. Example: a non-VIP user with feeCount 3 gets the
        // video, and after a full view onAdClose calls showNextPage.
        if(TextUtils.isEmpty(SharePManager.getCachedUserid())){
            toOther(LoginActivity.class);
        }else {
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
        // image_url is null when no template list has loaded, or when the chosen category has no
        // templates.
        if (image_url == null) {
            ToastHelper.showCenterToast("请选择服务类型");
            return;
        }
        // onChose opens the album picker. onPaiz first ensures camera permission and then opens
        // the camera.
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
        // Single-photo album picker with the puzzle menu off. The result is checked on disk and
        // then handed off the same way as in toNext.
        EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())
                .setPuzzleMenu(false)
                .setCount(1)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        LogUtil.log(isOriginal + "图片路径" + photos.get(0).path);
                        String img_path = photos.get(0).path;
                        File file = new File(img_path);
                        if (file.exists()) {
                            imagePath = img_path;
                            StyleBean bean = new StyleBean();
                            bean.setImg_path(imagePath);
                            bean.setTool_type(7);
                            // Example: feeCount 1 becomes 0 and 0 is cached, so the next go tap by
                            // a non-VIP user leads to VipAty instead of a video.
                            feeCount--;
                            if (feeCount <= 0) {
                                SharePManager.setCache_xingcount(0);
                            } else {
                                SharePManager.setCache_xingcount(feeCount);
                            }
                            // The template URL travels with the photo path, so the next screen
                            // gets both the user image and the chosen style.
                            bean.setAttribute_01(image_url);
                            Intent intent = new Intent(activity, ConfirmChoseActivity.class);
                            intent.putExtra("choose_bean", bean);
                            startActivity(intent);
                        } else {
                            //文件不存在
                            ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }


    /**
     * 拍照
     */
    private void openCamera() {
        // Captures a photo through the file provider authority named in resources. Only an empty
        // path is rejected here; toNext performs the on-disk existence check.
        EasyPhotos.createCamera(activity, true)
                .setFileProviderAuthority(getString(R.string.file_name))
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        LogUtil.log(isOriginal + "照片路径" + photos.get(0).path);
                        if (!TextUtils.isEmpty(photos.get(0).path)) {
                            toNext(photos.get(0).path);
                        } else {
                            //文件不存在
                            ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
    /**
     * 跳转界面
     * @param img_path
     */
    private void toNext(String img_path) {
        // Hands a captured image to ConfirmChoseActivity as the "choose_bean" extra. The bean
        // carries the image path, tool type 7 and the selected template URL in attribute_01. The
        // free count is decremented just as in chooseImage.
        File file = new File(img_path);
        if (file.exists()) {
            imagePath = img_path;
            StyleBean bean = new StyleBean();
            bean.setImg_path(imagePath);
            bean.setTool_type(7);
            // Same clamp as in chooseImage: the cache never receives a value below 0.
            feeCount--;
            if (feeCount <= 0) {
                SharePManager.setCache_xingcount(0);
            } else {
                SharePManager.setCache_xingcount(feeCount);
            }
            bean.setAttribute_01(image_url);
            Intent intent = new Intent(activity, ConfirmChoseActivity.class);
            intent.putExtra("choose_bean", bean);
            startActivity(intent);
        } else {
            //文件不存在
            ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
        }
    }

    /**
     * Handles an image returned through a result Intent. The Uri is resolved to a file path by
     * PickUtils, then the same existence check and hand-off as toNext follow. requestCode is not
     * examined. A non-OK result, a null Intent or Uri, or an empty path are ignored without a
     * message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            if (uri != null) {
                String path = PickUtils.getPath(activity, uri);

                if (!TextUtils.isEmpty(path)) {
                    //对选取进行相关的操作
                    File file = new File(path);
                    if (file.exists()) {
                        imagePath = path;
                        StyleBean bean = new StyleBean();
                        bean.setImg_path(imagePath);
                        bean.setTool_type(7);
                        // The decrement and clamp match toNext, so every hand-off path uses up one
                        // free use.
                        feeCount--;
                        if (feeCount <= 0) {
                            SharePManager.setCache_xingcount(0);
                        } else {
                            SharePManager.setCache_xingcount(feeCount);
                        }
                        bean.setAttribute_01(image_url);
                        Intent intent = new Intent(activity, ConfirmChoseActivity.class);
                        intent.putExtra("choose_bean", bean);
                        startActivity(intent);
                    } else {
                        //文件不存在
                        ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
                    }
                }
            }
        }
    }

    /**
     * Holds the subscription that getToolItem adds; onDestroy calls clear on it.
     */
    private final RxManager mRxManager = new RxManager();

    /**
     * Sends the cached user id and the app version string as request parameters. On success with a
     * non-empty list, the list is cached in allData and rendered. A null or empty list leaves both
     * strips empty and image_url null, and onStatus ignores errors.
     */
    private void getToolItem() {
        final Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", activity.getString(R.string.update_version));
        LogUtil.log(map.toString());

        RetrofitManagers mRetrofitManagers = RetrofitManagers.getInstance();
        // The base address is set on the instance returned by getInstance just before the request
        // service is built.
        mRetrofitManagers.setHEADER_URL("https://api.example/lvjing_guangyin/");
        mRxManager.addObserver(mRetrofitManagers.doRequest(mRetrofitManagers.getRequestService().getFaXingItem(map), new RxObserverListener<List<FaAllBean>>() {
            @Override
            public void onSuccess(List<FaAllBean> data) {
                if (data != null && !data.isEmpty()) {
                    allData=data;
                    setData(allData);
                }
            }
            @Override
            public void onStatus(ErrorBean errorBean) {
            }
        }));
    }

    /**
     * Rebuilds both strips from scratch. Order numbers and type names go to the category strip.
     * The first category's list for the current isSex goes to the template strip, where item 0 is
     * selected and previewed. The caller must pass a non-empty list because of data.get(0); both
     * callers check this.
     */
    private void setData(List<FaAllBean> data) {
        topData = new ArrayList<>();
        for (int i = 0; i <data.size() ; i++) {
            FaXTopBean topBean = new FaXTopBean();
            topBean.setOrder_num(data.get(i).getOrder_num());
            topBean.setType_name(data.get(i).getType_name());
            topData.add(topBean);
        }
        final FaXingTopAdapter topAdapter = new FaXingTopAdapter(activity, topData);
        topView.setAdapter(topAdapter);
        topAdapter.setSelect(0);
        List<FaXItemBean> itemdefData;
        if(isSex==0){
            itemdefData = data.get(0).getList_female();
        }else {
            itemdefData = data.get(0).getList_male();
        }
        // An empty template list leaves image_url null, so the preview loads nothing and
        // showNextPage refuses to continue.
        image_url = itemdefData.isEmpty() ? null : itemdefData.get(0).getTemplate_url();
        ImageUtil.loadImgFaX(activity,image_url,ivBack);

        final FaXingItemAdapter itemAdapter = new FaXingItemAdapter(activity, itemdefData);
        itemView.setAdapter(itemAdapter);
        itemAdapter.setSelect(0);
        // A final alias so that the anonymous click handler can capture the current list.
        final   List<FaXItemBean> itemData=itemdefData;
        // A template tap moves the highlight, replaces image_url with that template's URL and
        // reloads the background preview.
        itemAdapter.setOnItemClick(new FaXingItemAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                itemAdapter.setSelect(position);
                image_url = itemData.get(position).getTemplate_url();
                ImageUtil.loadImgFaX(activity,image_url,ivBack);
            }
        });

        // A category tap replaces the template adapter instead of updating it. Example: tapping
        // category 2 with isSex 1 shows data[2]'s male list, selects its item 0 and sets image_url
        // to that item's URL, or to null if the list is empty.
        topAdapter.setOnItemClick(new FaXingTopAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                topAdapter.setSelect(position);
                List<FaXItemBean> newData;
                if(isSex==0){
                    newData = data.get(position).getList_female();
                }else {
                    newData = data.get(position).getList_male();
                }

                final FaXingItemAdapter newAdapter = new FaXingItemAdapter(activity, newData);
                itemView.setAdapter(newAdapter);
                newAdapter.setSelect(0);
                image_url = newData.isEmpty() ? null : newData.get(0).getTemplate_url();
                ImageUtil.loadImgFaX(activity, image_url,ivBack);
                // Captured by the new adapter's click handler, so template taps index into the
                // list that this category tap installed.
                final   List<FaXItemBean> newItemData=newData;
                newAdapter.setOnItemClick(new FaXingItemAdapter.OnItemClick() {
                    @Override
                    public void onItemClick(int position) {
                        newAdapter.setSelect(position);
                        image_url = newItemData.get(position).getTemplate_url();
                        ImageUtil.loadImgFaX(activity,image_url,ivBack);
                    }
                });

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the subscriptions collected during the request after the activity is torn down.
        mRxManager.clear();
    }
}
