/*
 * Wraps the event_with_me_timer layout in a binding that exposes only its LinearLayout root.
 * inflate creates the view unattached and adds it to the parent itself when asked. bind rejects a
 * null view and casts it to LinearLayout.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;

/**
 * Binds only the LinearLayout root of event_with_me_timer; the statistics_timer it includes
 * carries no id, so its views are not bound.
 */
public final class EventWithMeTimerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  public EventWithMeTimerBinding(@NonNull LinearLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static EventWithMeTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventWithMeTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's root, not the parent. The addView
    // below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.event_with_me_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventWithMeTimerBinding bind(@NonNull View rootView) {
    // This is the only check bind makes, because there are no child views to look up.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EventWithMeTimerBinding((LinearLayout) rootView);
  }
}
