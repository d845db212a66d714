/*
 * Holds one lesson as a mutable bean: its identifiers, title and media URLs, download bookkeeping
 * (save path, file name, length, progress, state) and study and homework flags, with Gson names
 * mapping a few JSON keys onto fields. Most numeric fields are boxed, so they can be absent. Their
 * getters either return the raw value, which may be null, or substitute a default, and a parallel
 * set of getSafe methods unboxes to primitives with those same defaults. A few derived queries
 * report whether homework questions exist, whether any video quality URL is set and which draft is
 * current.
 */
package com.velrono.data.db.entity;

import android.text.TextUtils;

import com.velrono.data.server.entity.Paragraph;
import com.google.gson.annotations.SerializedName;
import com.lorlanex.android.platform.server.base.BaseEntity;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Java serialization writes every reachable field, so the List fields and their Paragraph elements
 * must themselves be serializable or writing an instance throws NotSerializableException.
 */
public class DBLesson extends BaseEntity implements Serializable {

    /**
     * Source retention means the annotation is discarded at compile time and is invisible at run
     * time. It declares no members and nothing in this class applies it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LessonType {
    }

    /**
     * These are the values lessonType is expected to hold; getLessonType and getSafeLessonType
     * turn a missing lessonType into 1, which equals TYPE_NEW.
     */
    public static final int TYPE_OLD = 0;
    public static final int TYPE_NEW = 1;
    /**
     * A fixed UID keeps previously serialized instances readable after recompiling, as long as
     * field changes stay compatible with Java serialization rules.
     */
    private static final long serialVersionUID = 1L;
    /**
     * id and userId are kept separately from the lesson_id and course_id pair; id stays null when
     * the object is built with the no-argument constructor.
     */
    private Long id;
    private Long userId;
    private Integer lesson_id;
    private Integer course_id;
    private Integer order;
    private String title;
    private Integer duration;
    private String draft;
    private String url;
    private String download_url;
    private String pak_url;
    private Integer status;
    /**
     * A null here reads as 1 (TYPE_NEW) through both lessonType getters, unlike every other
     * Integer field, which defaults to 0.
     */
    private Integer lessonType;
    private Long publish_date;
    private Integer isAddedToDownload;
    private Integer state;
    private String fileSavePath;
    private String fileName;
    private Long fileLength;
    private Integer autoRename;
    private Integer autoResume;
    private Long progress;
    private Long timeStamp;
    private String className;
    private String categoryName;
    private Integer validCode;
    private Integer homeworkProgress;
    private Long createTime;
    private Long updateTime;
    private Integer is_prestudy;
    private Integer study_progress;
    private Integer can_download;
    private Long downloadId;
    private Integer is_questions;
    private Integer is_unlock;
    private Integer downloadState;

    /**
     * A JSON "drafts" list, separate from the single draft string; getCurrentDraft reads only its
     * first element.
     */
    @SerializedName(value = "drafts")
    public List<String> drafts;
    /**
     * Primitive, so a JSON object without "size" leaves it at 0 rather than null, and no safe
     * getter needs a null check.
     */
    @SerializedName(value = "size")
    private long videoSize;
    /**
     * Primitive, so it is false when "has_do_homework" is absent. It is independent of
     * hasHomework, which looks only at questionIds.
     */
    @SerializedName(value = "has_do_homework")
    private boolean hasDoHomework;


    // 子节点状态：未开始、听课中、已掌握
    public static final int STUDY_PROCESS_NOSTART = -1;
    /**
     * getSafeStudyProgress returns 0 for a null study_progress, and 0 matches
     * STUDY_PROCESS_STUDYING rather than STUDY_PROCESS_NOSTART.
     */
    public static final int STUDY_PROCESS_STUDYING = 0;
    public static final int STUDY_PROCESS_COMPLETE = 1;

    // 选中 or 取消选中
    public boolean select;
    /**
     * The three quality URLs have no serialized names; isValidVideo treats the lesson as playable
     * if any one of them is non-empty.
     */
    private String hd_url;
    private String md_url;
    private String sd_url;
    /**
     * Primitive int filled from "group_id", 0 when absent; neither the full constructor nor
     * toString touches it.
     */
    public @SerializedName(value = "group_id")int groupId;

    public List<Paragraph> paragraphs;
    /**
     * questionIds decides hasHomework: a null or empty list means no homework.
     */
    public @SerializedName(value = "questions")List<Long> questionIds;

