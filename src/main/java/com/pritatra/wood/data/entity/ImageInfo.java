/*
 * Plain holder of the width and height taken from that reply. Both are ints and stay 0 until they
 * are set.
 */
package com.pritatra.wood.data.entity;

/**
 * The image server's "?imageInfo" reply: the image's size.
 */
public class ImageInfo {

    private int width;

    private int height;

    public int getWidth() {
        return width;
    }
    public int getHeight() {
        return height;
    }
    public void setWidth(int width) {
        this.width = width;
    }
    public void setHeight(int height) {
        this.height = height;
    }
}
