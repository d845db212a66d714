package com.yy.yycwpack;

/**
 * A video inside a course package: the package file, and the video's position and length in it.
 */
public class WareVideo {
    public String name;
    /**
     * As ints, pos and len reach at most 2^31-1.
     */
    public int pos;
    public int len;

    public WareVideo(String name, int pos, int len) {
        this.name = name;
        this.pos = pos;
        this.len = len;
    }
}
