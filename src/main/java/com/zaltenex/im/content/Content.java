/*
 * Base payload for a message, holding a content kind, a load status and a start/end time pair.
 * Subclasses fix the kind through the constructor, and callers update the status and times through
 * the setters.
 */
package com.zaltenex.im.content;

public class Content {
    private long startTime;
    private long endTime;
    private ContentType type;
    private ContentStatus status;
    public Content(ContentType type){
        this.type = type;
        // A new payload starts as LOAD_FAIL until a caller sets another status. MessageFactory
        // does this right after constructing each payload.
        this.status = ContentStatus.LOAD_FAIL;
    }

    public ContentType getType() {
        return type;
    }

    public ContentStatus getStatus() {
        return status;
    }

    public void setStatus(ContentStatus status) {
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
