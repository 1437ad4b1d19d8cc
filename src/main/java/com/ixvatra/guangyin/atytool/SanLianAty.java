/*
 * Lets the user pick an image from the gallery, sends it to CropImgAty for cropping, previews the
 * cropped result and, for logged-in VIP users, passes it on to MakeLianAty. Gallery picks use
 * request code 2. The crop and make screens both use request code 100, and their results are told
 * apart only by result code: 200 brings a new cropped path, and 102 with data "1" clears it. The
 * shared field cropPath links the steps: it is set by a crop result, and the make button refuses
 * to continue while it is blank.
 */
package com.ixvatra.guangyin.atytool;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.aty.LoginActivity;
import com.ixvatra.guangyin.aty.VipAty;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.utils.TongJiUtil;
import com.ixvatra.guangyin.utils.adutil.TTAdManagerHolder;
import com.ixvatra.guangyin.utils.adutil.TTBanneAdUtil;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;
import com.ixvatra.guangyin.utils.baseutils.PickUtils;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.ixvatra.guangyin.utils.baseutils.ToastHelper;
import com.ixvatra.guangyin.utils.imageutil.ImageUtil;
import com.ixvatra.guangyin.utils.permission.PermissionUtil;

import java.io.File;

public class SanLianAty extends BaseActivity implements View.OnClickListener {
    private Activity activity;
    private FrameLayout bannerLay;
    private RelativeLayout bannerRLay;
    private TTAdNative mTTAdNative;
    private ImageView showIv;
    private TextView tvWarn;
    /**
     * Starts empty, so the make button shows a toast instead of opening MakeLianAty until a crop
     * result with code 200 arrives; it is reset to empty when a 102 result carries "1".
     */
    private String cropPath="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sanlian);
        activity=this;
        AppUtil.setBarTextColor(activity,true);
        RelativeLayout chooseLay=findViewById(R.id.choose_pic_lay);
        RelativeLayout backLay=findViewById(R.id.back_lay);
        TextView toMackPic=findViewById(R.id.to_mack_pic);
        bannerLay=findViewById(R.id.csj_ad_container);
        bannerRLay=findViewById(R.id.csj_rel_lay);
        // Records a statistics event under this key each time the screen is created.
        TongJiUtil.clickMenu(activity,"pre_sanlian_fengmian");
        showIv=findViewById(R.id.show_iv);
        tvWarn=findViewById(R.id.tv_warn);

        chooseLay.setOnClickListener(this);
        toMackPic.setOnClickListener(this);
        backLay.setOnClickListener(this);

        // The banner loads only when the SDK-initialised flag is set; otherwise mTTAdNative stays
        // null and the banner containers stay empty.
        initRewardAd();
    }
    private void initRewardAd(){
        if(SharePManager.getIS_INIT_SDK()){
            TTAdManager ttAdManager = TTAdManagerHolder.get();
            TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
            mTTAdNative = ttAdManager.createAdNative(activity);

            loadCsjBannerAd();
        }
    }
    private void loadCsjBannerAd(){
        String codeId=getString(R.string.csj_banner_id);
        // The helper gets both banner containers and the ad-native instance made in initRewardAd,
        // so it must only be built after that instance exists; the placement id comes from a
        // string resource.
        TTBanneAdUtil ttBanneAdUtil=new TTBanneAdUtil(activity,bannerLay,bannerRLay,mTTAdNative);
        ttBanneAdUtil.loadExpressAd(codeId);
    }
    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.back_lay){
            finish();
        }else if(id==R.id.choose_pic_lay){
            initPermission();
        }else if(id==R.id.to_mack_pic){
            // An empty cached user id means nobody is logged in, so the login screen is opened
            // with extra type=1 and nothing else is checked.
            if(TextUtils.isEmpty(SharePManager.getCachedUserid())){
                toOther(LoginActivity.class);
            }else {
                // Only a cached VIP value of exactly 1 counts as VIP. Spaces are stripped before
                // the emptiness test, so a cropPath of " " is treated as empty and produces the
                // toast instead of an intent.
                if(SharePManager.getCachedVip()==1){
                    if(!TextUtils.isEmpty(cropPath.replace(" ",""))){
                        Intent intent=new Intent(activity,MakeLianAty.class);
                        intent.putExtra("image_path",cropPath);
                        startActivityForResult(intent,100);
                    }else {
                        ToastHelper.showCenterToast("请先上传要修剪的图片");
                    }
                }else {
                    // For non-VIP users with a positive xingcount, a toast says the feature has no
                    // free trial; with a count of zero or less, the VIP screen opens instead.
                    if(SharePManager.getCache_xingcount()>0){
                        ToastHelper.showCenterToast("该功能未提供免费试用\n请开通会员后使用");
                    }else {
                        toOther(VipAty.class);
                    }
                }
            }
        }
    }
    /**
     * Every screen opened through here receives the int extra "type" = 1.
     */
    private void toOther(Class clz){
        Intent intent=new Intent(activity,clz);
        intent.putExtra("type",1);
        startActivity(intent);
    }
    private void initPermission() {
        // If the permission is already granted, the album opens at once. Otherwise PermissionUtil
        // asks for the permission passed below; the album opens only on success, and any refusal
        // shows a toast whatever the value of never.
        int permissionCheck = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    openAlbum();
                }

                @Override
                public void onFailed(boolean never) {
                    ToastHelper.showCenterToast("未授权相关权限，该功能无法使用");
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE);
        }else {
            openAlbum();
        }
    }
    private void openAlbum(){
        // The picker returns a content Uri for any openable image, and the result arrives in
        // onActivityResult under request code 2.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 2);
    }
    /**
     * Holds the path resolved from the last gallery pick; it is cleared at the start of every
     * successful pick result.
     */
    String mFilePath;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==2&&resultCode==RESULT_OK){
            if(data==null){
                return;
            }
            Uri uri = data.getData();
            // Clearing first means a Uri that cannot be resolved leaves the path empty rather than
            // keeping the previous pick.
            mFilePath="";
            if (uri != null) {
                // PickUtils turns the Uri into a file path; an empty result ends handling
                // silently, with no toast.
                String path = PickUtils.getPath(activity, uri);
                if(!TextUtils.isEmpty(path)){
                    // If the path does not exist, the error toast is shown.
                    mFilePath=path;
                    File file=new File(mFilePath);
                    if(file.exists()){
                        Intent intent=new Intent(activity,CropImgAty.class);
                        intent.putExtra("image_path",mFilePath);
                        startActivityForResult(intent,100);
                    }else {
                        ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
                    }
                }
            }
        }else if(requestCode==100&&resultCode==102){
            if(data!=null){
                if("1".equals(data.getStringExtra("data"))){
                    showIv.setVisibility(View.GONE);
                    tvWarn.setVisibility(View.VISIBLE);
                    cropPath="";
                }
            }
        }else if(requestCode==100&&resultCode==200){
            if(data!=null){
                cropPath=data.getStringExtra("data");
                if(TextUtils.isEmpty(cropPath.replace(" ",""))){
                    ToastHelper.showCenterToast("选择文件错误，请重新选择");
                }else {
                    File cropFile=new File(cropPath);
                    if(cropFile.exists()){
                        showIv.setVisibility(View.VISIBLE);
                        tvWarn.setVisibility(View.GONE);
                        ImageUtil.loadImgZj(activity,cropPath,showIv);
                    }
                }
            }
        }
    }
}
