/*
 * Stand-in for the EasyPhotos photo-picker library (com.huantansheng.easyphotos.EasyPhotos): only the
 * entry points the app calls. The album asks the system picker for one image, the camera asks the
 * system camera app for one photo (see builder.AlbumBuilder).
 */
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Context;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public final class EasyPhotos {

    private EasyPhotos() {
    }

    // 库会预加载相册，这里没有可预加载的内容
    public static void preLoad(Context context) {
    }

    // 相册：选一张图片（isShowCamera、isVideo 在此不起作用）
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean isVideo, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, false);
    }

    // 相机：拍一张照片（需 setFileProviderAuthority）
    public static AlbumBuilder createCamera(Activity activity, boolean isVideo) {
        return new AlbumBuilder(activity, true);
    }
}
