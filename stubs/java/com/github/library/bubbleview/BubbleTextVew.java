// Stand-in for the BubbleView library's BubbleTextVew: a TextView on a plain rounded bubble (android:backgroundTint recolours it).
package com.github.library.bubbleview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class BubbleTextVew extends TextView {

    public BubbleTextVew(Context context) {
        this(context, null);
    }

    public BubbleTextVew(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BubbleTextVew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        if (getBackground() == null) {
            // A plain rounded box with no arrow, ignoring the library's arrow and colour
            // attributes, unlike BubbleTextVew, whose bubble has an arrow.
            GradientDrawable bubble = new GradientDrawable();
            bubble.setColor(0xFFE4E9F0);
            bubble.setCornerRadius(8 * density);
            setBackground(bubble);
        }
        if (getPaddingLeft() == 0 && getPaddingTop() == 0 && getPaddingRight() == 0 && getPaddingBottom() == 0) {
            int padding = (int) (10 * density);
            setPadding(padding, padding, padding, padding);
        }
    }
}
