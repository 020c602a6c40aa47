package com.pritatra.wood.data.entity.image;

/**
 * One row of the media store's thumbnail table: its id, its file and the id of the image it
 * belongs to.
 */
public class ImageThumbnailInfo {

    private String id;

    private String file;

    private String imageId;

    public String getFile() {
        return file;
    }
    public String getImageId() {
        return imageId;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setFile(String file) {
        this.file = file;
    }
    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
}
