package com.pritatra.wood;

/**
 * Styleable attribute arrays read by the views, under the name the views use.
 */
public final class Resources2 {

    public static final class Styleable {
        /**
         * borderRadius, borderWidth, stretch, type: indices 0 to 3.
         */
        public static final int[] RoundImageView = R.styleable.RoundImageView;
    }
}
