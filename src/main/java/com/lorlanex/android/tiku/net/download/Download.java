package com.lorlanex.android.tiku.net.download;

/**
 * A download in progress: how much of the answer the download client has read so far.
 */
public class Download {

    /** -1 while the length is not known. */
    public volatile long totalBytes = -1;

    /**
     * Volatile so a thread reading progress sees the interceptor's writes.
     */
    public volatile long readBytes;
}
