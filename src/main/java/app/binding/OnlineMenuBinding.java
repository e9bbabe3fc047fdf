/*
 * Binds the activity_online_menu layout: a LinearLayout root holding a content container and a
 * support-library toolbar. Both inflate methods build the tree and pass it to bind. bind finds the
 * two children by id and returns the binding, or throws with the name of the first id it could not
 * find.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class OnlineMenuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout llCashierContent;

  @NonNull
  public final Toolbar toolbar;

  public OnlineMenuBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llCashierContent,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.llCashierContent = llCashierContent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only provides layout params at this step. addView below performs the
    // attach and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_online_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineMenuBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.mLlCashierContent;
      LinearLayout llCashierContent = ViewBindings.findChildViewById(rootView, id);
      if (llCashierContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The view under id toolbar must be the support-library Toolbar class that this variable
      // declares.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new OnlineMenuBinding((LinearLayout) rootView, llCashierContent, toolbar);
    }
    // If mLlCashierContent is absent, id still holds it, and the message ends with
    // "...:id/mLlCashierContent"; the toolbar lookup is never reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
