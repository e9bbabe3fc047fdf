/*
 * Binds the bell_change_dialogue layout to typed fields. The inflate methods build the view tree
 * and pass its root to bind, which looks up two EditText fields and two Buttons by id and returns
 * a binding holding them with the LinearLayout root. A caller can either inflate a fresh tree or
 * call bind on an existing root, and every field is final and set once in the constructor. If a
 * child id is missing, bind throws a NullPointerException that names that id.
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

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class BellChangeDialogueBinding implements ViewBinding {
  /**
   * Root of the layout and the value getRoot returns; bind casts the passed view to LinearLayout,
   * so any other root type fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText bellChangeAmountEdit;

  @NonNull
  public final EditText bellChangeCountEdit;

  @NonNull
  public final Button changeCancel;

  @NonNull
  public final Button changeSubmit;

  public BellChangeDialogueBinding(@NonNull LinearLayout rootView,
      @NonNull EditText bellChangeAmountEdit, @NonNull EditText bellChangeCountEdit,
      @NonNull Button changeCancel, @NonNull Button changeSubmit) {
    this.rootView = rootView;
    this.bellChangeAmountEdit = bellChangeAmountEdit;
    this.bellChangeCountEdit = bellChangeCountEdit;
    this.changeCancel = changeCancel;
    this.changeSubmit = changeSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BellChangeDialogueBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, the returned view is detached and the caller
    // must place it in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BellChangeDialogueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can base layout parameters on it, while attaching is
    // left to addView below; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.bell_change_dialogue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BellChangeDialogueBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so only the first missing id
      // is ever reported.
      id = R.id.bell_change_amount_edit;
      EditText bellChangeAmountEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (bellChangeAmountEdit == null) {
        break missingId;
      }

      id = R.id.bell_change_count_edit;
      EditText bellChangeCountEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (bellChangeCountEdit == null) {
        break missingId;
      }

      id = R.id.change_cancel;
      Button changeCancel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (changeCancel == null) {
        break missingId;
      }

      id = R.id.change_submit;
      Button changeSubmit = (Button) ViewBindings.findChildViewById(rootView, id);
      if (changeSubmit == null) {
        break missingId;
      }

      return new BellChangeDialogueBinding((LinearLayout) rootView, bellChangeAmountEdit,
          bellChangeCountEdit, changeCancel, changeSubmit);
    }
    // id still holds the lookup that failed, so the message names it; a missing change_cancel, for
    // example, gives its full resource name in the form package:id/change_cancel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
