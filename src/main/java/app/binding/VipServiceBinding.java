/*
 * Gives typed access to the fragment_vipservice layout, a LinearLayout root holding six action
 * buttons, five AutoZoomTextView value fields and a plain text view next to the notify button.
 * inflate creates the tree and passes its root to bind, which resolves all twelve children by id
 * in field order. bind returns a binding only when every lookup succeeds; the first miss ends the
 * attempt with an exception naming that id. The binding keeps no state besides these final
 * references.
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

import com.wellelor.lang.AutoZoomTextView;
import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class VipServiceBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button vipServiceAppointment;

  /**
   * The field's type requires the view found under vip_service_cardblance to be an
   * AutoZoomTextView; the same holds for the carddate, cardtype, lastconsume and shopename fields.
   */
  @NonNull
  public final AutoZoomTextView vipServiceCardblance;

  @NonNull
  public final AutoZoomTextView vipServiceCarddate;

  @NonNull
  public final AutoZoomTextView vipServiceCardtype;

  @NonNull
  public final Button vipServiceConsumeEvaluate;

  @NonNull
  public final AutoZoomTextView vipServiceLastconsume;

  @NonNull
  public final Button vipServiceNotifyCenter;

  /**
   * Typed as a plain TextView, unlike the five AutoZoomTextView fields, so the layout may declare
   * an ordinary TextView for this id.
   */
  @NonNull
  public final TextView vipServiceNotifyCenterNum;

  @NonNull
  public final Button vipServiceQuestion;

  @NonNull
  public final Button vipServiceScanConsume;

  @NonNull
  public final AutoZoomTextView vipServiceShopename;

  @NonNull
  public final Button vipServiceSignEveryday;

  /**
   * No argument is checked here; only bind guarantees that all twelve views are non-null and come
   * from one inflated tree, so direct callers carry that duty themselves.
   */
  public VipServiceBinding(@NonNull LinearLayout rootView, @NonNull Button vipServiceAppointment,
      @NonNull AutoZoomTextView vipServiceCardblance, @NonNull AutoZoomTextView vipServiceCarddate,
      @NonNull AutoZoomTextView vipServiceCardtype, @NonNull Button vipServiceConsumeEvaluate,
      @NonNull AutoZoomTextView vipServiceLastconsume, @NonNull Button vipServiceNotifyCenter,
      @NonNull TextView vipServiceNotifyCenterNum, @NonNull Button vipServiceQuestion,
      @NonNull Button vipServiceScanConsume, @NonNull AutoZoomTextView vipServiceShopename,
      @NonNull Button vipServiceSignEveryday) {
    this.rootView = rootView;
    this.vipServiceAppointment = vipServiceAppointment;
    this.vipServiceCardblance = vipServiceCardblance;
    this.vipServiceCarddate = vipServiceCarddate;
    this.vipServiceCardtype = vipServiceCardtype;
    this.vipServiceConsumeEvaluate = vipServiceConsumeEvaluate;
    this.vipServiceLastconsume = vipServiceLastconsume;
    this.vipServiceNotifyCenter = vipServiceNotifyCenter;
    this.vipServiceNotifyCenterNum = vipServiceNotifyCenterNum;
    this.vipServiceQuestion = vipServiceQuestion;
    this.vipServiceScanConsume = vipServiceScanConsume;
    this.vipServiceShopename = vipServiceShopename;
    this.vipServiceSignEveryday = vipServiceSignEveryday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is this layout's LinearLayout root; with
    // true the inflater would return the parent instead, and the cast in bind would act on the
    // wrong view.
    View root = inflater.inflate(R.layout.fragment_vipservice, parent, false);
    // parent must be non-null when attachToParent is true, since the root is added to it here; the
    // one-argument inflate passes null with false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipServiceBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Each lookup stores its id before searching, and every miss breaks to one shared error path.
    // With twelve lookups, a layout lacking vip_service_question and vip_service_sign_everyday
    // reports only vip_service_question, the ninth id checked, because the block is left at the
    // first miss.
    missingId: {
      id = R.id.vip_service_appointment;
      Button vipServiceAppointment = ViewBindings.findChildViewById(rootView, id);
      if (vipServiceAppointment == null) {
        break missingId;
      }

      id = R.id.vip_service_cardblance;
      AutoZoomTextView vipServiceCardblance = ViewBindings.findChildViewById(rootView, id);
      if (vipServiceCardblance == null) {
        break missingId;
      }

      id = R.id.vip_service_carddate;
      AutoZoomTextView vipServiceCarddate = ViewBindings.findChildViewById(rootView, id);
      if (vipServiceCarddate == null) {
        break missingId;
      }

      id = R.id.vip_service_cardtype;
      AutoZoomTextView vipServiceCardtype = ViewBindings.findChildViewById(rootView, id);
      if (vipServiceCardtype == null) {
        break missingId;
      }

      id = R.id.vip_service_consume_evaluate;
      Button vipServiceConsumeEvaluate = ViewBindings.findChildViewById(rootView, id);
      if (vipServiceConsumeEvaluate == null) {
        break missingId;
      }

      id = R.id.vip_service_lastconsume;
      AutoZoomTextView vipServiceLastconsume = ViewBindings.findChildViewById(rootView, id);
      if (vipServiceLastconsume == null) {
        break missingId;
      }

      id = R.id.vip_service_notify_center;
      Button vipServiceNotifyCenter = ViewBindings.findChildViewById(rootView, id);
      if (vipServiceNotifyCenter == null) {
        break missingId;
      }

      // Checked directly after vip_service_notify_center; if both were absent, only the button's
      // id would appear in the message.
      id = R.id.vip_service_notify_center_num;
      TextView vipServiceNotifyCenterNum = ViewBindings.findChildViewById(rootView, id);
      if (vipServiceNotifyCenterNum == null) {
        break missingId;
      }

      id = R.id.vip_service_question;
      Button vipServiceQuestion = ViewBindings.findChildViewById(rootView, id);
      if (vipServiceQuestion == null) {
        break missingId;
      }

      id = R.id.vip_service_scan_consume;
      Button vipServiceScanConsume = ViewBindings.findChildViewById(rootView, id);
      if (vipServiceScanConsume == null) {
        break missingId;
      }

      id = R.id.vip_service_shopename;
      AutoZoomTextView vipServiceShopename = ViewBindings.findChildViewById(rootView, id);
      if (vipServiceShopename == null) {
        break missingId;
      }

      id = R.id.vip_service_sign_everyday;
      Button vipServiceSignEveryday = ViewBindings.findChildViewById(rootView, id);
      if (vipServiceSignEveryday == null) {
        break missingId;
      }

      // The cast requires rootView to be the layout's LinearLayout root; bind on another view type
      // throws ClassCastException here even after all twelve lookups succeeded.
      return new VipServiceBinding((LinearLayout) rootView, vipServiceAppointment,
          vipServiceCardblance, vipServiceCarddate, vipServiceCardtype, vipServiceConsumeEvaluate,
          vipServiceLastconsume, vipServiceNotifyCenter, vipServiceNotifyCenterNum,
          vipServiceQuestion, vipServiceScanConsume, vipServiceShopename, vipServiceSignEveryday);
    }
    // Reached only by a break, with id holding the first id whose lookup returned null;
    // getResourceName turns it into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
