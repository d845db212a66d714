/*
 * Wraps each response body in a counting source, so the shared Download gets the expected length
 * and then the bytes read. Counting happens as the caller consumes the body, not when intercept
 * returns.
 */
package com.lorlanex.android.tiku.net.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Counts the bytes of each answer into its Download as the body is read.
 */
public class DownloadInterceptor implements Interceptor {

    private final Download download;

    public DownloadInterceptor(Download download) {
        this.download = download;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        // contentLength is -1 when the server sends no length, which matches Download's unknown
        // marker. readBytes is reset so a reused Download starts from zero.
        download.totalBytes = body.contentLength();
        download.readBytes = 0;
        ForwardingSource source = new ForwardingSource(body.source()) {
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // At end of stream read returns -1, which must not be added or the count would
                // drop by one.
                if (read > 0) {
                    download.readBytes += read;
                }
                return read;
            }
        };
        // The new body keeps the type and length but reads through the counting source, so only
        // reads of the returned body are counted.
        return response.newBuilder()
                .body(ResponseBody.create(body.contentType(), body.contentLength(), Okio.buffer(source)))
                .build();
    }
}
