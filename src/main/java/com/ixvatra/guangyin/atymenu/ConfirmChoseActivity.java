/*
 * Shows a preview of the photo carried in by a StyleBean and lets the user swap it for an album
 * pick or a camera shot. On confirm, it sends the current image to one of several remote image
 * tools, chosen by the bean's tool_type, and opens MakeResultActivity with the path string the
 * server returns. The click handler, the pickers and the upload methods all share mFilePath as the
 * current image, styleBean as the tool settings and loading as the progress dialog. A banner ad is
 * loaded into two layout containers when the ad SDK flag is set.
 */
package com.ixvatra.guangyin.atymenu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.aty.MakeResultActivity;
import com.ixvatra.guangyin.atymain.MainActivity;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.base.GlideEngine;
import com.ixvatra.guangyin.bean.StyleBean;
import com.ixvatra.guangyin.utils.adutil.TTAdManagerHolder;
import com.ixvatra.guangyin.utils.adutil.TTBanneAdUtil;
import com.ixvatra.guangyin.utils.baseutils.AppManager;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;
import com.ixvatra.guangyin.utils.baseutils.LogUtil;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.ixvatra.guangyin.utils.baseutils.ToastHelper;
import com.ixvatra.guangyin.utils.dialogutil.DialogCamera;
import com.ixvatra.guangyin.utils.dialogutil.DialogCirLoading;
import com.ixvatra.guangyin.utils.imageutil.ImageUtil;
import com.ixvatra.guangyin.utils.network.ErrorBean;
import com.ixvatra.guangyin.utils.network.RetrofitManager;
import com.ixvatra.guangyin.utils.network.RetrofitManagers;
import com.ixvatra.guangyin.utils.network.RxManager;
import com.ixvatra.guangyin.utils.network.RxObserverListener;
import com.ixvatra.guangyin.utils.permission.PermissionUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.io.FileUtils;
import org.apache.commons.codec.binary.Base64;

public class ConfirmChoseActivity extends BaseActivity {

