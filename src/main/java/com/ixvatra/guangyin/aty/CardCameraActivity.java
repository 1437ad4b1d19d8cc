/*
 * Opens the EasyPhotos camera as soon as the activity is created, passing the FileProvider
 * authority read from the file_name string resource. When a capture returns, only the first
 * photo's path and the original flag are logged. A cancelled capture does nothing.
 */
package com.ixvatra.guangyin.aty;

import android.app.Activity;
import android.os.Bundle;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.utils.baseutils.LogUtil;

import java.util.ArrayList;

/**
 * @description 证件照拍照
 */

public class CardCameraActivity extends BaseActivity {

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_camera);
        activity = this;
        EasyPhotos.createCamera(this, true)
                .setFileProviderAuthority(getString(R.string.file_name))
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        LogUtil.log(isOriginal + "照片路径" + photos.get(0).path);
                    }

                    @Override
                    public void onCancel() {
                    }
                });

    }


}
