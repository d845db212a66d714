/*
 * A started service that runs one background job per start intent, chosen by which extras the
 * intent carries: loading a chapter's knowledge points, loading paper answer details in batches of
 * up to 20 question ids, logging in with stored credentials, or updating chapters and knowledge
 * for an edition. Network work runs on a shared pool of 10 threads. Paper content is not put in
 * the intent: start stores it in TransactionDataContainer, and onStartCommand takes it and
 * releases it. Paper batches share a tag, and their futures are kept in taskFutures so the whole
 * group can be cancelled once the data handler reports completion or failure. A failed login
 * registers a connectivity receiver that calls autoLogin again when the network is connected.
 * onDestroy shuts the pool down and unregisters that receiver.
 */
package com.lorlanex.android.tiku.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlanex.android.tiku.TikuApp;
import com.lorlanex.android.tiku.common.message.CommonMessage;
import com.lorlanex.android.tiku.dataloader.base.DataFailType;
import com.lorlanex.android.tiku.dataloader.datahandler.PaperDetailDataHandler;
import com.lorlanex.android.tiku.model.PaperUserAnswer;
import com.lorlanex.android.tiku.model.User;
import com.lorlanex.android.tiku.model.wrapper.PaperContent;
import com.lorlanex.android.tiku.net.HttpUtils;
import com.lorlanex.android.tiku.net.request.GetKnowledgePointRequest;
import com.lorlanex.android.tiku.net.request.GetPaperAnsDetailRequest;
import com.lorlanex.android.tiku.net.request.base.IEnvironment;
import com.lorlanex.android.tiku.service.engine.UpdateChapterAndKnowledgeEngine;
import com.lorlanex.android.tiku.storage.ChapterKnowledgeUpdateManager;
import com.lorlanex.android.tiku.storage.bean.Knowledge;
import com.lorlanex.android.tiku.storage.sp.EduPrefStore;
import com.lorlanex.android.tiku.storage.sp.SpUtils;
import com.lorlanex.android.tiku.utils.DateUtils;
import com.lorlanex.android.tiku.utils.LogUtils;
import com.lorlanex.android.tiku.utils.TransactionDataContainer;
import com.lorlanex.android.tiku.utils.UserHelper;
import com.lorlanex.android.tiku.utils.connection.NetUtils;
import com.lorlanex.android.tiku.utils.helper.ReLoginHelper;
import com.lorlanex.android.tiku.utils.local_log.LocalLog;
import com.tiku.user.UserDataApiFactory;
import com.tiku.user.response.UserResponseRes;
import com.yy.android.educommon.log.YLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用于后台处理相关的任务
 * 包括：获取答案解析、获取知识点、更新章节、更新知识点
 */
public class BackgroundMultiTaskService extends Service implements IEnvironment {

    /**
     * One pool serves knowledge tasks and paper-detail batches, and is also handed to the
     * chapter/knowledge update engine. At most 10 tasks run at once; further ones wait in the
     * queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);
    private ReLoginReceiver reLoginReceiver;

    /**
     * Maps a group tag, built in startGetPaperAnswerDetails, to the futures of that group's
     * batches, so the remaining batches can be cancelled together.
     */
    private HashMap<String, List<Future>> taskFutures = new HashMap<>();

    private Gson gson = new Gson();

    /**
     * The paper content travels through the shared container rather than the intent, so
     * onStartCommand must read it before anything else replaces it. qidsStr is a comma-separated
     * list of question ids, and env becomes the environment tag used to build each request.
     */
    public static void start(Context context, String userAnsId, String env, String qidsStr, PaperContent paperContent) {
        TransactionDataContainer.getInstance().setPaperContent(paperContent);
        Intent launchIntent = new Intent(context, BackgroundMultiTaskService.class);
        launchIntent.putExtra("userAnsId", userAnsId);
        launchIntent.putExtra("paperQuestionIds", qidsStr);  // comma split qids
        launchIntent.putExtra("environmentTag", env);
        context.startService(launchIntent);
    }


