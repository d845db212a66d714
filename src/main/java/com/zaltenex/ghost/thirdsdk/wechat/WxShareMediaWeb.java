/*
 * Web page media for a WeChat share, with its type fixed to Web and the page URL.
 */
package com.zaltenex.ghost.thirdsdk.wechat;

public class WxShareMediaWeb extends WxShareMedia {

    private String url;

    public WxShareMediaWeb(String url) {
        super(Type.Web);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
