/*
 * Binds a checkout form whose ScrollView root contains 25 required children: seven TextViews, five
 * EditTexts, five Buttons and eight LinearLayouts. The inflate overloads inflate the layout
 * detached, attach it to the parent on request, and hand the root to bind. bind looks up the
 * children one by one in a fixed order, stopping at the first missing id and throwing with its
 * resource name; when all are found it casts the root and passes all 26 views to the constructor.
 * Fields are final, so a binding stays tied to the one view tree it was built from.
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

public final class ManualMembercheckoutBinding implements ViewBinding {

  /**
   * The layout's root must be a ScrollView, because bind casts the given view to that type before
   * constructing.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final TextView buyRemarksTitle;

  @NonNull
  public final EditText etBuyRemarks;

  /**
   * Filled from the id mTvManualVipCoupon; unlike the other fields, its name does not mirror a
   * snake-case id.
   */
  @NonNull
  public final TextView tvManualVipCoupon;

  @NonNull
  public final Button manualVipAddItem;

  @NonNull
  public final TextView manualVipBalance;

  @NonNull
  public final LinearLayout manualVipBillMethod;

  @NonNull
  public final EditText manualVipCardNumber;

  @NonNull
  public final LinearLayout manualVipData;

  @NonNull
  public final LinearLayout manualVipList;

  @NonNull
  public final TextView manualVipName;

  @NonNull
  public final LinearLayout manualVipNameParent;

  @NonNull
  public final EditText manualVipPassword;

  @NonNull
  public final Button manualVipReadCard;

  @NonNull
  public final Button manualVipReadMember;

  @NonNull
  public final Button manualVipReadRemoteCard;

  @NonNull
  public final LinearLayout manualVipSelectShopParent;

  @NonNull
  public final LinearLayout manualVipServers;

  @NonNull
  public final LinearLayout manualVipServiceItem;

  @NonNull
  public final Button manualVipSubmit;

  /**
   * The sum is bound three ways, as a TextView, an EditText and their LinearLayout container; all
   * three must exist in the layout or bind fails.
   */
  @NonNull
  public final TextView manualVipSum;

  @NonNull
  public final EditText manualVipSumEdit;

  @NonNull
  public final LinearLayout manualVipSumParent;

  @NonNull
  public final EditText manualVipTimes;

  @NonNull
  public final TextView manualVipTotal;

  @NonNull
  public final TextView manualVipType;

  /**
   * All 26 views are assigned positionally with no checks; since seven TextViews, five EditTexts,
   * five Buttons and eight LinearLayouts share types, reordering arguments here or at the call in
   * bind still compiles but mislabels fields.
   */
  public ManualMembercheckoutBinding(@NonNull ScrollView rootView,
      @NonNull TextView buyRemarksTitle, @NonNull EditText etBuyRemarks,
      @NonNull TextView tvManualVipCoupon, @NonNull Button manualVipAddItem,
      @NonNull TextView manualVipBalance, @NonNull LinearLayout manualVipBillMethod,
      @NonNull EditText manualVipCardNumber, @NonNull LinearLayout manualVipData,
      @NonNull LinearLayout manualVipList, @NonNull TextView manualVipName,
      @NonNull LinearLayout manualVipNameParent, @NonNull EditText manualVipPassword,
      @NonNull Button manualVipReadCard, @NonNull Button manualVipReadMember,
      @NonNull Button manualVipReadRemoteCard, @NonNull LinearLayout manualVipSelectShopParent,
      @NonNull LinearLayout manualVipServers, @NonNull LinearLayout manualVipServiceItem,
      @NonNull Button manualVipSubmit, @NonNull TextView manualVipSum,
      @NonNull EditText manualVipSumEdit, @NonNull LinearLayout manualVipSumParent,
      @NonNull EditText manualVipTimes, @NonNull TextView manualVipTotal,
      @NonNull TextView manualVipType) {
    this.rootView = rootView;
    this.buyRemarksTitle = buyRemarksTitle;
    this.etBuyRemarks = etBuyRemarks;
    this.tvManualVipCoupon = tvManualVipCoupon;
    this.manualVipAddItem = manualVipAddItem;
    this.manualVipBalance = manualVipBalance;
    this.manualVipBillMethod = manualVipBillMethod;
    this.manualVipCardNumber = manualVipCardNumber;
    this.manualVipData = manualVipData;
    this.manualVipList = manualVipList;
    this.manualVipName = manualVipName;
    this.manualVipNameParent = manualVipNameParent;
    this.manualVipPassword = manualVipPassword;
    this.manualVipReadCard = manualVipReadCard;
    this.manualVipReadMember = manualVipReadMember;
    this.manualVipReadRemoteCard = manualVipReadRemoteCard;
    this.manualVipSelectShopParent = manualVipSelectShopParent;
    this.manualVipServers = manualVipServers;
    this.manualVipServiceItem = manualVipServiceItem;
    this.manualVipSubmit = manualVipSubmit;
    this.manualVipSum = manualVipSum;
    this.manualVipSumEdit = manualVipSumEdit;
    this.manualVipSumParent = manualVipSumParent;
    this.manualVipTimes = manualVipTimes;
    this.manualVipTotal = manualVipTotal;
    this.manualVipType = manualVipType;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ManualMembercheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent means the root gets no parent-derived layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManualMembercheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent only shapes layout parameters; attachToParent set to true
    // requires a non-null parent because addView is then called on it.
    View root = inflater.inflate(R.layout.manual_membercheckout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManualMembercheckoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Lookups run in the order the fields are declared, and the first missing id ends the block;
    // if et_buy_remarks and manual_vip_type are both absent, only et_buy_remarks is reported.
    missingId: {
      id = R.id.buy_remarks_title;
      TextView buyRemarksTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buyRemarksTitle == null) {
        break missingId;
      }

      id = R.id.et_buy_remarks;
      EditText etBuyRemarks = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etBuyRemarks == null) {
        break missingId;
      }

      // This id is written in camel case, unlike the snake-case ids around it; the constructor
      // stores the result as tvManualVipCoupon.
      id = R.id.mTvManualVipCoupon;
      TextView tvManualVipCoupon = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvManualVipCoupon == null) {
        break missingId;
      }

      id = R.id.manual_vip_additem;
      Button manualVipAddItem = (Button) ViewBindings.findChildViewById(rootView, id);
      if (manualVipAddItem == null) {
        break missingId;
      }

      id = R.id.manual_vip_balance;
      TextView manualVipBalance = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (manualVipBalance == null) {
        break missingId;
      }

      id = R.id.manual_vip_billmethod;
      LinearLayout manualVipBillMethod = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (manualVipBillMethod == null) {
        break missingId;
      }

      id = R.id.manual_vip_card_number;
      EditText manualVipCardNumber = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (manualVipCardNumber == null) {
        break missingId;
      }

      id = R.id.manual_vip_data;
      LinearLayout manualVipData = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (manualVipData == null) {
        break missingId;
      }

      id = R.id.manual_vip_list;
      LinearLayout manualVipList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (manualVipList == null) {
        break missingId;
      }

      id = R.id.manual_vip_name;
      TextView manualVipName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (manualVipName == null) {
        break missingId;
      }

      id = R.id.manual_vip_name_parent;
      LinearLayout manualVipNameParent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (manualVipNameParent == null) {
        break missingId;
      }

      id = R.id.manual_vip_password;
      EditText manualVipPassword = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (manualVipPassword == null) {
        break missingId;
      }

      // Three separate buttons, read card, read member and read remote card, are each required; a
      // layout missing any one of them fails here rather than later.
      id = R.id.manual_vip_read_card;
      Button manualVipReadCard = (Button) ViewBindings.findChildViewById(rootView, id);
      if (manualVipReadCard == null) {
        break missingId;
      }

      id = R.id.manual_vip_read_member;
      Button manualVipReadMember = (Button) ViewBindings.findChildViewById(rootView, id);
      if (manualVipReadMember == null) {
        break missingId;
      }

      id = R.id.manual_vip_read_remote_card;
      Button manualVipReadRemoteCard = (Button) ViewBindings.findChildViewById(rootView, id);
      if (manualVipReadRemoteCard == null) {
        break missingId;
      }

      id = R.id.manual_vip_selectshop_parent;
      LinearLayout manualVipSelectShopParent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (manualVipSelectShopParent == null) {
        break missingId;
      }

      id = R.id.manual_vip_servers;
      LinearLayout manualVipServers = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (manualVipServers == null) {
        break missingId;
      }

      id = R.id.manual_vip_service_item;
      LinearLayout manualVipServiceItem = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (manualVipServiceItem == null) {
        break missingId;
      }

      id = R.id.manual_vip_submit;
      Button manualVipSubmit = (Button) ViewBindings.findChildViewById(rootView, id);
      if (manualVipSubmit == null) {
        break missingId;
      }

      id = R.id.manual_vip_sum;
      TextView manualVipSum = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (manualVipSum == null) {
        break missingId;
      }

      id = R.id.manual_vip_sum_edit;
      EditText manualVipSumEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (manualVipSumEdit == null) {
        break missingId;
      }

      id = R.id.manual_vip_sum_parent;
      LinearLayout manualVipSumParent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (manualVipSumParent == null) {
        break missingId;
      }

      // Bound as an EditText, so the layout element with this id must be an EditText or a
      // subclass, or the cast throws ClassCastException.
      id = R.id.manual_vip_times;
      EditText manualVipTimes = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (manualVipTimes == null) {
        break missingId;
      }

      id = R.id.manual_vip_total;
      TextView manualVipTotal = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (manualVipTotal == null) {
        break missingId;
      }

      id = R.id.manual_vip_type;
      TextView manualVipType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (manualVipType == null) {
        break missingId;
      }

      // Argument order matches the constructor's parameter list one to one; the root cast to
      // ScrollView throws ClassCastException if the layout's top element is another type.
      return new ManualMembercheckoutBinding((ScrollView) rootView, buyRemarksTitle, etBuyRemarks,
          tvManualVipCoupon, manualVipAddItem, manualVipBalance, manualVipBillMethod,
          manualVipCardNumber, manualVipData, manualVipList, manualVipName, manualVipNameParent,
          manualVipPassword, manualVipReadCard, manualVipReadMember, manualVipReadRemoteCard,
          manualVipSelectShopParent, manualVipServers, manualVipServiceItem, manualVipSubmit,
          manualVipSum, manualVipSumEdit, manualVipSumParent, manualVipTimes, manualVipTotal,
          manualVipType);
    }
    // id still holds the failed lookup, so a form lacking only the submit button reports the
    // manual_vip_submit resource name after 18 successful lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
