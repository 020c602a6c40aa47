package com.pritatra.wood.photo;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Hands over the photo file as taken or picked, at full size.
 */
public class OriginalPhotoPicker extends PhotoPicker {

    public OriginalPhotoPicker(Activity activity, Fragment fragment) {
        super(activity, fragment, 0, 0);
    }
}
