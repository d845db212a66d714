/*
 * Builds and sends one HTTP request and returns the response body as a string. The Builder fills a
 * single HttpRequest. On each attempt, execute builds the URL, opens a connection, applies headers
 * and timeouts in configureConnection, writes a POST body in writeBody and reads the reply in
 * readResponse. Params have three uses: the query string for GET, the body for url-encoded POST,
 * and text parts for multipart POST, where files are also streamed from disk. Each IOException,
 * including a non-200 status, starts another attempt until retryCount attempts are used up.
 */
package com.zaltenex.ghost.network.http;

import android.text.TextUtils;

import com.lorlanex.android.highavailable.connection.HAHttpUrlConnection;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class HttpRequest {

    private String url;
    /**
     * These key/value pairs feed all three encodings, and HashMap gives them no fixed order.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Maps a form field name to a local file path; these are written only for a multipart POST.
     */
    private Map<String, String> files = new HashMap<>();
    /**
     * Compared case-insensitively with GET and POST; any other method gets no query string and no
     * body.
     */
    private String method = "GET";
    private Map<String, String> headers = new HashMap<>();
    /**
     * Both timeouts are in milliseconds and are applied on every attempt.
     */
    private int connectTimeout = 5000;
    private int readTimeout = 5000;
    /**
     * When true a HAHttpUrlConnection is created, otherwise URL.openConnection is used.
     */
    private boolean useHighAvailable = true;
    /**
     * This is the total number of attempts, not the number of extra retries: 2 means one retry,
     * and 0 or 1 means a single attempt.
     */
    private int retryCount = 2;
    /**
     * Null means this class sets no Content-Type header and writes no POST body.
     */
    private ContentType contentType;
    /**
     * Sent unchanged, and only when contentType is JSON.
     */
    private byte[] body;

    public String execute() throws IOException {
        HttpURLConnection connection = null;
        // urlEx is rebuilt from url on each attempt, so a retry never appends the query string
        // twice.
        String urlEx = url;
        int tryCount = retryCount;

        while (true) {
            // The counter is decremented before the attempt. With retryCount 2, the first failure
            // leaves 1 and loops; the second leaves 0 and rethrows. Exceptions other than
            // IOException escape without a retry.
            --tryCount;
            try {
                if (method.equalsIgnoreCase("GET")) {
                    String queryStr = buildQueryString();
                    if (!TextUtils.isEmpty(queryStr)) {
                        urlEx = url + "?" + queryStr;
                    }
                }

                if (useHighAvailable) {
                    connection = new HAHttpUrlConnection(urlEx);
                } else {
                    connection = (HttpURLConnection) new URL(urlEx).openConnection();
                }

                configureConnection(connection);
                writeBody(connection);
                return readResponse(connection);
            } catch (IOException e) {
                if (tryCount <= 0) {
                    throw e;
                }
            } finally {
                // Runs after every attempt, including the successful one; by then readResponse has
                // already copied the body into a String.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Custom headers are set first, so the Content-Type chosen below replaces any header of the
     * same name, because setRequestProperty overwrites.
     */
    private void configureConnection(
            HttpURLConnection connection) throws IOException {
        // Header
        Set<Entry<String, String>> headerEntrySet = headers.entrySet();
        for (Entry<String, String> headerEntry : headerEntrySet) {
            connection.setRequestProperty(headerEntry.getKey(),
                    headerEntry.getValue());
        }

        if (contentType == ContentType.application_json) {
            connection.setRequestProperty("Content-Type",
                    "application/json; charset=utf-8");
        } else if (contentType == ContentType.application_x_www_form_urlencoded) {
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=utf-8");
        } else if (contentType == ContentType.multipart_form_data) {
            // This boundary must be the same literal that writeBody uses to delimit parts, or the
            // server cannot split the body.
            connection
                    .setRequestProperty("Content-Type",
                            "multipart/form-data; boundary=----MyFormBoundarySMFEtUYQG6r5B920");
        }

        connection.setReadTimeout(readTimeout);
        connection.setConnectTimeout(connectTimeout);
        connection.setRequestMethod(method);
        connection.setDoInput(true);
        // Output is enabled only for POST, matching writeBody, which writes nothing for other
        // methods.
        if (connection.getRequestMethod().equalsIgnoreCase("POST")) {
            connection.setDoOutput(true);
        }
    }

    /**
     * For JSON the body array is sent, and for url-encoded the joined params are sent. If either
     * is null or empty, no output stream is opened at all.
     */
    private void writeBody(URLConnection connection) throws IOException {
        if (method.equalsIgnoreCase("POST")) {
            if (contentType == ContentType.application_json
                    || contentType == ContentType.application_x_www_form_urlencoded) {
                byte[] bodyContent = null;

                if (contentType == ContentType.application_json) {
                    bodyContent = body;
                } else if (contentType == ContentType.application_x_www_form_urlencoded) {
                    String paramStr = buildQueryString();
                    if (!TextUtils.isEmpty(paramStr)) {
                        bodyContent = paramStr.getBytes();
                    }
                }

                if (bodyContent != null) {
                    OutputStream os = null;
                    try {
                        os = connection.getOutputStream();
                        os.write(bodyContent);
                    } finally {
                        if (os != null) {
                            os.close();
                        }
                    }
                }
            }

            if (contentType == ContentType.multipart_form_data) {
                OutputStream os = null;
                try {
                    // params
                    os = connection.getOutputStream();
                    StringBuilder sb = new StringBuilder();
                    String boundary = "----MyFormBoundarySMFEtUYQG6r5B920";

                    // Each text part is a --boundary line, a Content-Disposition line with the
                    // field name, a blank line, then the value and CRLF.
                    for (Entry<String, String> param : params.entrySet()) {
                        sb.append("--");
                        sb.append(boundary);
                        sb.append("\r\n");
                        sb.append("Content-Disposition: form-data; name=\"");
                        sb.append(param.getKey()).append("\"");
                        sb.append("\r\n");
                        sb.append("\r\n");
                        sb.append(param.getValue());
                        sb.append("\r\n");
                    }
                    String paramStr = sb.toString();
                    if (!TextUtils.isEmpty(paramStr)) {
                        os.write(paramStr.getBytes());
                    }

                    // files
                    for (Entry<String, String> file : files.entrySet()) {
                        String fileKey = file.getKey();
                        String fileValue = file.getValue();
                        // Only the bare file name goes into the part header and the mime guess;
                        // the full path is still what gets opened below.
                        String[] fileInfo = splitFileInfo(fileValue);
                        // guessContentTypeFromName returns null for an unknown extension, hence
                        // the octet-stream fallback.
                        String mimeType = URLConnection.guessContentTypeFromName(fileInfo[0]);
                        StringBuilder fileBuffer = new StringBuilder();
                        fileBuffer.append("--").append(boundary).append("\r\n");
                        fileBuffer
                                .append("Content-Disposition: form-data; name=\"")
                                .append(fileKey).append("\"; filename=\"")
                                .append(fileInfo[0])
                                .append("\"\r\n")
                                .append("Content-Type: ").append(mimeType != null ? mimeType : "application/octet-stream")
                                .append("\r\n\r\n");
                        os.write(fileBuffer.toString().getBytes());

                        InputStream is = null;
                        try {
                            is = new FileInputStream(fileValue);
                            // File bytes are copied in 1 KB chunks, and the CRLF written after
                            // them ends the part before the next boundary.
                            int len = 1024;
                            byte[] buffer = new byte[len];
                            int readLen = 0;
                            while ((readLen = is.read(buffer)) != -1) {
                                os.write(buffer, 0, readLen);
                            }
                            os.write("\r\n".getBytes());
                        } finally {
                            if (is != null) {
                                is.close();
                            }
                        }
                    }

                    // end data
                    StringBuilder endBuffer = new StringBuilder();
                    // The closing delimiter is the boundary followed by a trailing "--".
                    endBuffer.append("--").append(boundary).append("--");
                    os.write(endBuffer.toString().getBytes());
                } finally {
                    if (os != null) {
                        os.close();
                    }
                }
            }
        }
    }

    /**
     * Any status other than 200, including other 2xx codes such as 204, becomes an IOException,
     * which execute counts as a failed attempt.
     */
    private String readResponse(HttpURLConnection connection) throws IOException {
        String response = "";

        int responseCode = connection.getResponseCode();
        if (responseCode != 200) {
            throw new IOException("HTTP error code: " + responseCode);
        }
        StringBuilder sb = new StringBuilder();
        InputStream is = null;
        try {
            is = connection.getInputStream();
            // The reader decodes with the platform default charset.
            InputStreamReader isr = new InputStreamReader(is);

            int len = 1024;
            char[] buffer = new char[len];
            int readLen = 0;
            while ((readLen = isr.read(buffer)) != -1) {
                sb.append(buffer, 0, readLen);
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }
        response = sb.toString();

        return response;
    }

    /**
     * Joins params as key=value pairs separated by '&'. With a=1 and b=2 this yields "a=1&b=2" or
     * "b=2&a=1", depending on HashMap order, and no params yields an empty string.
     */
    private String buildQueryString() {
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            if (sb.length() > 0) {
                sb.append("&");
            }

            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
        }

        return sb.toString();
    }

    /**
     * Returns {name, extension}; for "/sdcard/p.png" that is {"p.png", "png"}. The name is filled
     * only when a '/' appears after the first character, so "p.png" gives an empty name. The
     * extension follows the last '.' anywhere in the path.
     */
    private String[] splitFileInfo(String filePath) {
        String[] fileInfo = new String[2];
        fileInfo[0] = "";
        fileInfo[1] = "";
        int iLastIndexOfSlant = filePath.lastIndexOf("/");
        if (iLastIndexOfSlant > 0) {
            fileInfo[0] = filePath.substring(iLastIndexOfSlant + 1);
        }
        int iLastIndexOfDot = filePath.lastIndexOf(".");
        if (iLastIndexOfDot > 0) {
            fileInfo[1] = filePath.substring(iLastIndexOfDot + 1);
        }

        return fileInfo;
    }

    /**
     * Every setter changes the one HttpRequest created here, and build returns that same instance,
     * so calls made after build still change it.
     */
    public static class Builder {
        private HttpRequest request = new HttpRequest();

        public Builder() {
        }

        public Builder setUrl(String url) {
            request.url = url;
            return this;
        }

        /**
         * A repeated key replaces the earlier value.
         */
        public Builder addParam(String key, String value) {
            request.params.put(key, value);
            return this;
        }

        /**
         * value is a file path, and a repeated key replaces the earlier file.
         */
        public Builder addFile(String key, String value) {
            request.files.put(key, value);
            return this;
        }

        public Builder setMethod(String method) {
            request.method = method;
            return this;
        }

        public Builder setContentType(ContentType contentType) {
            request.contentType = contentType;
            return this;
        }

        public Builder setRetryCount(int times) {
            request.retryCount = times;
            return this;
        }

        public Builder setBody(byte[] body) {
            request.body = body;
            return this;
        }


        public HttpRequest build() {
            return request;
        }
    }
}
