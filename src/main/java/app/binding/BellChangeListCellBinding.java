/*
 * Binds the bell_change_list_cell layout, a LinearLayout with three TextViews, to final fields.
 * inflate builds the tree from the layout and forwards the root to bind. bind looks up the amount,
 * count and emp name views by id in that order and wraps them with the root. The first id whose
 * lookup returns null stops bind with a NullPointerException carrying that id's resource name.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class BellChangeListCellBinding implements ViewBinding {
  /**
   * Must be the view handed to bind, which casts it to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView cellChangeBellAmount;

  @NonNull
  public final TextView cellChangeBellCount;

  @NonNull
  public final TextView cellChangeEmpName;

  public BellChangeListCellBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cellChangeBellAmount, @NonNull TextView cellChangeBellCount,
      @NonNull TextView cellChangeEmpName) {
    this.rootView = rootView;
    this.cellChangeBellAmount = cellChangeBellAmount;
    this.cellChangeBellCount = cellChangeBellCount;
    this.cellChangeEmpName = cellChangeEmpName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BellChangeListCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching, so the caller decides where the returned
    // root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BellChangeListCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent stays false in this call even when the caller asks to attach, so the view is
    // added only through the addView call below.
    View root = inflater.inflate(R.layout.bell_change_list_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BellChangeListCellBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.cell_change_bell_amount;
      // If the view found under this id is of another type, the cast throws ClassCastException
      // rather than the missing-view exception.
      TextView cellChangeBellAmount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cellChangeBellAmount == null) {
        break missingId;
      }

      id = R.id.cell_change_bell_count;
      TextView cellChangeBellCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cellChangeBellCount == null) {
        break missingId;
      }

      id = R.id.cell_change_emp_name;
      TextView cellChangeEmpName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cellChangeEmpName == null) {
        break missingId;
      }

      return new BellChangeListCellBinding((LinearLayout) rootView, cellChangeBellAmount,
          cellChangeBellCount, cellChangeEmpName);
    }
    // Reached only through a break, with id set to the last one assigned; when the first two
    // lookups succeed and the third returns null, it is cell_change_emp_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
