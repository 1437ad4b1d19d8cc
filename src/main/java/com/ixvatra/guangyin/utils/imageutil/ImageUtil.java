package com.ixvatra.guangyin.utils.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixvatra.guangyin.base.MyApp;
import com.ixvatra.guangyin.utils.baseutils.LogUtil;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Image loading into ImageViews from file paths and http(s) URLs: decoded (downsampled) on worker
 * threads and set on the main thread; a view shows only the last image asked for it.
 */
public class ImageUtil {
    private static final int FULL_SIZE = 1280;
    private static final int THUMB_SIZE = 480;
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Map<ImageView, String> targets = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /**
     * Writes a downsampled JPEG copy (at most 1280 px a side, about 300 KB) of the image into the
     * cache dir and returns its path; returns path itself when it cannot be decoded.
     */
    public static String getimage(String path) {
        Bitmap bitmap = decode(path, FULL_SIZE);
        if (bitmap == null) return path;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        while (bos.size() > 300 * 1024 && quality > 10) {
            quality -= 10;
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        bitmap.recycle();
        File dir = new File(MyApp.getContext().getCacheDir(), "compress");
        dir.mkdirs();
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bos.writeTo(out);
        } catch (Exception e) {
            LogUtil.log("getimage " + e.getMessage());
            return path;
        }
        return file.getAbsolutePath();
    }

    public static void loadImg(Context context, String path, ImageView iv) {
        load(path, iv, FULL_SIZE);
    }

    // 证件照 / 结果图
    public static void loadImgZj(Context context, String path, ImageView iv) {
        load(path, iv, FULL_SIZE);
    }

    // 发型模板
    public static void loadImgFaX(Context context, String path, ImageView iv) {
        load(path, iv, FULL_SIZE);
    }

    public static void loadZImgs(Context context, String path, ImageView iv) {
        load(path, iv, FULL_SIZE);
    }

    // 列表小图
    public static void loadImgs(Context context, String path, ImageView iv) {
        load(path, iv, THUMB_SIZE);
    }

    /**
     * Shows the (GIF) resource, animated where ImageDecoder is available (API 28+).
     */
    public static void loadImgGif(Context context, int resId, ImageView iv) {
        targets.remove(iv);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(context.getResources(), resId));
                iv.setImageDrawable(drawable);
                if (drawable instanceof Animatable) ((Animatable) drawable).start();
                return;
            } catch (Throwable e) {
                // any decoder failure falls back to the plain (first frame) image
                LogUtil.log("loadImgGif " + e.getMessage());
            }
        }
        iv.setImageResource(resId);
    }

    /**
     * Stops and removes what the view shows and drops a pending load for it.
     */
    public static void clearImg(Context context, ImageView iv) {
        if (iv == null) return;
        targets.remove(iv);
        Drawable drawable = iv.getDrawable();
        if (drawable instanceof Animatable) ((Animatable) drawable).stop();
        iv.setImageDrawable(null);
    }

    private static void load(final String path, final ImageView iv, final int maxSize) {
        if (iv == null) return;
        if (TextUtils.isEmpty(path)) {
            targets.remove(iv);
            iv.setImageDrawable(null);
            return;
        }
        final String key = path + "#" + maxSize;
        targets.put(iv, key);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, maxSize);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // a later load or clear for this view wins
                        if (!key.equals(targets.get(iv))) return;
                        targets.remove(iv);
                        if (bitmap != null) iv.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /**
     * Decodes a file path or http(s) URL, halving the size until both sides fit maxSize.
     */
    private static Bitmap decode(String path, int maxSize) {
        try {
            byte[] data = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            if (path.startsWith("http://") || path.startsWith("https://")) {
                data = IOUtils.toByteArray(new URL(path));
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } else {
                BitmapFactory.decodeFile(path, options);
            }
            int sample = 1;
            while (options.outWidth / sample > maxSize || options.outHeight / sample > maxSize) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, options)
                    : BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            LogUtil.log("decode " + path + " " + e.getMessage());
            return null;
        }
    }
}
