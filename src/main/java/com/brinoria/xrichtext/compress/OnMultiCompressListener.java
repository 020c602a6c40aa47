package com.brinoria.xrichtext.compress;

import java.io.File;
import java.util.List;

/**
 * Result of compressing several images at once.
 */
public interface OnMultiCompressListener {

    /**
     * @param fileList the compressed files, in the order of the originals
     */
    void onSuccess(List<File> fileList);

    void onError(Throwable e);
}
