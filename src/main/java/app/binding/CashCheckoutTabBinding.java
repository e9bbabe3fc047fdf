/*
 * Holds typed references to the views of the cash_checkout_tab layout, whose root is a
 * LinearLayout. Both inflate overloads build the view tree unattached, add it to the parent when
 * asked, and then hand the root to bind. bind looks up each required child by id in a fixed order
 * and stops at the first one that is absent, reporting its resource name in a
 * NullPointerException. A binding is built only when all seven children are found.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

/** Binding for the cash_checkout_tab layout, the cash tab of the bill payment screen. */
public final class CashCheckoutTabBinding implements ViewBinding {
  /**
   * The inflated root view. bind casts whatever view it is given to LinearLayout, so a layout with
   * a different root type fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button billpayServiceCheckoutCashSubmit;

  @NonNull
  public final TextView billpayServiceCheckoutCashTotol;

  @NonNull
  public final EditText billpayServiceCheckoutCashTotolEdit;

  @NonNull
  public final LinearLayout cashPayMethod;

  @NonNull
  public final Button mBtQueryCoupons;

  @NonNull
  public final EditText mEtPhoneNumber;

  @NonNull
  public final TextView mTvManualCashCoupon;

  public CashCheckoutTabBinding(@NonNull LinearLayout root,
      @NonNull Button billpayServiceCheckoutCashSubmit,
      @NonNull TextView billpayServiceCheckoutCashTotol,
      @NonNull EditText billpayServiceCheckoutCashTotolEdit, @NonNull LinearLayout cashPayMethod,
      @NonNull Button mBtQueryCoupons, @NonNull EditText mEtPhoneNumber,
      @NonNull TextView mTvManualCashCoupon) {
    this.root = root;
    this.billpayServiceCheckoutCashSubmit = billpayServiceCheckoutCashSubmit;
    this.billpayServiceCheckoutCashTotol = billpayServiceCheckoutCashTotol;
    this.billpayServiceCheckoutCashTotolEdit = billpayServiceCheckoutCashTotolEdit;
    this.cashPayMethod = cashPayMethod;
    this.mBtQueryCoupons = mBtQueryCoupons;
    this.mEtPhoneNumber = mEtPhoneNumber;
    this.mTvManualCashCoupon = mTvManualCashCoupon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params generated from a
   * parent.
   */
  @NonNull
  public static CashCheckoutTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CashCheckoutTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent, and bind receives the right view. Any attaching happens in the addView below.
    View root = inflater.inflate(R.layout.cash_checkout_tab, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CashCheckoutTabBinding bind(@NonNull View rootView) {
    // id always holds the id currently being looked up, so after a break it still names the view
    // that was missing.
    int id;
    // Every failed lookup breaks out of this labelled block and falls through to the throw after
    // it. Only a run in which all lookups succeed reaches the return inside the block.
    missingId: {
      id = R.id.billpay_service_checkout_cash_submit;
      Button billpayServiceCheckoutCashSubmit =
          (Button) ViewBindings.findChildViewById(rootView, id);
      if (billpayServiceCheckoutCashSubmit == null) {
        break missingId;
      }

      id = R.id.billpay_service_checkout_cash_totol;
      TextView billpayServiceCheckoutCashTotol =
          (TextView) ViewBindings.findChildViewById(rootView, id);
      if (billpayServiceCheckoutCashTotol == null) {
        break missingId;
      }

      id = R.id.billpay_service_checkout_cash_totol_edit;
      EditText billpayServiceCheckoutCashTotolEdit =
          (EditText) ViewBindings.findChildViewById(rootView, id);
      if (billpayServiceCheckoutCashTotolEdit == null) {
        break missingId;
      }

      id = R.id.cash_payMethod;
      LinearLayout cashPayMethod = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (cashPayMethod == null) {
        break missingId;
      }

      id = R.id.mBtQueryCoupons;
      Button mBtQueryCoupons = (Button) ViewBindings.findChildViewById(rootView, id);
      if (mBtQueryCoupons == null) {
        break missingId;
      }

      id = R.id.mEtPhoneNumber;
      EditText mEtPhoneNumber = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (mEtPhoneNumber == null) {
        break missingId;
      }

      id = R.id.mTvManualCashCoupon;
      TextView mTvManualCashCoupon = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mTvManualCashCoupon == null) {
        break missingId;
      }

      // All seven children exist here, and they are passed in the constructor's parameter order.
      return new CashCheckoutTabBinding((LinearLayout) rootView, billpayServiceCheckoutCashSubmit,
          billpayServiceCheckoutCashTotol, billpayServiceCheckoutCashTotolEdit, cashPayMethod,
          mBtQueryCoupons, mEtPhoneNumber, mTvManualCashCoupon);
    }
    // getResourceName turns the failing id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
