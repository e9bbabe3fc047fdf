/*
 * Binds the activity_health_data layout, whose root must be a CoordinatorLayout, to an object
 * holding its ListView and Toolbar. inflate builds the tree and hands the root to bind. bind looks
 * up health_list and then toolbar, and throws naming the first one that is missing.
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

public final class HealthDataBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final ListView healthList;

  @NonNull
  public final Toolbar toolbar;

  public HealthDataBinding(@NonNull CoordinatorLayout root, @NonNull ListView healthList,
      @NonNull Toolbar toolbar) {
    this.root = root;
    this.healthList = healthList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static HealthDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only supplies layout params and is not changed. When
    // attachToParent is true the view is added just below, and parent must then be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.activity_health_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthDataBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.health_list;
      ListView healthList = ViewBindings.findChildViewById(rootView, id);
      if (healthList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if bind is handed a view of another type, for
      // example a child of this layout rather than its root.
      return new HealthDataBinding((CoordinatorLayout) rootView, healthList, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
