/*
 * Sends user feedback as a multipart form POST, made up of the app and device fields stored by
 * init, the per-call message, user and level, and an optional log file. init must run before
 * feedback, since the URL and the OkHttpClient come from it. The call is a blocking network
 * request, so on Android it has to run off the main thread.
 */
package com.lorlanex.android.tiku.utils.local_log;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends feedback (a message with a log file) as a multipart POST to the feedback URL, with the
 * app and device fields given at init.
 */
public class FeedbackController {

    private static final FeedbackController INSTANCE = new FeedbackController();

    private String appName;
    private String url;
    private String channel;
    private String platform;
    private String versionCode;
    private String versionName;
    private String deviceInfo;
    private String extra;
    private OkHttpClient client;

    public static FeedbackController getInstance() {
        return INSTANCE;
    }

    public void init(String appName, String url, String channel, String platform, String versionCode,
                     String versionName, String deviceInfo, String extra, OkHttpClient client) {
        this.appName = appName;
        this.url = url;
        this.channel = channel;
        this.platform = platform;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.deviceInfo = deviceInfo;
        this.extra = extra;
        this.client = client;
    }

    /**
     * @return whether the server took it
     */
    public boolean feedback(String message, String logPath, String nickname, Integer userId,
                            FeedbackLogLevelEnum level) throws IOException {
        // String.valueOf turns any null field, including a null userId, into the text "null",
        // because the form part needs a non-null value. level must not be null, because name() is
        // called on it.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("app", String.valueOf(appName))
                .addFormDataPart("channel", String.valueOf(channel))
                .addFormDataPart("platform", String.valueOf(platform))
                .addFormDataPart("versionCode", String.valueOf(versionCode))
                .addFormDataPart("versionName", String.valueOf(versionName))
                .addFormDataPart("deviceInfo", String.valueOf(deviceInfo))
                .addFormDataPart("content", String.valueOf(message))
                .addFormDataPart("nickname", String.valueOf(nickname))
                .addFormDataPart("uid", String.valueOf(userId))
                .addFormDataPart("level", level.name());
        // The extra part is sent only when init was given one.
        if (extra != null) {
            body.addFormDataPart("extra", extra);
        }
        File log = logPath == null ? null : new File(logPath);
        // A null path or a file that does not exist sends the feedback without an attachment.
        // Otherwise the file goes as "file" under its own name, typed as zip.
        if (log != null && log.exists()) {
            body.addFormDataPart("file", log.getName(),
                    RequestBody.create(MediaType.parse("application/zip"), log));
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        // Network failures throw IOException to the caller. A reply that is not 2xx returns false.
        Response response = client.newCall(request).execute();
        try {
            return response.isSuccessful();
        } finally {
            // Closing the response releases its connection whichever way the method returns.
            response.close();
        }
    }
}
