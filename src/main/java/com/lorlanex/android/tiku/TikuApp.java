/*
 * Application class that sets up local logging and the static app key and device token in every
 * process that runs onCreate. Only in the main process does it then bring up the database, DNS,
 * HTTP client, analytics and crash reporting, the server API factories, WXAPI registration, push,
 * state saving, activity tracking and routing, in that order. Later steps rely on earlier ones:
 * both API factories take the client from HttpUtils, and the user data factory also takes the
 * device info. Lifecycle callbacks fill a list of created, not yet destroyed activities, and
 * finishActivities, exitApp and getTopActivity all work on that list. Static getters expose the
 * application instance and the database proxy.
 */
package com.lorlanex.android.tiku;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.zaltenex.android.hqdns.DnsLog;
import com.zaltenex.android.hqdns.HQDns;
import com.zaltenex.android.hqdns.OkHttpHelper;
import com.evernote.android.state.StateSaver;
import com.lorlanex.android.platform.app.AbsApp;
import com.lorlanex.android.platform.base.Manifest;
import com.lorlanex.android.push.HqPushLog;
import com.lorlanex.android.push.HqPushManager;
import com.lorlanex.android.tiku.data.DataApiFactory;
import com.lorlanex.android.tiku.net.HttpUtils;
import com.lorlanex.android.tiku.push.PushMessageHandler;
import com.lorlanex.android.tiku.service.MyIntentService;
import com.lorlanex.android.tiku.storage.DbProxy;
import com.lorlanex.android.tiku.storage.sp.EduPrefStore;
import com.lorlanex.android.tiku.utils.AppUtils;
import com.lorlanex.android.tiku.utils.ChannelUtils;
import com.lorlanex.android.tiku.utils.DeviceInfo;
import com.lorlanex.android.tiku.utils.DeviceUtils;
import com.lorlanex.android.tiku.utils.ThreadUtils;
import com.lorlanex.android.tiku.utils.TokenExpiredInterceptor;
import com.lorlanex.android.tiku.utils.UserHelper;
import com.lorlanex.android.tiku.utils.local_log.CrashHandler;
import com.lorlanex.android.tiku.utils.local_log.FeedbackController;
import com.lorlanex.android.tiku.utils.local_log.LocalLog;
import com.lorlanex.android.tiku.utils.local_log.ZipUtils;
import com.lorlanex.android.tiku.workers.ReportCrashLogWorker;
import com.livefront.bridge.Bridge;
import com.livefront.bridge.SavedStateHandler;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.common.DefaultRootUriHandler;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tiku.user.UserDataApiFactory;
import com.umeng.analytics.MobclickAgent;
import com.yy.android.educommon.log.YLog;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.OnStatisListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class TikuApp extends AbsApp {

    /**
     * Set from the manifest app name at the start of onCreate in every process, before the
     * main-process check; the local appKey in initAnalytics is a separate variable and never
     * writes this field.
     */
    public static String appKey;
    /**
     * Read from Manifest in onCreate in every process, like appKey.
     */
    public static String deviceToken;

    /**
     * Activities created since the lifecycle callbacks were registered and not yet destroyed, in
     * creation order; it is only filled in the main process, so in other processes it stays empty.
     */
    private ArrayList<Activity> activityStack = new ArrayList<>();

    /**
     * Set in onCreate in every process; null until onCreate has run.
     */
    private static TikuApp tikuApp;

    @Override
    public void onCreate() {
        super.onCreate();

        // Local logging comes first so that later failures, such as the WXAPI id lookup, can be
        // written through LocalLog.e.
        LocalLog.init(this, "tiku.log", null, false, Manifest.getAppName(this));

        appKey = Manifest.getAppName(getApplicationContext());
        deviceToken =Manifest.getDeviceToken(getApplicationContext());

        // 初始化
        tikuApp = this;

        // Other processes of the app also run onCreate; they stop after logging and the static
        // fields, so dbProxy stays null and no callbacks, push or analytics are set up there.
        if(isMainProcess()) {

            // 初始化数据库
            initDatabase();
            
            // DNS setup catches its own exceptions, so a failure here does not stop the steps
            // after it.
            initDns();

            // 初始化网络请求框架
            HttpUtils.init(this , new TokenExpiredInterceptor(getApplicationContext()));

            // 埋点
            initAnalytics(ChannelUtils.getChannel(this));

            // Device info is read once here; its id, brand and JSON form go to the user data API
            // factory below. HttpUtils.init must already have run, because both factories take
            // HttpUtils.getClient().
            DeviceInfo deviceInfo = DeviceInfo.getInstance(getApplicationContext());

            // 初始化接口服务
            DataApiFactory.getInstance().initServerApi(
                    HttpUtils.getClient(), "https://api.quiz-app.example/", "https://www.quiz-app.example/", Manifest.getAppName(getApplicationContext()),
                    AppUtils.getVersionCodeString(this), getUserAgent());

            // 初始化用户数据接口服务
            UserDataApiFactory.getInstance().init(
                    HttpUtils.getClient(), "uagent.edu-portal.example", getUserAgent(),
                    deviceInfo.devId, deviceInfo.brand, 2, AppUtils.getUserAppVersion(getApplicationContext()),
                    deviceInfo.toJson(), Manifest.getAppName(getApplicationContext()),
                    Manifest.getUserAppKey(getApplicationContext()), Manifest.getUserAppId(getApplicationContext()));

            // 初始化第三方登录
            try {
                // The WXAPI app id comes from the application meta-data key WX_APP_ID and is
                // stored in Constants.WX_APP_ID before registering; if the package lookup fails,
                // only a log entry is written and the id is not set here.
                ApplicationInfo ai = getPackageManager().getApplicationInfo(
                        getPackageName(), PackageManager.GET_META_DATA);
                Constants.WX_APP_ID = ai.metaData
                        .getString("WX_APP_ID");

                // The API object is built and registered with the id just read; if the meta-data
                // lacks the key, getString gives null and null is passed.
                IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
                api.registerApp(Constants.WX_APP_ID);
            } catch (PackageManager.NameNotFoundException e) {
                LocalLog.e(TikuApp.this, "wx app id init fail", e);
            }

            // 从 SharedPreferences 读取
            Constants.prefValue = EduPrefStore.getInstance().getPrefValue(this);

            // 初始化push
            initPush();

            // StateSaver
            Bridge.a(this, new SavedStateHandler() {
                // a saves the target's state into the bundle through StateSaver and b restores it;
                // this one handler is passed to Bridge for the whole app.
                @Override
                public void a(@NonNull Object target, @NonNull Bundle state) {
                    StateSaver.saveInstanceState(target, state);
                }

                @Override
                public void b(@NonNull Object target, @Nullable Bundle state) {
                    StateSaver.restoreInstanceState(target, state);
                }
            });

            // Each activity is added when it is created and removed when it is destroyed, so the
            // list holds live activities with the newest last; the other callbacks do nothing.
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity,Bundle bundle) {
                    activityStack.add(activity);
                }
                public void onActivityStarted(Activity activity) {}
                public void onActivityResumed(Activity activity) {}
                public void onActivityPaused(Activity activity) {}
                public void onActivityStopped(Activity activity) {}
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
                public void onActivityDestroyed(Activity activity) {
                    activityStack.remove(activity);
                }
            });

            Router.a(new DefaultRootUriHandler(this));

            try {
                // Sends the category update with false as its second argument; any exception is
                // printed and startup goes on to the SensorsData setup.
                MyIntentService.sendUpdateCategory(getApplicationContext(),false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            initSensorsData();
        }

    }

    /**
     * The logger is set before HQDns init, so it is in place for everything HQDns logs from then
     * on; two hosts are then added. This builds its own OkHttpClient rather than the HttpUtils
     * one, which is created only after this method runs. Any exception is logged and swallowed.
     */
    private void initDns() {
        try {
            DnsLog.setLogger(new DnsLog.ILog() {
                @Override
                public void log(String tag, String msg) {
                    YLog.info(tag, msg);
                }

                @Override
                public void logThrowable(String tag, Throwable throwable) {
                    YLog.error(tag, throwable);
                }
            });
            HQDns.getInstance().init(this, new OkHttpClient(), AppUtils.getVersionName(this), Manifest.getAppName(this));
            HQDns.getInstance().addHost("cdn.edu-portal.example");
            HQDns.getInstance().addHost("cdn.edu-mirror.example");
        } catch (Exception e) {
            YLog.error(this, "init dns error", e);
        }
    }

    /**
     * Returns the instance stored by onCreate; null if called before it runs.
     */
    public static TikuApp getTikuApp() {
        return tikuApp;
    }

    /**
     * Created only in the main process; getDbProxy returns null in any other process.
     */
    private static DbProxy dbProxy;
    /**
     * Runs first in the main-process setup, before DNS and network, and calls init right after
     * construction.
     */
    private void initDatabase() {
        dbProxy = new DbProxy(this);
        dbProxy.init();
    }

    public static DbProxy getDbProxy() {
        return dbProxy;
    }

    public static String getTagName() {
        return TikuApp.class.getSimpleName();
    }

    /**
     * Asks each tracked activity to finish; entries leave the list later, when each activity's
     * onActivityDestroyed callback runs, not during this loop.
     */
    public void finishActivities() {
        for (Activity activity : activityStack) {
            if (activity == null) {
                continue;
            }
            activity.finish();
        }
    }

    /**
     * Finishes every tracked activity as finishActivities does, then ends the process at once with
     * System.exit(0), so activities may never reach onDestroy.
     */
    public void exitApp(){
        for (Activity activity : activityStack) {
            if (activity == null) {
                continue;
            }
            activity.finish();
        }

        System.exit(0);
    }

    /**
     * Returns the last list entry, the most recently created activity still alive: with entries
     * [A, B] it returns B. Returns null when the list is empty, as it always is in processes other
     * than the main one.
     */
    public Activity getTopActivity()
    {
        if(activityStack == null || activityStack.size() == 0){
            return null;
        }
        return activityStack.get(activityStack.size() - 1);
    }

    /**
     * 初始化埋点
     * @param channel
     */
    private void initAnalytics(String channel){
        // 意见反馈
        FeedbackController.getInstance().init(Manifest.getAppName(this), "http://fb.edu-portal.example/feedback.php",
                channel, "1", String.valueOf(Manifest.getVersionCode(this)), Manifest.getVersionName(this),
                DeviceUtils.collectDeviceInfo(this),
                null,
                OkHttpHelper.getClient());

        // 记录crash
        File crashFile = new File(Environment.getExternalStorageDirectory(),
                LocalLog.LOG_DIR_NAME + File.separator + LocalLog.CRASH_FILE);
        // The crash file sits in the LocalLog directory on external storage; if creating it throws
        // IOException, the trace is printed and the handler is still set up with this path.
        if (!crashFile.exists()) {
            try {
                crashFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        CrashHandler.getInstance().init(crashFile.getAbsolutePath(), null,
                this, new CrashHandler.OnCrashListener() {
                    @Override
                    public void onSendStat(String key) {
                    }

                    // On a crash, the current YLog file is zipped into log.zip beside it, and a
                    // ReportCrashLogWorker job is queued with the crash message and the zip path.
                    @Override
                    public void onSendCrashInfoToServer(String title, final CrashHandler handler, final Throwable throwable) {
                        final String appName = Manifest.getAppName(TikuApp.this.getApplicationContext());
                        String logName;
                        // With the YLog prefix enabled, the app name is also passed to build the
                        // log file name; otherwise only the current date is used.
                        if (YLog.isPrefixEnabled()) {
                            logName = YLog.getLogFileName(appName, new Date());
                        } else {
                            logName = YLog.getLogFileName(new Date());
                        }
                        Log.e("TikuApp", "onSendCrashInfoToServer: " + logName );
                        File logFile = LocalLog.getLogFilePath(logName);
                        // Every crash uses the same log.zip path in the log file's folder; if
                        // compress throws, the trace is printed and the job is still queued with
                        // this path.
                        File logZip = new File(logFile.getParent() + File.separator + "log.zip");
                        try {
                            ZipUtils.compress(logFile, logZip);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Crash message
                        String crashMessage = throwable.getMessage();
                        // Falls back to the cause's message when the crash has none; for example,
                        // a crash with an empty message whose cause says "timeout" sends
                        // "timeout". If neither has a message, the value stays null or empty.
                        if (TextUtils.isEmpty(crashMessage)) {
                            Throwable cause = throwable.getCause();
                            if (cause != null) {
                                crashMessage = cause.getMessage();
                            }
                        }
                        // The job waits until a network connection is available, so a crash that
                        // happens offline is handed to the worker once the device is connected.
                        Constraints constraints = new Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build();

                        Data inputData = new Data.Builder()
                                .putString("key_crash_message", crashMessage)
                                .putString("key_log_path", logZip.getAbsolutePath())
                                .build();
                        // If the worker asks for a retry, linear backoff waits 10000 ms times the
                        // attempt count: 10 s, then 20 s, then 30 s.
                        OneTimeWorkRequest reportCrashLogWork =
                                new OneTimeWorkRequest.Builder(ReportCrashLogWorker.class)
                                        .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
                                        .setInputData(inputData)
                                        .setConstraints(constraints)
                                        .build();

                        WorkManager.getInstance().enqueue(reportCrashLogWork);
                    }
                });

        Log.d("TikuApp", "initHiido: " + channel );
        // This local appKey shadows the static field. Hiido is set up only when the HIIDO_APPKEY
        // meta-data is non-empty.
        String appKey = Manifest.MetaData.getString(this, "HIIDO_APPKEY");
        if (!TextUtils.isEmpty(appKey)) {
            HiidoSDK.a().b().e = true;
            HiidoSDK.a().a(getApplicationContext(), appKey, Manifest.getAppName(this), channel, new OnStatisListener(){
                @Override
                public long a() {
                    // a supplies the current user id as a long, and a null id from UserHelper
                    // becomes -1.
                    Integer userId = UserHelper.getUserId(TikuApp.getTikuApp());
                    return userId == null ? -1 : userId;
                }

            });
        }

        // 统计
        String umengKey = Manifest.getUmengAppKey(this);
        // Passes the Umeng key and the channel in a config; unlike Hiido and Bugly, no check for
        // an empty key is made first.
        MobclickAgent.a(new MobclickAgent.UMAnalyticsConfig(this, umengKey, channel));

        // Bugly
        String buglyAppId = Manifest.MetaData.getString(getApplicationContext(), "BUGLY_APP_ID");
        // Bugly is set up only when the BUGLY_APP_ID meta-data is non-empty, tagged with the same
        // channel as the other analytics.
        if (!TextUtils.isEmpty(buglyAppId)) {
            CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(this);
            userStrategy.setUploadProcess(true);
            userStrategy.setAppChannel(channel);
            CrashReport.initCrashReport(getApplicationContext(), buglyAppId, false, userStrategy);
        }
    }

    /**
     * 初始化PUSH
     */
    private void initPush(){
        // The READ_PHONE_STATE check runs once, in onCreate, and no permission is requested here,
        // so without the grant push stays off until the process is created again with it granted.
        boolean hasPhoneStatePermission = (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE"));
        if (hasPhoneStatePermission) {
            // Push logs go to YLog under the tag push; the logger is set before HqPushManager
            // init, which gets the device id, version name, app name and the shared ThreadUtils
            // executor. PushMessageHandler is set as the handler after init.
            HqPushLog.setLogger(new HqPushLog.ILog() {
                @Override
                public void log(String msg) {
                    YLog.info("push", msg);
                }

                @Override
                public void logThrowable(String msg, Throwable tr) {
                    YLog.error("push", msg, tr);
                }
            });

            HqPushManager.getInstance().init(this, DeviceUtils.getDeviceId(this), AppUtils.getVersionName(this), Manifest.getAppName(this), ThreadUtils.getExecutor());
            HqPushManager.getInstance().setMessageHandler(new PushMessageHandler());
        }
    }


    /**
     * True only when a running process has this pid and its name equals the package name, the
     * default name of the main process; a secondary process named like package:remote returns
     * false.
     */
    private boolean isMainProcess() {
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == myPid && mainProcessName.equals(appProcess.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the user agent as the app name, a slash, the fixed 4.4.3 and a space, followed by the
     * system agent. WebSettings.getDefaultUserAgent is tried on API 17 and up; the http.agent
     * property is used when it throws or on older versions. If both give nothing, a string of the
     * form (Android release;model) is used instead.
     */
    public String getUserAgent()
    {
        String userAgent=null;
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(this);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        }
        else
        {
            userAgent = System.getProperty("http.agent");
        }
        StringBuilder sb = new StringBuilder();
        sb.append(Manifest.getAppName(this) + "/" + "4.4.3 ");
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = "(Android " + Build.VERSION.RELEASE+";"+Build.MODEL+")";
        }
        // 处理手机厂商定制 user-agent 不规范导致 http 请求头包含非法字符的异常
        int length = userAgent.length();
        for (int i = 0; i < length; i++) {
            char c = userAgent.charAt(i);
            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }

        return sb.toString();
    }
    /**
     * Sets up SensorsData with debug off, fragment page views, the heat map and auto tracking of
     * the four listed event types. The super properties registered last are attached to every
     * later event; if building their JSON throws, the trace is printed and none are registered.
     */
    private void initSensorsData() {
        final Context context = TikuApp.this;
        final SensorsDataAPI.DebugMode debugMode = SensorsDataAPI.DebugMode.DEBUG_OFF;
        com.tencent.mars.xlog.Log.d("TikuApp", "initSensorsData: https://sa.quiz-app.example/sa?project=production");
        final SensorsDataAPI sensorsData = SensorsDataAPI.sharedInstance(context, "https://sa.quiz-app.example/sa?project=production", debugMode);
        sensorsData.trackFragmentAppViewScreen();

        // 开启自动采集功能，包括 $AppStart、$AppEnd、$AppViewScreen、$AppClick
        List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);
        sensorsData.enableAutoTrack(eventTypeList);

        // 开启Heat Map可视化点击图功能
        sensorsData.enableHeatMap();

        // 设置通用属性
        try {
            JSONObject superProperties = new JSONObject();
            superProperties.put("platform", "and");
            superProperties.put("appName", Manifest.getAppName(this));
            // topOrgId and orgId are both sent as strings, "14" and "2".
            superProperties.put("topOrgId", "14");
            superProperties.put("orgId", String.valueOf(2));
            sensorsData.registerSuperProperties(superProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
