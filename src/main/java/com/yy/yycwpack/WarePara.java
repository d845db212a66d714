package com.yy.yycwpack;

/**
 * 课件段落: one paragraph of a course package, with its decrypted lecture chunk.
 */
public class WarePara {
    /** para_ts, the paragraph's time */
    public int time;
    /** para_text */
    public String name;
    public String lecturePath;
    public byte[] content;
    /**
     * Set apart from content, so it need not equal content.length.
     */
    public int contentLength;

    public WarePara(int time) {
        this.time = time;
    }
}
