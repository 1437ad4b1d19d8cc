/*
 * Lets the user crop the image whose path arrives in the "image_path" extra, saves the crop as a
 * PNG under the external storage Images folder, and hands the saved path back to the caller.
 * Confirming crops and saves, shows a loading dialog, then posts a delayed task that closes the
 * dialog and finishes with result 200. onDestroy drops that task if the screen goes away first.
 */
package com.ixvatra.guangyin.atytool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;
import com.ixvatra.guangyin.utils.dialogutil.DialogLoading;
import com.ixvatra.guangyin.utils.network.DateUtils;
import com.ixvatra.guangyin.views.CropView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪
 */

public class CropImgAty extends BaseActivity implements View.OnClickListener {
    CropView ivCrop;
    private Activity activity;
    /**
     * Runs the delayed result task; onDestroy removes anything still posted and then sets this to
     * null.
     */
    private Handler handler = new Handler();
    /**
     * Set by the confirm click before the task is posted, then read by the task; it is null when
     * saving failed.
     */
    private String cropPath;
    DialogLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        activity = this;
        AppUtil.setBarTextColor(this, true);
        RelativeLayout backLay = findViewById(R.id.back_lay);
        ivCrop = findViewById(R.id.cropimage);
        backLay.setOnClickListener(this);
        String imagePath = getIntent().getStringExtra("image_path");

        // With an empty path the crop view gets no drawable; the 1080 and 640 values are passed to
        // it as they are.
        if (!TextUtils.isEmpty(imagePath)) {
            Drawable drawable = Drawable.createFromPath(imagePath);
            ivCrop.setDrawable(drawable, 1080, 640);
        }
        TextView tvCrop = findViewById(R.id.confirm_crop_tv);
        tvCrop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                finish();
                break;

            case R.id.confirm_crop_tv:
                Bitmap bitmap = ivCrop.getCropImage();
                cropPath = saveImage("三联_" + DateUtils.currentTime(), bitmap);
                // The dialog is created on the first confirm and reused on later ones.
                if (loading != null)
                    loading.showLoading();
                else {
                    loading = new DialogLoading(activity);
                    loading.showLoading();
                }
                // The result is returned 1200 ms later rather than at once, so the loading dialog
                // stays up for that time.
                handler.postDelayed(runnable, 1200);
                break;
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (loading != null)
                loading.dismiss();
            Intent data = new Intent(activity, SanLianAty.class);
            data.putExtra("data", cropPath);
            // Result code 200 carries the path under "data"; the caller receives null there when
            // saveImage failed.
            setResult(200, data);
            finish();
        }
    };

    /**
     * Writes bmp to the Images folder under external storage as name plus ".png" and returns its
     * absolute path, or null after an IOException, which is only printed. PNG is lossless, so the
     * quality value of 100 has no effect.
     */
    public String saveImage(String name, Bitmap bmp) {
        String sdCardDir = Environment.getExternalStorageDirectory() + "/Images/";
        File appDir = new File(sdCardDir);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = name + ".png";
        File newfile = new File(appDir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(newfile);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return newfile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setContentView(R.layout.view_null);
        // Removing the posted task stops a pending run from calling setResult and finish on a
        // destroyed activity; the null checks make a second call harmless.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler = null;
            runnable = null;
        }
    }

}
