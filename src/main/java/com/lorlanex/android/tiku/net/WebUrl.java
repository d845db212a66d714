/*
 * Lazily created singleton that builds endpoint urls from addresses held in DomainConfig. Four
 * base addresses are fetched from DomainConfig on first use and cached in fields. Each getUrl…
 * method joins one of those bases with a path field that it reads from DomainConfig on every call.
 * Most of them use the primary base, while getUrlCapM, getUrlCapX and getUrlCapZ use the
 * alternate, third and fourth bases. The other getters return fixed absolute urls, or a literal
 * comment path on the primary base.
 */
package com.lorlanex.android.tiku.net;

import com.lorlanex.android.tiku.utils.StringUtils;

public class WebUrl {

    /**
     * Set by the first getInstance call and kept for the life of the process.
     */
    private static WebUrl instance;

    /**
     * Cached base addresses: a null or empty value counts as not yet fetched, so an empty answer
     * from DomainConfig is asked for again on each call.
     */
    private String apiUrl;
    private String altApiUrl;
    private String thirdApiUrl;
    private String fourthApiUrl;

    private WebUrl() {
    }

    public static WebUrl getInstance() {
        if (instance == null) {
            instance = new WebUrl();
        }
        return instance;
    }

    public String getApiUrl() {
        if (StringUtils.isEmpty(apiUrl)) {
            apiUrl = DomainConfig.getInstance().getApiUrl();
        }
        return apiUrl;
    }

    /**
     * Same lazy caching as getApiUrl; getUrlCapM is the only getter here that builds on this base.
     */
    public String getAltApiUrl() {
        if (StringUtils.isEmpty(altApiUrl)) {
            altApiUrl = DomainConfig.getInstance().getAltApiUrl();
        }
        return altApiUrl;
    }

    /**
     * Only getUrlCapX builds on this base.
     */
    public String getThirdApiUrl() {
        if (StringUtils.isEmpty(thirdApiUrl)) {
            thirdApiUrl = DomainConfig.getInstance().getThirdApiUrl();
        }
        return thirdApiUrl;
    }

    /**
     * Only getUrlCapZ builds on this base.
     */
    public String getFourthApiUrl() {
        if (StringUtils.isEmpty(fourthApiUrl)) {
            fourthApiUrl = DomainConfig.getInstance().getFourthApiUrl();
        }
        return fourthApiUrl;
    }

    public String getUrlF() {
        return getApiUrl() + DomainConfig.getInstance().urlFPath;
    }

    public String getUrlG() {
        return getApiUrl() + DomainConfig.getInstance().urlGPath;
    }

    public String getUrlH() {
        return getApiUrl() + DomainConfig.getInstance().urlHPath;
    }

    public String getUrlI() {
        return getApiUrl() + DomainConfig.getInstance().urlIPath;
    }

    public String getUrlJ() {
        return getApiUrl() + DomainConfig.getInstance().urlJPath;
    }

    public String getUrlK() {
        return getApiUrl() + DomainConfig.getInstance().urlKPath;
    }

    public String getUrlL() {
        return getApiUrl() + DomainConfig.getInstance().urlLPath;
    }

    public String getUrlM() {
        return getApiUrl() + DomainConfig.getInstance().urlMPath;
    }

    public String getUrlN() {
        return getApiUrl() + DomainConfig.getInstance().urlNPath;
    }

    public String getUrlO() {
        return getApiUrl() + DomainConfig.getInstance().urlOPath;
    }

    public String getUrlP() {
        return getApiUrl() + DomainConfig.getInstance().urlPPath;
    }

    public String getUrlQ() {
        return getApiUrl() + DomainConfig.getInstance().urlQPath;
    }

    public String getUrlR() {
        return getApiUrl() + DomainConfig.getInstance().urlRPath;
    }

    public String getUrlS() {
        return getApiUrl() + DomainConfig.getInstance().urlSPath;
    }

    public String getUrlT() {
        return getApiUrl() + DomainConfig.getInstance().urlTPath;
    }

    public String getUrlU() {
        return getApiUrl() + DomainConfig.getInstance().urlUPath;
    }

