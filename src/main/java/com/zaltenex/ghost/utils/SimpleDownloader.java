/*
 * Downloads a URL on a background AsyncTask into a file in a fixed directory and reports progress,
 * success or failure to a listener. The local file name is the URL's last path segment. If a file
 * with that name already exists, success is reported without any network request. Data goes to a
 * temporary file that is renamed only after a complete download. A failed attempt starts a fresh
 * task, up to three attempts in all.
 */
package com.zaltenex.ghost.utils;

import android.os.AsyncTask;

import com.zaltenex.liveclass.CLog;
import com.zaltenex.whiteboard.IDownloader;
import com.lorlanex.android.highavailable.connection.HAHttpUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

public class SimpleDownloader implements IDownloader {

    private String directory = null;

    /**
     * Creates the download directory and any missing parent directories if it does not exist yet.
     */
    public SimpleDownloader(String directory) {
        this.directory = directory;
        File dir = new File(this.directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    @Override
    public void start(String url, IDownloadListener listener) {
        // Files are keyed only by the URL's last segment, so different URLs that share a final
        // segment resolve to the same local file.
        String filePath = getLocalPath(url);
        File file = new File(filePath);
        if (file.exists()) {
            listener.onSucceed(url, filePath);
            return;
        }

        new DownloadTask(url, filePath, listener).execute();
    }

    private String getLocalPath(String url) {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        return directory + File.separator + fileName;
    }

    @Override
    public void cancel(String url) {

    }

    private static class DownloadTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Number of this attempt, starting at 1 from the three-argument constructor.
         */
        private int retryCount;
        private String url;
        private String targetPath;
        private IDownloadListener listener;

        private String tempPath;
        private long downloadedBytes = 0;
        /**
         * Set from getContentLength, which is -1 when the server sends no length.
         */
        private long totalBytes = 0;
        /**
         * Starts true and becomes false after an IOException or a failed rename.
         */
        private boolean success = true;
        private String errorMessage = "";

        public DownloadTask(String url, String targetPath,
                            IDownloadListener listener) {
            this(1, url, targetPath, listener);
        }

        public DownloadTask(int retryCount, String url, String targetPath,
                            IDownloadListener listener) {
            this.retryCount = retryCount;
            this.url = url;
            this.targetPath = targetPath;
            // The download writes here, and the target path appears only after the rename
            // succeeds.
            this.tempPath = targetPath + "__temp";
            this.listener = listener;
        }

        /**
         * Runs on the UI thread after each publishProgress; it ignores the passed values and reads
         * the counter fields instead.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            notifyProgress();
        }

        protected void notifyProgress() {
            listener.onProgress(url, downloadedBytes, totalBytes);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            handleResult();
        }

        protected void handleResult() {
            if (success) {
                listener.onSucceed(url, targetPath);
            } else {
                CLog.warn("LC:SimpleDownloader", "download fail, url:" + url + ", count: " + retryCount);
                // Attempts 1 and 2 start a new task numbered one higher. Attempt 3 fails to the
                // listener, so onFailed comes after three failures.
                if (retryCount < 3) {
                    new DownloadTask(retryCount + 1, url, targetPath, listener).execute();
                } else {
                    listener.onFailed(url, errorMessage);
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return downloadFile();
        }

        protected Void downloadFile() {
            BufferedInputStream in = null;
            BufferedOutputStream out = null;
            try {
                HttpURLConnection urlConnection = new HAHttpUrlConnection(url);
                // Getting the length opens the connection, so a failure here also goes to the
                // IOException path.
                totalBytes = urlConnection.getContentLength();
                in = new BufferedInputStream(urlConnection.getInputStream());
                out = new BufferedOutputStream(new FileOutputStream(tempPath), 1024);

                byte[] data = new byte[1024];
                downloadedBytes = 0;
                int readNum;
                // read returns -1 at end of stream. publishProgress fires after every chunk of up
                // to 1024 bytes, so listeners may get many updates.
                while ((readNum = in.read(data, 0, 1024)) >= 0) {
                    out.write(data, 0, readNum);
                    downloadedBytes += readNum;
                    publishProgress();
                }
            } catch (IOException e) {
                e.printStackTrace();

                success = false;
                // String.valueOf turns a null message into the text "null" rather than passing
                // null on.
                errorMessage = String.valueOf(e.getMessage());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // rename
            if (success) {
                // This runs only after both streams are closed, so buffered bytes reach the temp
                // file before the rename.
                File tempFile = new File(tempPath);
                File targetFile = new File(targetPath);
                // renameTo returns false on failure, which counts as a failed attempt and leads to
                // the retry path.
                success = tempFile.renameTo(targetFile);
            }

            return null;
        }
    }
}
