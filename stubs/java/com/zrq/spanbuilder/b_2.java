/*
 * Stands for the styled-string class of the SpanBuilder library (com.zrq.spanbuilder), kept under
 * the name the code uses: one string whose setters put colour, size or underline spans on all of
 * it.
 */
package com.zrq.spanbuilder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

public class b_2 extends SpannableString {

    public b_2(CharSequence source) {
        super(source);
    }

    public b_2 setTextColor(int color) {
        return span(new ForegroundColorSpan(color));
    }

    /**
     * size is in sp.
     */
    public b_2 setTextSize(int size) {
        return span(new AbsoluteSizeSpan(size, true));
    }

    public b_2 setUnderLine() {
        return span(new UnderlineSpan());
    }

    private b_2 span(Object what) {
        setSpan(what, 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
