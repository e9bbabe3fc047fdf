/*
 * Holds typed references to the fourteen buttons of the billpay_alert layout and to its ScrollView
 * root, so callers reach each button through a field instead of looking it up by id. Either
 * inflate overload creates the view tree and hands it to bind, which resolves every button by id
 * in a fixed order and builds the instance. bind can also be called on a tree inflated elsewhere.
 * Once built, the fields never change, and getRoot returns the same view that was passed to bind.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

/**
 * A view binding for {@code res/layout/billpay_alert.xml}.
 */
public final class BillpayAlertBinding implements ViewBinding {
  /**
   * Root of the tree; bind casts the view it receives to ScrollView, so this is the very object
   * passed to bind.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Button addClock;

  @NonNull
  public final Button additionItem;

  @NonNull
  public final Button bendanBill;

  @NonNull
  public final Button bendanCheckout;

  @NonNull
  public final Button bentiaoBill;

  @NonNull
  public final Button bentiaoCheckout;

  @NonNull
  public final Button cancel;

  @NonNull
  public final Button changeItem;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final Button mergeItem;

  @NonNull
  public final Button pause;

  @NonNull
  public final Button splitItem;

  @NonNull
  public final Button upClock;

  @NonNull
  public final Button updateTime;

  public BillpayAlertBinding(@NonNull ScrollView rootView, @NonNull Button addClock,
      @NonNull Button additionItem, @NonNull Button bendanBill, @NonNull Button bendanCheckout,
      @NonNull Button bentiaoBill, @NonNull Button bentiaoCheckout, @NonNull Button cancel,
      @NonNull Button changeItem, @NonNull Button continueButton, @NonNull Button mergeItem,
      @NonNull Button pause, @NonNull Button splitItem, @NonNull Button upClock,
      @NonNull Button updateTime) {
    this.rootView = rootView;
    this.addClock = addClock;
    this.additionItem = additionItem;
    this.bendanBill = bendanBill;
    this.bendanCheckout = bendanCheckout;
    this.bentiaoBill = bentiaoBill;
    this.bentiaoCheckout = bentiaoCheckout;
    this.cancel = cancel;
    this.changeItem = changeItem;
    this.continueButton = continueButton;
    this.mergeItem = mergeItem;
    this.pause = pause;
    this.splitItem = splitItem;
    this.upClock = upClock;
    this.updateTime = updateTime;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Typed as ScrollView rather than View, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static BillpayAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container from which to build layout params for the
    // root, so the root's layout_ attributes are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BillpayAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can build layout params for the root. Attachment is
    // always false here and done by hand below, so the returned view is the layout's own root and
    // not parent, which bind needs.
    View root = inflater.inflate(R.layout.billpay_alert, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BillpayAlertBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first null. If both the cancel and pause
      // buttons were absent, id would still hold billpay_service_alert_cancel when the block is
      // left, and only that one is reported.
      id = R.id.billpay_service_alert_add_clock;
      // A view found under the id but of another class fails this cast with ClassCastException
      // rather than being reported as missing.
      Button addClock = (Button) ViewBindings.findChildViewById(rootView, id);
      if (addClock == null) {
        break missingId;
      }

      id = R.id.billpay_service_alert_addition_item;
      Button additionItem = (Button) ViewBindings.findChildViewById(rootView, id);
      if (additionItem == null) {
        break missingId;
      }

      id = R.id.billpay_service_alert_bendan_bill;
      Button bendanBill = (Button) ViewBindings.findChildViewById(rootView, id);
      if (bendanBill == null) {
        break missingId;
      }

      id = R.id.billpay_service_alert_bendan_checkout;
      Button bendanCheckout = (Button) ViewBindings.findChildViewById(rootView, id);
      if (bendanCheckout == null) {
        break missingId;
      }

      id = R.id.billpay_service_alert_bentiao_bill;
      Button bentiaoBill = (Button) ViewBindings.findChildViewById(rootView, id);
      if (bentiaoBill == null) {
        break missingId;
      }

      id = R.id.billpay_service_alert_bentiao_checkout;
      Button bentiaoCheckout = (Button) ViewBindings.findChildViewById(rootView, id);
      if (bentiaoCheckout == null) {
        break missingId;
      }

      id = R.id.billpay_service_alert_cancel;
      Button cancel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.billpay_service_alert_change_item;
      Button changeItem = (Button) ViewBindings.findChildViewById(rootView, id);
      if (changeItem == null) {
        break missingId;
      }

      id = R.id.billpay_service_alert_continue;
      Button continueButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.billpay_service_alert_merge_item;
      Button mergeItem = (Button) ViewBindings.findChildViewById(rootView, id);
      if (mergeItem == null) {
        break missingId;
      }

      id = R.id.billpay_service_alert_pause;
      Button pause = (Button) ViewBindings.findChildViewById(rootView, id);
      if (pause == null) {
        break missingId;
      }

      id = R.id.billpay_service_alert_split_item;
      Button splitItem = (Button) ViewBindings.findChildViewById(rootView, id);
      if (splitItem == null) {
        break missingId;
      }

      id = R.id.billpay_service_alert_up_clock;
      Button upClock = (Button) ViewBindings.findChildViewById(rootView, id);
      if (upClock == null) {
        break missingId;
      }

      id = R.id.billpay_service_alert_update_time;
      Button updateTime = (Button) ViewBindings.findChildViewById(rootView, id);
      if (updateTime == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null; the cast throws
      // ClassCastException if the root of the tree is not a ScrollView.
      return new BillpayAlertBinding((ScrollView) rootView, addClock, additionItem, bendanBill,
          bendanCheckout, bentiaoBill, bentiaoCheckout, cancel, changeItem, continueButton,
          mergeItem, pause, splitItem, upClock, updateTime);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message ends
    // in something like id/billpay_service_alert_cancel instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so neither bind nor inflate declares this failure to
    // callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
