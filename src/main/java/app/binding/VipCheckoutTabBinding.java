/*
 * Holds typed references to the sixteen required views of the vip_checkout_tab layout, whose root
 * is a ScrollView. inflate builds the view tree unattached, attaches it itself when asked, and
 * passes the root to bind. bind finds each child by id in declaration order, and the first missing
 * child ends the search, with its resource name placed in a NullPointerException. As a result, a
 * binding is only ever built with every field non-null.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

/** Binding for the vip_checkout_tab layout, the VIP tab of the bill payment screen. */
public final class VipCheckoutTabBinding implements ViewBinding {
  /**
   * The top view of the layout. bind casts the view it receives to ScrollView, so any other root
   * type throws ClassCastException.
   */
  @NonNull
  public final ScrollView root;

  @NonNull
  public final Button billpayServiceCheckoutVipSubmit;

  @NonNull
  public final TextView billpayServiceStateVipType;

  @NonNull
  public final TextView billpayServiceStateVipBalance;

  @NonNull
  public final TextView billpayServiceStateVipCashTotol;

  @NonNull
  public final EditText billpayServiceStateVipCashTotolEdit;

  @NonNull
  public final LinearLayout billpayServiceStateVipInformation;

  @NonNull
  public final TextView billpayServiceStateVipName;

  /**
   * The field is spelled Parrent because it follows its layout id,
   * billpay_service_state_vip_name_parrent. Renaming the field alone does not change which view is
   * found.
   */
  @NonNull
  public final LinearLayout billpayServiceStateVipNameParrent;

  @NonNull
  public final EditText billpayServiceStateVipNumber;

  @NonNull
  public final EditText billpayServiceStateVipPassword;

  @NonNull
  public final Button billpayServiceStateVipReadCard;

  @NonNull
  public final Button billpayServiceStateVipReadCardRemote;

  @NonNull
  public final Button billpayServiceStateVipReadMember;

  @NonNull
  public final LinearLayout billpayServiceStateVipSelectshop;

  @NonNull
  public final EditText etBuyRemarks;

  @NonNull
  public final TextView mTvManualVipCoupon;