    /**
     * Only the first matching branch runs. Nonzero bookId and chapterId win over userAnsId, which
     * wins over a nonzero lastLoginTime, which wins over a non-empty boxId. An intent that matches
     * none of them does nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d(this, "start command");
        if (intent != null) {
            int bookId = intent.getIntExtra("bookId", 0);
            long chapterId = intent.getLongExtra("chapterId", 0);
            String userAnsId = intent.getStringExtra("userAnsId");
            String env = intent.getStringExtra("environmentTag");
            long lastLoginTime = intent.getLongExtra("lastLoginTime", 0);
            String editionId = intent.getStringExtra("boxId");
            String categoryId = intent.getStringExtra("categoryId");

            if (bookId != 0 && chapterId != 0) {
                startGetKnowledgeTask(bookId, chapterId);
            } else if (!TextUtils.isEmpty(userAnsId)) {
                String qIdsString = intent.getStringExtra("paperQuestionIds");
                PaperContent paperContent = TransactionDataContainer.getInstance().getPaperContent();
                // The container is cleared even when the ids are empty, so stored content serves
                // one start only. If nothing was stored, paperContent is null and no request is
                // made.
                TransactionDataContainer.getInstance().releasePaperContent();
                if (paperContent != null && !TextUtils.isEmpty(qIdsString)) {
                    PaperDetailDataHandler dataHandler = new PaperDetailDataHandler(qIdsString, paperContent);
                    startGetPaperAnswerDetails(userAnsId, qIdsString, env, dataHandler);
                }
            } else if (lastLoginTime != 0) {
                autoLogin();
            } else if (!TextUtils.isEmpty(editionId)) {
                startUpdateChapterAndKnowledge(editionId, categoryId);
            }

        }
        // Whatever is returned here is the base class's value; the service adds no restart policy
        // of its own.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 更新章节和知识点
     *
     * @param editionId
     * @param categoryId
     */
    private void startUpdateChapterAndKnowledge(String editionId, String categoryId) {
        // Both ids are required. If either is empty, nothing is started and no failure message is
        // posted.
        if (TextUtils.isEmpty(editionId) || TextUtils.isEmpty(categoryId)) {
            LogUtils.w(this, "addUpdateChapterAndKnowledgeTask, wrong params");
            return;
        }
        // The engine is declared outside the try so the catch can release it when start() throws.
        // If the constructor itself throws, engine stays null and only the ON_UPDATE_FAIL message
        // is posted.
        UpdateChapterAndKnowledgeEngine engine = null;
        try {
            engine = new UpdateChapterAndKnowledgeEngine(executor, this, this, editionId, categoryId);
            engine.start();
        } catch (Exception e) {
            LocalLog.e(this, "UpdateChapterAndKnowledgeTask meet exception!!", e);
            EventBus.getDefault().post(new CommonMessage(CommonMessage.Type.ON_UPDATE_FAIL));
            if (engine != null) {
                engine.release();
            }
        }
    }

