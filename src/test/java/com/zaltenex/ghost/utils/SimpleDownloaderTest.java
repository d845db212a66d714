/*
 * Runs SimpleDownloader against a local MockWebServer and records which listener callback fires.
 * The listener writes the saved path into result[0] on success and the error text into result[1]
 * on failure. download() starts a transfer into a fresh temp directory, then polls those two slots
 * while draining the main looper so callbacks posted to the main thread get delivered. Tests read
 * the slots only after that poll ends.
 */
package com.zaltenex.ghost.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltenex.whiteboard.IDownloader;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SimpleDownloaderTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Slot 0 holds the saved path and slot 1 the error. Both start null, and both still being null
     * after the poll means no callback came.
     */
    private final String[] result = new String[2];

    private final IDownloader.IDownloadListener listener = new IDownloader.IDownloadListener() {
        @Override
        public void onProgress(String url, long current, long total) {
        }

        @Override
        public void onSucceed(String url, String savePath) {
            result[0] = savePath;
        }

        @Override
        public void onFailed(String url, String error) {
            result[1] = error;
        }
    };

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void download(String path) throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        new SimpleDownloader(dir.getPath()).start("http://127.0.0.1:" + server.getPort() + path, listener);
        // Polls at most 500 times with 10 ms sleeps, about five seconds in all, and stops as soon
        // as either slot is set.
        for (int i = 0; i < 500 && result[0] == null && result[1] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void downloadsToNamedFile() throws Exception {
        server.enqueue(new MockResponse().setBody("slide"));
        download("/files/page1.png");
        File file = new File(result[0]);
        // The saved file takes its name from the last path segment of the URL, /files/page1.png
        // giving page1.png, and holds the served body.
        assertEquals("page1.png", file.getName());
        assertEquals("slide", new String(Files.readAllBytes(file.toPath())));
        // No file with the __temp suffix may remain beside the target once the download has
        // succeeded.
        assertFalse(new File(result[0] + "__temp").exists());
    }

    @Test
    public void failsAfterThreeTriesWithMessage() throws Exception {
        // Three 404 responses are queued so each try gets one. A request count of exactly 3 shows
        // no fourth attempt was made, and the error text must name the file.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setResponseCode(404));
        }
        download("/files/missing.png");
        assertEquals(3, server.getRequestCount());
        assertTrue(result[1], result[1].contains("missing.png"));
    }
}
