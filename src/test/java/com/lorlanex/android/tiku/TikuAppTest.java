/*
 * Checks what the application class does at start and on demand under Robolectric, which creates
 * the TikuApp named in the manifest. It covers the services readied at start, and the optional
 * SDKs turned on by manifest keys and the phone permission when onCreate runs again. It also
 * covers a crash that is written to the log directory, zipped with the day's log and reported by a
 * WorkManager job, and finally the user agent, the activity stack and the exit path. The second
 * test resets the SDK value it switched on.
 */
package com.lorlanex.android.tiku;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManagerInitializer;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.lorlanex.android.platform.base.BaseConstant;
import com.lorlanex.android.push.HqPushManager;
import com.lorlanex.android.tiku.data.DataApiFactory;
import com.lorlanex.android.tiku.net.DomainConfig;
import com.lorlanex.android.tiku.sso.SmsLoginActivity;
import com.lorlanex.android.tiku.storage.sp.EduPrefStore;
import com.lorlanex.android.tiku.utils.local_log.FeedbackController;
import com.lorlanex.android.tiku.utils.local_log.LocalLog;
import com.lorlanex.android.tiku.workers.ReportCrashLogWorker;
import com.sankuai.waimai.router.Router;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tiku.user.UserDataApiFactory;
import com.yy.android.educommon.log.YLog;
import com.yy.hiidostatis.api.HiidoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TikuAppTest {

    /**
     * The application Robolectric created from the manifest; the cast fails if it is not a
     * TikuApp.
     */
    private final TikuApp app = (TikuApp) RuntimeEnvironment.getApplication();

    @Test
    public void startUpReadiesTheMainProcess() throws Exception {
        assertSame(app, TikuApp.getTikuApp());
        assertNotNull(TikuApp.getDbProxy());
        assertTrue(app.getDatabasePath("tiku.db").exists());
        assertEquals(EduPrefStore.getInstance().getPrefValue(app), Constants.prefValue);
        assertNotNull(DataApiFactory.getInstance().getServerApi());
        assertEquals("https://api.quiz-app.example/", DomainConfig.getInstance().getApiUrl());
        assertNotNull(UserDataApiFactory.getInstance().getDefaultApi());
        assertNotNull(Router.getRootHandler());
        // the feedback is handed the HTTP client, which exists by then
        Field client = FeedbackController.class.getDeclaredField("client");
        // client is a private field, so it is read by reflection, and renaming it breaks this
        // test.
        client.setAccessible(true);
        assertNotNull(client.get(FeedbackController.getInstance()));
        // A probe event shows the properties registered at start: the logged JSON must hold
        // appName tiku.
        SensorsDataAPI.sharedInstance().track("probe");
        // Reads the last SensorsDataAPI log line, and throws if there is none.
        assertTrue(ShadowLog.getLogsForTag("SensorsDataAPI").get(ShadowLog.getLogsForTag("SensorsDataAPI").size() - 1)
                .msg.contains("\"appName\":\"tiku\""));
    }

    @Test
    public void manifestKeysAndPhonePermissionTurnOnHiidoPushAndTheWeChatId() {
        // no keys in the manifest and no phone permission: Hiido and push stay off
        assertFalse(HiidoSDK.a().b().e);
        assertNull(HqPushManager.getInstance().getPushClient());
        assertEquals("", BaseConstant.WX_APP_ID);

        // The package's live metadata is edited in place, so the keys are visible when onCreate
        // runs again.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        metaData.putString("WX_APP_ID", "wx0123456789");
        metaData.putString("HIIDO_APPKEY", "hiido-key");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // onCreate runs a second time on the same app, now with the keys and the permission in
        // place; the first run happened before the test.
        app.onCreate();
        // one name for the WeChat id: PayWebActivity, WxShareUtil and WXPayEntryActivity read it
        assertEquals("wx0123456789", Constants.WX_APP_ID);
        assertTrue(HiidoSDK.a().b().e);
        assertNotNull(HqPushManager.getInstance().getPushClient());
        HiidoSDK.a().b().e = false;
    }

    @Test
    public void crashIsWrittenZippedAndReportedByTheWorker() throws Exception {
        // on Android the manifest's startup provider runs this initializer before the app starts
        new WorkManagerInitializer().create(app);
        // Logs a line first so that the day's log file exists and its contents can be found in the
        // crash zip.
        LocalLog.i(this, "a line of the day");
        String appName = com.lorlanex.android.platform.base.Manifest.getAppName(app);
        // Locates the day's log through the logger's own naming rule, so its parent is the
        // directory that holds log.zip.
        File dayLog = LocalLog.getLogFilePath(YLog.getLogFileName(appName, new Date()));

        // The uncaught exception on a fresh thread goes to the default handler the app installed.
        // That handler runs on the dying thread, so join returns only after it has finished.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();

        File crash = new File(Environment.getExternalStorageDirectory(), LocalLog.LOG_DIR_NAME + "/" + LocalLog.CRASH_FILE);
        // The crash file must hold the exception's class and message as they appear in a stack
        // trace line.
        assertTrue(new String(Files.readAllBytes(crash.toPath()), "UTF-8").contains("IllegalStateException: boom"));
        File zip = new File(dayLog.getParent(), "log.zip");
        // Only the first zip entry is read, and it must contain the earlier line in the logger's
        // "I/tiku: " form.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            in.getNextEntry();
            String zipped = new String(in.readAllBytes(), "UTF-8");
            assertTrue(zipped, zipped.contains("I/tiku: a line of the day"));
        }

        final WorkManagerImpl workManager = WorkManagerImpl.getInstance(app);
        // Exactly one job is tagged with the ReportCrashLogWorker class name after the crash.
        List<WorkInfo> works = workManager.getWorkInfosByTag(ReportCrashLogWorker.class.getName()).get();
        assertEquals(1, works.size());
        final String id = works.get(0).getId().toString();
        // Read on another thread because Room, which backs WorkManager's database, refuses queries
        // on the main thread.
        WorkSpec spec = Executors.newSingleThreadExecutor().submit(
                () -> workManager.getWorkDatabase().workSpecDao().getWorkSpec(id)).get();
        // The job waits for a connected network before it runs.
        assertEquals(NetworkType.CONNECTED, spec.constraints.getRequiredNetworkType());

        MockWebServer server = new MockWebServer();
        // Two responses are queued: the first upload gets "ok", the second gets 500.
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setResponseCode(500));
        // Given the mock server's feedback URL and a plain OkHttpClient, so the worker's upload
        // lands on the server.
        FeedbackController.getInstance().init(appName, server.url("/feedback.php").toString(), "official", "1",
                "443", "4.4.3", "device", null, new OkHttpClient());
        // The worker is built directly from the spec's input data and run through doWork, outside
        // WorkManager's scheduling; the nulls fill parameters this call leaves empty.
        ReportCrashLogWorker worker = new ReportCrashLogWorker(app, new WorkerParameters(UUID.randomUUID(), spec.input,
                Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 0, null, null, null, null, null));
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        // The multipart body holds the crash text and a part whose filename is log.zip.
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("boom"));
        assertTrue(body.contains("filename=\"log.zip\""));
        // a refused upload is tried again later
        assertEquals(ListenableWorker.Result.retry(), worker.doWork());
        server.shutdown();
    }

    @Test
    public void userAgentAndTheActivityStack() {
        String ua = app.getUserAgent();
        // The agent starts with the app name and version, followed by a space.
        assertTrue(ua, ua.startsWith("tiku/4.4.3 "));
        // Every character must be printable ASCII, 32 to 126, since OkHttp rejects header values
        // containing other characters.
        for (char c : ua.toCharArray()) {
            assertTrue(ua, c > 31 && c < 127);
        }

        // Two activities are created, and the one created later must be the top.
        Activity first = Robolectric.buildActivity(SmsLoginActivity.class).create().get();
        Activity top = Robolectric.buildActivity(SmsLoginActivity.class).create().get();
        assertSame(top, app.getTopActivity());
        // finishActivities finishes both activities, not only the top one.
        app.finishActivities();
        assertTrue(first.isFinishing() && top.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // Turns System.exit into an exception so exitApp can be tested without ending the JVM.
        // checkPermission is left empty so that installing this manager, and every other check, is
        // allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            app.exitApp();
            fail("no exit");
        } catch (SecurityException e) {
            // exitApp must call System.exit with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restores the previous manager in finally, so that later tests run without this one.
            System.setSecurityManager(before);
        }
    }
}
