/*
 * Wraps the billpay_emp_state layout: inflate builds the tree and bind finds its single
 * LinearLayout child by id, returning a binding whose root and stateLayout fields stay fixed
 * afterwards.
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
import viewbinding.ViewBindings;

/**
 * A view binding for {@code res/layout/billpay_emp_state.xml}.
 */
public final class BillpayEmpStateBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout stateLayout;

  public BillpayEmpStateBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout stateLayout) {
    this.rootView = rootView;
    this.stateLayout = stateLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BillpayEmpStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BillpayEmpStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done separately below, so bind always gets the layout's own root.
    View root = inflater.inflate(R.layout.billpay_emp_state, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true; a null one makes addView throw
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BillpayEmpStateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.billpay_service_statecell_layout;
      LinearLayout stateLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a LinearLayout.
      return new BillpayEmpStateBinding((LinearLayout) rootView, stateLayout);
    }
    // With only one lookup, reaching here always means billpay_service_statecell_layout was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
