package com.lorlanex.android.tiku.model;

import java.util.List;

/**
 * The answer details of some questions of a paper the user answered, as the server sends them
 * (the "data" of one answer-detail request).
 */
public class PaperUserAnswer {

    /**
     * One entry per question asked for; PaperContent keeps them by questionId.
     */
    public List<QuestionAnswer> answers;

    public static class QuestionAnswer {
        public String questionId;
        /** What the user answered. */
        public String userAnswer;
        /** The right answer and why. */
        public String rightAnswer;
        public String analysis;
    }
}
