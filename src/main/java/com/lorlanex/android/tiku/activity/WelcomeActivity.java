/*
 * Acts as the launch screen and decides where the user goes next. Privacy consent comes first,
 * then runtime permissions; only after both does enterApp start a background check of the stored
 * login and a 3.5 second delay that shows an optional splash banner. When the delay ends,
 * handleUIMessage calls navigateNext, which seeds local data from bundled assets if needed and
 * routes to SMS login, login, home, class selection or phone verification. The login check and the
 * banner tap share state with the routing step through loginFailed and pendingJumpIntent. The
 * static loaders copy bundled JSON and hosts assets into storage.
 */
package com.lorlanex.android.tiku.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.res.app_res.ResourceHelper;
import com.bumptech.glide.Glide;
import com.lorsato.common.widget.CommonDialog;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorlanex.android.platform.base.Manifest;
import com.lorlanex.android.platform.stat.StatAgent;
import com.lorlanex.android.tiku.Constants;
import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.common.base.BaseActivity;
import com.lorlanex.android.tiku.common.base.BrowseActivity;
import com.lorlanex.android.tiku.dataloader.UserDataLoader;
import com.lorlanex.android.tiku.dataloader.base.DataFailType;
import com.lorlanex.android.tiku.dataloader.base.IBaseLoadHandler;
import com.lorlanex.android.tiku.model.SplashBanner;
import com.lorlanex.android.tiku.model.User;
import com.lorlanex.android.tiku.model.wrapper.ChapterAndKnowledge;
import com.lorlanex.android.tiku.push.HQPushClient;
import com.lorlanex.android.tiku.sso.LoginActivity;
import com.lorlanex.android.tiku.sso.SmsLoginActivity;
import com.lorlanex.android.tiku.storage.ChapterStorage;
import com.lorlanex.android.tiku.storage.DnsStorage;
import com.lorlanex.android.tiku.storage.HomeItemStorage;
import com.lorlanex.android.tiku.storage.KnowledgeStorage;
import com.lorlanex.android.tiku.storage.bean.Chapter;
import com.lorlanex.android.tiku.storage.bean.HomeItem;
import com.lorlanex.android.tiku.storage.bean.Knowledge;
import com.lorlanex.android.tiku.storage.bean.QuestionBox;
import com.lorlanex.android.tiku.storage.sp.EduPrefStore;
import com.lorlanex.android.tiku.storage.sp.PrefStore;
import com.lorlanex.android.tiku.storage.sp.SpUtils;
import com.lorlanex.android.tiku.utils.ActUtils;
import com.lorlanex.android.tiku.utils.ChannelUtils;
import com.lorlanex.android.tiku.utils.HiidoUtil;
import com.lorlanex.android.tiku.utils.LogUtils;
import com.lorlanex.android.tiku.utils.PropertiesUtils;
import com.lorlanex.android.tiku.utils.StringUtils;
import com.lorlanex.android.tiku.utils.ToastUtils;
import com.lorlanex.android.tiku.utils.UserHelper;
import com.lorlanex.android.tiku.utils.helper.QrScanHelper;
import com.lorlanex.android.tiku.utils.local_log.LocalLog;
import com.tiku.user.response.UserResponseRes;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The flow is onCreate, then showPrivacyDialog or checkPermissions, then enterApp, and finally
 * navigateNext after the delayed message, with the permission callback able to resume the flow at
 * enterApp.
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * 请求所有必备权限的id
     */
    private static final int REQUEST_ALL_PERMISSION_ID = 1;

    /**
     * Incremented for each granted entry in onRequestPermissionsResult and compared with
     * deniedPermissions.size(); it is not reset in this class, so counts add up across callbacks
     * of one instance.
     */
    private int grantedPermissionCount;

    /**
     * Created in onCreate before enterApp can run, because scheduleJump posts its delayed message
     * through it.
     */
    private UIHandler uiHandler;

    /**
     * Rebuilt by collectDeniedPermissions; the same list is requested from the permission dialog,
     * and its size is the number of grants needed to continue.
     */
    private List<String> deniedPermissions;

    /**
     * Cleared in onCreate for some app categories and filled by loadFlashPic with the stored
     * banner.
     */
    @BindView(R.id.iv_flash_pics)
    ImageView mIvFlashPic;

    /**
     * 需要进行检测的所有必备权限
     */
    private List<String> requiredPermissions;

    /**
     * 登录是否出错了
     */
    private volatile boolean loginFailed;

    /**
     * Consumed only in routeByUser, either stacked above the home screen or handed to
     * LoginActivity.
     */
    private Intent pendingJumpIntent; // 待跳转目的地的intent，如果没点击 开屏图 直接进入首页，那么 pendingJumpIntent = null

    /**
     * The layout must be set and ButterKnife bound before findViewById and mIvFlashPic are used.
     * If any permission is missing, enterApp does not run here; the permission callback runs it
     * instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_welcome);
        ButterKnife.bind(this);

        TextView tvVersion = findViewById(R.id.text_version);
        tvVersion.setText("v4.4.3");

        // Must exist before enterApp, since scheduleJump sends the delayed message through it.
        uiHandler = new UIHandler(this);

        //西药、教师及健康类 闪屏页去除广告图片
        String category = Manifest.getAppCategory(this);
        if (category.equals("pharmacist") || category.equals("teacher")|| category.equals("health")) {
            // Resource id 0 removes any drawable set by the layout, which leaves the splash image
            // blank for these categories.
            mIvFlashPic.setImageResource(0);
        }

        // Until privacy is agreed, nothing else starts; the dialog's agree button resumes the same
        // permission-then-enterApp path.
        if (!PrefStore.getInstance().isPrivacyAgreed()) {
            showPrivacyDialog();
        } else {
            if (checkPermissions()) {
                enterApp();
            }
        }
    }

    @Override
    protected boolean allowsBackNavigation() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化banner，包括其本地文件路径和显示逻辑
     */
    private void loadFlashPic() {
        // Banners are stored per category, so without a category id no banner is shown and taps do
        // nothing.
        final String categoryId = EduPrefStore.getInstance().getCategoryId(getApplicationContext());
        if (StringUtils.isEmpty(categoryId)) {
            return;
        }
        final SplashBanner banner = EduPrefStore.getInstance().getSplashBanner(getApplicationContext(), categoryId);
        if(banner != null) {
            Log.i("WelcomeActivity", "initFlashPic: "+ banner.toString());
            // FIT_XY stretches the banner to fill the view, ignoring its aspect ratio.
            mIvFlashPic.setScaleType(ImageView.ScaleType.FIT_XY);
            // Glide's memory cache is skipped, so the image is read again from banner.path instead
            // of reusing a cached bitmap.
            Glide.with(this).
                    load(banner.path)
                    .skipMemoryCache(true)
                    .into(mIvFlashPic);
                    // A tap only records the target intent; navigation still waits for the delayed
                    // message, and routeByUser then opens the target.
                    mIvFlashPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Banners without a url ignore taps, leaving pendingJumpIntent null.
                            if(!StringUtils.isEmpty(banner.url)) {
                                MobclickAgent.onEvent(getApplicationContext(), "Opening_advertising");
                                HiidoUtil.onEvent(getApplicationContext(), "Opening_advertising");
                                /*启动跳转的Intent*/
                                pendingJumpIntent = banner.genJumpIntent(WelcomeActivity.this);
                            }
                        }
                    });
        }
    }

    /**
     * The fixed 3500 ms delay is both the banner display time and the window in which
     * refreshUserLogin can set loginFailed before navigateNext reads it.
     */
    private void scheduleJump() {
        loadFlashPic();
        uiHandler.sendEmptyMessageDelayed(0, 3500L);
    }

    @Override
    protected void handleUIMessage(@NonNull Activity act, Message msg) {
        super.handleUIMessage(act, msg);
        navigateNext();
    }

    /**
     * Runs a one-time reset while the needs-update flag is set. It clears stored login credentials
     * and course_date to force a new login, marks the app initialized, and seeds chapters and
     * knowledge, home items and hosts from assets when storage lacks them. Because it sets the
     * initialized flag, the first-launch branch in navigateNext is skipped whenever this runs.
     */
    private void initLocalData() {
        if(!EduPrefStore.getInstance().needsLocalDataUpdate(this)) {
            /*已经检测过，不再做多余的事情*/
            return;
        }
        // The flag is cleared before the work, and the asset loaders catch their own exceptions,
        // so a failed load does not make this run again.
        EduPrefStore.getInstance().setNeedsLocalDataUpdate(this, false); // 初始化为未检测状态

        // 清除掉登录token，以强制重新登录
        EduPrefStore.getInstance().setLoginToken(this, "");
        EduPrefStore.getInstance().setLoginPassport(this, "");
        EduPrefStore.getInstance().setLoginSecret(this, "");
        SpUtils.putString(this, "course_date", "");

        EduPrefStore.getInstance().setAppInitialized(this, true); // 因为已经初始化过了本地数据，这里设置为true
        List<Chapter> chapterDbData = ChapterStorage.getInstance().loadAll();
        // Chapters are reloaded when the table is null or empty, or when any stored knowledge
        // lacks a category id.
        if(chapterDbData == null
                || chapterDbData.size() == 0
                || needForceReloadLocalData()) {
            loadChaptersFromRes(this);// 把章节信息，知识点信息 写入 db
            LocalLog.i(this, "update db, save necessary c&k data into db.");
        }
        // 拉数据
        List<HomeItem> homeItems = HomeItemStorage.getInstance().loadAll();
        if(homeItems == null || homeItems.size() <= 0){
            loadHomeItemsFromRes(this);
        }
        if (!DnsStorage.getInstance().hasHosts()) { //内存中没有缓存
            loadDnsFromRes(this);
        }
    }


    /**
     * Routing depends on three things: a first launch always goes to SMS login, and otherwise the
     * isAbsIn flag together with loginFailed decides between SMS login and routeByUser.
     */
    private void navigateNext() {
        StatAgent.trackInstall(ChannelUtils.getChannel(this));

        initLocalData();

        // This is true once the app has been initialized. The branch below runs
        // only when it is false.
        boolean isAppInitialized = EduPrefStore.getInstance().isAppInitialized(this);
        boolean isLogin = EduPrefStore.getInstance().isAbsIn(this);

        //解析扫码登录参数
        QrScanHelper.parseIntent(getIntent());
        // Seeds the same data as initLocalData, then resets absIn and sends the user to SMS login
        // whatever user is stored.
        if(!isAppInitialized) {//第一次打开app,需要检测
            EduPrefStore.getInstance().setAppInitialized(this, true);
            List<Chapter> chapterDbData = ChapterStorage.getInstance().loadAll();
            if(chapterDbData == null
                    || chapterDbData.size() == 0
                    || needForceReloadLocalData()) {
                loadChaptersFromRes(this);// 把章节信息，知识点信息 写入数据库
                LocalLog.i(this, "first in app save necessary c&k data into db.");
            }
            // 拉数据
            List<HomeItem> homeItems = HomeItemStorage.getInstance().loadAll();
            if(homeItems == null || homeItems.size() <= 0){
                loadHomeItemsFromRes(this);
            }
            if (!DnsStorage.getInstance().hasHosts()) { //内存中没有缓存
                loadDnsFromRes(this);
            }
            EduPrefStore.getInstance().setAbsIn(this, false);// 首次进应用重置 absIn
            SmsLoginActivity.start(this);
            WelcomeActivity.this.finish();
            return;
        }
        // loginFailed is consulted only on this branch; it holds only outcomes that
        // refreshUserLogin delivered before the 3.5 s delay ended. absIn is cleared afterwards on
        // both inner paths.
        if(isLogin){
            //若登陆失败则 跳转到登录页面
            if(loginFailed){
                SmsLoginActivity.start(this);
                WelcomeActivity.this.finish();
                // Reset after use so a later pass through here does not reuse the old failure.
                loginFailed = false;//重置登录失败标记
            }else{
                routeByUser(this);
            }

            EduPrefStore.getInstance().setAbsIn(this, false);
        } else {
            routeByUser(this);
        }
    }

    /**
     * Returns true when there is no category id or no question boxes are stored for it;
     * Integer.parseInt throws NumberFormatException for a non-numeric id.
     */
    private boolean isQuestionBoxEmpty(Context context) {
        boolean resultEmpty = true;

        String cidText = EduPrefStore.getInstance().getCategoryId(context);
        if (!TextUtils.isEmpty(cidText)) {
            int cid = Integer.parseInt(cidText);
            // 判断当前类别是否有题库
            List<QuestionBox> questionBoxes = EduPrefStore.getInstance().getQuestionBoxes(context, cid);
            if (questionBoxes != null && questionBoxes.size() > 0) {
                resultEmpty = false;
            }
        }

        return resultEmpty;
    }

    /**
     * No stored user leads to login, and to LoginActivity carrying the banner target if one was
     * tapped. A verified mobile with question boxes leads home, a verified mobile without boxes
     * leads to class selection, and an unverified mobile leads to phone verification.
     */
    private void routeByUser(Activity activity) {
        User user = UserHelper.getUser(WelcomeActivity.this);
        if (user != null) {
            if (user.IsMobileVerified) {
                boolean isEmpty = isQuestionBoxEmpty(activity);
                if (!isEmpty) {
                    // 跳转首页
                    Intent nextIntent = ActUtils.buildHomeIntent(WelcomeActivity.this, HomeActivityV3.TAB_HOME);
                    if (pendingJumpIntent != null) {
                        // startActivities puts the last intent on top, so the banner target opens
                        // first and Back returns to home.
                        startActivities(new Intent[]{nextIntent, pendingJumpIntent});
                    } else {
                        startActivity(nextIntent);
                    }
                    WelcomeActivity.this.finish();
                }else {
                    //无题库进入选班页
                    ActUtils.toCourseManagerAct(activity, true, true, true);
                }
            } else {
                // 跳转手机验证页面
                ActUtils.toPhoneVerifyAct(activity, true);
            }
        } else {
            if (pendingJumpIntent != null) {
                // 有广告跳转时走loginActivity
                LoginActivity.start(WelcomeActivity.this, pendingJumpIntent, true);
                WelcomeActivity.this.finish();
            } else {
                // 未登陆直接进入登陆页面
                SmsLoginActivity.start(WelcomeActivity.this);
                WelcomeActivity.this.finish();
            }
        }
    }

    /**
     * 刷新用户登录信息，保存用户的Token， 并登录Push，收集Push数据。
     */
    private void refreshUserLogin() {
        // A user id of 0 means no stored user, so no login check runs and loginFailed stays false.
        final int userId = UserHelper.getUserId(this);
        if (userId == 0) {
            return;
        }
        /*验证本地登录token*/
        Observable<UserResponseRes> loginObservable = Observable.create(new Observable.OnSubscribe<UserResponseRes>() {
            @Override
            public void call(Subscriber<? super UserResponseRes> subscriber) {
                try {
                    // autoLogin runs synchronously, and subscribeOn(Schedulers.io()) keeps it off
                    // the main thread; any exception it throws becomes onError.
                    subscriber.onNext(UserHelper.autoLogin(getApplicationContext()));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });

        // observeOn(mainThread) makes every callback, and so every write to loginFailed, happen on
        // the main thread, where navigateNext reads it.
        compositeSubscription.add(loginObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserResponseRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception from autoLogin counts as a failed login.
                        loginFailed = true;
                    }

                    @Override
                    public void onNext(UserResponseRes userResponseRes) {
                        if (userResponseRes != null && userResponseRes.isSuccessful()) {
                            //先保存登录之后的devToken
                            if (!TextUtils.isEmpty(userResponseRes.data.devToken)) {
                                EduPrefStore.getInstance().setDevToken(getApplicationContext(), userResponseRes.data.devToken);
                            }
                            final User user = UserHelper.convertUserResponseToUser((userResponseRes.data));
                            // The refreshed user is stamped with the current time in ms before it
                            // is saved.
                            user.lastLoginTime = System.currentTimeMillis();
                            UserHelper.saveUser(WelcomeActivity.this, user);
                            // 启动Push，收集用户PUSH Token
                            HQPushClient.start(getApplicationContext(), userId);

                            Properties ps = PropertiesUtils.getInstance().getProperties(WelcomeActivity.this, Constants.APP_CONFIG_NAME);
                            // The key is the config prefix followed by "userTag", and the value is
                            // passed on even if the property is absent.
                            String userTag = ps.getProperty(PropertiesUtils.getInstance().getPrefix() + "userTag");
                            addUserTag(userTag);
                        } else {
                            // 登录失败，或者token失效
                            loginFailed = true;
                        }
                    }
                }));
    }

    /**
     * 从资源文件加载首页条目并写入数据库
     *
     * @param context
     */
    public static void loadHomeItemsFromRes(Context context) {
        // Parses a JSON array asset into HomeItem objects and saves them when the list is
        // non-empty. Any exception is printed and swallowed, including the one raised when Gson
        // returns null for an empty asset.
        try {
            Gson gson = new Gson();
            Type homeItemsType = new TypeToken<ArrayList<HomeItem>>() {}.getType();
            List<HomeItem> homeItems;
            // try-with-resources closes the reader, and with it the asset stream, even when
            // parsing throws.
            try (InputStreamReader reader = new InputStreamReader(ResourceHelper.openAsset(context, ResourceHelper.homeItemJsonDataName + File.separator + ResourceHelper.homeItemJsonFileName), "UTF-8")) {
                homeItems = gson.fromJson(reader, homeItemsType);
            }
            if(!homeItems.isEmpty()) {
                HomeItemStorage.getInstance().saveAll(homeItems);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 从资源文件加载章节及知识点并写入数据库
     *
     * @param context
     */
    private static void loadChaptersFromRes(Context context) {
        try {
            // Both the policy and the strategy map snake_case JSON keys to camelCase fields, so a
            // key such as category_id fills a field categoryId.
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create();
            String[] fileNames = ResourceHelper.listDecodedFiles(context);
            // The try wraps the whole loop, so an exception in one file stops the files after it,
            // while files already handled stay saved.
            for (String name : fileNames) {
                ChapterAndKnowledge chapterAndKnowledge;
                try (InputStreamReader reader = new InputStreamReader(ResourceHelper.openAsset(context, ResourceHelper.getDecodedDataDir() + "/" + name), "UTF-8")) {
                    chapterAndKnowledge = gson.fromJson(reader, ChapterAndKnowledge.class);
                }
                List<Chapter> chapters = new ArrayList<>();
                // Chapters go through toChapter before saving, while knowledges are saved as
                // parsed.
                for(ChapterAndKnowledge.ChapterForGson chptGson: chapterAndKnowledge.chapters) {
                    Chapter chpt = chptGson.toChapter();
                    chapters.add(chpt);
                }
                ChapterStorage.getInstance().saveAll(chapters);
                KnowledgeStorage.getInstance().saveAll(chapterAndKnowledge.knowledges);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadDnsFromRes(Context context) {
        // Reads the hosts asset as one UTF-8 string, trims surrounding whitespace and saves it
        // only when it is non-empty; failures are printed and ignored.
        try {
            InputStream inputStream = ResourceHelper.openAsset(context, ResourceHelper.hostsFileName);
            String hosts = StringUtils.inputStreamToString(inputStream, "UTF-8");
            if (!StringUtils.isEmpty(hosts)) {
                hosts = hosts.trim();
                DnsStorage.getInstance().saveHosts(hosts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否需要强制重新加载章节，知识点数据
     * @return 存在没有categoryId的知识点时返回true
     */
    private boolean needForceReloadLocalData() {

        // A null or empty knowledge list returns false; the first knowledge with a null category
        // id returns true.
        List<Knowledge> knowledges = KnowledgeStorage.getInstance().loadAll();
        boolean needReloadData = false;
        if (knowledges != null && knowledges.size() > 0) {
            for (Knowledge k : knowledges) {
                if (k.getCategoryId() == null) {
                    needReloadData = true;
                    break;
                }
            }
        }
        LogUtils.d(this, "needForceReloadLocalDataFromRes=" + needReloadData);
        if (needReloadData) {
            return true;
        }
        return false;
    }

    /**
     * 为当前用户添加标签
     * @param tag
     */
    private void addUserTag(String tag) {
        IBaseLoadHandler loadHandler = new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object o) {
                LogUtils.d(this, "addUserTag success, code=" + o);
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                LogUtils.e(this, "addUserTag fail");
            }
        };

        // The tag is valid from now until now plus 364 days: 364*24*60*60 is 31,449,600 in int
        // range, and multiplying by 1000L gives 31,449,600,000 ms as a long. The handler only logs
        // the result.
        UserDataLoader.getInstance().addUserTag(WelcomeActivity.this, null, loadHandler, "1", tag, System.currentTimeMillis(), (364 * 24 * 60 * 60 * 1000L) + System.currentTimeMillis());
    }

    /**
     * 检查权限。
     *
     * @return true: 当前系统版本小于23，或者需要检查的权限都已经通过
     * false: 当前系统版本大于等于23，并且需要检查的权限有未通过的
     */
    private boolean checkPermissions() {
        // Below API 23 (M), permissions are granted at install, so this returns true without
        // checking. Otherwise, any missing permission shows the dialog and returns false, and
        // enterApp is left to onRequestPermissionsResult.
        boolean isGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initPermissionList();
            if (collectDeniedPermissions() > 0) {
                showPermissionDialog("进入本程序需要以下权限，请允许");
                isGranted = false;
            }
        }
        return isGranted;
    }

    /**
     * 设置需要检测的权限集合。
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initPermissionList() {
        // The list is rebuilt on each call, so repeated checks do not add duplicates.
        requiredPermissions = new ArrayList<>();
        // 以下权限都需要动态申请
        requiredPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
        requiredPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        requiredPermissions.add("android.permission.READ_PHONE_STATE");
        requiredPermissions.add("android.permission.CALL_PHONE");
    }

    /**
     * 收集未授予的权限
     *
     * @return 未授予的权限数量
     */
    private int collectDeniedPermissions() {
        // A fresh list on each call replaces the one read by the dialog and by the result
        // callback.
        deniedPermissions = new ArrayList<>();
        for (int i = 0; i < requiredPermissions.size(); i++) {
            if(ContextCompat.checkSelfPermission(this, requiredPermissions.get(i)) != PackageManager.PERMISSION_GRANTED){
                deniedPermissions.add(requiredPermissions.get(i));
            }
        }
        return deniedPermissions.size();
    }

    /**
     * 显示提示对话框
     *
     * @param hint 提示内容
     */
    private void showPermissionDialog(String hint) {
        // The dialog cannot be cancelled, so the only way forward is the confirm button, which
        // starts the system request.
        new AlertDialog.Builder(this).setMessage(hint)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(deniedPermissions);
                    }
                })
                .setCancelable(false).create().show();
    }

    /**
     * 申请给定的动态权限
     *
     * @param permissions
     */
    private void requestPermissions(List<String> permissions) {
        // ActivityCompat.requestPermissions takes an array, so the list is copied into one of the
        // same size.
        String[] requestAr = new String[permissions.size()];
        permissions.toArray(requestAr);
        ActivityCompat.requestPermissions(WelcomeActivity.this, requestAr, REQUEST_ALL_PERMISSION_ID);
    }

    /**
     * 申请权限结果的回调函数
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every denied permission must be granted. For example, if 3 were requested and 2 granted,
        // the count is 2 instead of 3, so a toast is shown and the activity finishes. The super
        // call runs for every request code.
        if (requestCode == REQUEST_ALL_PERMISSION_ID) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissionCount++;
                }
            }
            if(grantedPermissionCount == deniedPermissions.size()) {
                enterApp();
            } else {
                /*申请失败, 关闭当前的Activity。*/
                LogUtils.w(WelcomeActivity.this, "onRequestPermissionsResult, failed! finish");
                ToastUtils.showShort(getApplicationContext(), "程序正在关闭，请授予相应权限后重新进入");
                finish();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The login check starts before the delay, so it has the full 3.5 s to report a failure.
     */
    private void enterApp(){
        refreshUserLogin();
        scheduleJump();
    }

    /**
     * 隐私协议弹层
     */
    private void showPrivacyDialog() {
        // The message text comes from a string resource, and matches of the policy title are
        // coloured and made clickable to open the policy URL.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_policy_dialog, null);

        TextView tvMessage = view.findViewById(R.id.tv_message);

        String privateProtocolLabel = "《星河学苑隐私政策》";
        String msg = getString(R.string.policy_message);
        Pattern p = Pattern.compile(privateProtocolLabel);
        Matcher m = p.matcher(msg);
        SpannableStringBuilder myClickString = new SpannableStringBuilder(msg);
        ClickableSpan myClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                BrowseActivity.start(tvMessage.getContext(), getString(R.string.private_protocol_url));
            }
        };
        // An opaque ARGB colour for the link text.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF3C7CFC);

        while (m.find()) {
            myClickString.setSpan(myClickSpan, m.start(), m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            myClickString.setSpan(colorSpan, m.start(), m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is required for ClickableSpan taps to reach onClick.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tvMessage.setText(myClickString);

        new CommonDialog.Builder(this)
                .setTitle("星河学苑隐私政策")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setCustomView(view)
                .setLeftButton("不同意", new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        // Declining closes the screen without saving anything, so the dialog
                        // appears again on the next launch.
                        WelcomeActivity.this.finish();
                    }
                })
                .setRightButton("同意", new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        // Agreement is saved first, then the same permission check and enterApp
                        // path as onCreate runs.
                        PrefStore.getInstance().setPrivacyAgreed(true);
                        if(checkPermissions()){
                            enterApp();
                        }
                    }
                })
                .show();
    }
}
