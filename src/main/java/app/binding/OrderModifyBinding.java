/*
 * Binds the activity_order_modify layout, whose root is a CoordinatorLayout. It holds a toolbar,
 * save and cancel buttons, three text entries, ten LinearLayout rows and six text views, all as
 * final fields. inflate builds the tree and hands its root to bind. bind checks all twenty-two
 * child ids in a fixed order and returns a binding only when every one was found; otherwise it
 * throws, naming the first absent id. A tree that already exists can be passed straight to bind.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class OrderModifyBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etRemark;

  /**
   * The ll fields are found by mLl ids and the tv fields by mTv ids. bind checks each one
   * separately, so a shared suffix such as BellWay does not make either view optional.
   */
  @NonNull
  public final LinearLayout llBellWay;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llClock;

  @NonNull
  public final LinearLayout llDate;

  @NonNull
  public final LinearLayout llEmp;

  @NonNull
  public final LinearLayout llName;

  @NonNull
  public final LinearLayout llPhone;

  @NonNull
  public final LinearLayout llQty;

  @NonNull
  public final LinearLayout llRemark;

  @NonNull
  public final LinearLayout llService;

  @NonNull
  public final TextView tvBellWay;

  @NonNull
  public final TextView tvClock;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvEmp;

  @NonNull
  public final TextView tvQty;

  @NonNull
  public final TextView tvService;

  /**
   * Declared as the support-library Toolbar, so the view found under id toolbar must be of that
   * class.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Stores all twenty-three views as given, with no null checks. Only bind guarantees that each
   * field refers to a view that was actually found.
   */
  public OrderModifyBinding(@NonNull CoordinatorLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnSave, @NonNull EditText etName, @NonNull EditText etPhone,
      @NonNull EditText etRemark, @NonNull LinearLayout llBellWay, @NonNull LinearLayout llBottom,
      @NonNull LinearLayout llClock, @NonNull LinearLayout llDate, @NonNull LinearLayout llEmp,
      @NonNull LinearLayout llName, @NonNull LinearLayout llPhone, @NonNull LinearLayout llQty,
      @NonNull LinearLayout llRemark, @NonNull LinearLayout llService, @NonNull TextView tvBellWay,
      @NonNull TextView tvClock, @NonNull TextView tvDate, @NonNull TextView tvEmp,
      @NonNull TextView tvQty, @NonNull TextView tvService, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.etName = etName;
    this.etPhone = etPhone;
    this.etRemark = etRemark;
    this.llBellWay = llBellWay;
    this.llBottom = llBottom;
    this.llClock = llClock;
    this.llDate = llDate;
    this.llEmp = llEmp;
    this.llName = llName;
    this.llPhone = llPhone;
    this.llQty = llQty;
    this.llRemark = llRemark;
    this.llService = llService;
    this.tvBellWay = tvBellWay;
    this.tvClock = tvClock;
    this.tvDate = tvDate;
    this.tvEmp = tvEmp;
    this.tvQty = tvQty;
    this.tvService = tvService;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderModifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only builds the root's layout params here, and addView does the single attach. A
    // true attachToParent with a null parent throws a NullPointerException at that call.
    View root = inflater.inflate(R.layout.activity_order_modify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderModifyBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported.
    int id;
    missingId: {
      // The twenty-two lookups run in this order, each assigned to a typed local without an
      // explicit cast. A view of the wrong class under a matching id throws ClassCastException at
      // its assignment instead of being reported as missing.
      id = R.id.mBtCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.mBtSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.mEtName;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.mEtPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.mEtRemark;
      EditText etRemark = ViewBindings.findChildViewById(rootView, id);
      if (etRemark == null) {
        break missingId;
      }

      id = R.id.mLlBellWay;
      LinearLayout llBellWay = ViewBindings.findChildViewById(rootView, id);
      if (llBellWay == null) {
        break missingId;
      }

      id = R.id.mLlBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.mLlClock;
      LinearLayout llClock = ViewBindings.findChildViewById(rootView, id);
      if (llClock == null) {
        break missingId;
      }

      id = R.id.mLlDate;
      LinearLayout llDate = ViewBindings.findChildViewById(rootView, id);
      if (llDate == null) {
        break missingId;
      }

      id = R.id.mLlEmp;
      LinearLayout llEmp = ViewBindings.findChildViewById(rootView, id);
      if (llEmp == null) {
        break missingId;
      }

      id = R.id.mLlName;
      LinearLayout llName = ViewBindings.findChildViewById(rootView, id);
      if (llName == null) {
        break missingId;
      }

      id = R.id.mLlPhone;
      LinearLayout llPhone = ViewBindings.findChildViewById(rootView, id);
      if (llPhone == null) {
        break missingId;
      }

      id = R.id.mLlQty;
      LinearLayout llQty = ViewBindings.findChildViewById(rootView, id);
      if (llQty == null) {
        break missingId;
      }

      id = R.id.mLlRemark;
      LinearLayout llRemark = ViewBindings.findChildViewById(rootView, id);
      if (llRemark == null) {
        break missingId;
      }

      id = R.id.mLlService;
      LinearLayout llService = ViewBindings.findChildViewById(rootView, id);
      if (llService == null) {
        break missingId;
      }

      id = R.id.mTvBellWay;
      TextView tvBellWay = ViewBindings.findChildViewById(rootView, id);
      if (tvBellWay == null) {
        break missingId;
      }

      id = R.id.mTvClock;
      TextView tvClock = ViewBindings.findChildViewById(rootView, id);
      if (tvClock == null) {
        break missingId;
      }

      id = R.id.mTvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.mTvEmp;
      TextView tvEmp = ViewBindings.findChildViewById(rootView, id);
      if (tvEmp == null) {
        break missingId;
      }

      id = R.id.mTvQty;
      TextView tvQty = ViewBindings.findChildViewById(rootView, id);
      if (tvQty == null) {
        break missingId;
      }

      id = R.id.mTvService;
      TextView tvService = ViewBindings.findChildViewById(rootView, id);
      if (tvService == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Last lookup in the chain, so it runs only when the other twenty-one children were all
      // found.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The CoordinatorLayout cast comes only after every child lookup succeeded. A missing child
      // is therefore reported before a wrong root type could throw ClassCastException.
      return new OrderModifyBinding((CoordinatorLayout) rootView, btnCancel, btnSave, etName,
          etPhone, etRemark, llBellWay, llBottom, llClock, llDate, llEmp, llName, llPhone, llQty,
          llRemark, llService, tvBellWay, tvClock, tvDate, tvEmp, tvQty, tvService, toolbar);
    }
    // id keeps the failed lookup's value after the break. If mEtPhone were absent, the message
    // would end with "...:id/mEtPhone" and the later rows and text views would not be checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
