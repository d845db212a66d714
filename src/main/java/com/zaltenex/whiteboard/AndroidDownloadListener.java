/*
 * Carries download callbacks from an IDownloader to native code. Each instance keeps the native
 * handle it was built with and passes that handle, unchanged, with every progress, success or
 * failure event to the matching native method.
 */
package com.zaltenex.whiteboard;

public class AndroidDownloadListener implements IDownloader.IDownloadListener {
    /**
     * An opaque value supplied by native code that the Java side only stores and passes back.
     */
    private long nativeHandle;

    public AndroidDownloadListener(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    @Override
    public void onProgress(String url, long current, long total) {
        nativeOnProgress(nativeHandle, url, current, total);
    }

    @Override
    public void onSucceed(String url, String savePath) {
        nativeOnSucceed(nativeHandle, url, savePath);
    }

    @Override
    public void onFailed(String url, String error) {
        nativeOnFailed(nativeHandle, url, error);
    }

    private native void nativeOnProgress(long nativeHandle, String url, long current, long total);

    private native void nativeOnSucceed(long nativeHandle, String url, String savePath);

    private native void nativeOnFailed(long nativeHandle, String url, String error);
}
