/*
 * Stand-in for EasyPhotos' album/camera builder (what EasyPhotos.createAlbum/createCamera return).
 * start() adds a headless fragment to the activity that asks the system for one image
 * (ACTION_PICK image/*) or one photo (ACTION_IMAGE_CAPTURE into a file shared through the given
 * FileProvider authority) and hands the file path to the callback; anything else is a cancel.
 */
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AlbumBuilder {

    public static final String FRAGMENT_TAG = "easyphotos_result";

    private final Activity activity;
    private final boolean camera;
    private String authority;

    public AlbumBuilder(Activity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    // 没有拼图菜单
    public AlbumBuilder setPuzzleMenu(boolean showPuzzleMenu) {
        return this;
    }

    // 总是选一张
    public AlbumBuilder setCount(int selectorMaxCount) {
        // The count is ignored here, whereas EasyPhotos uses it to cap how many photos the user
        // may select.
        return this;
    }

    public AlbumBuilder setFileProviderAuthority(String fileProviderAuthority) {
        this.authority = fileProviderAuthority;
        return this;
    }

    /**
     * Unlike EasyPhotos, which opens its own album or camera screen, this hands the request to the
     * system picker or camera app through a fragment with no view.
     */
    public void start(SelectCallback callback) {
        ResultFragment fragment = new ResultFragment();
        fragment.callback = callback;
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        fm.executePendingTransactions();
        if (camera) {
            fragment.takePhoto(authority);
        } else {
            fragment.pickImage();
        }
    }

    /** 无界面的 Fragment，只用来接收系统相册/相机的结果 */
    public static class ResultFragment extends Fragment {

        private static final int REQUEST_CODE = 0x2e5;

        SelectCallback callback;
        File photoFile; // 相机输出的文件；相册时为 null

        void pickImage() {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            launch(intent);
        }

        void takePhoto(String authority) {
            Context ctx = getActivity();
            File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = ctx.getCacheDir();
            }
            dir.mkdirs();
            photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            Uri uri = FileProvider.getUriForFile(ctx, authority, photoFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            launch(intent);
        }

        private void launch(Intent intent) {
            try {
                startActivityForResult(intent, REQUEST_CODE);
            } catch (ActivityNotFoundException | SecurityException e) {
                finish(null);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            String path = null;
            if (resultCode == Activity.RESULT_OK) {
                if (photoFile != null) {
                    path = photoFile.getAbsolutePath();
                } else if (data != null && data.getData() != null) {
                    path = toFile(data.getData());
                }
            }
            finish(path);
        }

        // 相册返回的 content Uri 复制到缓存目录，交出文件路径
        private String toFile(Uri uri) {
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            File out = new File(getActivity().getCacheDir(), "PICK_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
                 OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
                return out.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        private void finish(String path) {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (callback == null) { // 页面重建后回调已丢失
                return;
            }
            if (path == null) {
                callback.onCancel();
            } else {
                ArrayList<Photo> photos = new ArrayList<>();
                photos.add(new Photo(path));
                // isOriginal is always false here, whereas EasyPhotos passes whether the user
                // chose to keep the original image.
                callback.onResult(photos, false);
            }
        }
    }
}
