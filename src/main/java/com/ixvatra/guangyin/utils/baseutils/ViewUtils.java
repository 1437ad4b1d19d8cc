package com.ixvatra.guangyin.utils.baseutils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class ViewUtils {

    /**
     * Renders the (laid out) view to Images/&lt;name&gt;.png on external storage and announces the
     * file to the media scanner. Returns the file path, or null when nothing was saved.
     */
    public static String saveView(Activity activity, View view, String name) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            LogUtil.log("saveView: view not laid out");
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(Environment.getExternalStorageDirectory() + "/Images/");
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            LogUtil.log("saveView " + e.getMessage());
            return null;
        } finally {
            bitmap.recycle();
        }
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }
}
