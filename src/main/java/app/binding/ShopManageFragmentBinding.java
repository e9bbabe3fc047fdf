/*
 * Binds the fragment_shopmanage layout, a LinearLayout root with eight Buttons and one TextView,
 * to final public fields. The object comes either from inflate, which builds the tree from a
 * LayoutInflater and then binds it, or from bind on a view inflated elsewhere. bind resolves the
 * nine IDs in turn and returns only if all are found; otherwise it throws naming the first one
 * missing.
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

public final class ShopManageFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button payBillButton;

  @NonNull
  public final Button billingOnlineButton;

  @NonNull
  public final Button dataQueryButton;

  @NonNull
  public final Button dataStatisticsButton;

  @NonNull
  public final Button exitButton;

  @NonNull
  public final TextView innerNumText;

  @NonNull
  public final Button manualPayButton;

  @NonNull
  public final Button notificationCenterButton;

  @NonNull
  public final Button topUpAndCardButton;

  /**
   * Arguments are assigned in this order, and bind passes them in the same order. Eight of them
   * share the Button type, so a swap would compile without any error.
   */
  public ShopManageFragmentBinding(@NonNull LinearLayout root, @NonNull Button payBillButton,
      @NonNull Button billingOnlineButton, @NonNull Button dataQueryButton,
      @NonNull Button dataStatisticsButton, @NonNull Button exitButton,
      @NonNull TextView innerNumText, @NonNull Button manualPayButton,
      @NonNull Button notificationCenterButton, @NonNull Button topUpAndCardButton) {
    this.root = root;
    this.payBillButton = payBillButton;
    this.billingOnlineButton = billingOnlineButton;
    this.dataQueryButton = dataQueryButton;
    this.dataStatisticsButton = dataStatisticsButton;
    this.exitButton = exitButton;
    this.innerNumText = innerNumText;
    this.manualPayButton = manualPayButton;
    this.notificationCenterButton = notificationCenterButton;
    this.topUpAndCardButton = topUpAndCardButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ShopManageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShopManageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the LinearLayout root itself; attaching, when asked for,
    // happens separately on the next lines.
    View root = inflater.inflate(R.layout.fragment_shopmanage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShopManageFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow the alphabetical order of the ID names, which fixes which ID gets reported.
    // If manage_inner_num were absent, the five button lookups before it would succeed and id
    // would be left at R.id.manage_inner_num.
    missingId: {
      id = R.id.manage_bill_pay;
      Button payBillButton = ViewBindings.findChildViewById(rootView, id);
      if (payBillButton == null) {
        break missingId;
      }

      id = R.id.manage_billing_online;
      Button billingOnlineButton = ViewBindings.findChildViewById(rootView, id);
      if (billingOnlineButton == null) {
        break missingId;
      }

      id = R.id.manage_data_query;
      Button dataQueryButton = ViewBindings.findChildViewById(rootView, id);
      if (dataQueryButton == null) {
        break missingId;
      }

      id = R.id.manage_data_statistics;
      Button dataStatisticsButton = ViewBindings.findChildViewById(rootView, id);
      if (dataStatisticsButton == null) {
        break missingId;
      }

      // The same ID name that EventWithMeBinding uses for its exit button, so both bindings expect
      // a Button under manage_exit.
      id = R.id.manage_exit;
      Button exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.manage_inner_num;
      TextView innerNumText = ViewBindings.findChildViewById(rootView, id);
      if (innerNumText == null) {
        break missingId;
      }

      id = R.id.manage_manual_pay;
      Button manualPayButton = ViewBindings.findChildViewById(rootView, id);
      if (manualPayButton == null) {
        break missingId;
      }

      id = R.id.manage_notification_center;
      Button notificationCenterButton = ViewBindings.findChildViewById(rootView, id);
      if (notificationCenterButton == null) {
        break missingId;
      }

      id = R.id.manage_topupandcard;
      Button topUpAndCardButton = ViewBindings.findChildViewById(rootView, id);
      if (topUpAndCardButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, even after every
      // child was found.
      return new ShopManageFragmentBinding((LinearLayout) rootView, payBillButton,
          billingOnlineButton, dataQueryButton, dataStatisticsButton, exitButton, innerNumText,
          manualPayButton, notificationCenterButton, topUpAndCardButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