    /**
     * Leaves every boxed field null and the primitives at 0 or false, so callers must go through
     * the defaulting getters to avoid null unboxing.
     */
    public DBLesson() {
    }

    public DBLesson(Long id) {
        this.id = id;
    }

    /**
     * Assigns every field except drafts, select, groupId, paragraphs and questionIds, which keep
     * their defaults (null, false or 0). The argument order must match the field list one to one,
     * because several adjacent parameters share a type and a swap would still compile.
     */
    public DBLesson(Long id, Long userId, Integer lesson_id, Integer course_id,
                    Integer order, String title, Integer duration, String draft, String url,
                    String download_url, String pak_url, Integer status, Integer lessonType,
                    Long publish_date, Integer isAddedToDownload, Integer state,
                    String fileSavePath, String fileName, Long fileLength, Integer autoRename,
                    Integer autoResume, Long progress, Long timeStamp, String className, String categoryName,
                    Integer validCode, Integer homeworkProgress, Long createTime, Long updateTime,
                    Integer is_prestudy, Integer study_progress, Integer can_download,
                    Long downloadId, Integer is_questions, Integer is_unlock, Integer downloadState,
                    long videoSize, boolean hasDoHomework, String hd_url, String md_url, String sd_url) {
        this.id = id;
        this.userId = userId;
        this.lesson_id = lesson_id;
        this.course_id = course_id;
        this.order = order;
        this.title = title;
        this.duration = duration;
        this.draft = draft;
        this.url = url;
        this.download_url = download_url;
        this.pak_url = pak_url;
        this.status = status;
        this.lessonType = lessonType;
        this.publish_date = publish_date;
        this.isAddedToDownload = isAddedToDownload;
        this.state = state;
        this.fileSavePath = fileSavePath;
        this.fileName = fileName;
        this.fileLength = fileLength;
        this.autoRename = autoRename;
        this.autoResume = autoResume;
        this.progress = progress;
        this.timeStamp = timeStamp;
        this.className = className;
        this.categoryName = categoryName;
        this.validCode = validCode;
        this.homeworkProgress = homeworkProgress;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.is_prestudy = is_prestudy;
        this.study_progress = study_progress;
        this.can_download = can_download;
        this.downloadId = downloadId;
        this.is_questions = is_questions;
        this.is_unlock = is_unlock;
        this.downloadState = downloadState;
        this.videoSize = videoSize;
        this.hasDoHomework = hasDoHomework;

        this.hd_url = hd_url;
        this.md_url = md_url;
        this.sd_url = sd_url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * The conditional yields an int, so a null field comes back as 0 boxed. A missing id is
     * therefore indistinguishable from an id of 0.
     */
    public Integer getLesson_id() {
        return lesson_id == null ? 0 : lesson_id;
    }

    public void setLesson_id(Integer lesson_id) {
        this.lesson_id = lesson_id;
    }

    public Integer getCourse_id() {
        return course_id == null ? 0 : course_id;
    }

    public void setCourse_id(Integer course_id) {
        this.course_id = course_id;
    }

    public Integer getOrder() {
        return order == null ? 0 : order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getDuration() {
        return duration == null ? 0 : duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    /**
     * Returns the single draft string as stored; it is not derived from the drafts list.
     */
    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getPak_url() {
        return pak_url;
    }

    public void setPak_url(String pak_url) {
        this.pak_url = pak_url;
    }

    public Integer getStatus() {
        return status == null ? 0 : status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Example: a JSON object without lessonType leaves the field null, and this returns 1,
     * treating the lesson as TYPE_NEW.
     */
    public Integer getLessonType() {
        return lessonType == null ? 1 : lessonType;
    }

    public void setLessonType(Integer lessonType) {
        this.lessonType = lessonType;
    }

    public Long getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(Long publish_date) {
        this.publish_date = publish_date;
    }

    public Integer getIsAddedToDownload() {
        return isAddedToDownload == null ? 0 : isAddedToDownload;
    }

    public void setIsAddedToDownload(Integer isAddedToDownload) {
        this.isAddedToDownload = isAddedToDownload;
    }

    public Integer getState() {
        return state == null ? 0 : state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * fileLength is promoted against the int literal to long, so null becomes 0L and the result is
     * reboxed as a Long.
     */
    public Long getFileLength() {
        return fileLength == null ? 0 : fileLength;
    }

    public void setFileLength(Long fileLength) {
        this.fileLength = fileLength;
    }

    public Integer getAutoRename() {
        return autoRename == null ? 0 : autoRename;
    }

    public void setAutoRename(Integer autoRename) {
        this.autoRename = autoRename;
    }

    public Integer getAutoResume() {
        return autoResume == null ? 0 : autoResume;
    }

    public void setAutoResume(Integer autoResume) {
        this.autoResume = autoResume;
    }

    public Long getProgress() {
        return progress == null ? 0 : progress;
    }

    public void setProgress(Long progress) {
        this.progress = progress;
    }

    public Long getTimeStamp() {
        return timeStamp == null ? 0 : timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getValidCode() {
        return validCode == null ? 0 : validCode;
    }

    public void setValidCode(Integer validCode) {
        this.validCode = validCode;
    }

    public Integer getHomeworkProgress() {
        return homeworkProgress == null ? 0 : homeworkProgress;
    }

    public void setHomeworkProgress(Integer homeworkProgress) {
        this.homeworkProgress = homeworkProgress;
    }

    public Long getCreateTime() {
        return createTime == null ? 0 : createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime == null ? 0 : updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * This and the raw getters below return the field as stored, so they may return null;
     * assigning the result to an int throws NullPointerException, which is why the getSafe
     * variants exist.
     */
    public Integer getIs_prestudy() {
        return is_prestudy;
    }

    public void setIs_prestudy(Integer is_prestudy) {
        this.is_prestudy = is_prestudy;
    }

    public Integer getStudy_progress() {
        return study_progress;
    }

    public void setStudy_progress(Integer study_progress) {
        this.study_progress = study_progress;
    }

    public Integer getCan_download() {
        return can_download;
    }

    public void setCan_download(Integer can_download) {
        this.can_download = can_download;
    }

    public Long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(Long downloadId) {
        this.downloadId = downloadId;
    }

    public Integer getIs_questions() {
        return is_questions;
    }

    public void setIs_questions(Integer is_questions) {
        this.is_questions = is_questions;
    }

    public Integer getIs_unlock() {
        return is_unlock;
    }

    public void setIs_unlock(Integer is_unlock) {
        this.is_unlock = is_unlock;
    }

    public Integer getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(Integer downloadState) {
        this.downloadState = downloadState;
    }
    //------------------------通用的get方法（主要处理null）--------------------------------

    public int getSafeIsUnLock() {
        // From here on, each getSafe method unboxes its field to a primitive, using the same
        // default as its boxed getter (0, or 1 for lessonType), so the two styles always agree on
        // absent values.
        return is_unlock == null ? 0 : is_unlock;
    }

    public int getSafeIsQuestions() {
        return is_questions == null ? 0 : is_questions;
    }

    public int getSafeStudyProgress() {
        return study_progress == null ? 0 : study_progress;
    }

    public int getSafeCanDownload() {
        return can_download == null ? 0 : can_download;
    }

    public long getSafeUserId() {
        return userId == null ? 0 : userId;
    }

    public int getSafeLesson_id() {
        return lesson_id == null ? 0 : lesson_id;
    }

    public int getSafeCourse_id() {
        return course_id == null ? 0 : course_id;
    }

    public int getSafeOrder() {
        return order == null ? 0 : order;
    }

    public int getSafeDuration() {
        return duration == null ? 0 : duration;
    }

    public int getSafeStatus() {
        return status == null ? 0 : status;
    }

    public int getSafeLessonType() {
        return lessonType == null ? 1 : lessonType;
    }

    public long getSafePublish_date() {
        return publish_date == null ? 0 : publish_date;
    }

    public int getSafeIsAddedToDownload() {
        return isAddedToDownload == null ? 0 : isAddedToDownload;
    }

    public int getSafeState() {
        return state == null ? 0 : state;
    }

    public long getSafeFileLength() {
        return fileLength == null ? 0 : fileLength;
    }

    /**
     * The Integer field widens to long here, while getAutoRename returns it as an Integer; both
     * give 0 when it is null.
     */
    public long getSafeAutoRename() {
        return autoRename == null ? 0 : autoRename;
    }

    public long getSafeAutoResume() {
        return autoResume == null ? 0 : autoResume;
    }

    public long getSafeProgress() {
        return progress == null ? 0 : progress;
    }

    public long getSafeTimeStamp() {
        return timeStamp == null ? 0 : timeStamp;
    }

    public int getSafeValidCode() {
        return validCode == null ? 0 : validCode;
    }

    public int getSafeHomeworkProgress() {
        return homeworkProgress == null ? 0 : homeworkProgress;
    }

    public long getSafeCreateTime() {
        return createTime == null ? 0 : createTime;
    }

    public long getSafeUpdateTime() {
        return updateTime == null ? 0 : updateTime;
    }

    public long getSafeDownloadId() {
        return downloadId == null ? 0 : downloadId;
    }

    public int getSafeIsPreStudy() {
        return is_prestudy == null ? 0 : is_prestudy;
    }

    /**
     * Example: questionIds holding two ids gives true; an empty list or a null list gives false,
     * whatever is_questions or hasDoHomework say.
     */
    public boolean hasHomework() {
        return questionIds != null && questionIds.size() > 0;
    }

    public int getSafeDownloadState() {
        return downloadState == null ? 0 : downloadState;
    }


    /**
     * videoSize is primitive, so this returns exactly what getVideoSize returns.
     */
    public long getSafeVideoSize() {
        return videoSize;
    }

    public boolean getSafeHasDoHomework() {
        return hasDoHomework;
    }


    /**
     * Prints the raw fields, so absent values show as "null" rather than their getter defaults.
     * study_progress, can_download, downloadId, downloadState, videoSize, hasDoHomework, groupId
     * and the list fields are not printed.
     */
    @Override
    public String toString() {
        return "DBLesson{" +
                "id=" + id +
                ", userId=" + userId +
                ", lesson_id=" + lesson_id +
                ", course_id=" + course_id +
                ", order=" + order +
                ", title='" + title + '\'' +
                ", duration=" + duration +
                ", draft='" + draft + '\'' +
                ", url='" + url + '\'' +
                ", hd_url='" + hd_url + '\'' +
                ", md_url='" + md_url + '\'' +
                ", sd_url='" + sd_url + '\'' +
                ", download_url='" + download_url + '\'' +
                ", pak_url='" + pak_url + '\'' +
                ", status=" + status +
                ", lessonType=" + lessonType +
                ", publish_date=" + publish_date +
                ", isAddedToDownload=" + isAddedToDownload +
                ", state=" + state +
                ", fileSavePath='" + fileSavePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileLength=" + fileLength +
                ", autoRename=" + autoRename +
                ", autoResume=" + autoResume +
                ", progress=" + progress +
                ", timeStamp=" + timeStamp +
                ", className='" + className + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", validCode=" + validCode +
                ", homeworkProgress=" + homeworkProgress +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", select=" + select +
                ", is_prestudy=" + is_prestudy +
                ", is_questions=" + is_questions +
                ", is_unlock=" + is_unlock +
                '}';
    }

    public String getHd_url() {
        return hd_url;
    }

    public String getMd_url() {
        return md_url;
    }

    public String getSd_url() {
        return sd_url;
    }

    public void setHd_url(String hd_url) {
        this.hd_url = hd_url;
    }

    public void setMd_url(String md_url) {
        this.md_url = md_url;
    }

    public void setSd_url(String sd_url) {
        this.sd_url = sd_url;
    }

    /**
     * TextUtils.isEmpty is true for null and for "", so the result is false only when all three
     * URLs are null or empty. Example: hd_url null, md_url "" and a non-empty sd_url gives true.
     */
    public boolean isValidVideo() {
        return !TextUtils.isEmpty(hd_url) || !TextUtils.isEmpty(md_url) || !TextUtils.isEmpty(sd_url);
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }
    public void setHasDoHomework(boolean hasDoHomework) {
        this.hasDoHomework = hasDoHomework;
    }
    /**
     * Returns the same primitive as getSafeVideoSize, with 0 when "size" was missing.
     */
    public long getVideoSize(){
        return videoSize;
    }

    /**
     * Same value as getSafeHasDoHomework; false unless it was set or deserialized as true.
     */
    public boolean getHasDoHomework(){
        return hasDoHomework;
    }

    /**
     * Returns the first entry of drafts, or null when the list is null or empty. It never falls
     * back to the single draft field.
     */
    public String getCurrentDraft() {
        if (drafts != null && drafts.size() > 0)
            return drafts.get(0);
        return null;
    }
}
