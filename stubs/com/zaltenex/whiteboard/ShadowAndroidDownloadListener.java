package com.zaltenex.whiteboard;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the download answers of the native library "whiteboard" (a Robolectric shadow of
 * AndroidDownloadListener's natives): the handle names the download that ShadowWhiteboardService
 * started; a success adds its frame with the saved file, a failure drops it. Progress shows
 * nowhere, as nothing is drawn.
 */
@Implements(AndroidDownloadListener.class)
public class ShadowAndroidDownloadListener {

    @Implementation
    protected void nativeOnSucceed(long nativeHandle, String url, String savePath) {
        ShadowWhiteboardService.downloaded(nativeHandle, savePath);
    }

    @Implementation
    protected void nativeOnFailed(long nativeHandle, String url, String error) {
        ShadowWhiteboardService.downloaded(nativeHandle, null);
    }
}
