/*
 * Binds the activity_my_event layout, whose CoordinatorLayout root holds a Toolbar and an included
 * timer section. bind finds the timer view by id and hands it to StatisticsTimerBinding.bind,
 * storing that nested binding instead of the raw view. It then finds the toolbar. inflate builds
 * the tree and routes through bind, and a missing id ends with a NullPointerException naming it.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class MyEventBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Nested binding for the event_with_me_timer view; reach the timer's own children through it
   * rather than through rootView.
   */
  @NonNull
  public final StatisticsTimerBinding eventWithMeTimer;

  @NonNull
  public final Toolbar toolbar;

  public MyEventBinding(@NonNull CoordinatorLayout rootView,
      @NonNull StatisticsTimerBinding eventWithMeTimer, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.eventWithMeTimer = eventWithMeTimer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_my_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyEventBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.event_with_me_timer;
      View eventWithMeTimer = ViewBindings.findChildViewById(rootView, id);
      if (eventWithMeTimer == null) {
        break missingId;
      }
      // The nested bind runs before the toolbar lookup, so any failure inside it surfaces ahead of
      // a missing toolbar.
      StatisticsTimerBinding binding_eventWithMeTimer = StatisticsTimerBinding.bind(eventWithMeTimer);

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView must be a CoordinatorLayout, otherwise this cast throws ClassCastException.
      return new MyEventBinding((CoordinatorLayout) rootView, binding_eventWithMeTimer, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
