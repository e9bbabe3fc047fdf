/*
 * Binds the activity_bill_pay layout to typed final fields for its two checkout labels, a change
 * icon, two included checkout tabs, a bottom bar and a toolbar. inflate builds the view tree and
 * hands it to bind. bind looks up seven ids in a fixed order, turns each included tab into its own
 * binding, and constructs the instance only when all seven are present. The id variable records
 * the current lookup, so the first missing view is the one named in the thrown
 * NullPointerException. A view with the wrong type fails with ClassCastException instead.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class BillPayBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final TextView billpayCashCheckout;

  @NonNull
  public final ImageView billpayChange;

  /**
   * Nested binding for the view with id billpay_service_tab_cashcheckout; the tab's inner views
   * are reached through it rather than through this class.
   */
  @NonNull
  public final CashCheckoutTabBinding billpayServiceTabCashcheckout;

  @NonNull
  public final VipCheckoutTabBinding billpayServiceTabVipcheckout;

  @NonNull
  public final TextView billpayVipCheckout;

  /**
   * Bound from R.id.id_service_bottombar, not the id_bottombar id that BillCheckBinding and
   * TopUpCardBinding use for their field of the same name.
   */
  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Stores the references without any checks; bind is the path that guarantees every argument was
   * actually found.
   */
  public BillPayBinding(@NonNull CoordinatorLayout root, @NonNull TextView billpayCashCheckout,
      @NonNull ImageView billpayChange, @NonNull CashCheckoutTabBinding billpayServiceTabCashcheckout,
      @NonNull VipCheckoutTabBinding billpayServiceTabVipcheckout, @NonNull TextView billpayVipCheckout,
      @NonNull LinearLayout bottomBar, @NonNull Toolbar toolbar) {
    this.root = root;
    this.billpayCashCheckout = billpayCashCheckout;
    this.billpayChange = billpayChange;
    this.billpayServiceTabCashcheckout = billpayServiceTabCashcheckout;
    this.billpayServiceTabVipcheckout = billpayServiceTabVipcheckout;
    this.billpayVipCheckout = billpayVipCheckout;
    this.bottomBar = bottomBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static BillPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root that has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BillPayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from that parent.
    // Attaching by hand afterwards keeps the inflated view, not the parent, as the value handed to
    // bind.
    View root = inflater.inflate(R.layout.activity_bill_pay, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BillPayBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so the error can name the missing one.
    int id;
    // Lookups run top to bottom and stop at the first null, so later ids are never checked once
    // one is missing.
    missingId: {
      id = R.id.billpay_cash_checkout;
      TextView billpayCashCheckout = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (billpayCashCheckout == null) {
        break missingId;
      }

      id = R.id.billpay_change;
      ImageView billpayChange = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (billpayChange == null) {
        break missingId;
      }

      id = R.id.billpay_service_tab_cashcheckout;
      View billpayServiceTabCashcheckout = ViewBindings.findChildViewById(rootView, id);
      if (billpayServiceTabCashcheckout == null) {
        break missingId;
      }
      // The nested bind runs immediately after its include is found, before
      // billpay_service_tab_vipcheckout and the remaining ids are looked up.
      CashCheckoutTabBinding binding_billpayServiceTabCashcheckout = CashCheckoutTabBinding.bind(billpayServiceTabCashcheckout);

      id = R.id.billpay_service_tab_vipcheckout;
      View billpayServiceTabVipcheckout = ViewBindings.findChildViewById(rootView, id);
      if (billpayServiceTabVipcheckout == null) {
        break missingId;
      }
      VipCheckoutTabBinding binding_billpayServiceTabVipcheckout = VipCheckoutTabBinding.bind(billpayServiceTabVipcheckout);

      id = R.id.billpay_vip_checkout;
      TextView billpayVipCheckout = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (billpayVipCheckout == null) {
        break missingId;
      }

      id = R.id.id_service_bottombar;
      LinearLayout bottomBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout at the top of the layout; otherwise
      // ClassCastException is thrown even though all children were found.
      return new BillPayBinding((CoordinatorLayout) rootView, billpayCashCheckout, billpayChange,
          binding_billpayServiceTabCashcheckout, binding_billpayServiceTabVipcheckout,
          billpayVipCheckout, bottomBar, toolbar);
    }
    // If billpay_change and toolbar are both missing, only billpay_change is reported, because the
    // lookups stop at the first gap.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
