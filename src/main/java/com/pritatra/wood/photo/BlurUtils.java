package com.pritatra.wood.photo;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in plain Java: a box blur of the given radius run across the rows, then down the
 * columns. The source bitmap is left as it is; a new ARGB_8888 bitmap is returned.
 */
public class BlurUtils {

    public static Bitmap toBlur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        if (radius > 0) {
            int[] temp = new int[w * h];
            // rows into temp, then columns of temp back into pixels
            blurLines(pixels, temp, w, h, 1, w, radius);
            blurLines(temp, pixels, h, w, w, 1, radius);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages each pixel with its neighbours within radius along one direction. length is the
     * number of pixels in a line, step the distance between them, lineStep the distance between
     * the starts of two lines. Pixels past the edge repeat the edge pixel.
     */
    private static void blurLines(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = in[start + clamp(i, length) * step];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int outgoing = in[start + clamp(i - radius, length) * step];
                int incoming = in[start + clamp(i + radius + 1, length) * step];
                a += (incoming >>> 24) - (outgoing >>> 24);
                r += ((incoming >> 16) & 0xff) - ((outgoing >> 16) & 0xff);
                g += ((incoming >> 8) & 0xff) - ((outgoing >> 8) & 0xff);
                b += (incoming & 0xff) - (outgoing & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
