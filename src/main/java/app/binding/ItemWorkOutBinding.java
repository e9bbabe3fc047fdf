/*
 * Gives typed access to the seven child views of the item_work_out layout, five TextViews and two
 * Buttons, under a LinearLayout root. inflate creates the tree and passes it to bind, which looks
 * up each child by id and either returns a fully populated binding or throws naming the first id
 * it could not find.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

/**
 * A view binding for {@code res/layout/item_work_out.xml}.
 */
public final class ItemWorkOutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView amount;

  @NonNull
  public final Button bellName;

  @NonNull
  public final TextView couponAmount;

  @NonNull
  public final Button employee;

  @NonNull
  public final TextView qty;

  @NonNull
  public final TextView serviceItem;

  @NonNull
  public final TextView time;

  /**
   * Arguments are stored unchecked; bind is the path that passes only non-null views.
   */
  public ItemWorkOutBinding(@NonNull LinearLayout rootView, @NonNull TextView amount,
      @NonNull Button bellName, @NonNull TextView couponAmount, @NonNull Button employee,
      @NonNull TextView qty, @NonNull TextView serviceItem, @NonNull TextView time) {
    this.rootView = rootView;
    this.amount = amount;
    this.bellName = bellName;
    this.couponAmount = couponAmount;
    this.employee = employee;
    this.qty = qty;
    this.serviceItem = serviceItem;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWorkOutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWorkOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params; attaching is left to the step below, so the returned
    // binding wraps the item's root and not parent.
    View root = inflater.inflate(R.layout.item_work_out, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWorkOutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order of checks decides what is reported: if tv_qty and tv_time were both absent, id
      // holds tv_qty when the block is left, because it is tested first.
      id = R.id.tv_amount;
      TextView amount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.tv_bellname;
      // tv_bellname and tv_employee are cast to Button; a view of another kind under these ids
      // throws ClassCastException instead of counting as missing.
      Button bellName = (Button) ViewBindings.findChildViewById(rootView, id);
      if (bellName == null) {
        break missingId;
      }

      id = R.id.tv_coupon_amount;
      TextView couponAmount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (couponAmount == null) {
        break missingId;
      }

      id = R.id.tv_employee;
      Button employee = (Button) ViewBindings.findChildViewById(rootView, id);
      if (employee == null) {
        break missingId;
      }

      id = R.id.tv_qty;
      TextView qty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (qty == null) {
        break missingId;
      }

      id = R.id.tv_service_item;
      TextView serviceItem = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (serviceItem == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView time = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ItemWorkOutBinding((LinearLayout) rootView, amount, bellName, couponAmount,
          employee, qty, serviceItem, time);
    }
    // Resolves the id to its resource name for the message, for example one ending in id/tv_qty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