    /**
     * auto login
     */
    public void autoLogin() {
        // If the stored user name or password is empty, the method returns without scheduling any
        // retry. The login request runs on the io scheduler and its callbacks on the main thread.
        String userName = EduPrefStore.getInstance().getUserName(this);
        String password = EduPrefStore.getInstance().getPassword(this);
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            LocalLog.w(this, "bgService auto login, empty info.");
            return;
        }
        UserDataApiFactory.getInstance().getDefaultApi().getLoginResponse(userName, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserResponseRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    // A thrown error both registers the connectivity receiver (at most one at a
                    // time) and asks ReLoginHelper for an alarm login with a 60 * 1000 ms delay.
                    // The alarm is skipped when no user is stored.
                    @Override
                    public void onError(Throwable e) {
                        // 一分钟后再次启动登录
                        registerReLoginReceiver();
                        ReLoginHelper helper = new ReLoginHelper(BackgroundMultiTaskService.this);
                        User user = UserHelper.getUser(BackgroundMultiTaskService.this);
                        if (user != null) {
                            helper.startLoginByAlarm(user.lastLoginTime, 60 * 1000);
                        }
                        YLog.info(BackgroundMultiTaskService.this, "bgService auto login fail");
                    }

                    @Override
                    public void onNext(UserResponseRes response) {
                        handleLoginResponse(response);
                    }

                    private void handleLoginResponse(UserResponseRes loginResponse) {
                        // On success the response data becomes a User stamped with the current
                        // time, which is saved along with today's date under "login_date". The
                        // next alarm login then uses ReLoginHelper.EXPIRE_TIME instead of the
                        // one-minute retry.
                        if (loginResponse != null && loginResponse.isSuccessful()) {
                            User user = UserHelper.convertUserResponseToUser(loginResponse.data);
                            user.lastLoginTime = System.currentTimeMillis();
                            UserHelper.saveUser(BackgroundMultiTaskService.this, user);
                            SpUtils.putString(BackgroundMultiTaskService.this, "login_date",
                                    DateUtils.getYYYYMMDDStringDate(System.currentTimeMillis()));
                            // login success, unregister net changed receiver.
                            if (reLoginReceiver != null) {
                                unregisterReceiver(reLoginReceiver);
                                // Clearing the field lets registerReLoginReceiver register a new
                                // receiver after a later failure.
                                reLoginReceiver = null;
                            }
                            ReLoginHelper reloginHelper = new ReLoginHelper(BackgroundMultiTaskService.this);
                            reloginHelper.startLoginByAlarm(user.lastLoginTime, ReLoginHelper.EXPIRE_TIME);
                            YLog.info(BackgroundMultiTaskService.this, "bgService auto login success");
                        } else {
                            // 一分钟后再次启动登录
                            ReLoginHelper helper = new ReLoginHelper(BackgroundMultiTaskService.this);
                            // An unsuccessful response only schedules the one-minute alarm. Unlike
                            // onError, it does not register the connectivity receiver.
                            User user = UserHelper.getUser(BackgroundMultiTaskService.this);
                            if (user != null) {
                                helper.startLoginByAlarm(user.lastLoginTime, 60 * 1000);
                            }
                            YLog.info(BackgroundMultiTaskService.this, "bgService auto login fail");
                        }
                    }
                });
    }

    /**
     * Logs in again as soon as the network comes back.
     */
    private void registerReLoginReceiver() {
        // The null check keeps one receiver registered at a time. The receiver gets a reference
        // back to this service so its onReceive can call autoLogin.
        if (reLoginReceiver == null) {
            reLoginReceiver = new ReLoginReceiver();
            reLoginReceiver.service = this;
            registerReceiver(reLoginReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public String getEnvironmentTag() {
        // This tag is what the update engine receives, because the service passes itself as both
        // Context and IEnvironment.
        return this.getClass().getSimpleName();
    }

    /**
     * 获取知识点
     */
    private void startGetKnowledgeTask(int bookId, long chapterId) {
        GetKnowledgeTask task = new GetKnowledgeTask(chapterId, bookId);
        executor.execute(task);
    }

    /**
     * Splits the ids into batches of 20 entries and submits one task per batch, all sharing one
     * tag and one data handler. Each entry counts toward the 20, including empty ones, but only
     * non-empty ids are appended with a trailing comma. String.split drops trailing empty strings,
     * so "5,6," yields 2 entries.
     */
    private void startGetPaperAnswerDetails(final String userAnsId, String qIdsString, final String env, PaperDetailDataHandler dataHandler) {
        int mod = 0;
        int maxQidLength = 20;
        // The current time in milliseconds followed by the id string, so every batch of this call
        // shares a tag distinct from earlier calls.
        final String tag = System.currentTimeMillis() + qIdsString;
        String[] split = qIdsString.split(",");
        StringBuilder qidsSb = new StringBuilder();
        // 每个请求最多 maxQidLength 个题目，请求数向上取整
        dataHandler.setTotalCount((split.length / maxQidLength) + ((split.length % maxQidLength == 0) ? 0 : 1));
        for (int i = 0; i < split.length; i++) {
            mod++;

            if (!TextUtils.isEmpty(split[i])) {
                qidsSb.append(split[i]).append(",");
            }

            // Every 20th entry closes a batch: the trailing comma is cut off, the batch is
            // submitted, and the buffer and counter restart.
            if (mod % maxQidLength == 0) {
                String currentQid = qidsSb.substring(0, qidsSb.length() - 1);
                GetPaperAnsDetailTask task = new GetPaperAnsDetailTask
                        (userAnsId, currentQid, env, dataHandler, tag);
                // The task is submitted rather than executed so that a Future exists for
                // cancelling it.
                Future future = executor.submit(task);
                List<Future> futureList = taskFutures.get(task.getTaskTag());
                if (futureList == null) {
                    futureList = new ArrayList<>();
                    futureList.add(future);
                    taskFutures.put(task.getTaskTag(), futureList);
                } else {
                    futureList.add(future);
                    LogUtils.d("taskTag=" + task.getTaskTag() + ", futureList size=" + futureList.size());
                }
                qidsSb = new StringBuilder();
                mod = 0;
                LogUtils.d(this, "offer new get-paper-task. qid=" + currentQid);
            }
        }

        // Sends the leftover entries that did not fill a batch. With 45 entries, this is entries
        // 41 to 45.
        if (qidsSb.length() > 0) {
            String leftQid = qidsSb.substring(0, qidsSb.length() - 1);
            LogUtils.d(this, "offer new get-paper-task. qid=" + leftQid);
            GetPaperAnsDetailTask task = new GetPaperAnsDetailTask
                    (userAnsId, leftQid, env, dataHandler, tag);
            Future future = executor.submit(task);
            List<Future> futureList = taskFutures.get(task.getTaskTag());
            if (futureList == null) {
                futureList = new ArrayList<>();
                futureList.add(future);
                taskFutures.put(task.getTaskTag(), futureList);
            } else {
                futureList.add(future);
                LogUtils.d("taskTag=" + task.getTaskTag() + ", futureList size=" + futureList.size());
            }
        }
        // The listener is attached after every batch is submitted. Both callbacks call
        // cancel(false) on each future of this tag, which stops queued batches but does not
        // interrupt running ones. They then clear the whole map, which drops the futures of other
        // groups as well.
        dataHandler.setOnDataFinishListener(new PaperDetailDataHandler.OnDataFinishListener() {
            @Override
            public void onAllBack() {
                LogUtils.d(this, "PaperDetailDataHandler OnDataFinishListener onAllBack");
                List<Future> futures = taskFutures.get(tag);
                if (futures != null) {
                    for (Future item : futures) {
                        item.cancel(false);
                        LogUtils.d("cancel same group tasks. tag=" + tag);
                    }
                }
                clearTaskFutures();
            }

            @Override
            public void onFail() {
                LogUtils.d(this, "PaperDetailDataHandler OnDataFinishListener onFail");
                List<Future> futures = taskFutures.get(tag);
                if (futures != null) {
                    for (Future item : futures) {
                        item.cancel(false);
                        LogUtils.d("cancel same group tasks. tag=" + tag);
                    }
                }
                clearTaskFutures();
            }
        });
    }


    /**
     * Fetches a chapter's knowledge points and passes them to ChapterKnowledgeUpdateManager. Every
     * exception is caught and printed, so a failure leaves the stored knowledge untouched.
     */
    private class GetKnowledgeTask implements Runnable {
        private long chapterId;
        private int bookId;

        public GetKnowledgeTask(long chapterId, int bookId) {
            this.chapterId = chapterId;
            this.bookId = bookId;
        }

        @Override
        public void run() {
            LogUtils.d(this, "Get knowledge task run");
            try {
                // The request takes the user passport, the box id stored in preferences, and the
                // book and chapter ids as strings.
                GetKnowledgePointRequest knowledgePointRequest = new GetKnowledgePointRequest
                        (UserHelper.getUserPassport(BackgroundMultiTaskService.this),
                                EduPrefStore.getInstance().getBoxId(BackgroundMultiTaskService.this.getApplicationContext()),
                                String.valueOf(bookId), String.valueOf(chapterId));
                Response response = HttpUtils.execute(knowledgePointRequest.buildRequest(TikuApp.getTagName()));
                if (response != null && response.isSuccessful()) {
                    JSONObject respObj = new JSONObject(HttpUtils.extractJson(response.body().string()));
                    // Reads data.list from the extracted JSON. If either field is missing, the
                    // chained call throws, and the catch below ends the task.
                    JSONArray jKnowledge = respObj.optJSONObject("data").optJSONArray("list");

                    List<Knowledge> knowledgeList = gson.fromJson(jKnowledge.toString(), new TypeToken<List<Knowledge>>() {
                    }.getType());
                    ChapterKnowledgeUpdateManager.getInstance().updateKnowledge(knowledgeList, chapterId);
                } else if (response != null) {
                    // An unsuccessful response is closed to release its connection. Reading the
                    // body as a string, as the success path does, already closes it.
                    response.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches answer details for one batch of question ids and reports the outcome to the data
     * handler shared by the group. A non-successful HTTP response, a status code other than "0",
     * or any exception each count as DATA_FAIL.
     */
    private class GetPaperAnsDetailTask implements Runnable {
        String userAnsId;
        String questionIds;
        private final PaperDetailDataHandler dataHandler;
        private final String environmentTag;
        /**
         * Identifies the group of batches; it stays null when the four-argument constructor is
         * used alone.
         */
        private String taskTag;

        public GetPaperAnsDetailTask(String userAnsId, String qIdsString, String env, PaperDetailDataHandler dataHandler, String taskTag) {
            this(userAnsId, qIdsString, env, dataHandler);
            this.taskTag = taskTag;
        }

        public GetPaperAnsDetailTask(String userAnsId, String qIdsString, String env, PaperDetailDataHandler dataHandler) {
            this.userAnsId = userAnsId;
            this.questionIds = qIdsString;
            this.environmentTag = env;
            this.dataHandler = dataHandler;
        }

        @Override
        public void run() {
            try {
                GetPaperAnsDetailRequest request = new GetPaperAnsDetailRequest(UserHelper.getUserPassport(BackgroundMultiTaskService.this), userAnsId, questionIds);
                Response response = HttpUtils.execute(request.buildRequest(environmentTag));
                if (response != null && response.isSuccessful()) {
                    String content = HttpUtils.extractJson(response.body().string());
                    JSONObject jResponse = new JSONObject(content);
                    // A status code of "0" counts as success; the data object is then parsed as a
                    // PaperUserAnswer and passed to onDataBack.
                    if (jResponse.optJSONObject("status").optString("code").equals("0")) {
                        PaperUserAnswer paperUserAnswer = gson.fromJson(jResponse.optJSONObject("data").toString(), new TypeToken<PaperUserAnswer>() {
                        }.getType());
                        dataHandler.onDataBack(paperUserAnswer);
                    } else {
                        dataHandler.onDataFail(DataFailType.DATA_FAIL);
                    }
                } else {
                    if (response != null) {
                        response.close();
                    }
                    dataHandler.onDataFail(DataFailType.DATA_FAIL);
                }
            } catch (Exception e) {
                e.printStackTrace();
                dataHandler.onDataFail(DataFailType.DATA_FAIL);
            }


        }

        public String getTaskTag() {
            return taskTag;
        }
    }

    @Override
    public void onDestroy() {
        // release() uses shutdown, so already submitted tasks may still run after this, but no new
        // ones are accepted.
        super.onDestroy();
        release();
        LogUtils.d(this, "onDestroy");
        if (reLoginReceiver != null) {
            this.unregisterReceiver(reLoginReceiver);
        }
    }

    /**
     * Empties every group's list, not only the one that just finished.
     */
    private void clearTaskFutures() {
        if (taskFutures != null) {
            taskFutures.clear();
        }
    }

    private void release() {
        // Tasks still running or queued after this point use the same gson field.
        gson = null;
        if (executor != null) {
            executor.shutdown();
        }
        if (taskFutures != null) {
            taskFutures.clear();
        }
    }


    /**
     * Each connectivity broadcast received while the network is connected triggers another login
     * through the service reference set in registerReLoginReceiver.
     */
    class ReLoginReceiver extends BroadcastReceiver {

        BackgroundMultiTaskService service;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetUtils.isNetConnected(context)) {
                // 网络改变，尝试进行重新登录
                LocalLog.i(service, "bgService On net changed, auto login");
                service.autoLogin();
            }
        }
    }
}
