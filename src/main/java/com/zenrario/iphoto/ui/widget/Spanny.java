package com.zenrario.iphoto.ui.widget;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * A SpannableStringBuilder that takes spans with each piece of text it is given.
 */
public class Spanny extends SpannableStringBuilder {

    public Spanny(CharSequence text, Object... spans) {
        super(text);
        for (Object span : spans) {
            setSpan(span, 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public Spanny append(CharSequence text) {
        super.append(text);
        return this;
    }

    /**
     * Appends the text with each span covering just that text.
     */
    public Spanny append(CharSequence text, Object... spans) {
        int start = length();
        super.append(text);
        for (Object span : spans) {
            setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
