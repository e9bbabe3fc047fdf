/*
 * Binds the manual checkout screen: a CoordinatorLayout with a bottom bar, a toolbar, two
 * TextViews and two embedded sub-layouts. For each sub-layout, bind first finds the container view
 * and then passes it to the matching nested binding's own bind. The resulting holder therefore
 * contains two child holders alongside its direct views. Lookups run in a fixed order and stop at
 * the first missing ID, which a NullPointerException reports by resource name.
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

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

import com.wellelor.lang.R;

public final class ManualCheckoutBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final TextView cashCheckoutText;

  /**
   * Holder for the view found at R.id.manual_cashcheckout, distinct from cashCheckoutText at
   * R.id.manual_cash_checkout.
   */
  @NonNull
  public final ManualCashcheckoutBinding cashCheckoutBinding;

  @NonNull
  public final TextView memberCheckoutText;

  @NonNull
  public final ManualMembercheckoutBinding memberCheckoutBinding;

  @NonNull
  public final Toolbar toolbar;

  public ManualCheckoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout bottomBar, @NonNull TextView cashCheckoutText,
      @NonNull ManualCashcheckoutBinding cashCheckoutBinding,
      @NonNull TextView memberCheckoutText,
      @NonNull ManualMembercheckoutBinding memberCheckoutBinding, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.cashCheckoutText = cashCheckoutText;
    this.cashCheckoutBinding = cashCheckoutBinding;
    this.memberCheckoutText = memberCheckoutText;
    this.memberCheckoutBinding = memberCheckoutBinding;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @SuppressWarnings("UnusedAssignment")
  @NonNull
  public static ManualCheckoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.id_bottombar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.manual_cash_checkout;
      TextView cashCheckoutText = ViewBindings.findChildViewById(rootView, id);
      if (cashCheckoutText == null) {
        break missingId;
      }

      id = R.id.manual_cashcheckout;
      // Looked up as a plain View; the nested bind below decides how to read it.
      View cashCheckoutView = ViewBindings.findChildViewById(rootView, id);
      if (cashCheckoutView == null) {
        break missingId;
      }
      // Runs before the remaining lookups and outside the null checks, so any exception from the
      // nested bind leaves this method at once, before a missing memberCheckoutText or toolbar is
      // checked.
      ManualCashcheckoutBinding cashCheckoutBinding = ManualCashcheckoutBinding.bind(cashCheckoutView);

      id = R.id.manual_member_checkout;
      TextView memberCheckoutText = ViewBindings.findChildViewById(rootView, id);
      if (memberCheckoutText == null) {
        break missingId;
      }

      id = R.id.manual_membercheckout;
      View memberCheckoutView = ViewBindings.findChildViewById(rootView, id);
      if (memberCheckoutView == null) {
        break missingId;
      }
      // Same pattern for the member sub-layout; its errors surface before the toolbar lookup is
      // reached.
      ManualMembercheckoutBinding memberCheckoutBinding = ManualMembercheckoutBinding.bind(memberCheckoutView);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The CoordinatorLayout cast throws ClassCastException if the root given to bind is of
      // another type.
      return new ManualCheckoutBinding((CoordinatorLayout) rootView, bottomBar, cashCheckoutText,
          cashCheckoutBinding, memberCheckoutText, memberCheckoutBinding, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ManualCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManualCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives the CoordinatorLayout root; addView then attaches it,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_manual_checkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
