package com.ixvatra.guangyin.utils.download;

/**
 * Callbacks of DownloadAppUtil; all are called on its worker thread.
 */
public interface DownloadListener {
    void onStart();

    // 下载进度, 0-100
    void onProgress(int currentLength);

    void onFinish(String path);

    void onFailure(String erroInfo);
}
