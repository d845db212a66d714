package com.lorlanex.android.tiku.net.request;

import com.lorlanex.android.tiku.net.DomainConfig;
import com.lorlanex.android.tiku.net.HttpConfig;
import com.lorlanex.android.tiku.net.HttpUtils;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Asks the app's API for the answer details of some questions of a paper the user answered.
 */
public class GetPaperAnsDetailRequest {

    private final List<BasicNameValuePair> params = new ArrayList<>();

    /**
     * qids is sent as one value, exactly as given; joining several ids is left to the caller.
     */
    public GetPaperAnsDetailRequest(String passport, String userAnsId, String qids) {
        params.add(new BasicNameValuePair("passport", passport));
        params.add(new BasicNameValuePair("user_ans_id", userAnsId));
        params.add(new BasicNameValuePair("qids", qids));
    }

    /** A GET tagged with the environment, so that its calls can be cancelled together. */
    public Request buildRequest(String environmentTag) {
        // The api base must end with a slash, since the path is appended without one.
        String url = HttpUtils.buildUrl(DomainConfig.getInstance().getApiUrl() + "mobile/v2/paper/user_answer_detail", params);
        return HttpUtils.buildGetRequest(url, HttpConfig.emptyHeaders, environmentTag);
    }
}
