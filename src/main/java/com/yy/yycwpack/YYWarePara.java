/*
 * Course-package paragraph: timestamp, text, lecture and course id.
 */
package com.yy.yycwpack;

class YYWarePara {
    int timestamp;
    String text;
    String lecture;
    String lecturePath;
    int courseId;
}
