package com.lorlanex.android.tiku.model.wrapper;

import com.lorlanex.android.tiku.storage.bean.Chapter;
import com.lorlanex.android.tiku.storage.bean.Knowledge;

import java.util.List;

/**
 * The chapters and knowledge points of a question box, as a data file of the assets holds them
 * (JSON, lower_case_with_underscores keys).
 */
public class ChapterAndKnowledge {

    public List<ChapterForGson> chapters;
    public List<Knowledge> knowledges;

    /**
     * Gson fills this and it is then turned into a Chapter.
     */
    public static class ChapterForGson {
        public Long id;
        public Long parentId;
        public String name;
        public Integer categoryId;

        public Chapter toChapter() {
            // Argument order follows the Chapter constructor: id, parentId, name, categoryId.
            return new Chapter(id, parentId, name, categoryId);
        }
    }
}
