/*
 * A plain holder for one frame's attributes, filled by WhiteboardService.getFrameInfos from native
 * JSON.
 */
package com.zaltenex.whiteboard;

public class FrameInfo {
    public String frameId;
    public boolean isMyFrame;
    public boolean isBlankFrame;
    public int pageNumber;
}
