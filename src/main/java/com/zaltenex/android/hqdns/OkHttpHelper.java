/*
 * Builds one shared OkHttpClient whose interceptor rewrites each request's host to an address from
 * HQDns and retries failed attempts. init must be called before getClient returns a client, and
 * only the first call's tryCount and context take effect. On each attempt the interceptor makes a
 * Host header carry the name, swaps the URL host for the resolved IP, and sends the request; a 2xx
 * or 3xx response ends the loop. A failure clears the host's cached IP so the next attempt
 * resolves again. The last attempt's response, or its exception, reaches the caller.
 */
package com.zaltenex.android.hqdns;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.zaltenex.android.hqdns.utils.DnsNetworkUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHttpHelper {

    /**
     * Created once by init and null until then.
     */
    private static OkHttpClient client;

    public static void init(int tryCount, Context context) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new DnsInterceptor(tryCount, context))
                    .build();
        }
    }

    /**
     * Returns null if init has not run.
     */
    public static OkHttpClient getClient() {
        return client;
    }

    private static class DnsInterceptor implements Interceptor {

        /**
         * Total number of attempts for each intercepted call, not the number of extra retries.
         */
        private int tryCount;
        private Context context;

        DnsInterceptor(int tryCount, Context context) {
            this.tryCount = tryCount;
            this.context = context;
        }

        /**
         * Only the URL host changes; the headers, including the Host header set earlier, are kept,
         * so the server still sees the name.
         */
        private static Request withHostIp(Request request, String ip) {
            return request.newBuilder()
                    .url(request.url().newBuilder().host(ip).build())
                    .build();
        }

        private boolean isIpHost(Request request) {
            String url = request.url().toString();
            // TODO 判断 ip 还可以提取处理
            return Patterns.IP_ADDRESS.matcher(url).find();
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = null;
            int count = 0;
            // tryCount is the total number of attempts, so a value of 0 or less makes no attempt
            // and returns null.
            while (count++ < tryCount) {
                // Each attempt starts again from the chain's original request, so a rewrite from
                // an earlier attempt is not carried over.
                Request request = chain.request();
                // A Host header set by the caller takes priority over the URL host as the name to
                // resolve.
                String host = request.header("Host");
                if (TextUtils.isEmpty(host)) {
                    host = request.url().host();
                    if (!TextUtils.isEmpty(host)) {
                        // 在header头中添加host信息，若没有置为当前真实的host信息
                        request = request.newBuilder().header("Host", host).build();
                    }
                }

                if (!TextUtils.isEmpty(host)) {
                    String ip = HQDns.getInstance().getIp(host);
                    DnsLog.logInfo("http-host-ip: " + host + " - " + ip);
                    // With a cached address the request goes to that IP while Host keeps the name;
                    // with none, a URL that already holds an IP keeps its host.
                    if (!TextUtils.isEmpty(ip)) {
                        // 如果配置了新的ip, 使用ip替换当前的host
                        request = withHostIp(request, ip);
                    } else if (isIpHost(request)) {
                        // 如果改请求 url 已经是 ip，则直接使用该 ip
                        request = withHostIp(request, host);
                    }
                }

                try {
                    DnsLog.logInfo("http-url: " + request.url().toString());
                    DnsLog.logInfo("http-try: " + count);
                    DnsLog.logInfo("http-host: " + host);
                    // Sends this attempt; a thrown exception skips to the matching catch below.
                    response = chain.proceed(request);
                    int code = response.code();
                    DnsLog.logInfo("http-code: " + code);
                    // Indicates that the http request is success.
                    if (code >= 200 && code <= 399) {
                        break;
                    }
                    // 重试前关闭本次响应，最后一次的响应交给调用方
                    if (count < tryCount) {
                        response.close();
                    }
                    if (!TextUtils.isEmpty(host)) {
                        // Clearing the cached IP makes the next attempt's getIp resolve the host
                        // again.
                        HQDns.getInstance().removeIp(host);
                    }
                } catch (UnknownHostException e) {
                    // Indicates unknown host.
                    DnsLog.logError(e);
                    // Unknown hosts are retried without a connectivity check; with no host, or on
                    // the last attempt, the exception propagates.
                    if (!TextUtils.isEmpty(host) && count < tryCount) {
                        HQDns.getInstance().removeIp(host);
                    } else {
                        throw e;
                    }
                } catch (SocketTimeoutException e) {
                    // Indicates socket timeout.
                    if (!TextUtils.isEmpty(host) && count < tryCount && DnsNetworkUtils.isNetworkConnected(context)) {
                        // Timeouts are retried only while the device reports a connection, so a
                        // timeout while offline fails at once instead of using up attempts.
                        DnsLog.logError(e);
                        // 检测网络保证当前网络不是断开的
                        HQDns.getInstance().removeIp(host);
                    } else {
                        throw e;
                    }
                } catch (IOException e) {
                    // SocketTimeoutException is also an InterruptedIOException but is caught
                    // above, so this branch sees other interruptions, such as a cancelled call,
                    // and always rethrows them.
                    if (e instanceof InterruptedIOException) {
                        // Indicates that the http request is cancelled.
                        // TODO 该异常兼容处理
                        throw e;
                    } else {
                        // Indicates other IO errors.
                        if (!TextUtils.isEmpty(host)&& count < tryCount && DnsNetworkUtils.isNetworkConnected(context)) {
                            // Other IO errors follow the same rule as timeouts: a retry with a
                            // cleared IP happens only while connected and while attempts remain.
                            DnsLog.logError(e);
                            // 检测网络保证当前网络不是断开的
                            HQDns.getInstance().removeIp(host);
                        } else {
                            throw e;
                        }
                    }
                }
            }
            // Reached after a successful break, or when every attempt returned a failure code; in
            // that case the last response is returned unclosed.
            return response;
        }
    }

}
