/*
 * Maps the views of the activity_bill_check layout onto typed final fields, so callers can use
 * them without their own lookups. Both inflate overloads end in bind, which finds each required
 * child by id in a fixed order. It wraps the two included state sections in their own bindings and
 * builds the instance only after every lookup has succeeded. A missing view stops the sequence at
 * the first gap and throws a NullPointerException that names that id. Dropping or renaming one of
 * these ids in the layout therefore fails at bind time rather than at first use.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class BillCheckBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  /**
   * Holds a nested binding built from the view with id billpay_service_state_rootview, not that
   * view itself; the views inside that section are reached through its fields.
   */
  @NonNull
  public final BillpayServiceStateBinding serviceStateRoot;

  @NonNull
  public final TextView serviceStateTab;

  @NonNull
  public final BillpayStaffStateBinding staffStateRoot;

  @NonNull
  public final TextView staffStateTab;

  /**
   * Bound from R.id.id_bottombar; BillPayBinding uses a different id for its field of the same
   * name.
   */
  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only stores the references and checks nothing, so a caller that skips bind must find every
   * view itself.
   */
  public BillCheckBinding(@NonNull CoordinatorLayout root,
      @NonNull BillpayServiceStateBinding serviceStateRoot, @NonNull TextView serviceStateTab,
      @NonNull BillpayStaffStateBinding staffStateRoot, @NonNull TextView staffStateTab,
      @NonNull LinearLayout bottomBar, @NonNull Toolbar toolbar) {
    this.root = root;
    this.serviceStateRoot = serviceStateRoot;
    this.serviceStateTab = serviceStateTab;
    this.staffStateRoot = staffStateRoot;
    this.staffStateTab = staffStateTab;
    this.bottomBar = bottomBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static BillCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BillCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent still lets the inflater build layout params
    // for the root, and attaching is done by hand below so that bind receives the inflated view
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_bill_check, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; parent must then be non-null or this call
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BillCheckBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so the error can name the missing one.
    int id;
    // Each break leaves the block with id still set to the view that was not found; the return at
    // the end is the only way out without a break.
    missingId: {
      id = R.id.billpay_service_state_rootview;
      View serviceStateRoot = ViewBindings.findChildViewById(rootView, id);
      if (serviceStateRoot == null) {
        break missingId;
      }
      // Runs as soon as the include is found, before the later ids are checked.
      BillpayServiceStateBinding binding_serviceStateRoot = BillpayServiceStateBinding.bind(serviceStateRoot);

      id = R.id.billpay_service_state_tab;
      TextView serviceStateTab = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (serviceStateTab == null) {
        break missingId;
      }

      id = R.id.billpay_staff_state_rootview;
      View staffStateRoot = ViewBindings.findChildViewById(rootView, id);
      if (staffStateRoot == null) {
        break missingId;
      }
      BillpayStaffStateBinding binding_staffStateRoot = BillpayStaffStateBinding.bind(staffStateRoot);

      id = R.id.billpay_staff_state_tab;
      TextView staffStateTab = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (staffStateTab == null) {
        break missingId;
      }

      id = R.id.id_bottombar;
      LinearLayout bottomBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Assumes the layout's top element is a CoordinatorLayout; any other type throws
      // ClassCastException here, after all the children were found.
      return new BillCheckBinding((CoordinatorLayout) rootView, binding_serviceStateRoot, serviceStateTab,
          binding_staffStateRoot, staffStateTab, bottomBar, toolbar);
    }
    // getResourceName yields a name of the form package:id/entry. For example, if only
    // billpay_staff_state_tab is absent, the message ends in id/billpay_staff_state_tab.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
