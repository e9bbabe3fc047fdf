/*
 * Binds the manual_cashcheckout layout, whose root is a ScrollView. Its fields cover a coupon
 * query button with phone and coupon text, add-item and checkout buttons, an hour-or-times entry,
 * several LinearLayout containers, and the sum widgets. inflate creates the tree and hands its
 * root to bind. bind checks fifteen child ids in a fixed order and returns a binding only when all
 * of them were found; otherwise it throws with the name of the first id that came back null.
 * Callers may also pass an already built tree to bind.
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

public final class ManualCashcheckoutBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Button btnQueryCoupons;

  @NonNull
  public final EditText etPhoneNumber;

  @NonNull
  public final TextView tvCoupon;

  @NonNull
  public final Button btnAddItem;

  @NonNull
  public final LinearLayout llBillMethod;

  @NonNull
  public final Button btnCheckout;

  @NonNull
  public final EditText etHourOrTimes;

  @NonNull
  public final LinearLayout llList;

  @NonNull
  public final LinearLayout llPayMethod;

  @NonNull
  public final LinearLayout llServers;

  @NonNull
  public final LinearLayout llServiceItem;

  @NonNull
  public final TextView tvSumMoney;

  /**
   * bind requires this entry together with tvSumUnmutible and llSumUnmutibleParent; none of the
   * three is optional, so the layout must keep all of them.
   */
  @NonNull
  public final EditText etSumMutible;

  @NonNull
  public final TextView tvSumUnmutible;

  @NonNull
  public final LinearLayout llSumUnmutibleParent;

  /**
   * Takes every view ready-made and stores it without checks; bind is the path that confirms each
   * one exists before calling this.
   */
  public ManualCashcheckoutBinding(@NonNull ScrollView rootView, @NonNull Button btnQueryCoupons,
      @NonNull EditText etPhoneNumber, @NonNull TextView tvCoupon, @NonNull Button btnAddItem,
      @NonNull LinearLayout llBillMethod, @NonNull Button btnCheckout,
      @NonNull EditText etHourOrTimes, @NonNull LinearLayout llList,
      @NonNull LinearLayout llPayMethod, @NonNull LinearLayout llServers,
      @NonNull LinearLayout llServiceItem, @NonNull TextView tvSumMoney,
      @NonNull EditText etSumMutible, @NonNull TextView tvSumUnmutible,
      @NonNull LinearLayout llSumUnmutibleParent) {
    this.rootView = rootView;
    this.btnQueryCoupons = btnQueryCoupons;
    this.etPhoneNumber = etPhoneNumber;
    this.tvCoupon = tvCoupon;
    this.btnAddItem = btnAddItem;
    this.llBillMethod = llBillMethod;
    this.btnCheckout = btnCheckout;
    this.etHourOrTimes = etHourOrTimes;
    this.llList = llList;
    this.llPayMethod = llPayMethod;
    this.llServers = llServers;
    this.llServiceItem = llServiceItem;
    this.tvSumMoney = tvSumMoney;
    this.etSumMutible = etSumMutible;
    this.tvSumUnmutible = tvSumUnmutible;
    this.llSumUnmutibleParent = llSumUnmutibleParent;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ManualCashcheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root receives no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManualCashcheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the root's layout params here; attaching is done by addView.
    // That call needs a non-null parent, or it throws a NullPointerException when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.manual_cashcheckout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManualCashcheckoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported.
    int id;
    missingId: {
      // Fifteen lookups follow in this fixed order, each ending the block on null. When several
      // ids are absent, only the earliest in this sequence is named in the exception.
      id = R.id.mBtQueryCoupons;
      Button btnQueryCoupons = ViewBindings.findChildViewById(rootView, id);
      if (btnQueryCoupons == null) {
        break missingId;
      }

      id = R.id.mEtPhoneNumber;
      EditText etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.mTvCoupon;
      TextView tvCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tvCoupon == null) {
        break missingId;
      }

      id = R.id.manual_cashcheckout_additem;
      Button btnAddItem = ViewBindings.findChildViewById(rootView, id);
      if (btnAddItem == null) {
        break missingId;
      }

      // Field names and ids differ here: llBillMethod is found by manual_cashcheckout_billmothod
      // and llPayMethod by manual_cashcheckout_paymothod. Any layout change must keep these ids as
      // written.
      id = R.id.manual_cashcheckout_billmothod;
      LinearLayout llBillMethod = ViewBindings.findChildViewById(rootView, id);
      if (llBillMethod == null) {
        break missingId;
      }

      id = R.id.manual_cashcheckout_checkout;
      Button btnCheckout = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckout == null) {
        break missingId;
      }

      id = R.id.manual_cashcheckout_hourortimes;
      EditText etHourOrTimes = ViewBindings.findChildViewById(rootView, id);
      if (etHourOrTimes == null) {
        break missingId;
      }

      id = R.id.manual_cashcheckout_list;
      LinearLayout llList = ViewBindings.findChildViewById(rootView, id);
      if (llList == null) {
        break missingId;
      }

      id = R.id.manual_cashcheckout_paymothod;
      LinearLayout llPayMethod = ViewBindings.findChildViewById(rootView, id);
      if (llPayMethod == null) {
        break missingId;
      }

      id = R.id.manual_cashcheckout_servers;
      LinearLayout llServers = ViewBindings.findChildViewById(rootView, id);
      if (llServers == null) {
        break missingId;
      }

      id = R.id.manual_cashcheckout_service_item;
      LinearLayout llServiceItem = ViewBindings.findChildViewById(rootView, id);
      if (llServiceItem == null) {
        break missingId;
      }

      id = R.id.manual_cashcheckout_sum_money;
      TextView tvSumMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvSumMoney == null) {
        break missingId;
      }

      id = R.id.manual_cashcheckout_sum_mutible;
      EditText etSumMutible = ViewBindings.findChildViewById(rootView, id);
      if (etSumMutible == null) {
        break missingId;
      }

      id = R.id.manual_cashcheckout_sum_unmutible;
      TextView tvSumUnmutible = ViewBindings.findChildViewById(rootView, id);
      if (tvSumUnmutible == null) {
        break missingId;
      }

      id = R.id.manual_cashcheckout_sum_unmutible_parent;
      LinearLayout llSumUnmutibleParent = ViewBindings.findChildViewById(rootView, id);
      if (llSumUnmutibleParent == null) {
        break missingId;
      }

      // The ScrollView cast is applied only after all fifteen children were found, so a missing
      // child is reported before a wrong root type throws ClassCastException.
      return new ManualCashcheckoutBinding((ScrollView) rootView, btnQueryCoupons, etPhoneNumber,
          tvCoupon, btnAddItem, llBillMethod, btnCheckout, etHourOrTimes, llList, llPayMethod,
          llServers, llServiceItem, tvSumMoney, etSumMutible, tvSumUnmutible, llSumUnmutibleParent);
    }
    // id holds the lookup that failed. For an absent checkout button, getResourceName yields
    // "...:id/manual_cashcheckout_checkout", which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
