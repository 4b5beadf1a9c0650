package com.tapsdk.tapad;

/**
 * App 下载的监听器
 */
public interface TapAppDownloadListener {

    /**
     * 下载停止
     */
    void onIdle();

    /**
     * 开始下载
     */
    void onDownloadStart();

    /**
     * 下载成功
     */
    void onDownloadComplete();

    /**
     * 更新下载进度
     */
    void onUpdateDownloadProgress(int percent);

    /**
     * 安装成功
     */
    void onInstalled();

    /**
     * 下载失败
     */
    void onDownloadError();
}
