/*
 * Wraps the activity_health_data_history layout, a CoordinatorLayout root holding a list and a
 * toolbar, in an object with typed final fields. Both inflate overloads build the view tree and
 * pass its root to bind, which finds each child by id and either returns a binding with every
 * field set or throws. Callers that already hold an inflated tree call bind directly, so all paths
 * share the same lookup and failure handling.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class HealthDataHistoryBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ListView healthHistorylist;

  @NonNull
  public final Toolbar toolbar;

  public HealthDataHistoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ListView healthHistorylist, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.healthHistorylist = healthHistorylist;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HealthDataHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthDataHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToRoot false so that the returned view is the layout's own
    // root; the parent still supplies layout params, and passing true would return the parent
    // instead, which bind would then search and cast.
    View root = inflater.inflate(R.layout.activity_health_data_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthDataHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.health_historylist;
      ListView healthHistorylist = ViewBindings.findChildViewById(rootView, id);
      if (healthHistorylist == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires rootView to be the layout's CoordinatorLayout root; passing any other
      // view type to bind throws ClassCastException here even though both children were found.
      return new HealthDataHistoryBinding((CoordinatorLayout) rootView, healthHistorylist, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
