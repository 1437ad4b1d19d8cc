/*
 * Downloads an update APK on a new thread for each call, through the shared Retrofit service, into
 * a per-app external download folder. Listener calls run on that worker thread in a fixed order:
 * onStart, then onProgress while bytes arrive, then onFinish or onFailure.
 */
package com.ixvatra.guangyin.utils.download;

import com.ixvatra.guangyin.base.MyApp;
import com.ixvatra.guangyin.utils.network.RetrofitManagers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Downloads a file (the update apk) through ApiService.downloadFile to
 * getExternalFilesDir(null)/download/&lt;name&gt;.apk on a worker thread, reporting percent.
 */
public class DownloadAppUtil {
    /**
     * Used as the file name without the .apk extension. The same name overwrites an earlier
     * download.
     */
    private final String name;

    public DownloadAppUtil(String name) {
        this.name = name;
    }

    public void downloadFile(final String url, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs before any network call, on the worker thread, so UI work here must be
                // posted to the main thread.
                listener.onStart();
                File dir = new File(MyApp.getContext().getExternalFilesDir(null) + "/download/");
                File file = new File(dir, name + ".apk");
                try {
                    // execute() is synchronous, which is fine because this already runs off the
                    // main thread.
                    Response<ResponseBody> response = RetrofitManagers.getInstance().getRequestService().downloadFile(url).execute();
                    ResponseBody body = response.body();
                    // A non-2xx response or an empty body fails without creating the folder or the
                    // file.
                    if (!response.isSuccessful() || body == null) {
                        listener.onFailure("下载失败");
                        return;
                    }
                    FileUtils.createOrExistsDir(dir.getPath());
                    // This is -1 when the server sends no length. Progress then stays silent until
                    // the final 100.
                    long total = body.contentLength();
                    long done = 0;
                    int lastPercent = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            if (total > 0) {
                                // Each percent is reported once. For example, 4,096 of 8,192 bytes
                                // gives 50, and further reads that still give 50 are skipped.
                                int percent = (int) (done * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    listener.onProgress(percent);
                                }
                            }
                        }
                    }
                    // Guarantees exactly one final 100 before onFinish, even when no length was
                    // known.
                    if (lastPercent != 100) listener.onProgress(100);
                    listener.onFinish(file.getAbsolutePath());
                } catch (Exception e) {
                    // Removes a partly written file so a broken APK is not left behind.
                    file.delete();
                    listener.onFailure("下载失败: " + e.getMessage());
                }
            }
        }).start();
    }
}
