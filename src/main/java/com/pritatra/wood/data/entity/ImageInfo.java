package com.pritatra.wood.data.entity;

/**
 * The image server's "?imageInfo" reply: the image's size and format.
 */
public class ImageInfo {

    private int width;

    private int height;

    private String format;

    public int getWidth() {
        return width;
    }
    public int getHeight() {
        return height;
    }
    public String getFormat() {
        return format;
    }
    public void setWidth(int width) {
        this.width = width;
    }
    public void setHeight(int height) {
        this.height = height;
    }
    public void setFormat(String format) {
        this.format = format;
    }
}
