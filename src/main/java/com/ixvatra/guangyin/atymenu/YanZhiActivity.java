/*
 * Shows a photo to be rated, lets the user retake it with the camera, and uploads it, then opens
 * YanZhiResultActivity with the answer. The starting path comes in the choose_img extra and is
 * kept in mFilePath. A retaken photo replaces it only if its file exists. On confirm, uploadYanzhi
 * shows a loading dialog, compresses the image through ImageUtil, Base64-encodes it with
 * encodeFile and posts it with the cached user id, channel and version. Success passes the path
 * and the result bean on and closes this screen; failures dismiss the dialog.
 */
package com.ixvatra.guangyin.atymenu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.atymain.MainActivity;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.bean.YanzhiBean;
import com.ixvatra.guangyin.utils.baseutils.AppManager;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;
import com.ixvatra.guangyin.utils.baseutils.LogUtil;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.ixvatra.guangyin.utils.baseutils.ToastHelper;
import com.ixvatra.guangyin.utils.dialogutil.DialogCirLoading;
import com.ixvatra.guangyin.utils.imageutil.ImageUtil;
import com.ixvatra.guangyin.utils.network.ErrorBean;
import com.ixvatra.guangyin.utils.network.RetrofitManagers;
import com.ixvatra.guangyin.utils.network.RxManager;
import com.ixvatra.guangyin.utils.network.RxObserverListener;
import com.ixvatra.guangyin.utils.permission.PermissionUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.codec.binary.Base64;

// 颜值检测的页面
public class YanZhiActivity extends BaseActivity {

    private Activity activity;
    /**
     * styleImg is the path received as choose_img. mFilePath starts from it and is the path later
     * uploaded and passed on.
     */
    private String styleImg;
    /**
     * Created anew by each showLoad call and dismissed by the error and status callbacks.
     */
    private DialogCirLoading loading;
    private ImageView ivShow;

    // 要上传的照片的路径用
    private String mFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yan_zhi);
        activity = this;
        AppUtil.setBarTextColor(this, true);
        AppUtil.setStatusBarDra(activity,R.color.white);

        initView();
        initData();
    }

    private void initView() {
        ImageView backIv = findViewById(R.id.back_iv);
        ImageView closeIv = findViewById(R.id.close_iv);
        TextView nextTv = findViewById(R.id.confirm_sync_btn);


        backIv.setOnClickListener(click);

        closeIv.setOnClickListener(click);

        nextTv.setOnClickListener(click);

        ivShow = findViewById(R.id.chose_img_iv);
        TextView reUpTv = findViewById(R.id.re_up_tv);
        reUpTv.setOnClickListener(click);

    }



    private void initData() {
        styleImg = getIntent().getStringExtra("choose_img");
        // Without the choose_img extra, mFilePath stays null and confirm does nothing until a
        // photo is taken.
        if (styleImg != null) {

            mFilePath = styleImg;
            ImageUtil.loadImgZj(activity, styleImg, ivShow);

        }
    }

    private void showLoad() {

        loading = new DialogCirLoading(activity);
        loading.showLoading();

    }

    /**
     * Reads the whole file into memory and returns it as Base64. On an IOException it prints the
     * trace and returns the empty string, which uploadYanzhi still sends as img.
     */
    public String encodeFile(File file) {
        String fileContent = "";
        try {
            byte[] buffer = FileUtils.readFileToByteArray(file);
            fileContent = Base64.encodeBase64String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileContent;
    }

    public String encodeFile(String filePath) {
        return encodeFile(new File(filePath));
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.back_iv:

                    finish();
                    break;

                case R.id.close_iv:
                    // Hands MainActivity.class to AppManager.finishOtherActivity rather than
                    // calling finish() on this screen alone.
                    AppManager.getInstance().finishOtherActivity(MainActivity.class);
                    break;

                case R.id.confirm_sync_btn:

                    // mFilePath is null when the screen opened without an image and no photo has
                    // been taken yet.
                    if (mFilePath != null) {

                            uploadYanzhi(mFilePath);

                    }
                    break;

                case R.id.re_up_tv:

                    // Re-upload means retaking with the camera. CAMERA permission is requested
                    // first, and a refusal only shows a toast.
                    requestCamera();
                    break;
            }
        }
    };

    private void requestCamera() {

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

    // 开启相机
    private void openCamera() {

        EasyPhotos.createCamera(activity, true)
                .setFileProviderAuthority(getString(R.string.file_name))
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {

                        LogUtil.log(isOriginal + "照片路径" + photos.get(0).path);

                        // An empty path is rejected here; toShow then checks that the file exists.
                        if (TextUtils.isEmpty(photos.get(0).path)) {

                            ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
                        } else {
                            toShow(photos.get(0).path);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }

    // 显示照片
    private void toShow(String imagePath) {

        // Only an existing file replaces mFilePath, so a failed capture keeps the previous photo
        // for upload.
        if (new File(imagePath).exists()) {

            mFilePath = imagePath;
            ImageUtil.loadImgZj(activity, imagePath, ivShow);
        } else {

            ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
        }


    }

    // 上传照片请求颜值结果
    private void uploadYanzhi(String filePath) {

        showLoad();
        // The compressed copy is what gets encoded and sent. mFilePath, the uncompressed original,
        // is what the result screen receives.
        String compressedPath = ImageUtil.getimage(filePath);
        String imgBase64 = encodeFile(compressedPath);

        LogUtil.log("文件长度"+imgBase64.length() );
        Map<String, String> params = new HashMap<>();
        params.put("img", imgBase64);
        params.put("id_user", SharePManager.getCachedUserid());
        params.put("qudao", getString(R.string.youmeng_channel));
        params.put("versions", getString(R.string.update_version));

        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();

        // The base URL is set on the shared RetrofitManagers instance just before the service is
        // fetched from it, so this request goes to that host.
        retrofitManagers.setHEADER_URL("https://photo-api.example/filter_app/");

        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().upLoadYanZhi(params), new RxObserverListener<YanzhiBean>() {
            @Override
            public void onSuccess(YanzhiBean loadBean) {

                if (loadBean != null) {
                    // The result screen gets the image path and the parsed bean; calling finish()
                    // takes this screen off the back stack.
                    Intent intent = new Intent(activity, YanZhiResultActivity.class);
                    intent.putExtra("image_path", mFilePath);
                    intent.putExtra("result_bean", loadBean);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Keeps the base error handling through super and adds only dismissing the dialog.
                super.onError(e);
                if (loading != null) {
                    loading.dismiss();
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                if (loading != null) {
                    loading.dismiss();
                }

                // The server's status message is shown as is, with a fixed text when it is empty.
                ToastHelper.showCenterToast(TextUtils.isEmpty(errorBean.getMessage()) ? "操作完成" : errorBean.getMessage());
            }

        }));
    }
}