    /**
     * Holds this activity so the anonymous listeners, dialogs and pickers below can pass it as a
     * Context.
     */
    private Activity activity;
    private RelativeLayout bannerRLay;
    private FrameLayout bannerLay;
    /**
     * Read once from the "choose_bean" intent extra; when it is null, confirm does nothing and no
     * image is preloaded.
     */
    private StyleBean styleBean;
    private ImageView ivShow;
    /**
     * Path of the image the next confirm will send: first the bean's img_path, then any picked or
     * shot file that exists, then, for most tools, the path ImageUtil.getimage returns on confirm.
     */
    private String mFilePath;
    /**
     * Replaced with a new dialog on every showLoad call; onError and onStatus dismiss whichever
     * dialog is current.
     */
    private DialogCirLoading loading;
    /**
     * Stays null unless initRewardAd finds the SDK flag set.
     */
    private TTAdNative mTTAdNative;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData and initRewardAd, because both use the views it looks
        // up: the preview ImageView and the two banner containers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_chose);
        activity=this;
        AppUtil.setBarTextColor(this, true);
        AppUtil.setStatusBarDra(activity, R.color.white);
        initView();
        initData();
        initRewardAd();
    }
    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(click);
        findViewById(R.id.close_iv).setOnClickListener(click);
        findViewById(R.id.confirm_sync_btn).setOnClickListener(click);
        ivShow=findViewById(R.id.chose_img_iv);
        bannerLay=findViewById(R.id.csj_ad_container);
        bannerRLay=findViewById(R.id.csj_rel_lay);
        findViewById(R.id.re_up_tv).setOnClickListener(click);
    }
    private void initData() {
        // The extra is cast straight to StyleBean; a missing extra gives null and skips the
        // preview load.
        styleBean=(StyleBean)this.getIntent().getSerializableExtra("choose_bean");
        if (styleBean!=null){
            mFilePath=styleBean.getImg_path();
            ImageUtil.loadImgZj(activity,mFilePath,ivShow);
        }
    }
    /**
     * A single listener serves all four clickable views and dispatches on the view id.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_iv:
                    finish();
                    break;
                case R.id.close_iv:
                    AppManager.getInstance().finishOtherActivity(MainActivity.class);
                    break;
                case R.id.re_up_tv:
                    initStoragePermission();
                    break;
                // Dispatch on tool_type: 1 comic, 2 colourise, 4 ID photo, 5 age, 6 gender, 7
                // hairstyle; any other value makes the click do nothing.
                case R.id.confirm_sync_btn:
                    if (styleBean!=null){
                        // Trace for tool_type 5: mFilePath goes through ImageUtil.getimage, the
                        // result is stored back into mFilePath, and uploadShiG sends it with
                        // attribute_01 as "age".
                        if (styleBean.getTool_type()==1){//1表示照片漫画
                            mFilePath=ImageUtil.getimage(mFilePath);
                            manhuaImage(mFilePath);
                        }else if (styleBean.getTool_type()==2){//黑白转色图
                            mFilePath=ImageUtil.getimage(mFilePath);
                            heibaiShangse(mFilePath);
                        } else if (styleBean.getTool_type()==4){//证件照
                            // The ID-photo path is the only one that sends mFilePath without first
                            // passing it through ImageUtil.getimage; it is uploaded as a multipart
                            // file, not Base64.
                            uploadZj(mFilePath);
                        }else if(styleBean.getTool_type()==5){ //时光
                            mFilePath=ImageUtil.getimage(mFilePath);
                            uploadShiG(mFilePath);
                        } else if (styleBean.getTool_type()==6){//性别转换
                            mFilePath=ImageUtil.getimage(mFilePath);
                            uploadSex(mFilePath);
                        }else if (styleBean.getTool_type()==7){//发型模版
                            mFilePath=ImageUtil.getimage(mFilePath);
                            uploadFaXing(mFilePath);
                        }
                    }

                    break;

            }
        }
    };

    private void initRewardAd() {
        // Everything ad-related is skipped when the SDK-init flag is false, so mTTAdNative stays
        // null and no banner request is made.
        if (SharePManager.getIS_INIT_SDK()){
            TTAdManager ttAdManager = TTAdManagerHolder.get();
            // Permissions are requested through the ad manager before the native ad object is
            // created; the banner loads only after mTTAdNative is assigned.
            TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
            mTTAdNative = ttAdManager.createAdNative(activity);
            loadCsjBannerAd();
        }
    }
    private void loadCsjBannerAd() {
        String adUnitId = getString(R.string.csj_banner_id);
        // The helper gets both banner containers from initView and the ad object created in
        // initRewardAd; the unit id comes from a string resource.
        TTBanneAdUtil ttBanneAdUtil = new TTBanneAdUtil(activity, bannerLay, bannerRLay,mTTAdNative);
        ttBanneAdUtil.loadExpressAd(adUnitId);
    }
    /**
     * 上传证件照
     */
    private void uploadZj(String filePath){
        // The loading dialog is shown before the request is built; dismissal happens only in
        // onError or onStatus.
        showLoad();
        try {
            File file = new File(filePath);// 创建文件
            // Builds a multipart part named "img" from the raw file, with the file name
            // URL-encoded as UTF-8; for example, "my pic.jpg" becomes "my+pic.jpg".
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("img", URLEncoder.encode(file.getName(), "utf-8"), requestBody);

            RxManager rxManager = new RxManager();
            RetrofitManager retrofitManager = RetrofitManager.getInstance();
            // The base address is set on the shared RetrofitManager instance before
            // getRequestService is called for this request.
            retrofitManager.setHEADER_URL("https://photo.api.example/lvjing_guangyin/");
            RxObserverListener<String> listener = new RxObserverListener<String>() {
                @Override
                public void onSuccess(String response) {
                    // Only a null response is screened out here; the Base64 uploads below also
                    // skip an empty string.
                    if (response!=null){
                        Intent intent = new Intent(activity, MakeResultActivity.class);
                        intent.putExtra("image_path",response);
                        intent.putExtra("image_type",1);
                        startActivity(intent);
                        finish();
                    }
                }
                @Override
                public void onError(Throwable ex) {
                    // The superclass error handling runs first; then the dialog is closed so the
                    // screen is usable again.
                    super.onError(ex);
                    if (loading!=null){
                        loading.dismiss();
                    }
                }
                @Override
                public void onStatus(ErrorBean errorBean) {
                    if (loading!=null){
                        loading.dismiss();
                    }
                    // Shows the server message, or a fixed fallback text when the message is
                    // empty.
                    ToastHelper.showCenterToast(TextUtils.isEmpty(errorBean.getMessage())?"操作完成":errorBean.getMessage());
                }
            };
            // The user id, attribute_01 and the size value (chicun, turned into a string by +"")
            // go with the image part; the subscription is handed to a new RxManager.
            rxManager.addObserver(retrofitManager.doRequest(retrofitManager.getRequestService().upLoadZhengj(body, SharePManager.getCachedUserid(),styleBean.getAttribute_01(),styleBean.getChicun()+""),listener));
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
    private void showLoad() {
        // Each call creates a new dialog and overwrites the field; an older dialog that is still
        // showing is not dismissed here.
        loading=new DialogCirLoading(activity);
        loading.showLoading();
    }

    /**
     * 对文件流进行编码
     * @param file
     * @return 返回文件流编码后的字符串
     */

    public String encodeFile(File file){
        // Stays empty when reading the file fails, so callers send an empty "img" value rather
        // than stopping.
        String base_string = "";
        try {
            byte[] bytes =FileUtils.readFileToByteArray(file);
            // Base64 output is 4 characters for every 3 input bytes, rounded up; a 10-byte file
            // gives 16 characters, and a 300 KB image about 400 KB of text.
            base_string = Base64.encodeBase64String(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base_string;
    }

    public String encodeFile(String filePath){
        // Convenience overload so the upload methods can pass mFilePath directly.
        return encodeFile(new File(filePath));
    }
    /**
     * 照片漫画
     * 上传照片
     * 参数：img:照片Base64值  aitype模版类型  id_user：id_user
     */
    private void manhuaImage(String filePath){
        showLoad();
        // The whole image is read into memory and Base64-encoded on the calling thread before the
        // request is built.
        String imgBase64 = encodeFile(filePath);
        Map<String,String> updateMap= new HashMap<>();
        updateMap.put("img",imgBase64);
        // attribute_01 from the bean selects the comic template sent as "aitype".
        updateMap.put("aitype",styleBean.getAttribute_01());
        updateMap.put("id_user",SharePManager.getCachedUserid());
        // Channel and app version come from string resources; every Base64 upload in this class
        // sends the same pair.
        updateMap.put("qudao",getString(R.string.youmeng_channel));
        updateMap.put("versions",getString(R.string.update_version));
        LogUtil.log("漫画"+updateMap.toString());
        RxManager rxManager = new RxManager();
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        retrofitManager.setHEADER_URL("https://photo.api.example/lvjing_guangyin/");
        RxObserverListener<String> listener = new RxObserverListener<String>() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)){
                    Intent intent = new Intent(activity, MakeResultActivity.class);
                    intent.putExtra("image_path",response);
                    intent.putExtra("image_type",1);
                    startActivity(intent);
                    finish();

                }
            }
            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                if (loading!=null){
                    loading.dismiss();
                }
            }
            @Override
            public void onStatus(ErrorBean errorBean) {
                if (loading!=null){
                    loading.dismiss();
                }
                ToastHelper.showCenterToast(TextUtils.isEmpty(errorBean.getMessage())?"操作完成":errorBean.getMessage());

            }
        };
        // Comic results open MakeResultActivity with image_type 1, the same value the ID-photo
        // path uses.
        rxManager.addObserver(retrofitManager.doRequest(retrofitManager.getRequestService().upLoadManHua(updateMap),listener));
    }

    /**
     * 黑白转色图
     */
    private void heibaiShangse(String filePath){
        showLoad();
        // The passed path is run through ImageUtil.getimage before encoding, so this tool sends
        // that result rather than filePath itself.
        String imgBase64 = encodeFile(ImageUtil.getimage(filePath));
        Map<String,String> updateMap= new HashMap<>();
        updateMap.put("img",imgBase64);
        updateMap.put("id_user",SharePManager.getCachedUserid());
        updateMap.put("qudao",getString(R.string.youmeng_channel));
        updateMap.put("versions",getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        retrofitManager.setHEADER_URL("https://photo.api.example/lvjing_guangyin/");
        RxObserverListener<String> listener = new RxObserverListener<String>() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)){
                    Intent intent = new Intent(activity, MakeResultActivity.class);
                    intent.putExtra("image_path",response);
                    // Colourised results are tagged with image_type 2.
                    intent.putExtra("image_type",2);
                    startActivity(intent);
                    finish();

                }
            }
            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                if (loading!=null){
                    loading.dismiss();
                }
            }
            @Override
            public void onStatus(ErrorBean errorBean) {
                if (loading!=null){
                    loading.dismiss();
                }
                ToastHelper.showCenterToast(TextUtils.isEmpty(errorBean.getMessage())?"操作完成":errorBean.getMessage());

            }
        };
        rxManager.addObserver(retrofitManager.doRequest(retrofitManager.getRequestService().upLoadHeiBai(updateMap),listener));
    }
    /**
     * If the read permission has already been granted, the dialog opens directly. Otherwise the
     * read permission is requested, and the dialog opens only if that request succeeds.
     */
    private void initStoragePermission() {
        if ((ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            // The listener runs showChooseDialog on grant; on denial it shows a toast and nothing
            // else happens.
            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                     showChooseDialog();
                }
                @Override
                public void onFailed(boolean neverAsk) {
                    ToastHelper.showCenterToast("未授权相关权限，该功能无法使用");
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE);
        }else {
            showChooseDialog();
        }
    }
    private void showChooseDialog() {
        // The dialog is shown first and the click callbacks are attached afterwards on the same
        // instance.
        DialogCamera dialogCamera= new DialogCamera(activity);
        dialogCamera.showCameraDialog();
        dialogCamera.setOnClick(new DialogCamera.OnClick() {
            @Override
            public void onChose() {
                // The album path needs no further check here, because initStoragePermission
                // already made sure the read permission was held before this dialog opened.
                chooseImage();
            }
            @Override
            public void onPaiz() {
                // The camera permission is checked only when the user picks the camera option, not
                // when the dialog opens.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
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

                }else {
                    openCamera();
                }
            }
        });
    }
    private void chooseImage() {
        // setCount(1) limits selection to one photo, so photos.get(0) is the only item the
        // callback reads; the puzzle menu is turned off.
        EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())
                .setPuzzleMenu(false)
                .setCount(1)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        LogUtil.log(isOriginal+"图片路径"+photos.get(0).path);
                        // A picked path that names no file is rejected with a toast.
                        String photoPath=photos.get(0).path;
                        File file = new File(photoPath);
                        if (file.exists()) {
                            toShow(photoPath);
                        }else {
                            ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
                        }
                    }
                    @Override
                    public void onCancel() {

                    }
                });
    }
    private void openCamera() {
        // The camera needs a FileProvider authority, taken here from the file_name string
        // resource.
        EasyPhotos.createCamera(activity, true).setFileProviderAuthority(getString(R.string.file_name))
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        LogUtil.log(isOriginal+"照片路径"+photos.get(0).path);
                        // Only an empty path is rejected here; whether the file exists is checked
                        // in toShow.
                        if (TextUtils.isEmpty(photos.get(0).path)) {
                            ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
                        }else {
                            toShow(photos.get(0).path);
                        }
                    }
                    @Override
                    public void onCancel() {

                    }
                });
    }
    private void toShow(String photoPath) {
        // The existence check is done again here because openCamera passes the raw camera path
        // straight in. Only a path that exists replaces mFilePath and the preview.
        File file = new File(photoPath);
        if (file.exists()){
            // Whatever is stored here is what the next confirm sends, and the preview is reloaded
            // from the same path so the two stay in step.
            mFilePath = photoPath;
            ImageUtil.loadImgZj(activity,photoPath,ivShow);
        }else {
            ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
        }
    }


    /**
     * AI性别转
     */
    private void uploadSex(String filePath) {
        // The request is built like the other Base64 uploads, but goes through RetrofitManagers
        // with a different base address.
        showLoad();

        String imgBase64 = encodeFile(filePath);
        // Logs only the length of the encoded text, for example 16 for a 10-byte file, not the
        // text itself.
        LogUtil.log("文件长度" + imgBase64.length());
        Map<String, String> updateMap = new HashMap<>();
        // attribute_01 carries the target gender for this tool.
        updateMap.put("gender",styleBean.getAttribute_01());
        updateMap.put("img", imgBase64);
        updateMap.put("id_user", SharePManager.getCachedUserid());
        updateMap.put("qudao", getString(R.string.youmeng_channel));
        updateMap.put("versions", getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        // RetrofitManagers is a separate singleton from RetrofitManager; tool types 5, 6 and 7 all
        // use it.
        RetrofitManagers retrofitManager = RetrofitManagers.getInstance();
        retrofitManager.setHEADER_URL("https://face.api.example/lvjing_guangyin/");
        RxObserverListener<String> listener = new RxObserverListener<String>() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    Intent intent = new Intent(activity, MakeResultActivity.class);
                    intent.putExtra("image_path", response);
                    // The result screen gets the bean's tool_type as image_type, so a gender
                    // result arrives as 6.
                    intent.putExtra("image_type", styleBean.getTool_type());
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                if (loading != null) {
                    loading.dismiss();
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                if (loading != null) {
                    loading.dismiss();
                }
                ToastHelper.showCenterToast(TextUtils.isEmpty(errorBean.getMessage()) ? "操作完成" : errorBean.getMessage());
            }
        };
        rxManager.addObserver(retrofitManager.doRequest(retrofitManager.getRequestService().upLoadSex(updateMap), listener));
    }

    /**
     * 发型换
     */
    private void uploadFaXing(String filePath) {
        showLoad();

        // Same shape as uploadSex except for the template key and the service method.
        String imgBase64 = encodeFile(filePath);
        LogUtil.log("文件长度" + imgBase64.length());
        Map<String, String> updateMap = new HashMap<>();
        // attribute_01 is sent as "img_template" to pick the hairstyle.
        updateMap.put("img_template",styleBean.getAttribute_01());
        updateMap.put("img", imgBase64);
        updateMap.put("id_user", SharePManager.getCachedUserid());
        updateMap.put("qudao", getString(R.string.youmeng_channel));
        updateMap.put("versions", getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManager = RetrofitManagers.getInstance();
        retrofitManager.setHEADER_URL("https://face.api.example/lvjing_guangyin/");
        RxObserverListener<String> listener = new RxObserverListener<String>() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    Intent intent = new Intent(activity, MakeResultActivity.class);
                    intent.putExtra("image_path", response);
                    // Hairstyle results arrive at the result screen with image_type 7.
                    intent.putExtra("image_type", styleBean.getTool_type());
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                if (loading != null) {
                    loading.dismiss();
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                if (loading != null) {
                    loading.dismiss();
                }
                ToastHelper.showCenterToast(TextUtils.isEmpty(errorBean.getMessage()) ? "操作完成" : errorBean.getMessage());
            }
        };
        // Only huanFaXing distinguishes this request from the gender and age uploads.
        rxManager.addObserver(retrofitManager.doRequest(retrofitManager.getRequestService().huanFaXing(updateMap), listener));
    }

    /**
     * 时光
     */
    private void uploadShiG(String filePath) {
        showLoad();

        // Gets the path that ImageUtil.getimage already returned in the click handler, because
        // tool_type 5 converts it before calling here.
        String imgBase64 = encodeFile(filePath);
        LogUtil.log("文件长度" + imgBase64.length());
        Map<String, String> updateMap = new HashMap<>();
        // attribute_01 is sent as "age" to pick the target age.
        updateMap.put("age",styleBean.getAttribute_01());
        updateMap.put("img", imgBase64);
        updateMap.put("id_user", SharePManager.getCachedUserid());
        updateMap.put("qudao", getString(R.string.youmeng_channel));
        updateMap.put("versions", getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManager = RetrofitManagers.getInstance();
        retrofitManager.setHEADER_URL("https://face.api.example/lvjing_guangyin/");
        RxObserverListener<String> listener = new RxObserverListener<String>() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    Intent intent = new Intent(activity, MakeResultActivity.class);
                    intent.putExtra("image_path", response);
                    // Age results reach the result screen with image_type 5.
                    intent.putExtra("image_type", styleBean.getTool_type());
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                if (loading != null) {
                    loading.dismiss();
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                if (loading != null) {
                    loading.dismiss();
                }
                ToastHelper.showCenterToast(TextUtils.isEmpty(errorBean.getMessage()) ? "操作完成" : errorBean.getMessage());
            }
        };
        // Like the other uploads, the observer goes to a new local RxManager each call; the
        // manager is not kept in a field.
        rxManager.addObserver(retrofitManager.doRequest(retrofitManager.getRequestService().upLoadShig(updateMap), listener));
    }
}
