package com.zaltenex.whiteboard;

/**
 * Downloads the files the whiteboard engine asks for; AndroidDownloader hands the engine's
 * requests to it, and SimpleDownloader implements it.
 */
public interface IDownloader {

    /**
     * One download per url: cancel takes the url start was given.
     */
    void start(String url, IDownloadListener listener);

    void cancel(String url);

    interface IDownloadListener {
        void onProgress(String url, long current, long total);

        void onSucceed(String url, String savePath);

        void onFailed(String url, String error);
    }
}
