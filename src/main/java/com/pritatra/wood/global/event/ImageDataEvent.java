/*
 * Event payload wrapping one ImageMediaInfo, passed in at construction and read back through
 * getData, with no setter.
 */
package com.pritatra.wood.global.event;

import com.pritatra.wood.data.entity.image.ImageMediaInfo;

public class ImageDataEvent
{
    private ImageMediaInfo data;

    public ImageDataEvent(ImageMediaInfo data)
    {
        this.data = data;
    }

    public ImageMediaInfo getData()
    {
        return data;
    }
}
