/*
 * Gives typed access to the form in R.layout.topupandcard_createcard, rooted in a ScrollView. bind
 * looks up the form's sixteen child views one after another: three buttons, six text inputs, a
 * checkbox, three labels and three LinearLayout groups. It builds the holder only when every
 * lookup succeeds. The inflate overloads inflate the layout and delegate to bind, and code that
 * already has an inflated root calls bind directly. The first ID not found stops binding with a
 * NullPointerException that carries its resource name.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

import com.wellelor.lang.R;

public final class CreateCardBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button commissionEmpsButton;

  @NonNull
  public final EditText nameEdit;

  @NonNull
  public final EditText numberEdit;

  @NonNull
  public final EditText passwordEdit;

  /**
   * Bound from R.id.createcard_pay_mothod, spelled as it stands in the resources.
   */
  @NonNull
  public final LinearLayout payMethodLayout;

  /**
   * Bound from R.id.createcard_receive_message; receiveNumberEdit below comes from
   * R.id.createcard_receive_number.
   */
  @NonNull
  public final CheckBox receiveMessageCheck;

  @NonNull
  public final EditText receiveNumberEdit;

  @NonNull
  public final Button saveButton;

  /**
   * Both a TextView and an EditText exist here: the text from R.id.createcard_topup_realsum and
   * the edit from R.id.createcard_topup_realsum_edit. The topupSum pair below follows the same
   * split.
   */
  @NonNull
  public final TextView topupRealSumText;

  @NonNull
  public final EditText topupRealSumEdit;

  @NonNull
  public final TextView topupSendText;

  @NonNull
  public final TextView topupSumText;

  @NonNull
  public final EditText topupSumEdit;

  @NonNull
  public final LinearLayout vipSexLayout;

  @NonNull
  public final LinearLayout vipTypeLayout;

  /**
   * Arguments are stored as given, in the order bind passes them. Several parameters share a type
   * (six EditTexts, three Buttons, three TextViews, three LinearLayouts), so swapping two of the
   * same type still compiles but puts the wrong view in a field.
   */
  public CreateCardBinding(@NonNull ScrollView rootView, @NonNull Button cancelButton,
      @NonNull Button commissionEmpsButton, @NonNull EditText nameEdit,
      @NonNull EditText numberEdit, @NonNull EditText passwordEdit,
      @NonNull LinearLayout payMethodLayout, @NonNull CheckBox receiveMessageCheck,
      @NonNull EditText receiveNumberEdit, @NonNull Button saveButton,
      @NonNull TextView topupRealSumText, @NonNull EditText topupRealSumEdit,
      @NonNull TextView topupSendText, @NonNull TextView topupSumText,
      @NonNull EditText topupSumEdit, @NonNull LinearLayout vipSexLayout,
      @NonNull LinearLayout vipTypeLayout) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.commissionEmpsButton = commissionEmpsButton;
    this.nameEdit = nameEdit;
    this.numberEdit = numberEdit;
    this.passwordEdit = passwordEdit;
    this.payMethodLayout = payMethodLayout;
    this.receiveMessageCheck = receiveMessageCheck;
    this.receiveNumberEdit = receiveNumberEdit;
    this.saveButton = saveButton;
    this.topupRealSumText = topupRealSumText;
    this.topupRealSumEdit = topupRealSumEdit;
    this.topupSendText = topupSendText;
    this.topupSumText = topupSumText;
    this.topupSumEdit = topupSumEdit;
    this.vipSexLayout = vipSexLayout;
    this.vipTypeLayout = vipTypeLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @SuppressWarnings("UnusedAssignment")
  @NonNull
  public static CreateCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order below, so when several views are absent the one reported is the
      // earliest, for example createcard_cancel before createcard_save.
      id = R.id.createcard_cancel;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.createcard_commission_emps;
      Button commissionEmpsButton = ViewBindings.findChildViewById(rootView, id);
      if (commissionEmpsButton == null) {
        break missingId;
      }

      id = R.id.createcard_name;
      EditText nameEdit = ViewBindings.findChildViewById(rootView, id);
      if (nameEdit == null) {
        break missingId;
      }

      id = R.id.createcard_number;
      EditText numberEdit = ViewBindings.findChildViewById(rootView, id);
      if (numberEdit == null) {
        break missingId;
      }

      id = R.id.createcard_password;
      EditText passwordEdit = ViewBindings.findChildViewById(rootView, id);
      if (passwordEdit == null) {
        break missingId;
      }

      id = R.id.createcard_pay_mothod;
      LinearLayout payMethodLayout = ViewBindings.findChildViewById(rootView, id);
      if (payMethodLayout == null) {
        break missingId;
      }

      id = R.id.createcard_receive_message;
      CheckBox receiveMessageCheck = ViewBindings.findChildViewById(rootView, id);
      if (receiveMessageCheck == null) {
        break missingId;
      }

      id = R.id.createcard_receive_number;
      EditText receiveNumberEdit = ViewBindings.findChildViewById(rootView, id);
      if (receiveNumberEdit == null) {
        break missingId;
      }

      id = R.id.createcard_save;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.createcard_topup_realsum;
      TextView topupRealSumText = ViewBindings.findChildViewById(rootView, id);
      if (topupRealSumText == null) {
        break missingId;
      }

      id = R.id.createcard_topup_realsum_edit;
      EditText topupRealSumEdit = ViewBindings.findChildViewById(rootView, id);
      if (topupRealSumEdit == null) {
        break missingId;
      }

      id = R.id.createcard_topup_send;
      TextView topupSendText = ViewBindings.findChildViewById(rootView, id);
      if (topupSendText == null) {
        break missingId;
      }

      id = R.id.createcard_topup_sum;
      TextView topupSumText = ViewBindings.findChildViewById(rootView, id);
      if (topupSumText == null) {
        break missingId;
      }

      id = R.id.createcard_topup_sum_edit;
      EditText topupSumEdit = ViewBindings.findChildViewById(rootView, id);
      if (topupSumEdit == null) {
        break missingId;
      }

      id = R.id.createcard_vip_sex;
      LinearLayout vipSexLayout = ViewBindings.findChildViewById(rootView, id);
      if (vipSexLayout == null) {
        break missingId;
      }

      id = R.id.createcard_vip_type;
      LinearLayout vipTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (vipTypeLayout == null) {
        break missingId;
      }

      // Casts the root to ScrollView; a root of any other type throws ClassCastException even when
      // every child was found.
      return new CreateCardBinding((ScrollView) rootView, cancelButton, commissionEmpsButton,
          nameEdit, numberEdit, passwordEdit, payMethodLayout, receiveMessageCheck,
          receiveNumberEdit, saveButton, topupRealSumText, topupRealSumEdit, topupSendText,
          topupSumText, topupSumEdit, vipSexLayout, vipTypeLayout);
    }
    // Reached only by a break; if only the createcard_vip_type view is missing, the message names
    // that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CreateCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the ScrollView root that bind
    // expects, not the parent; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.topupandcard_createcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
