package com.lorlanex.android.tiku.data;

import com.lorlanex.android.tiku.net.DomainConfig;
import com.velrono.data.server.msgcenter.IMsgCenterApi;
import com.velrono.data.server.msgcenter.MsgCenterApiImpl;
import com.zaltenex.android.hqdns.IHqHttp;
import com.zaltenex.android.hqdns.impl.HqHttpOkClient3Impl;

import okhttp3.OkHttpClient;

/**
 * Holds the server APIs, built once by initServerApi over the app's client.
 */
public class DataApiFactory {

    /**
     * One instance for the whole process, made when the class loads.
     */
    private static final DataApiFactory instance = new DataApiFactory();

    private ServerApi serverApi;
    private IMsgCenterApi msgCenterApi;

    public static DataApiFactory getInstance() {
        return instance;
    }

    /**
     * @param apiBase the server API's base url, ending with "/"; WebUrl builds on it too
     * @param webBase the web pages' base url; none of these APIs uses it
     */
    public void initServerApi(OkHttpClient client, String apiBase, String webBase, String appName,
                              String versionCode, String userAgent) {
        DomainConfig.getInstance().setApiUrl(apiBase);
        // Both APIs share this one HTTP wrapper, and so the same client and user agent.
        IHqHttp http = new HqHttpOkClient3Impl(client, userAgent);
        // Calling initServerApi again replaces both APIs; callers that kept the old objects keep
        // using them.
        serverApi = new ServerApi(http, apiBase, appName, versionCode);
        msgCenterApi = new MsgCenterApiImpl(http);
    }

    /** Null before initServerApi. */
    public ServerApi getServerApi() {
        return serverApi;
    }

    /** Null before initServerApi. */
    public IMsgCenterApi getMsgCenterApi() {
        return msgCenterApi;
    }
}
