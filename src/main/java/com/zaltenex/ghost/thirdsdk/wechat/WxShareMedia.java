package com.zaltenex.ghost.thirdsdk.wechat;

/**
 * The media a WeChat share carries; its subclasses hold the image path or the web page URL.
 */
public class WxShareMedia {

    public enum Type {
        Image,
        Web
    }

    /**
     * Only the constructor sets it.
     */
    private Type type;

    public WxShareMedia(Type type) {
        this.type = type;
    }
}
