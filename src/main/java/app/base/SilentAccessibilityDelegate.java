/*
 * Silences accessibility for its host: every populate request is reported as handled and no text
 * is added.
 */
package app.base;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

public class SilentAccessibilityDelegate extends View.AccessibilityDelegate {
    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return true;
    }
}
