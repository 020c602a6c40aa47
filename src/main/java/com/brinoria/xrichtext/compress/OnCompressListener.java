package com.brinoria.xrichtext.compress;

import java.io.File;

/**
 * Result of compressing one image.
 */
public interface OnCompressListener {

    void onSuccess(File file);

    void onError(Throwable e);
}
