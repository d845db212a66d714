/*
 * Gson-mapped response body for a course's list of new lessons: data holds a course summary and
 * the lesson entries. Gson matches each field to the JSON key of the same name unless
 * @SerializedName gives another one. canWatchVideo combines a lesson's status and access flags
 * into one decision.
 */
package com.velrono.data.server.response;

import com.google.gson.annotations.SerializedName;
import com.lorlanex.android.platform.server.BaseRes;

import java.util.List;

public class NewLessonListRes extends BaseRes {

    /**
     * null if the response has no data object.
     */
    public CourseListBean data;

    public static class CourseListBean {

        public CourseBean course;

        /**
         * "new" is a Java keyword and cannot be a field name, so the annotation maps that JSON key
         * onto lessonList.
         */
        @SerializedName("new")
        public List<NewLessonBean> lessonList;

        public static class CourseBean {

            public String name;
            public int second_category;
            public int category_id;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getSecond_category() {
                return second_category;
            }

            public void setSecond_category(int second_category) {
                this.second_category = second_category;
            }

            public int getCategory_id() {
                return category_id;
            }

            public void setCategory_id(int category_id) {
                this.category_id = category_id;
            }
        }

        /**
         * status : 课件的上架状态  1：正常   0； 未上架
         * can_download : 用户是否可以下载   1：可以    0； 不可以
         * can_watch : 用户是否购买课件   1：已购       0； 未购
         * everWathch : true 以前看过的 false未看过
         * is_prestudy : 课件是否预习  1：预习        0； 不预习
         * is_prelisten : 课件是否试听 1：允许试听    0； 不允许试听
         * hd_url : 高清课件的下载地址，可以为空
         * md_url : 中清课件的下载地址，可以为空
         * sd_url : 标准清晰度课件的下载地址，可以为空
         * publish_date : 课件发布时间
         */

        public static class NewLessonBean{
            public int status;
            public int study_progress;
            public int lesson_id;
            public int can_download;
            public String title;
            public int order;
            public int can_watch;
            /**
             * Gson fills this only from a JSON key spelled exactly like the field.
             */
            public boolean everWathch;
            public int is_prestudy;
            public int is_prelisten;
            public String hd_url;
            public String download_url;
            public String md_url;
            public String pak_url;
            public long publish_date;
            public String sd_url;
            /**
             * With element type ?, Gson builds plain maps, lists, strings, numbers and booleans
             * for these entries.
             */
            public List<?> paragraphs;
            public List<?> drafts;
            public List<?> questions;

            /**
             * Example: status 1, can_watch 0, is_prestudy 1 gives true; status 0 gives false
             * whatever the other flags are. Any non-zero flag counts as set.
             */
            public boolean canWatchVideo() {
                return status == 1 && (can_watch != 0 || is_prestudy != 0);
            }
        }
    }
}
