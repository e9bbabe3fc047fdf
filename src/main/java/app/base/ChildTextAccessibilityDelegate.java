/*
 * Replaces the text of an accessibility event from a LinearLayout host with the text of each child
 * TextView, each followed by a comma, and reports the event as handled.
 */
package app.base;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChildTextAccessibilityDelegate extends View.AccessibilityDelegate {
    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        event.getText().clear();
        LinearLayout userTag = (LinearLayout) host;

        // Every child must be a TextView, since each one is cast before its text is read.
        for (int i = 0; i < userTag.getChildCount(); i++) {
            TextView textView = (TextView) userTag.getChildAt(i);
            event.getText().add(textView.getText() + ",");
        }
        return true;
    }
}
