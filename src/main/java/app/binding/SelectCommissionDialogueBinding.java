/*
 * Binds the select_commission_ems_dialogue layout, whose root is a ScrollView, to its list
 * container and its OK button. inflate creates the tree and passes it to bind. bind looks up
 * select_commission_list and then select_commission_ok, and builds the binding only when both
 * exist. Otherwise it throws a NullPointerException that names the first missing id.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class SelectCommissionDialogueBinding implements ViewBinding {
  @NonNull
  public final ScrollView root;

  /**
   * A LinearLayout inside the scroll root, bound from R.id.select_commission_list.
   */
  @NonNull
  public final LinearLayout selectCommissionList;

  @NonNull
  public final Button selectCommissionOk;

  /**
   * Holds the references only; no presence checks are made here.
   */
  public SelectCommissionDialogueBinding(@NonNull ScrollView root,
      @NonNull LinearLayout selectCommissionList, @NonNull Button selectCommissionOk) {
    this.root = root;
    this.selectCommissionList = selectCommissionList;
    this.selectCommissionOk = selectCommissionOk;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static SelectCommissionDialogueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectCommissionDialogueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that bind receives the ScrollView itself; a given parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.select_commission_ems_dialogue, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectCommissionDialogueBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so the error can name the missing one.
    int id;
    // The list is checked before the button, so if both are missing only select_commission_list is
    // reported.
    missingId: {
      id = R.id.select_commission_list;
      LinearLayout selectCommissionList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (selectCommissionList == null) {
        break missingId;
      }

      id = R.id.select_commission_ok;
      Button selectCommissionOk = (Button) ViewBindings.findChildViewById(rootView, id);
      if (selectCommissionOk == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ScrollView.
      return new SelectCommissionDialogueBinding((ScrollView) rootView, selectCommissionList,
          selectCommissionOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