    public String getUrlV() {
        return getApiUrl() + DomainConfig.getInstance().urlVPath;
    }

    public String getUrlW() {
        return getApiUrl() + DomainConfig.getInstance().urlWPath;
    }

    public String getUrlX() {
        return getApiUrl() + DomainConfig.getInstance().urlXPath;
    }

    public String getUrlY() {
        return getApiUrl() + DomainConfig.getInstance().urlYPath;
    }

    public String getUrlZ() {
        return getApiUrl() + DomainConfig.getInstance().urlZPath;
    }

    public String getUrlCapA() {
        return getApiUrl() + DomainConfig.getInstance().urlCapAPath;
    }

    public String getUrlCapB() {
        return getApiUrl() + DomainConfig.getInstance().urlCapBPath;
    }

    public String getUrlCapC() {
        return getApiUrl() + DomainConfig.getInstance().urlCapCPath;
    }

    public String getUrlCapD() {
        return getApiUrl() + DomainConfig.getInstance().urlCapDPath;
    }

    public String getUrlCapE() {
        return getApiUrl() + DomainConfig.getInstance().urlCapEPath;
    }

    public String getUrlCapF() {
        return getApiUrl() + DomainConfig.getInstance().urlCapFPath;
    }

    public String getUrlCapG() {
        return getApiUrl() + DomainConfig.getInstance().urlCapGPath;
    }

    public String getUrlCapH() {
        return getApiUrl() + DomainConfig.getInstance().urlCapHPath;
    }

    public String getUrlCapI() {
        return getApiUrl() + DomainConfig.getInstance().urlCapIPath;
    }

    public String getUrlCapJ() {
        return getApiUrl() + DomainConfig.getInstance().urlCapJPath;
    }

    public String getUrlCapK() {
        return getApiUrl() + DomainConfig.getInstance().urlCapKPath;
    }

    public String getUrlCapL() {
        return getApiUrl() + DomainConfig.getInstance().urlCapLPath;
    }

    /**
     * Built on the alternate base, not on the primary one that its neighbours use.
     */
    public String getUrlCapM() {
        return getAltApiUrl() + DomainConfig.getInstance().urlCapMPath;
    }

    public String getUrlCapN() {
        return getApiUrl() + DomainConfig.getInstance().urlCapNPath;
    }

    public String getUrlCapO() {
        return getApiUrl() + DomainConfig.getInstance().urlCapOPath;
    }

    public String getUrlCapP() {
        return getApiUrl() + DomainConfig.getInstance().urlCapPPath;
    }

    public String getUrlCapQ() {
        return getApiUrl() + DomainConfig.getInstance().urlCapQPath;
    }

    public String getUrlCapR() {
        return getApiUrl() + DomainConfig.getInstance().urlCapRPath;
    }

    public String getUrlCapS() {
        return getApiUrl() + DomainConfig.getInstance().urlCapSPath;
    }

    public String getUrlCapT() {
        return getApiUrl() + DomainConfig.getInstance().urlCapTPath;
    }

    public String getUrlCapU() {
        return getApiUrl() + DomainConfig.getInstance().urlCapUPath;
    }

    public String getUrlCapV() {
        return getApiUrl() + DomainConfig.getInstance().urlCapVPath;
    }

    public String getUrlCapW() {
        return getApiUrl() + DomainConfig.getInstance().urlCapWPath;
    }

    /**
     * Built on the third base.
     */
    public String getUrlCapX() {
        return getThirdApiUrl() + DomainConfig.getInstance().urlCapXPath;
    }

    public String getUrlCapY() {
        return getApiUrl() + DomainConfig.getInstance().urlCapYPath;
    }

    /**
     * Built on the fourth base.
     */
    public String getUrlCapZ() {
        return getFourthApiUrl() + DomainConfig.getInstance().urlCapZPath;
    }

    public String getUrlAa() {
        return getApiUrl() + DomainConfig.getInstance().urlAaPath;
    }


    public String getKnowledgeDetailsUrl() {
        // Fixed absolute url: neither DomainConfig nor the cached bases affect it, so changing the
        // configured domain does not move it. The same holds for every getter below that returns a
        // literal https url.
        return "https://question-api.example/caijin/v1/knowledge/details";
    }

