/*
 * Binds the billpay_service_state_checkout layout: a RelativeLayout root with two checkout text
 * views, a bottom bar and two tab sections, each tab wrapped in a nested binding. The inflate
 * methods create the tree and hand its root to bind. bind looks up five ids in a fixed order and
 * turns each tab view into its own binding as soon as it is found. It then returns the assembled
 * object, or throws for the first id it could not find.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class BillpayServiceStateCheckoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView tvCashCheckout;

  /**
   * Holds a nested binding rather than a raw view, so callers reach that section through
   * ServiceTabCashCheckoutBinding's fields; tabVipCheckout below works the same way with its own
   * binding type.
   */
  @NonNull
  public final ServiceTabCashCheckoutBinding tabCashCheckout;

  @NonNull
  public final ServiceTabVipCheckoutBinding tabVipCheckout;

  @NonNull
  public final TextView tvVipCheckout;

  @NonNull
  public final LinearLayout llServiceBottombar;

  public BillpayServiceStateCheckoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvCashCheckout, @NonNull ServiceTabCashCheckoutBinding tabCashCheckout,
      @NonNull ServiceTabVipCheckoutBinding tabVipCheckout, @NonNull TextView tvVipCheckout,
      @NonNull LinearLayout llServiceBottombar) {
    this.rootView = rootView;
    this.tvCashCheckout = tvCashCheckout;
    this.tabCashCheckout = tabCashCheckout;
    this.tabVipCheckout = tabVipCheckout;
    this.tvVipCheckout = tvVipCheckout;
    this.llServiceBottombar = llServiceBottombar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BillpayServiceStateCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BillpayServiceStateCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to build layout params; attaching happens separately
    // below. attachToParent true with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.billpay_service_state_checkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BillpayServiceStateCheckoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.billpay_cash_checkout;
      TextView tvCashCheckout = ViewBindings.findChildViewById(rootView, id);
      if (tvCashCheckout == null) {
        break missingId;
      }

      id = R.id.billpay_service_tab_cashcheckout;
      // Found as a plain View and handed to ServiceTabCashCheckoutBinding.bind only after the null
      // check, so an absent tab is reported under this id. An exception thrown inside that nested
      // bind passes up from this method unchanged.
      View tabCashCheckout = ViewBindings.findChildViewById(rootView, id);
      if (tabCashCheckout == null) {
        break missingId;
      }
      ServiceTabCashCheckoutBinding tabCashCheckoutBinding =
          ServiceTabCashCheckoutBinding.bind(tabCashCheckout);

      id = R.id.billpay_service_tab_vipcheckout;
      View tabVipCheckout = ViewBindings.findChildViewById(rootView, id);
      if (tabVipCheckout == null) {
        break missingId;
      }
      ServiceTabVipCheckoutBinding tabVipCheckoutBinding =
          ServiceTabVipCheckoutBinding.bind(tabVipCheckout);

      id = R.id.billpay_vip_checkout;
      TextView tvVipCheckout = ViewBindings.findChildViewById(rootView, id);
      if (tvVipCheckout == null) {
        break missingId;
      }

      id = R.id.id_service_bottombar;
      LinearLayout llServiceBottombar = ViewBindings.findChildViewById(rootView, id);
      if (llServiceBottombar == null) {
        break missingId;
      }

      return new BillpayServiceStateCheckoutBinding((RelativeLayout) rootView, tvCashCheckout,
          tabCashCheckoutBinding, tabVipCheckoutBinding, tvVipCheckout, llServiceBottombar);
    }
    // Reached only through a break, with id still holding the lookup that returned null.
    // getResourceName turns it into a package:type/entry name, so a missing vip text would read
    // "...:id/billpay_vip_checkout" in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
