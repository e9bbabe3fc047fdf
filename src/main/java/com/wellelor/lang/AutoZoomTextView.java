package com.wellelor.lang;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A single-line text view that shrinks its text size in proportion when the text is wider than the
 * space inside the padding.
 */
public class AutoZoomTextView extends AppCompatTextView {

    // Text size in pixels before any shrinking; taken on the first fit
    private float configuredTextSize;


    public AutoZoomTextView(final Context context) {
        this(context, null);
    }


    public AutoZoomTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Keep the text on a single line
        this.setSingleLine(true);
    }

    public AutoZoomTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Keep the text on a single line
        this.setSingleLine(true);
    }

    /**
     * Shrink the text size so the text fits the available width
     */
    public final void fitText(final String text, final int textWidth) {
        if (textWidth > 0) {
            final int availableWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
            if (this.configuredTextSize == 0) {
                this.configuredTextSize = this.getTextSize();
            }
            float size = this.configuredTextSize;

            final TextPaint paint = new TextPaint(this.getPaint());
            paint.setTextSize(size);
            final float textViewWidth = paint.measureText(String.valueOf(this.getText()));

            if (availableWidth < textViewWidth) {
                float percent = (float) availableWidth / textViewWidth;
                size = size * percent;
            }

            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * When text changes signal to resize text view
     */
    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);

        // getWidth() is 0 before the first layout, so this does nothing until onSizeChanged
        // supplies a width.
        fitText(text.toString(), this.getWidth());
    }

    /**
     * On size change signal to resize text view
     */
    @Override
    public void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
        // Only width changes affect fitting. Height changes are ignored.
        if (w != oldW) {
            fitText(this.getText().toString(), w);
        }
    }
}