    public String getKnowledgeVideoUrl() {
        return "https://question-api.example/caijin/v1/knowledge/video";
    }

    public String getRecommendDetailUrl () {
        return "https://recommend-api.example/tiku/v3/recommend/getRecommendDetail";
    }


    public String getEvaluationListUrl() {
        return "https://question-api.example/mobile/v2/goods/get_evaluation_list";
    }

    /**
     * Back to the pattern of the primary base plus a DomainConfig path.
     */
    public String getUrlAf() {
        return getApiUrl() + DomainConfig.getInstance().urlAfPath;
    }

    public String getUrlAg() {
        return getApiUrl() + DomainConfig.getInstance().urlAgPath;
    }

    public String getUrlAh() {
        return getApiUrl() + DomainConfig.getInstance().urlAhPath;
    }

    public String getUrlAi() {
        return getApiUrl() + DomainConfig.getInstance().urlAiPath;
    }

    public String getCategoriesListUrl() {
        return "https://question-api.example/mobile/v2/categories/lists";
    }

    public String getCoursesListUrl() {
        return "https://question-api.example/mobile/v2/courses/lists";
    }

    public String getLiveCourseUrl() {
        return "https://question-api.example/uc/task/live_course";
    }

    public String getLiveTimetablesUrl() {
        return "https://question-api.example/uc/task/live_timetales";
    }

    public String getExamListUrl() {
        return "https://question-api.example/qbox_api/v1/paper/examlist";
    }

    public String getAllLessonsDetailUrl() {
        return "https://question-api.example/mobile/v2/lessons/all_list_detail";
    }

    /**
     * Points at a different host from the question endpoints above.
     */
    public String getTikuActivityListUrl() {
        return "https://shop-api.example/mobile/v2/goods/getTikuActivityList";
    }

    public String getTikuActivityUrl() {
        return "https://shop-api.example/mobile/v2/goods/getTikuActivity";
    }

    /**
     * Literal path appended to the primary base instead of a DomainConfig path field, so it
     * follows the cached base but cannot be reconfigured on its own. A base ending in '/' would
     * give a double slash.
     */
    public String getQueryCommentUrl() {
        return getApiUrl() + "/comment/query_comment";
    }

    public String getSubmitCommentUrl() {
        return getApiUrl() + "/comment/submit_comment";
    }

    public String getThumbUpCommentUrl() {
        return getApiUrl() + "/comment/thumb_up_comment";
    }

    /**
     * Fixed url again, which the cached bases do not affect.
     */
    public String getMockExamsUrl() {
        return "https://question-api.example/qbox_api/v1/act/get_mock_exams";
    }

    public String getUpdateMockApplyUrl() {
        return "https://question-api.example/qbox_api/v1/act/update_mock_apply";
    }

    /**
     * Same pattern as getUrlF: the primary base plus a path read from DomainConfig.
     */
    public String getUrlAw() {
        return getApiUrl() + DomainConfig.getInstance().urlAwPath;
    }

    public String getUrlAx() {
        return getApiUrl() + DomainConfig.getInstance().urlAxPath;
    }

    public String getUrlAy() {
        return getApiUrl() + DomainConfig.getInstance().urlAyPath;
    }

    public String getUrlAz() {
        return getApiUrl() + DomainConfig.getInstance().urlAzPath;
    }

    /**
     * Like the other comment getters, this is a literal path on the primary base, so all of them
     * move together if that base changes.
     */
    public String getUserGoodsCommentMsgUrl() {
        return getApiUrl() + "/comment/get_user_goods_comment_msg";
    }

    public String getUserQuestionCommentMsgUrl() {
        return getApiUrl() + "/comment/get_user_question_comment_msg";
    }

    public String getGoodsCommentListUrl() {
        return getApiUrl() + "/comment/get_goods_comment_list";
    }

    public String getSubmitEvaluationUrl() {
        return getApiUrl() + "/comment/submit_evaluation";
    }

    /**
     * Last of the comment-path getters; its url also depends only on the cached primary base.
     */
    public String getUpdateReadingStatusUrl() {
        return getApiUrl() + "/comment/update_reading_status";
    }

}
