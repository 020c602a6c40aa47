/*
 * Stands for Spans of the SpanBuilder library (com.zrq.spanbuilder), which no repository serves:
 * a SpannableStringBuilder put together piece by piece, each styling call applying to the piece
 * added last.
 */
package com.zrq.spanbuilder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

public class Spans extends SpannableStringBuilder {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Spans spans = new Spans();
        private int start;

        public Builder text(CharSequence text) {
            start = spans.length();
            spans.append(text == null ? "" : text);
            return this;
        }

        /**
         * size is in sp.
         */
        public Builder text(CharSequence text, int size, int color) {
            return text(text).size(size).color(color);
        }

        private Builder size(int size) {
            return span(new AbsoluteSizeSpan(size, true));
        }

        public Builder color(int color) {
            return span(new ForegroundColorSpan(color));
        }

        public Builder underLine() {
            return span(new UnderlineSpan());
        }

        /**
         * Makes the last piece clickable in textView.
         */
        public Builder click(TextView textView, ClickableSpan clickableSpan) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            return span(clickableSpan);
        }

        public Spans build() {
            return spans;
        }

        private Builder span(Object what) {
            spans.setSpan(what, start, spans.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }
    }
}
