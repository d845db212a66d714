/*
 * Builds a GET URL from a base and query parameters, then fetches the body as a UTF-8 string.
 * Builder collects the url and the parameters, and build() joins them into one string. request()
 * opens a connection with 5-second connect and read timeouts, then reads the whole body. On every
 * path it closes the stream and disconnects.
 */
package com.lorlanex.android.highavailable.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A plain GET: the params are URL-encoded into the query, and any status other than 200 is an
 * IOException.
 */
public class HttpGet {

    /**
     * Milliseconds, applied to both connecting and reading.
     */
    private static final int TIMEOUT = 5000;

    private final String url;

    private HttpGet(String url) {
        this.url = url;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String request() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // getResponseCode() sends the request and waits for the status; a 404 becomes
            // IOException "HTTP error code: 404".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP error code: " + connection.getResponseCode());
            }
            InputStream is = connection.getInputStream();
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                // Copies in 1 KB chunks until end of stream; the whole body is held in memory.
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                return bos.toString("UTF-8");
            } finally {
                is.close();
            }
        } finally {
            // Runs after the stream is closed, and also when the status check throws.
            connection.disconnect();
        }
    }

    public static class Builder {
        private String url;
        private StringBuilder query = new StringBuilder();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder param(String key, String value) {
            try {
                // The separator goes only between pairs: param("a","1").param("b","x y") builds
                // a=1&b=x+y, since URLEncoder encodes a space as +.
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8"))
                        .append("=").append(URLEncoder.encode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        public HttpGet build() {
            return new HttpGet(query.length() == 0 ? url : url + "?" + query);
        }
    }
}
