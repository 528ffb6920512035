package com.beldetor.library.util.upgrade.download;

/**
 * 下载文件进度回调
 */
public abstract class AbsFileProgressCallback {

    /**
     * 下载前预处理回调
     */
    public abstract void onStart();

    /**
     * 下载进度
     * @param totalLength  总长度
     * @param progress     下载进度
     * @param resume       是否断点续传
     */
    public abstract void onProgress(long totalLength, long progress, boolean resume);

    /**
     * 下载成功
     * @param filePath    文件路径
     */
    public abstract void onSuccess(String filePath);

    /**
     * 下载失败
     * @param e           下载失败异常
     */
    public abstract void onFailed(String e);

    /**
     * 下载取消
     */
    public abstract void onCancel();
}
