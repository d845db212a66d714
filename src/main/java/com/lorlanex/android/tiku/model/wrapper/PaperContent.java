package com.lorlanex.android.tiku.model.wrapper;

import com.lorlanex.android.tiku.model.PaperUserAnswer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A paper as a screen shows it; the answer details of its questions are filled in as they come
 * back from the server, by question id.
 */
public class PaperContent {

    /**
     * A ConcurrentHashMap refuses null keys and values, so every entry needs a question id.
     */
    public final Map<String, PaperUserAnswer.QuestionAnswer> answerDetails = new ConcurrentHashMap<>();
}
