package com.pritatra.wood.photo;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Hands over a square thumbnail of the photo, the size of an avatar.
 */
public class ThumbnailPhotoPicker extends PhotoPicker {

    private static final int THUMBNAIL_SIZE = 300;

    public ThumbnailPhotoPicker(Activity activity, Fragment fragment) {
        super(activity, fragment, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    }
}
