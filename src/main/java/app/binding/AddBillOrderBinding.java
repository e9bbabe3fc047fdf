/*
 * Holds typed references to the views of the add-bill-order layout, so callers read its buttons,
 * rows and labels from fields instead of looking them up by id. The inflate overloads create the
 * layout and pass it to bind. bind looks up every required child and builds the instance only if
 * all of them are present; otherwise it throws with the name of the first missing id. All thirteen
 * fields are final and set once in the constructor.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class AddBillOrderBinding implements ViewBinding {
  /**
   * The top-level view of the layout. bind gets it by casting the view it is given, not by an id
   * lookup.
   */
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final LinearLayout bellWayLayout;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final LinearLayout empLayout;

  @NonNull
  public final LinearLayout modeLayout;

  @NonNull
  public final LinearLayout serviceLayout;

  @NonNull
  public final TextView bellWayText;

  @NonNull
  public final TextView empText;

  @NonNull
  public final TextView modeText;

  @NonNull
  public final TextView serviceText;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Stores the views as given, without checking them. A direct caller must supply non-null views
   * itself, because only bind ensures each one was found.
   */
  public AddBillOrderBinding(@NonNull CoordinatorLayout root, @NonNull Button cancelButton,
      @NonNull Button saveButton, @NonNull LinearLayout bellWayLayout,
      @NonNull LinearLayout bottomLayout, @NonNull LinearLayout empLayout,
      @NonNull LinearLayout modeLayout, @NonNull LinearLayout serviceLayout,
      @NonNull TextView bellWayText, @NonNull TextView empText, @NonNull TextView modeText,
      @NonNull TextView serviceText, @NonNull Toolbar toolbar) {
    this.root = root;
    this.cancelButton = cancelButton;
    this.saveButton = saveButton;
    this.bellWayLayout = bellWayLayout;
    this.bottomLayout = bottomLayout;
    this.empLayout = empLayout;
    this.modeLayout = modeLayout;
    this.serviceLayout = serviceLayout;
    this.bellWayText = bellWayText;
    this.empText = empText;
    this.modeText = modeText;
    this.serviceText = serviceText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static AddBillOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddBillOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes attachToRoot as false, so bind receives the layout root rather than the
    // parent. Attaching is done by hand afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_add_bill_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddBillOrderBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after a break it still holds the id of the
    // lookup that failed.
    int id;
    // The lookups run in a fixed order and break on the first null, so only the first missing view
    // is reported even if several are absent.
    missingId: {
      id = R.id.mBtCancel;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.mBtSave;
      Button saveButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.mLlBellWay;
      LinearLayout bellWayLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bellWayLayout == null) {
        break missingId;
      }

      id = R.id.mLlBottom;
      LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.mLlEmp;
      LinearLayout empLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (empLayout == null) {
        break missingId;
      }

      id = R.id.mLlMode;
      LinearLayout modeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (modeLayout == null) {
        break missingId;
      }

      id = R.id.mLlService;
      LinearLayout serviceLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (serviceLayout == null) {
        break missingId;
      }

      id = R.id.mTvBellWay;
      TextView bellWayText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bellWayText == null) {
        break missingId;
      }

      id = R.id.mTvEmp;
      TextView empText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (empText == null) {
        break missingId;
      }

      id = R.id.mTvMode;
      TextView modeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (modeText == null) {
        break missingId;
      }

      id = R.id.mTvService;
      TextView serviceText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (serviceText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all twelve children were found. The unchecked cast fails with
      // ClassCastException if the root is not a CoordinatorLayout.
      return new AddBillOrderBinding((CoordinatorLayout) rootView, cancelButton, saveButton,
          bellWayLayout, bottomLayout, empLayout, modeLayout, serviceLayout, bellWayText, empText,
          modeText, serviceText, toolbar);
    }
    // Example: if mBtSave is missing, id still equals R.id.mBtSave, and the exception message ends
    // with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
