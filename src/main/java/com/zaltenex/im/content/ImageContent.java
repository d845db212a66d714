/*
 * Image payload holding full and thumbnail URLs plus pixel dimensions. These are set only in the
 * constructor and then just read, and the kind is always IMAGE.
 */
package com.zaltenex.im.content;

public class ImageContent extends Content {
    private String url;
    private String thumbnailUrl;
    private int width;
    private int height;

    public ImageContent(String url, String thumbnailUrl, int width, int height){
        // The base constructor leaves the status at LOAD_FAIL, so whoever creates the image must
        // set the real status.
        super(ContentType.IMAGE);
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
