/*
 * Holds the shared OkHttp clients and helpers that build, send and cancel requests. init must run
 * first: it builds the main client from OkHttpHelper's client plus extra interceptors, and until
 * then getClient, and so execute and enqueue, throw. getDownloadClient derives a second client
 * from the main one once and reuses it. loadParallel checks the network, runs callables as Bolts
 * background tasks and waits for all of them. It parses each body through extractJson and gives
 * the handler either a url-to-data map or a failure type.
 */
package com.lorlanex.android.tiku.net;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.zaltenex.android.hqdns.OkHttpHelper;
import com.lorlanex.android.tiku.dataloader.base.DataFailType;
import com.lorlanex.android.tiku.dataloader.base.IBaseLoadHandler;
import com.lorlanex.android.tiku.net.download.Download;
import com.lorlanex.android.tiku.net.download.DownloadInterceptor;
import com.lorlanex.android.tiku.net.request.base.IEnvironment;
import com.lorlanex.android.tiku.utils.LogUtils;
import com.lorlanex.android.tiku.utils.connection.NetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtils {

    /**
     * Main client, set only by init and read by getClient and getDownloadClient.
     */
    private static OkHttpClient client;

    private static OkHttpClient downloadClient;

    private static ExecutorService executor = Executors.newFixedThreadPool(16);

    public static int requestCount = 0;

    /**
     * Each call replaces the shared client. The copied builder keeps OkHttpHelper's settings and
     * interceptors, and the given interceptors are appended after them in argument order.
     */
    public static void init(Context context, Interceptor... interceptors) {
        OkHttpHelper.init(3, context);
        OkHttpClient.Builder builder = OkHttpHelper.getClient().newBuilder();
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        client = builder.build();
    }

    public static OkHttpClient getClient() {
        if (client != null) {
            return client;
        }
        throw new RuntimeException("OkClient null!");
    }

    /**
     * Reads client directly, so init must have run. Only the Download given on the first call is
     * wired into the interceptor, and later calls get the cached client whatever they pass.
     */
    public static OkHttpClient getDownloadClient(Download download) {
        if (downloadClient == null) {
            OkHttpClient.Builder builder = client.newBuilder();
            // Drops the application interceptors copied from the main client, including those
            // passed to init, so DownloadInterceptor is the only one left.
            builder.interceptors().clear();
            builder.addInterceptor(new DownloadInterceptor(download));
            downloadClient = builder.build();
        }
        return downloadClient;
    }

    /**
     * Blocks the calling thread, and the caller owns the returned Response and must close it.
     */
    public static Response execute(Request request) throws IOException {
        return getClient().newCall(request).execute();
    }

    public static void enqueue(Request request, Callback callback) {
        getClient().newCall(request).enqueue(callback);
    }

    /**
     * Form-encodes in list order as UTF-8: for example, pairs (q, a b) and (p, 1) give q=a+b&p=1,
     * and an empty list gives an empty string.
     */
    public static String formatParams(List<BasicNameValuePair> params) {
        return URLEncodedUtils.format(params, "UTF-8");
    }

    /**
     * Adds '?' in every case, so the url must not already carry a query, and an empty list leaves
     * a trailing '?'.
     */
    public static String buildUrl(String url, List<BasicNameValuePair> params) {
        return url + "?" + formatParams(params);
    }

    /**
     * headers replaces every header on the builder and must not be null; HttpConfig.emptyHeaders
     * serves when none are wanted.
     */
    public static Request buildGetRequest(String url, Headers headers, Object tag) {
        return new Request.Builder()
                .get()
                .headers(headers)
                .url(url)
                .tag(tag)
                .build();
    }

    /**
     * POST here and PUT below need a non-null body, or OkHttp's builder throws
     * IllegalArgumentException.
     */
    public static Request buildPostRequest(String url, Headers headers, RequestBody body, Object tag) {
        return new Request.Builder()
                .post(body)
                .headers(headers)
                .url(url)
                .tag(tag)
                .build();
    }

    public static Request buildPutRequest(String url, Headers headers, RequestBody body, Object tag) {
        return new Request.Builder()
                .put(body)
                .headers(headers)
                .url(url)
                .tag(tag)
                .build();
    }

    public static Request buildDeleteRequest(String url, Headers headers, Object tag) {
        return new Request.Builder()
                .delete()
                .headers(headers)
                .url(url)
                .tag(tag)
                .build();
    }

    /**
     * Runs all tasks in parallel and hands the "data" parts of their responses, keyed by url, to the handler.
     */
    public static void loadParallel(Context context, IEnvironment environment, final IBaseLoadHandler handler, final Callable<ParallelModel>... tasks) {
        // Returns without notifying the handler if any of these is null, so in that case the
        // caller gets no callback at all.
        if (handler == null || environment == null || context == null) {
            return;
        }

        // This failure is reported at once on the caller's thread, while every other outcome
        // arrives later on the UI thread.
        if (!NetUtils.isNetConnected(context)) {
            handler.onDataFail(DataFailType.DATA_NO_NET);
            return;
        }

        Task.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<Task<ParallelModel>> taskList = new ArrayList<>();
                for (Callable<ParallelModel> task : tasks) {
                    // Each callable runs as its own background task, so several may run at the
                    // same time and must not share unguarded state.
                    taskList.add(Task.callInBackground(task));
                }

                // Results come back in task order. If any task threw, the combined task is faulted
                // and its getResult is null, so result.size() throws and the catch reports
                // DATA_FAIL.
                Task.whenAllResult(taskList)
                    .continueWith(new Continuation<List<ParallelModel>, Task<Void>>() {

                        @Override
                        public Task<Void> then(Task<List<ParallelModel>> task) throws Exception {
                            return handleResults(task);
                        }

                        public Task<Void> handleResults(Task<List<ParallelModel>> task) throws Exception {
                            Map<String, Object> data = new HashMap<>();
                            try {
                                List<ParallelModel> result = task.getResult();
                                int status = 0;
                                int count = result.size();
                                for (int i = 0; i < count; i += 1) {
                                    ParallelModel responseModel = result.get(i);
                                    // The first non-2xx response ends the loop: for example, codes
                                    // 200, 404, 200 stop at the second, and the third is never
                                    // parsed.
                                    if (responseModel.code < 200 || responseModel.code >= 300) {
                                        status = DataFailType.DATA_FAIL.getValue();
                                        LogUtils.w(this, "Response task fail. url=" + responseModel.url + " code=" + responseModel.code);
                                        break;
                                    } else {
                                        // After extractJson drops any prefix, what remains must be
                                        // a JSON object, or the parse throws into the catch.
                                        JSONObject responseJson = new JSONObject(extractJson(responseModel.body));
                                        JSONObject statusObj = responseJson.optJSONObject("status");
                                        // A missing "status" object makes this read fail; the
                                        // outer catch turns that into DATA_FAIL.
                                        int yyCode = (int) statusObj.get("code");
                                        // The cast above needs code to be stored as an Integer, so
                                        // a string, a decimal or a value too large for Integer
                                        // throws ClassCastException into the catch.
                                        LogUtils.d(this, "Response task successful. yyCode=" + yyCode + ".\nbody=" + responseModel.body);
                                        // Code 0 stores this response's data under its url, so two
                                        // tasks with the same url leave only the later one's data.
                                        if (yyCode == 0) {
                                            Object dataObject = responseJson.opt("data");
                                            // Objects and arrays are kept alike, while any other
                                            // data value, absent or JSON null included, marks
                                            // failure without stopping the loop.
                                            if (dataObject instanceof JSONObject) {
                                                data.put(responseModel.url, dataObject);
                                            } else if (dataObject instanceof JSONArray){
                                                data.put(responseModel.url, dataObject);
                                            } else {
                                                status = DataFailType.DATA_FAIL.getValue();
                                                LogUtils.w(this, "Response data is string. url=" + responseModel.url);
                                            }
                                        } else if (yyCode == 30001) {
                                            status = DataFailType.DATA_EMPTY.getValue();
                                            LogUtils.w(this, "Response got no data. url=" + responseModel.url + " yyCode=" + yyCode);
                                            break;
                                        }
                                    }
                                }

                                // A negative status reports failure and a no-data code reports
                                // DATA_EMPTY; otherwise whatever was collected goes to onDataBack.
                                if (status < 0) {
                                    handler.onDataFail(DataFailType.DATA_FAIL);
                                } else if (status == DataFailType.DATA_EMPTY.getValue()) {
                                    handler.onDataFail(DataFailType.DATA_EMPTY);
                                } else {
                                    handler.onDataBack(data);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.onDataFail(DataFailType.DATA_FAIL);
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
            }
        });
    }

    /**
     * Drops anything in front of the JSON object that starts with the "status" field.
     */
    public static String extractJson(String src) {
        try {
            // The marker must match exactly, with no whitespace between the brace and the key: for
            // example, 'ab{"status":{…}}' gives pos 2, and the result starts at the brace.
            int pos = src.toLowerCase().indexOf("{\"status\"");
            // When the marker is absent, pos is -1, substring throws, and the catch returns src
            // unchanged; pos 0 returns src as it is.
            if (pos != 0) {
                return src.substring(pos, src.length());
            }
            return src;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return src;
    }

    /**
     * Cancels the client's calls whose request tag equals the given tag.
     */
    public static void cancelCalls(OkHttpClient httpClient, Object tag) {
        if (tag == null) return;
        // The lock is the dispatcher's Class object, so it only orders this method against other
        // code that locks that same object. Both call lists are copies, so cancelling during the
        // loop does not change them, and queued calls are cancelled before running ones.
        synchronized (httpClient.dispatcher().getClass()) {
            for (Call call : httpClient.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : httpClient.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

}
