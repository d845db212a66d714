/*
 * Holds what is needed to share to WeChat: the target (timeline or chat), title, description,
 * thumbnail bytes and a media payload. All fields are set at construction, and only shareId and
 * thumbnail can be replaced afterwards.
 */
package com.zaltenex.ghost.thirdsdk.wechat;

public class WxShareInfo {

    public enum Target {
        WxTimeline,         // 微信朋友圈
        WxSession           // 微信聊天窗口
    }

    /**
     * Set to an empty string when the constructor without shareId is used.
     */
    private String shareId;

    private Target target;
    private String title;
    private String description;
    /**
     * Stored as the same array reference passed in, and the getter returns it without copying.
     */
    private byte[] thumbnail;
    private WxShareMedia media;

    public WxShareInfo(Target target, String title, String description, byte[] thumbnail, WxShareMedia media) {
        this("", target, title, description, thumbnail, media);
    }

    public WxShareInfo(String shareId, Target target, String title, String description, byte[] thumbnail, WxShareMedia media) {
        this.shareId = shareId;
        this.target = target;
        this.title = title;
        this.description = description;
        this.thumbnail = thumbnail;
        this.media = media;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public Target getTarget() {
        return target;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public WxShareMedia getMedia() {
        return media;
    }

}
