/*
 * Tests of HttpRequest.Builder against a MockWebServer. They cover a GET with a query parameter
 * that is retried after a 500, POSTs with a raw JSON body and a URL-encoded form, and a multipart
 * upload with a text field and a file part. execute returns the response body as a String. Each
 * test reads back the recorded requests in arrival order to check what was sent.
 */
package com.zaltenex.ghost.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void getRetriesAfterServerError() throws Exception {
        // A 500 and then "pong": the body returned must come from the second answer.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("pong"));
        String body = new HttpRequest.Builder().setUrl("http://127.0.0.1:" + server.getPort() + "/ping")
                .addParam("q", "1").build().execute();
        assertEquals("pong", body);
        assertEquals(2, server.getRequestCount());
        // The failed first request is skipped. The retry keeps both path and query, "/ping?q=1".
        server.takeRequest();
        assertEquals("/ping?q=1", server.takeRequest().getPath());
    }

    @Test
    public void postsJsonBodyAndForm() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setBody("ok"));
        // The bytes given to setBody are sent unchanged. The Content-Type check uses startsWith,
        // so a charset suffix still passes.
        new HttpRequest.Builder().setUrl("http://127.0.0.1:" + server.getPort() + "/j").setMethod("POST")
                .setContentType(ContentType.application_json).setBody("{\"a\":1}".getBytes()).build().execute();
        new HttpRequest.Builder().setUrl("http://127.0.0.1:" + server.getPort() + "/f").setMethod("POST")
                .setContentType(ContentType.application_x_www_form_urlencoded).addParam("k", "v").build().execute();
        RecordedRequest json = server.takeRequest();
        assertEquals("{\"a\":1}", json.getBody().readUtf8());
        assertTrue(json.getHeader("Content-Type").startsWith("application/json"));
        // With the form content type, addParam is encoded into the body as "k=v".
        assertEquals("k=v", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void multipartSendsParamAndFileWithMimeType() throws Exception {
        // The ".txt" suffix is what the "text/plain" part type checked below depends on.
        File file = File.createTempFile("note", ".txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("hello");
        }
        server.enqueue(new MockResponse().setBody("ok"));
        new HttpRequest.Builder().setUrl("http://127.0.0.1:" + server.getPort() + "/up").setMethod("POST")
                .setContentType(ContentType.multipart_form_data).addParam("uid", "7")
                .addFile("file", file.getAbsolutePath()).build().execute();
        String body = server.takeRequest().getBody().readUtf8();
        // Checks the exact multipart framing: a blank CRLF line after the part headers, then the
        // value, then CRLF.
        assertTrue(body, body.contains("name=\"uid\"\r\n\r\n7\r\n"));
        assertTrue(body, body.contains("filename=\"" + file.getName() + "\"\r\nContent-Type: text/plain\r\n\r\nhello\r\n"));
    }
}
