package com.ixvatra.guangyin.utils.baseutils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file:// or content:// Uri into a local file path / display name.
 */
public class PickUtils {

    /**
     * file:// gives its path; content:// gives the media store's _data path when it names a
     * readable file, else a copy of the content in the app's cache dir. null when unreadable.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return null;
        String data = query(context, uri, MediaStore.MediaColumns.DATA);
        if (data != null && new File(data).canRead()) return data;
        // 无法直接读取时复制到缓存目录
        String name = getFileName(context, uri);
        if (name == null) name = "pick_" + System.currentTimeMillis();
        File dir = new File(context.getCacheDir(), "pick");
        dir.mkdirs();
        File file = new File(dir, name.replace(" ", ""));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.log("getPath " + e.getMessage());
            return null;
        }
    }

    /**
     * The file name the Uri stands for (display name for content://, last segment otherwise).
     */
    public static String getFileName(Context context, Uri uri) {
        if (uri == null) return null;
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            name = query(context, uri, OpenableColumns.DISPLAY_NAME);
        }
        return name != null ? name : uri.getLastPathSegment();
    }

    private static String query(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) return cursor.getString(index);
            }
        } catch (Exception e) {
            LogUtil.log("query " + e.getMessage());
        }
        return null;
    }
}
