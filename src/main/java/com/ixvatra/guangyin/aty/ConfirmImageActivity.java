/*
 * Lets the user replace a style's image with one picked from the album or taken with the camera,
 * then uploads it to a processing backend chosen by the style's tool type. The string the server
 * returns is passed to MakeResultActivity. The StyleBean from the choose_bean intent extra
 * supplies the default path, the tool type and the attribute sent with each upload. Control runs
 * from the rechoose title through the storage permission, the source dialog, the camera permission
 * when shooting, and then toNext, which picks one of four upload methods. Each upload shows the
 * loading dialog held in a field so its callbacks can dismiss it.
 */
package com.ixvatra.guangyin.aty;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.atymain.MainActivity;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.base.GlideEngine;
import com.ixvatra.guangyin.bean.StyleBean;
import com.ixvatra.guangyin.utils.baseutils.AppManager;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;
import com.ixvatra.guangyin.utils.baseutils.LogUtil;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.ixvatra.guangyin.utils.baseutils.ToastHelper;
import com.ixvatra.guangyin.utils.dialogutil.DialogCamera;
import com.ixvatra.guangyin.utils.dialogutil.DialogCirLoading;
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

public class ConfirmImageActivity extends BaseActivity implements View.OnClickListener {

    private Activity activity;
    private String mFilePath = "";
    /**
     * Overwritten by every showLoad call, so the callbacks dismiss whichever dialog was created
     * most recently.
     */
    private DialogCirLoading loading;
    private StyleBean styleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_image);
        activity = this;
        AppUtil.setBarTextColor(this, true);
        // Must be present: onCreate calls getImg_path on it straight away, and every upload reads
        // its tool type and attribute.
        styleBean = (StyleBean) getIntent().getSerializableExtra("choose_bean");
        TextView rechoose = findViewById(R.id.rechoose_title_tv);
        RelativeLayout backLay = findViewById(R.id.back_lay);
        RelativeLayout backAppLay = findViewById(R.id.back_main_lay);

        rechoose.setOnClickListener(this);
        backLay.setOnClickListener(this);

        // The style's own image path stays the default until toNext stores a newly chosen file
        // that exists.
        mFilePath = styleBean.getImg_path(); // 设置默认本地图片
        backAppLay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the three views registered in onCreate reach this switch; any other id matches no
        // case and does nothing.
        switch (view.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.back_main_lay:
                toMain();
                break;
            case R.id.rechoose_title_tv:
                initStoragePermission();
                break;
        }
    }

    private void toMain() {
        // AppManager is asked to finish the other activities it tracks, but not this one. This
        // activity stays alive until MainActivity has been started, then finishes too.
        AppManager.getInstance().finishOtherActivity(ConfirmImageActivity.class);
        startActivity(new Intent(activity, MainActivity.class));
        finish();
    }

    /**
     * 编码文件
     *
     * @param file 文件
     * @return 编码后的文件
     */
    public String encodeFile(File file) {
        // Starts empty, so an IOException while reading returns an empty string instead of
        // propagating, and the caller uploads an empty img value.
        String base64EncoderStr = "";
        try {
            // Reads the whole file into memory. Base64 turns every 3 bytes into 4 characters, so a
            // 3 MB photo becomes a string of about 4 MB.
            byte[] byteData = FileUtils.readFileToByteArray(file);
            base64EncoderStr = Base64.encodeBase64String(byteData);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64EncoderStr;
    }

    public String encodeFile(String path) {
        return encodeFile(new File(path));
    }


    /**
     * 显示loading
     */
    private void showLoad() {
        // A new dialog is built on each call and replaces the previous reference in the field.
        loading = new DialogCirLoading(activity);
        loading.showLoading();
    }

    /**
     * 使用rxjava和retrofit进行网络请求
     */
    private void uploadShiG(String filePath) {
        // Age upload: the photo is sent Base64-encoded under img, with attribute_01 under the key
        // age, to the tengxun host through RetrofitManagers.
        showLoad();
        String encodeBase = encodeFile(filePath);
        LogUtil.log("文件长度" + encodeBase.length());
        Map<String, String> map = new HashMap<>();
        map.put("age", styleBean.getAttribute_01());
        map.put("img", encodeBase);
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofit = RetrofitManagers.getInstance();
        // The base URL is set on the shared singleton just before the service is fetched.
        // uploadSex points the same RetrofitManagers instance at the same host, while uploadImage
        // and uploadZj use the separate RetrofitManager with the paizhao host.
        retrofit.setHEADER_URL("https://tengxun.service.example/lvjing_guangyin/");
        rxManager.addObserver(retrofit.doRequest(
                retrofit.getRequestService().upLoadShig(map),
                new RxObserverListener<String>() {
                    @Override
                    public void onSuccess(String object) {
                        // Only a non-empty response moves on: it is passed as image_path along
                        // with the tool type, and this activity then finishes without dismissing
                        // the dialog itself.
                        if (!TextUtils.isEmpty(object)) {
                            // 拿到照片路径；跳转到结果页面
                            Intent intent = new Intent(activity, MakeResultActivity.class);
                            intent.putExtra("image_path", object);
                            intent.putExtra("image_type", styleBean.getTool_type());
                            startActivity(intent);
                            // Finishing here removes this screen from the back stack, so going
                            // back from the result screen does not return to it.
                            finish();
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {
                        if (loading != null) {
                            loading.dismiss();
                        }
                        // Fallback toast text, shown when the status message is null or empty; any
                        // non-empty server message replaces it.
                        String errorText = "操作完成";
                        if (!TextUtils.isEmpty(errorBean.getMessage())) {
                            errorText = errorBean.getMessage();
                        }
                        ToastHelper.showCenterToast(errorText);

                    }


                    @Override
                    public void onError(Throwable e) {
                        // The base listener's onError runs first; this override only adds
                        // dismissing the loading dialog and shows no toast.
                        super.onError(e);
                        if (loading != null) {
                            loading.dismiss();
                        }

                    }

                }
        ));

    }

    /**
     * Sends the Base64 photo under img, with attribute_01 under aitype, to the paizhao host
     * through RetrofitManager, using the same success and failure handling as the other uploads.
     */
    private void uploadImage(String filePath) {
        showLoad(); // 漫画
        String encodeBase = encodeFile(filePath);
        Map map = new HashMap<>();
        map.put("img", encodeBase);
        map.put("aitype", styleBean.getAttribute_01());
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version));
        // The logged map includes the full Base64 image string, so its length grows with the photo
        // size.
        LogUtil.log("漫画" + map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        retrofitManager.setHEADER_URL("https://paizhao.service.example/lvjing_guangyin/");
        rxManager.addObserver(retrofitManager.doRequest(
                retrofitManager.getRequestService().upLoadManHua(map),
                new RxObserverListener<String>() {

                    @Override
                    public void onSuccess(String object) {
                        if (!TextUtils.isEmpty(object)) {
                            // 拿到照片路径；跳转到结果页面
                            Intent intent = new Intent(activity, MakeResultActivity.class);
                            intent.putExtra("image_path", object);
                            intent.putExtra("image_type", styleBean.getTool_type());
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {
                        if (loading != null) {
                            loading.dismiss();
                        }
                        String errorText = "操作完成";
                        if (!TextUtils.isEmpty(errorBean.getMessage())) {
                            errorText = errorBean.getMessage();
                        }
                        ToastHelper.showCenterToast(errorText);

                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (loading != null) {
                            loading.dismiss();
                        }
                    }

                }
        ));

    }


    /**
     * Gender upload: same flow and host as uploadShiG. It differs only in sending attribute_01
     * under the key gender and calling upLoadSex.
     */
    private void uploadSex(String filePath) {
        showLoad();
        String encodeBase = encodeFile(filePath);
        LogUtil.log("文件长度" + encodeBase.length());
        Map<String, String> map = new HashMap<>();
        map.put("gender", styleBean.getAttribute_01());
        map.put("img", encodeBase);
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofit = RetrofitManagers.getInstance();
        retrofit.setHEADER_URL("https://tengxun.service.example/lvjing_guangyin/");
        rxManager.addObserver(retrofit.doRequest(
                retrofit.getRequestService().upLoadSex(map),
                new RxObserverListener<String>() {

                    @Override
                    public void onSuccess(String object) {
                        if (!TextUtils.isEmpty(object)) {
                            // 拿到照片路径；跳转到结果页面
                            Intent intent = new Intent(activity, MakeResultActivity.class);
                            intent.putExtra("image_path", object);
                            intent.putExtra("image_type", styleBean.getTool_type());
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {
                        if (loading != null) {
                            loading.dismiss();
                        }
                        String errorText = "操作完成";
                        if (!TextUtils.isEmpty(errorBean.getMessage())) {
                            errorText = errorBean.getMessage();
                        }
                        ToastHelper.showCenterToast(errorText);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (loading != null) {
                            loading.dismiss();
                        }
                    }
                }
        ));

    }


    /**
     * ID-photo upload: unlike the other three, it sends the file as a multipart part instead of
     * Base64 inside a map. The user id, attribute_01 and the literal "1" are passed as separate
     * request arguments.
     */
    private void uploadZj(String filePath) {
        showLoad();
        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(filePath));
            // The form field is img, and the filename is the file name URL-encoded as UTF-8, so
            // "my photo.jpg" is sent as "my+photo.jpg".
            MultipartBody.Part body = MultipartBody.Part.createFormData("img", URLEncoder.encode(new File(filePath).getName(), "utf-8"), requestBody);
            RxManager rxManager = new RxManager();
            RetrofitManager retrofitManager = RetrofitManager.getInstance();
            retrofitManager.setHEADER_URL("https://paizhao.service.example/lvjing_guangyin/");
            rxManager.addObserver(retrofitManager.doRequest(
                    retrofitManager.getRequestService().upLoadZhengj(body, SharePManager.getCachedUserid(), styleBean.getAttribute_01(), "1"),
                    new RxObserverListener<String>() {

                        @Override
                        public void onSuccess(String object) {
                            if (object != null && !object.isEmpty()) {
                                Intent intent = new Intent(activity, MakeResultActivity.class);
                                intent.putExtra("image_path", object);
                                intent.putExtra("image_type", styleBean.getTool_type());
                                startActivity(intent);
                                finish();
                            }
                        }

                        @Override
                        public void onStatus(ErrorBean errorBean) {
                            if (loading != null) {
                                loading.dismiss();
                            }
                            String errorText = "操作完成";
                            if (!TextUtils.isEmpty(errorBean.getMessage())) {
                                errorText = errorBean.getMessage();
                            }
                            ToastHelper.showCenterToast(errorText);

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (loading != null) {
                                loading.dismiss();
                            }
                        }

                    }
            ));
        } catch (Exception e) {
            // Any exception while building or starting the request is only printed, and no request
            // is sent.
            e.printStackTrace();
        }


    }


    private void initStoragePermission() {
        // Storage read access is checked before the source dialog appears, whichever source the
        // user then picks. When access is already granted, the dialog opens immediately.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    showChooseDialog();
                }

                @Override
                public void onFailed(boolean isForever) {
                    // Both temporary and permanent denials only show a toast; isForever is not
                    // read.
                    ToastHelper.showCenterToast("未授权相关权限，该功能无法使用");
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            showChooseDialog();
        }
    }


    private void showChooseDialog() {
        DialogCamera dialogCamera = new DialogCamera(activity);
        dialogCamera.showCameraDialog();
        dialogCamera.setOnClick(new DialogCamera.OnClick() {
            @Override
            public void onChose() {
                chooseImage();
            }

            @Override
            public void onPaiz() {
                // Camera access is requested only when the user chooses to shoot, after storage
                // access has already been granted.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                        @Override
                        public void onSucceed() {
                            openCamera();
                        }

                        @Override
                        public void onFailed(boolean isForever) {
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
     * Opens the EasyPhotos album with a count of one and the puzzle menu off, so only index 0 of
     * the result is read.
     */
    private void chooseImage() {
        // 图片
        EasyPhotos.createAlbum(ConfirmImageActivity.this, false, false, GlideEngine.getInstance())
                .setPuzzleMenu(false)
                .setCount(1)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        LogUtil.log(isOriginal + "图片路径" + photos.get(0).path);
                        String filePath = photos.get(0).path;
                        File file = new File(filePath);
                        // This existence check repeats the one in toNext, so a missing file shows
                        // the same toast either way.
                        if (file.exists()) {
                            toNext(filePath);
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
     * Opens the camera with the FileProvider authority from the file_name string. Unlike
     * chooseImage, it only checks that the returned path is non-empty and leaves the existence
     * check to toNext.
     */
    private void openCamera() {
        // 照相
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
     * Records the new path and uploads it with the style's tool type. If the file is missing, the
     * previous mFilePath is kept.
     */
    private void toNext(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            this.mFilePath = filePath;
            // Tool types 1, 4, 5 and 6 each pick one upload. Any other type stores the path but
            // sends nothing and shows no message. For example, type 4 sends the file as multipart
            // through uploadZj.
            if (styleBean.getTool_type() == 1) {//漫画
                uploadImage(mFilePath);
            } else if (styleBean.getTool_type() == 4) {//证件照
                uploadZj(mFilePath);
            } else if (styleBean.getTool_type() == 5) {//时光
                uploadShiG(mFilePath);
            } else if (styleBean.getTool_type() == 6) {//性别转换
                uploadSex(mFilePath);
            }
        } else {
            ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
        }
    }


}
