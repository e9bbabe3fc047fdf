/*
 * Binds the item_order layout, a LinearLayout row with two ImageButtons and ten TextViews, to
 * final public fields. inflate creates the row and passes it to bind, which looks up all twelve
 * children by id in a fixed order and stops at the first one that is absent. On success the
 * constructor receives the views in the same order as its parameters. On failure bind throws a
 * NullPointerException naming the missing id.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class OrderItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * btCall and btMenu are ImageButtons, so a view of another type under those ids fails the cast
   * in bind.
   */
  @NonNull
  public final ImageButton btCall;

  @NonNull
  public final ImageButton btMenu;

  @NonNull
  public final TextView tvBill;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvCustName;

  @NonNull
  public final TextView tvEmpName;

  @NonNull
  public final TextView tvPayWay;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvQty;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvSerName;

  @NonNull
  public final TextView tvTime;

  /**
   * Arguments are positional and must follow the order of the call in bind; ten of them are
   * TextViews, so swapping two would still compile and bind the wrong views.
   */
  public OrderItemBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btCall,
      @NonNull ImageButton btMenu, @NonNull TextView tvBill, @NonNull TextView tvConfirm,
      @NonNull TextView tvCustName, @NonNull TextView tvEmpName, @NonNull TextView tvPayWay,
      @NonNull TextView tvPhone, @NonNull TextView tvQty, @NonNull TextView tvRemark,
      @NonNull TextView tvSerName, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.btCall = btCall;
    this.btMenu = btMenu;
    this.tvBill = tvBill;
    this.tvConfirm = tvConfirm;
    this.tvCustName = tvCustName;
    this.tvEmpName = tvEmpName;
    this.tvPayWay = tvPayWay;
    this.tvPhone = tvPhone;
    this.tvQty = tvQty;
    this.tvRemark = tvRemark;
    this.tvSerName = tvSerName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater use it for layout parameters, while attachToParent is
    // honoured only by the addView call below.
    View root = inflater.inflate(R.layout.item_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderItemBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    missingId: {
      // Lookups follow the constructor order from btCall through tvTime.
      id = R.id.btCall;
      ImageButton btCall = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btCall == null) {
        break missingId;
      }

      id = R.id.btMenu;
      ImageButton btMenu = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btMenu == null) {
        break missingId;
      }

      id = R.id.tvBill;
      TextView tvBill = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBill == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvCustName;
      TextView tvCustName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCustName == null) {
        break missingId;
      }

      id = R.id.tvEmpName;
      TextView tvEmpName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEmpName == null) {
        break missingId;
      }

      id = R.id.tvPayWay;
      TextView tvPayWay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPayWay == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      TextView tvPhone = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tvQty;
      TextView tvQty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvQty == null) {
        break missingId;
      }

      id = R.id.tvRemark;
      TextView tvRemark = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tvSerName;
      TextView tvSerName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSerName == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null views.
      return new OrderItemBinding((LinearLayout) rootView, btCall, btMenu, tvBill, tvConfirm,
          tvCustName, tvEmpName, tvPayWay, tvPhone, tvQty, tvRemark, tvSerName, tvTime);
    }
    // Example: if btCall through tvPayWay are present and tvPhone is absent, id was last set to
    // R.id.tvPhone, the break skips tvQty through tvTime, and the message ends with the resource
    // name of tvPhone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
