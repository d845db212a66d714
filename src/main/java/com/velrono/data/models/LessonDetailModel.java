/*
 * Pairs one stored lesson row with a map from paragraph keys to lists of homework ids.
 */
package com.velrono.data.models;

import com.velrono.data.db.entity.DBLesson;

import java.util.List;
import java.util.Map;

public class LessonDetailModel {
    public DBLesson mDBLesson;
    public Map<String /*paragraphId*/, List<Long> /*homeworkId*/> mParagraphHomeworkIds;
}
