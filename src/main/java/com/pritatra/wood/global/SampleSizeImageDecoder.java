/*
 * Chooses BitmapFactory's inSampleSize for each Universal Image Loader decode.
 * prepareDecodingOptions picks the scale from the request's ImageScaleType and writes it into the
 * library's decoding options. computeImageSampleSize compares the source with the target size,
 * then clampSampleSize keeps raising the scale until the decoded image fits the static maxSize,
 * which is read once when the class loads.
 */
package com.pritatra.wood.global;

import android.graphics.BitmapFactory;
import android.opengl.GLES10;

import com.pritatra.wood.util.Logger;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.L;

public class SampleSizeImageDecoder extends BaseImageDecoder {

    /**
     * Square bound shared by all decoder instances.
     */
    private static ImageSize maxSize;

    // Largest decoded size: the GL max texture size, but at least 2048
    static {
        int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        int max = Math.max(maxTextureSize[0], 2048);
        maxSize = new ImageSize(max, max);
    }

    public SampleSizeImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }

    @Override
    protected BitmapFactory.Options prepareDecodingOptions(ImageSize imageSize,
                                             ImageDecodingInfo decodingInfo) {
        ImageScaleType scaleType = decodingInfo.getImageScaleType();
        int scale;
        if (scaleType == ImageScaleType.NONE) {
            // NONE decodes at full size and skips the maxSize clamp; NONE_SAFE uses the library's
            // own minimum sample size instead.
            scale = 1;
        } else if (scaleType == ImageScaleType.NONE_SAFE) {
            scale = ImageSizeUtils.computeMinImageSampleSize(imageSize);
        } else {
            ImageSize targetSize = decodingInfo.getTargetSize();
            // Every other scale type is fitted to the target; IN_SAMPLE_POWER_OF_2 limits the
            // scale to powers of two.
            boolean isPowerOf2 = scaleType == ImageScaleType.IN_SAMPLE_POWER_OF_2;
            scale = computeImageSampleSize(imageSize, targetSize,
                    decodingInfo.getViewScaleType(), isPowerOf2);
        }

        if (scale > 1 && loggingEnabled) {
            L.d("Subsample original image (%1$s) to %2$s (scale = %3$d) [%4$s]",
                    imageSize, imageSize.scaleDown(scale), scale,
                    decodingInfo.getImageKey());
        }

        BitmapFactory.Options decodingOptions = decodingInfo.getDecodingOptions();
        // Writes into the options object held by decodingInfo and returns that same object.
        decodingOptions.inSampleSize = scale;
        return decodingOptions;
    }

    public static int computeImageSampleSize(ImageSize srcSize,
                                             ImageSize targetSize, ViewScaleType viewScaleType, boolean powerOf2Scale) {
        int srcWidth = srcSize.getWidth();
        int srcHeight = srcSize.getHeight();
        // After this swap srcWidth holds the longer side and srcHeight the shorter, so the shorter
        // side is always compared with targetWidth and the longer with targetHeight.
        if (srcWidth <= srcHeight) {
            int i = srcHeight;
            srcHeight = srcWidth;
            srcWidth = i;

        }
        int targetWidth = targetSize.getWidth();
        int targetHeight = targetSize.getHeight();

        Logger.d("Decode", String.format("%d, %d, %d, %d", srcHeight, srcWidth,
                targetWidth, targetHeight));

        int scale = 1;
        switch (viewScaleType) {
            case FIT_INSIDE:
                if (powerOf2Scale) {
                    // FIT_INSIDE grows the scale while either half-side is too big. Example:
                    // source 4000x3000, target 1000x800 gives halves 1500 and 2000; scale 1 → 2
                    // (1500>1000), 2 → 4 (1000>800), then 375 and 500 fit, so 4. The linear branch
                    // gives max(3000/1000, 4000/800) = 5.
                    int halfWidth = srcHeight / 2;
                    int halfHeight = srcWidth / 2;
                    while ((halfWidth / scale) > targetWidth
                            || (halfHeight / scale) > targetHeight) {
                        scale *= 2;
                    }
                } else {
                    scale = Math.max(srcHeight / targetWidth, srcWidth
                            / targetHeight);
                }
                break;
            case CROP:
                if (powerOf2Scale) {
                    // CROP grows the scale only while both half-sides are too big. With the same
                    // example, 1500>1000 and 2000>800 give 2, then 750 is not above 1000, so 2;
                    // the linear branch gives min(3, 5) = 3.
                    int halfWidth = srcHeight / 2;
                    int halfHeight = srcWidth / 2;
                    while ((halfWidth / scale) > targetWidth
                            && (halfHeight / scale) > targetHeight) {
                        scale *= 2;
                    }
                } else {
                    scale = Math.min(srcHeight / targetWidth, srcWidth
                            / targetHeight);
                }
                break;
        }
        // Integer division yields 0 when the source is smaller than the target, e.g. 300/1000;
        // this keeps the scale at 1.
        if (scale < 1) {
            scale = 1;
        }
        // Passes the shorter side first; maxSize is square, so the order does not change the
        // outcome.
        scale = clampSampleSize(srcHeight, srcWidth, scale, powerOf2Scale);
        Logger.d("Decode", "scale : " + scale);
        return scale;
    }

    // Raises the sample size until the decoded image fits within maxSize
    private static int clampSampleSize(int srcWidth, int srcHeight, int scale,
                                       boolean powerOf2Scale) {
        int maxWidth = maxSize.getWidth();
        int maxHeight = maxSize.getHeight();
        // Example with maxSize 2048: a 5000-pixel side at scale 2 is 2500, too large, so
        // power-of-two moves to 4 while linear moves to 3 (1666).
        while ((srcWidth / scale) > maxWidth || (srcHeight / scale) > maxHeight) {
            if (powerOf2Scale) {
                scale *= 2;
            } else {
                scale++;
            }
        }
        return scale;
    }

}
