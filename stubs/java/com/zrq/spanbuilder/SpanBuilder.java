/*
 * Stands for the styled-string class of the SpanBuilder library (com.zrq.spanbuilder): one
 * string whose setters put colour, size or underline spans on all of it.
 */
package com.zrq.spanbuilder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

public class SpanBuilder extends SpannableString {

    public SpanBuilder(CharSequence source) {
        super(source);
    }

    public SpanBuilder setTextColor(int color) {
        return span(new ForegroundColorSpan(color));
    }

    /**
     * size is in sp.
     */
    public SpanBuilder setTextSize(int size) {
        return span(new AbsoluteSizeSpan(size, true));
    }

    public SpanBuilder setUnderLine() {
        return span(new UnderlineSpan());
    }

    private SpanBuilder span(Object what) {
        setSpan(what, 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
