/* Stand-in for utilcode 1.x (com.blankj.utilcode.util): SpanUtils; each style setter applies to the last appended text. */
package com.blankj.utilcode.util;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.List;

public final class SpanUtils {
    public static final int ALIGN_BOTTOM = 0, ALIGN_BASELINE = 1, ALIGN_CENTER = 2, ALIGN_TOP = 3;

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private final List<Object> mSpans = new ArrayList<>();
    private int mStart = -1;

    public SpanUtils append(CharSequence text) {
        flush();
        mStart = mBuilder.length();
        mBuilder.append(text);
        return this;
    }

    public SpanUtils appendLine() {
        return append("\n");
    }

    public SpanUtils appendLine(CharSequence text) {
        return append(text + "\n");
    }

    public SpanUtils appendImage(int resourceId, int align) {
        append("\u200b");
        // ALIGN_TOP is drawn bottom-aligned in this stub, as ImageSpan has no top alignment, while
        // the library's SpanUtils places such an image at the top of the line.
        mSpans.add(new ImageSpan(Utils.getApp(), resourceId, align == ALIGN_TOP ? ALIGN_BOTTOM : align));
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        mSpans.add(new ForegroundColorSpan(color));
        return this;
    }

    public SpanUtils setBold() {
        mSpans.add(new StyleSpan(Typeface.BOLD));
        return this;
    }

    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        mSpans.add(clickSpan);
        return this;
    }

    public SpanUtils setFontSize(int size) {
        return setFontSize(size, false);
    }

    public SpanUtils setFontSize(int size, boolean isDp) {
        mSpans.add(new AbsoluteSizeSpan(size, isDp));
        return this;
    }

    public SpanUtils setUnderline() {
        mSpans.add(new UnderlineSpan());
        return this;
    }

    public SpanUtils setStrikethrough() {
        mSpans.add(new StrikethroughSpan());
        return this;
    }

    public SpanUtils setAlign(Layout.Alignment align) {
        mSpans.add(new AlignmentSpan.Standard(align));
        return this;
    }

    public SpannableStringBuilder create() {
        flush();
        return mBuilder;
    }

    private void flush() {
        for (Object span : mSpans) {
            if (mStart >= 0) mBuilder.setSpan(span, mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mSpans.clear();
    }
}
