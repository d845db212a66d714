package com.lorlanex.android.tiku.net.request;

import com.lorlanex.android.tiku.net.DomainConfig;
import com.lorlanex.android.tiku.net.HttpConfig;
import com.lorlanex.android.tiku.net.HttpUtils;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Asks the app's API for the knowledge points of a chapter of a book in a question box.
 */
public class GetKnowledgePointRequest {

    private final List<BasicNameValuePair> params = new ArrayList<>();

    /**
     * Sent as query parameters in this order.
     */
    public GetKnowledgePointRequest(String passport, String boxId, String bookId, String chapterId) {
        params.add(new BasicNameValuePair("passport", passport));
        params.add(new BasicNameValuePair("box_id", boxId));
        params.add(new BasicNameValuePair("book_id", bookId));
        params.add(new BasicNameValuePair("chapter_id", chapterId));
    }

    /** A GET tagged with the environment, so that its calls can be cancelled together. */
    public Request buildRequest(String environmentTag) {
        // The api base must end with a slash: a base ending in / plus mobile/v2/knowledge/list
        // gives the full path.
        String url = HttpUtils.buildUrl(DomainConfig.getInstance().getApiUrl() + "mobile/v2/knowledge/list", params);
        return HttpUtils.buildGetRequest(url, HttpConfig.emptyHeaders, environmentTag);
    }
}
