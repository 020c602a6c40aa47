package com.pritatra.wood.data.entity.through;

/**
 * One row of a selection popup: its text and its icon resource.
 */
public class ThroughSelectionInfo {
    private String name;
    private int imageId;

    public ThroughSelectionInfo(String name, int imageId) {
        this.name = name;
        this.imageId = imageId;
    }

    public int getImageId() {
        return imageId;
    }

    public String getName() {
        return name;
    }
}
