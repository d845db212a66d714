/*
 * Image media for a WeChat share, with its type fixed to Image and a local image path.
 */
package com.zaltenex.ghost.thirdsdk.wechat;

public class WxShareMediaImage extends WxShareMedia {

    private String imagePath;

    public WxShareMediaImage(String imagePath) {
        super(Type.Image);
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
