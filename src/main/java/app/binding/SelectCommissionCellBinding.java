/*
 * Binds the select_commission_ems_cell layout, a LinearLayout root containing one CheckBox, to
 * typed fields. Both inflate overloads end in bind, which returns the binding only if
 * commission_emp is found and otherwise throws a NullPointerException naming that id.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class SelectCommissionCellBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Bound from R.id.commission_emp.
   */
  @NonNull
  public final CheckBox commissionEmp;

  /**
   * Stores the references without checks; bind is the path that verifies the CheckBox exists.
   */
  public SelectCommissionCellBinding(@NonNull LinearLayout root, @NonNull CheckBox commissionEmp) {
    this.root = root;
    this.commissionEmp = commissionEmp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SelectCommissionCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectCommissionCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflated cell as the view passed to bind, even when a parent is
    // supplied for layout params.
    View root = inflater.inflate(R.layout.select_commission_ems_cell, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectCommissionCellBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so the error can name the missing one.
    int id;
    // Only one id is looked up, so the error always names commission_emp.
    missingId: {
      id = R.id.commission_emp;
      CheckBox commissionEmp = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (commissionEmp == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout throws ClassCastException here.
      return new SelectCommissionCellBinding((LinearLayout) rootView, commissionEmp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
