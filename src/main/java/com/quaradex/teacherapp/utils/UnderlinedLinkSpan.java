/*
 * Adds one choice to ClickableSpan: whether the link text is underlined, fixed in the constructor.
 */
package com.quaradex.teacherapp.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable link span drawn in the link colour, underlined only when asked to. Subclasses
 * supply onClick.
 */
public abstract class UnderlinedLinkSpan extends ClickableSpan {

    private final boolean underline;

    public UnderlinedLinkSpan(boolean underline) {
        this.underline = underline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // ClickableSpan's own drawing sets the link colour and turns underlining on, so it must
        // run first for the next line to switch underlining off.
        super.updateDrawState(ds);
        ds.setUnderlineText(underline);
    }
}
