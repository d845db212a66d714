/*
 * Locates a video by file path, offset and size.
 */
package com.yy.yycwpack;

class YYWareVideo {
    String filePath;
    int offset;
    int size;
}
