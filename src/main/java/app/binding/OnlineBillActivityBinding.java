/*
 * Holds typed references to eleven views of the activity_online_bill layout, with a
 * CoordinatorLayout as root: a Toolbar, a TextView, two Buttons and seven LinearLayouts. inflate
 * creates the tree and bind fills the fields by id lookups in a fixed order; a binding exists only
 * if all eleven were found. Two of the ids, clock and toolbar, lack the online_billing_ prefix the
 * others share, so the layout must keep those plain names.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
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
 * A view binding for {@code res/layout/activity_online_bill.xml}.
 */
public final class OnlineBillActivityBinding implements ViewBinding {
  /**
   * Same object passed to bind, cast to CoordinatorLayout there.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final TextView clock;

  @NonNull
  public final Button addItem;

  @NonNull
  public final LinearLayout bill;

  @NonNull
  public final LinearLayout clockNum;

  @NonNull
  public final LinearLayout emps;

  @NonNull
  public final LinearLayout handle;

  @NonNull
  public final LinearLayout list;

  @NonNull
  public final LinearLayout room;

  @NonNull
  public final Button save;

  @NonNull
  public final LinearLayout serviceItem;

  /**
   * This is the support-library Toolbar from android.support.v7.widget, not
   * android.widget.Toolbar. The view under R.id.toolbar must be that class for the cast in bind to
   * succeed.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Stores each view unchecked; bind is what ensures none is null.
   */
  public OnlineBillActivityBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView clock,
      @NonNull Button addItem, @NonNull LinearLayout bill, @NonNull LinearLayout clockNum,
      @NonNull LinearLayout emps, @NonNull LinearLayout handle, @NonNull LinearLayout list,
      @NonNull LinearLayout room, @NonNull Button save, @NonNull LinearLayout serviceItem,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.clock = clock;
    this.addItem = addItem;
    this.bill = bill;
    this.clockNum = clockNum;
    this.emps = emps;
    this.handle = handle;
    this.list = list;
    this.room = room;
    this.save = save;
    this.serviceItem = serviceItem;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineBillActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineBillActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here keeps the returned view the layout's own root, which bind must cast; attaching is
    // done below if asked.
    View root = inflater.inflate(R.layout.activity_online_bill, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineBillActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookup order starts with clock and ends with toolbar. If both save and toolbar were
      // absent, only online_billing_save is reported, since it is tested first.
      id = R.id.clock;
      TextView clock = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (clock == null) {
        break missingId;
      }

      id = R.id.online_billing_add_item;
      Button addItem = (Button) ViewBindings.findChildViewById(rootView, id);
      if (addItem == null) {
        break missingId;
      }

      id = R.id.online_billing_bill;
      LinearLayout bill = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bill == null) {
        break missingId;
      }

      id = R.id.online_billing_clock_num;
      LinearLayout clockNum = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (clockNum == null) {
        break missingId;
      }

      id = R.id.online_billing_emps;
      LinearLayout emps = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (emps == null) {
        break missingId;
      }

      id = R.id.online_billing_handle;
      LinearLayout handle = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (handle == null) {
        break missingId;
      }

      id = R.id.online_billing_list;
      LinearLayout list = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.online_billing_room;
      LinearLayout room = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (room == null) {
        break missingId;
      }

      id = R.id.online_billing_save;
      Button save = (Button) ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.online_billing_service_item;
      LinearLayout serviceItem = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (serviceItem == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // ClassCastException here if the view with this id is an android.widget.Toolbar or any other
      // class.
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeeded; throws ClassCastException if the root is
      // not a CoordinatorLayout.
      return new OnlineBillActivityBinding((CoordinatorLayout) rootView, clock, addItem, bill,
          clockNum, emps, handle, list, room, save, serviceItem, toolbar);
    }
    // Gives the message the id's resource name, such as one ending in id/toolbar, rather than its
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
