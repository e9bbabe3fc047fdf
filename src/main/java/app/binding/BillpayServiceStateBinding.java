/*
 * Wraps the view tree of the billpay_service_state layout: a LinearLayout root and the ListView
 * inside it, each reachable as a typed field. Both inflate methods build the tree and pass its
 * root to bind. bind finds the list by id and builds the binding, or throws with the id's name
 * when the list is absent.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class BillpayServiceStateBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ListView serviceStateList;

  public BillpayServiceStateBinding(@NonNull LinearLayout rootView,
      @NonNull ListView serviceStateList) {
    this.rootView = rootView;
    this.serviceStateList = serviceStateList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BillpayServiceStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BillpayServiceStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView lets the parent supply layout params without
    // attaching twice. When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.billpay_service_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BillpayServiceStateBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.billpay_service_state_list;
      ListView serviceStateList = ViewBindings.findChildViewById(rootView, id);
      if (serviceStateList == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; any other root type throws ClassCastException here,
      // after the child lookup has passed.
      return new BillpayServiceStateBinding((LinearLayout) rootView, serviceStateList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
