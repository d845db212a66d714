package com.yy.yycwpack;

import java.util.ArrayList;
import java.util.List;

/**
 * 讲义: a lecture chunk of a course package.
 */
class YYWareJiangyi {
    int packPos;
    int packSize;
    String name;
    /** 1: images, 2: css, 3: html */
    int type;
    /**
     * Starts empty and is never null.
     */
    List<String> attachNames = new ArrayList<String>();
}