  /**
   * Stores the views as given, without any checks. bind is the path that only ever passes sixteen
   * non-null views.
   */
  public VipCheckoutTabBinding(@NonNull ScrollView root,
      @NonNull Button billpayServiceCheckoutVipSubmit, @NonNull TextView billpayServiceStateVipType,
      @NonNull TextView billpayServiceStateVipBalance,
      @NonNull TextView billpayServiceStateVipCashTotol,
      @NonNull EditText billpayServiceStateVipCashTotolEdit,
      @NonNull LinearLayout billpayServiceStateVipInformation,
      @NonNull TextView billpayServiceStateVipName,
      @NonNull LinearLayout billpayServiceStateVipNameParrent,
      @NonNull EditText billpayServiceStateVipNumber,
      @NonNull EditText billpayServiceStateVipPassword,
      @NonNull Button billpayServiceStateVipReadCard,
      @NonNull Button billpayServiceStateVipReadCardRemote,
      @NonNull Button billpayServiceStateVipReadMember,
      @NonNull LinearLayout billpayServiceStateVipSelectshop, @NonNull EditText etBuyRemarks,
      @NonNull TextView mTvManualVipCoupon) {
    this.root = root;
    this.billpayServiceCheckoutVipSubmit = billpayServiceCheckoutVipSubmit;
    this.billpayServiceStateVipType = billpayServiceStateVipType;
    this.billpayServiceStateVipBalance = billpayServiceStateVipBalance;
    this.billpayServiceStateVipCashTotol = billpayServiceStateVipCashTotol;
    this.billpayServiceStateVipCashTotolEdit = billpayServiceStateVipCashTotolEdit;
    this.billpayServiceStateVipInformation = billpayServiceStateVipInformation;
    this.billpayServiceStateVipName = billpayServiceStateVipName;
    this.billpayServiceStateVipNameParrent = billpayServiceStateVipNameParrent;
    this.billpayServiceStateVipNumber = billpayServiceStateVipNumber;
    this.billpayServiceStateVipPassword = billpayServiceStateVipPassword;
    this.billpayServiceStateVipReadCard = billpayServiceStateVipReadCard;
    this.billpayServiceStateVipReadCardRemote = billpayServiceStateVipReadCardRemote;
    this.billpayServiceStateVipReadMember = billpayServiceStateVipReadMember;
    this.billpayServiceStateVipSelectshop = billpayServiceStateVipSelectshop;
    this.etBuyRemarks = etBuyRemarks;
    this.mTvManualVipCoupon = mTvManualVipCoupon;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  /**
   * Shorthand for inflating with no parent, which leaves the root unattached and without
   * parent-generated layout params.
   */
  @NonNull
  public static VipCheckoutTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipCheckoutTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the ScrollView root. With true it would
    // return the parent, and the cast in bind would be applied to the wrong view.
    View root = inflater.inflate(R.layout.vip_checkout_tab, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipCheckoutTabBinding bind(@NonNull View rootView) {
    // id tracks the id under lookup, so after a break it still names the missing view for the
    // message.
    int id;
    // Each null lookup breaks out of this block to the throw that follows it. Only finding all
    // sixteen views reaches the return inside.
    missingId: {
      id = R.id.billpay_service_checkout_vip_submit;
      Button billpayServiceCheckoutVipSubmit =
          (Button) ViewBindings.findChildViewById(rootView, id);
      if (billpayServiceCheckoutVipSubmit == null) {
        break missingId;
      }

      // This id has a double underscore after state, unlike the other state ids. It must match the
      // layout's id exactly, or the lookup fails and bind throws.
      id = R.id.billpay_service_state__vip_type;
      TextView billpayServiceStateVipType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (billpayServiceStateVipType == null) {
        break missingId;
      }

      id = R.id.billpay_service_state_vip_balance;
      TextView billpayServiceStateVipBalance =
          (TextView) ViewBindings.findChildViewById(rootView, id);
      if (billpayServiceStateVipBalance == null) {
        break missingId;
      }

      id = R.id.billpay_service_state_vip_cash_totol;
      TextView billpayServiceStateVipCashTotol =
          (TextView) ViewBindings.findChildViewById(rootView, id);
      if (billpayServiceStateVipCashTotol == null) {
        break missingId;
      }

      id = R.id.billpay_service_state_vip_cash_totol_edit;
      EditText billpayServiceStateVipCashTotolEdit =
          (EditText) ViewBindings.findChildViewById(rootView, id);
      if (billpayServiceStateVipCashTotolEdit == null) {
        break missingId;
      }

      id = R.id.billpay_service_state_vip_information;
      LinearLayout billpayServiceStateVipInformation =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (billpayServiceStateVipInformation == null) {
        break missingId;
      }

      id = R.id.billpay_service_state_vip_name;
      TextView billpayServiceStateVipName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (billpayServiceStateVipName == null) {
        break missingId;
      }

      id = R.id.billpay_service_state_vip_name_parrent;
      LinearLayout billpayServiceStateVipNameParrent =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (billpayServiceStateVipNameParrent == null) {
        break missingId;
      }

      id = R.id.billpay_service_state_vip_number;
      EditText billpayServiceStateVipNumber =
          (EditText) ViewBindings.findChildViewById(rootView, id);
      if (billpayServiceStateVipNumber == null) {
        break missingId;
      }

      id = R.id.billpay_service_state_vip_password;
      EditText billpayServiceStateVipPassword =
          (EditText) ViewBindings.findChildViewById(rootView, id);
      if (billpayServiceStateVipPassword == null) {
        break missingId;
      }

      id = R.id.billpay_service_state_vip_read_card;
      Button billpayServiceStateVipReadCard = (Button) ViewBindings.findChildViewById(rootView, id);
      if (billpayServiceStateVipReadCard == null) {
        break missingId;
      }

      id = R.id.billpay_service_state_vip_read_card_remote;
      Button billpayServiceStateVipReadCardRemote =
          (Button) ViewBindings.findChildViewById(rootView, id);
      if (billpayServiceStateVipReadCardRemote == null) {
        break missingId;
      }

      id = R.id.billpay_service_state_vip_read_member;
      Button billpayServiceStateVipReadMember =
          (Button) ViewBindings.findChildViewById(rootView, id);
      if (billpayServiceStateVipReadMember == null) {
        break missingId;
      }

      id = R.id.billpay_service_state_vip_selectshop;
      LinearLayout billpayServiceStateVipSelectshop =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (billpayServiceStateVipSelectshop == null) {
        break missingId;
      }

      id = R.id.et_buy_remarks;
      EditText etBuyRemarks = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etBuyRemarks == null) {
        break missingId;
      }

      id = R.id.mTvManualVipCoupon;
      TextView mTvManualVipCoupon = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mTvManualVipCoupon == null) {
        break missingId;
      }

      // All sixteen views exist here. The arguments follow the constructor's parameter order,
      // which is also the field order.
      return new VipCheckoutTabBinding((ScrollView) rootView, billpayServiceCheckoutVipSubmit,
          billpayServiceStateVipType, billpayServiceStateVipBalance,
          billpayServiceStateVipCashTotol, billpayServiceStateVipCashTotolEdit,
          billpayServiceStateVipInformation, billpayServiceStateVipName,
          billpayServiceStateVipNameParrent, billpayServiceStateVipNumber,
          billpayServiceStateVipPassword, billpayServiceStateVipReadCard,
          billpayServiceStateVipReadCardRemote, billpayServiceStateVipReadMember,
          billpayServiceStateVipSelectshop, etBuyRemarks, mTvManualVipCoupon);
    }
    // getResourceName converts the failing id into its full resource name, which is more readable
    // in the message than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as an exception rather than a null return, so callers never
    // receive a partially bound layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
