/*
 * Binds the bell change layout, a CoordinatorLayout holding a ListView and a toolbar, to typed
 * fields. bind looks up the list first and then the toolbar. It returns a binding only when both
 * exist and otherwise throws with the first missing id's name.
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

public final class BellChangeBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final ListView bellChangeList;

  @NonNull
  public final Toolbar toolbar;

  public BellChangeBinding(@NonNull CoordinatorLayout root, @NonNull ListView bellChangeList,
      @NonNull Toolbar toolbar) {
    this.root = root;
    this.bellChangeList = bellChangeList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static BellChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BellChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout root that bind expects.
    // Attaching afterwards requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_bell_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BellChangeBinding bind(@NonNull View rootView) {
    int id;
    // If both views are missing, only bell_change_list is reported, because the block breaks on
    // the first null and id is not advanced.
    missingId: {
      id = R.id.bell_change_list;
      ListView bellChangeList = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (bellChangeList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new BellChangeBinding((CoordinatorLayout) rootView, bellChangeList, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
