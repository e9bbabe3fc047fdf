/*
 * Binds the topupandcard_topup layout, a ScrollView root holding twenty child views of Button,
 * TextView, EditText and LinearLayout types, to final public fields. inflate builds the tree and
 * forwards the root to bind, which looks up every child by id in a fixed order and passes them
 * positionally to the constructor. Some field names differ from their ids, so the constructor's
 * parameter order, not the names, ties each view to its field. The first id whose lookup returns
 * null stops bind with a NullPointerException naming that id, and later ids are not looked up.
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

public final class TopupAndCardBinding implements ViewBinding {
  /**
   * Outer ScrollView, to which bind casts the passed view; topupRootviewLayout is a separate
   * LinearLayout found inside it by id.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Button topupCancel;

  /**
   * topupCardMoney, topupRealsum and topupSum are TextViews, while topupCardNumber,
   * topupRealsumEdit and topupSumEdit are EditText fields found under ids of their own.
   */
  @NonNull
  public final TextView topupCardMoney;

  @NonNull
  public final EditText topupCardNumber;

  @NonNull
  public final Button topupCommissionEmps;

  @NonNull
  public final TextView topupGiveAway;

  @NonNull
  public final LinearLayout topupMemberdata;

  /**
   * Filled from the view with id topup_pay_mothod; the id and the field name are spelled
   * differently, so a search by the field name will not find the id.
   */
  @NonNull
  public final LinearLayout topupPayMethod;

  @NonNull
  public final Button topupReadCard;

  @NonNull
  public final Button topupReadCardOnline;

  @NonNull
  public final Button topupReadMember;

  @NonNull
  public final TextView topupRealsum;

  @NonNull
  public final EditText topupRealsumEdit;

  /**
   * Filled from the view with id topup_remote_shope_parent.
   */
  @NonNull
  public final LinearLayout topupRemoteShopParent;

  /**
   * Filled from the view with id topup_rootview_linearlayout, not from the ScrollView root.
   */
  @NonNull
  public final LinearLayout topupRootviewLayout;

  @NonNull
  public final TextView topupSum;

  @NonNull
  public final EditText topupSumEdit;

  @NonNull
  public final Button topupTopup;

  @NonNull
  public final TextView topupVipName;

  @NonNull
  public final LinearLayout topupVipNameParent;

  @NonNull
  public final TextView topupVipType;

  /**
   * Takes twenty-one parameters with the root first; several neighbours share a type, so
   * reordering them here without mirroring the change in bind would still compile and swap views
   * without any error.
   */
  public TopupAndCardBinding(@NonNull ScrollView rootView, @NonNull Button topupCancel,
      @NonNull TextView topupCardMoney, @NonNull EditText topupCardNumber,
      @NonNull Button topupCommissionEmps, @NonNull TextView topupGiveAway,
      @NonNull LinearLayout topupMemberdata, @NonNull LinearLayout topupPayMethod,
      @NonNull Button topupReadCard, @NonNull Button topupReadCardOnline,
      @NonNull Button topupReadMember, @NonNull TextView topupRealsum,
      @NonNull EditText topupRealsumEdit, @NonNull LinearLayout topupRemoteShopParent,
      @NonNull LinearLayout topupRootviewLayout, @NonNull TextView topupSum,
      @NonNull EditText topupSumEdit, @NonNull Button topupTopup, @NonNull TextView topupVipName,
      @NonNull LinearLayout topupVipNameParent, @NonNull TextView topupVipType) {
    this.rootView = rootView;
    this.topupCancel = topupCancel;
    this.topupCardMoney = topupCardMoney;
    this.topupCardNumber = topupCardNumber;
    this.topupCommissionEmps = topupCommissionEmps;
    this.topupGiveAway = topupGiveAway;
    this.topupMemberdata = topupMemberdata;
    this.topupPayMethod = topupPayMethod;
    this.topupReadCard = topupReadCard;
    this.topupReadCardOnline = topupReadCardOnline;
    this.topupReadMember = topupReadMember;
    this.topupRealsum = topupRealsum;
    this.topupRealsumEdit = topupRealsumEdit;
    this.topupRemoteShopParent = topupRemoteShopParent;
    this.topupRootviewLayout = topupRootviewLayout;
    this.topupSum = topupSum;
    this.topupSumEdit = topupSumEdit;
    this.topupTopup = topupTopup;
    this.topupVipName = topupVipName;
    this.topupVipNameParent = topupVipNameParent;
    this.topupVipType = topupVipType;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TopupAndCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopupAndCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout parameters from it, while attaching is done
    // only by addView below.
    View root = inflater.inflate(R.layout.topupandcard_topup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopupAndCardBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    missingId: {
      // Lookups run in alphabetical order of the id names, which is also the constructor's
      // parameter order.
      id = R.id.topup_cancel;
      Button topupCancel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (topupCancel == null) {
        break missingId;
      }

      id = R.id.topup_card_money;
      TextView topupCardMoney = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topupCardMoney == null) {
        break missingId;
      }

      id = R.id.topup_card_number;
      EditText topupCardNumber = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (topupCardNumber == null) {
        break missingId;
      }

      id = R.id.topup_commission_emps;
      Button topupCommissionEmps = (Button) ViewBindings.findChildViewById(rootView, id);
      if (topupCommissionEmps == null) {
        break missingId;
      }

      id = R.id.topup_give_away;
      TextView topupGiveAway = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topupGiveAway == null) {
        break missingId;
      }

      id = R.id.topup_memberdata;
      LinearLayout topupMemberdata = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (topupMemberdata == null) {
        break missingId;
      }

      id = R.id.topup_pay_mothod;
      // The local keeps the id's spelling and is passed in the slot of topupPayMethod.
      LinearLayout topupPayMothod = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (topupPayMothod == null) {
        break missingId;
      }

      id = R.id.topup_read_card;
      Button topupReadCard = (Button) ViewBindings.findChildViewById(rootView, id);
      if (topupReadCard == null) {
        break missingId;
      }

      id = R.id.topup_read_card_online;
      Button topupReadCardOnline = (Button) ViewBindings.findChildViewById(rootView, id);
      if (topupReadCardOnline == null) {
        break missingId;
      }

      id = R.id.topup_read_member;
      Button topupReadMember = (Button) ViewBindings.findChildViewById(rootView, id);
      if (topupReadMember == null) {
        break missingId;
      }

      id = R.id.topup_realsum;
      TextView topupRealsum = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topupRealsum == null) {
        break missingId;
      }

      id = R.id.topup_realsum_edit;
      EditText topupRealsumEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (topupRealsumEdit == null) {
        break missingId;
      }

      id = R.id.topup_remote_shope_parent;
      // This local and the next one are passed as topupRemoteShopParent and topupRootviewLayout
      // respectively.
      LinearLayout topupRemoteShopeParent =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (topupRemoteShopeParent == null) {
        break missingId;
      }

      id = R.id.topup_rootview_linearlayout;
      LinearLayout topupRootviewLinearlayout =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (topupRootviewLinearlayout == null) {
        break missingId;
      }

      id = R.id.topup_sum;
      TextView topupSum = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topupSum == null) {
        break missingId;
      }

      id = R.id.topup_sum_edit;
      EditText topupSumEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (topupSumEdit == null) {
        break missingId;
      }

      id = R.id.topup_topup;
      Button topupTopup = (Button) ViewBindings.findChildViewById(rootView, id);
      if (topupTopup == null) {
        break missingId;
      }

      id = R.id.topup_vip_name;
      TextView topupVipName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topupVipName == null) {
        break missingId;
      }

      id = R.id.topup_vip_name_parent;
      LinearLayout topupVipNameParent =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (topupVipNameParent == null) {
        break missingId;
      }

      id = R.id.topup_vip_type;
      TextView topupVipType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topupVipType == null) {
        break missingId;
      }

      // The argument order matches the constructor; for example, topupPayMothod is the eighth
      // argument and lands in topupPayMethod.
      return new TopupAndCardBinding((ScrollView) rootView, topupCancel, topupCardMoney,
          topupCardNumber, topupCommissionEmps, topupGiveAway, topupMemberdata, topupPayMothod,
          topupReadCard, topupReadCardOnline, topupReadMember, topupRealsum, topupRealsumEdit,
          topupRemoteShopeParent, topupRootviewLinearlayout, topupSum, topupSumEdit, topupTopup,
          topupVipName, topupVipNameParent, topupVipType);
    }
    // Example: if every view exists except topup_vip_type, nineteen lookups succeed, id ends as
    // R.id.topup_vip_type, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
