/*
 * Binds the activity_yu layout, a CoordinatorLayout root holding a toolbar and a list, to typed
 * final fields. Both inflate overloads build the tree and pass its root to bind. bind resolves the
 * two children by id and either returns a binding with both set or throws an exception naming the
 * missing id.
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

public final class YuBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ListView yuList;

  public YuBinding(@NonNull CoordinatorLayout rootView, @NonNull Toolbar toolbar,
      @NonNull ListView yuList) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.yuList = yuList;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout's own root; attaching, when
    // requested, is done by hand below and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_yu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YuBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      // The toolbar is checked before yu_list, so if both were missing only the toolbar's id would
      // be named in the exception.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.yu_list;
      ListView yuList = ViewBindings.findChildViewById(rootView, id);
      if (yuList == null) {
        break missingId;
      }

      // The cast requires rootView to be the layout's CoordinatorLayout root; any other view type
      // throws ClassCastException here.
      return new YuBinding((CoordinatorLayout) rootView, toolbar, yuList);
    }
    // Reached only by a break, with id left at the failing lookup; its resource name makes up the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
