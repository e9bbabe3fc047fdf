/*
 * Binds a layout with a LinearLayout root and one required ListView child, exposing both as final
 * fields. The inflate overloads inflate the layout detached, optionally attach it to the parent,
 * and hand the root to bind. bind looks up the list, throwing with its resource name if absent,
 * then casts the root and builds the holder.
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

public final class BillpayStaffStateBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ListView billpayStaffList;

  public BillpayStaffStateBinding(@NonNull LinearLayout rootView,
      @NonNull ListView billpayStaffList) {
    this.rootView = rootView;
    this.billpayStaffList = billpayStaffList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BillpayStaffStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BillpayStaffStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent only shapes layout parameters; attachToParent set
    // to true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.billpay_staff_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BillpayStaffStateBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // With a single lookup the block has one break, so any failure report names
    // billpay_staff_list.
    missingId: {
      id = R.id.billpay_staff_list;
      ListView billpayStaffList = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (billpayStaffList == null) {
        break missingId;
      }

      // The root cast expects a LinearLayout; any other root type throws ClassCastException here.
      return new BillpayStaffStateBinding((LinearLayout) rootView, billpayStaffList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
