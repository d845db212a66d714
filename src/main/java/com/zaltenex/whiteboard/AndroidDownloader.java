/*
 * An adapter through which an IDownloader is driven with byte-encoded URLs. start and cancel
 * decode the URL with the platform default charset, and start binds a fresh
 * AndroidDownloadListener to the given native handle.
 */
package com.zaltenex.whiteboard;

public class AndroidDownloader {
    private IDownloader mDownloader;

    public AndroidDownloader(IDownloader downloaderWrapper) {
        this.mDownloader = downloaderWrapper;
    }

    public IDownloader getDownloader() {
        return mDownloader;
    }

    private void start(byte[] urlBytes, long nativeHandle) {
        AndroidDownloadListener listener = new AndroidDownloadListener(nativeHandle);
        mDownloader.start(new String(urlBytes), listener);
    }

    private void cancel(byte[] urlBytes) {
        mDownloader.cancel(new String(urlBytes));
    }

}
