/*
 * Runs one fetch on the supplied executor. start queues run, and run builds a GET url from the
 * user's passport, box id and category id. It executes the call synchronously, checks both the
 * HTTP code and the JSON status code, converts the chapters, then saves chapters and knowledge
 * points. release may come from another thread: the volatile flag and the stored call let it
 * cancel the request in flight and suppress both saving and the failure event.
 */
package com.lorlanex.android.tiku.service.engine;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorlanex.android.tiku.common.message.CommonMessage;
import com.lorlanex.android.tiku.model.wrapper.ChapterAndKnowledge;
import com.lorlanex.android.tiku.net.DomainConfig;
import com.lorlanex.android.tiku.net.HttpConfig;
import com.lorlanex.android.tiku.net.HttpUtils;
import com.lorlanex.android.tiku.net.request.base.IEnvironment;
import com.lorlanex.android.tiku.storage.ChapterStorage;
import com.lorlanex.android.tiku.storage.KnowledgeStorage;
import com.lorlanex.android.tiku.storage.bean.Chapter;
import com.lorlanex.android.tiku.utils.LogUtils;
import com.lorlanex.android.tiku.utils.UserHelper;

import de.greenrobot.event.EventBus;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Fetches the chapters and knowledge points of a question box (edition) of a category from the
 * app's API on the given pool and stores them. A failure posts CommonMessage(ON_UPDATE_FAIL).
 */
public class UpdateChapterAndKnowledgeEngine implements Runnable {

    private final ExecutorService executor;
    private final Context context;
    private final IEnvironment environment;
    private final String editionId;
    private final String categoryId;
    /**
     * Checked just before saving and before posting the failure event, so a release that lands
     * after the response arrived still prevents writes.
     */
    private volatile boolean released;
    /**
     * Assigned inside run before execute. A release before this assignment finds null and only
     * sets the flag, so the request still runs but its result is dropped.
     */
    private volatile Call call;

    public UpdateChapterAndKnowledgeEngine(ExecutorService executor, Context context, IEnvironment environment,
                                           String editionId, String categoryId) {
        this.executor = executor;
        // Keeps the application context so the engine does not hold a screen alive while it waits
        // in the pool.
        this.context = context.getApplicationContext();
        this.environment = environment;
        this.editionId = editionId;
        this.categoryId = categoryId;
    }

    public void start() {
        executor.execute(this);
    }

    /** Stops the fetch; nothing is stored after this. */
    public void release() {
        released = true;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void run() {
        try {
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("passport", UserHelper.getUserPassport(context)));
            params.add(new BasicNameValuePair("box_id", editionId));
            params.add(new BasicNameValuePair("category_id", categoryId));
            String url = HttpUtils.buildUrl(DomainConfig.getInstance().getApiUrl() + "mobile/v2/chapters_knowledges", params);
            call = HttpUtils.getClient().newCall(HttpUtils.buildGetRequest(url, HttpConfig.emptyHeaders, environment.getEnvironmentTag()));
            Response response = call.execute();
            // The body is read before the success check, so the status of a failed answer can go
            // into the exception message. extractJson is applied to the raw body before parsing.
            JSONObject json = new JSONObject(HttpUtils.extractJson(response.body().string()));
            // Either an HTTP code outside 2xx or a status code other than 0 is a failure. For
            // example, HTTP 200 with status code 3 still throws and ends in the fail event.
            if (!response.isSuccessful() || json.getJSONObject("status").getInt("code") != 0) {
                throw new IllegalStateException("update answered " + response.code() + " " + json.opt("status"));
            }
            // Maps snake_case JSON keys onto camelCase fields, so a key chapter_id fills a field
            // chapterId.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            ChapterAndKnowledge data = gson.fromJson(json.getJSONObject("data").toString(), ChapterAndKnowledge.class);
            List<Chapter> chapters = new ArrayList<>();
            for (ChapterAndKnowledge.ChapterForGson chapter : data.chapters) {
                chapters.add(chapter.toChapter());
            }
            // A release after the response arrived leaves the data parsed but unsaved. The two
            // saves are separate calls, not one transaction.
            if (!released) {
                ChapterStorage.getInstance().saveAll(chapters);
                KnowledgeStorage.getInstance().saveAll(data.knowledges);
                LogUtils.d(this, "chapters and knowledge updated, box " + editionId);
            }
        } catch (Exception e) {
            LogUtils.e(this, "chapter and knowledge update failed: " + e);
            // A cancelled call throws from execute. With released set, that failure is only logged
            // and no event is posted.
            if (!released) {
                EventBus.getDefault().post(new CommonMessage(CommonMessage.Type.ON_UPDATE_FAIL));
            }
        }
    }
}
