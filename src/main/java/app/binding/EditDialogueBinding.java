/*
 * Binds the edit_dialogue layout, whose root is a LinearLayout, to its cancel button, OK button
 * and text field. inflate builds the tree and passes it to bind. bind looks up the three ids in
 * order and either returns the filled binding or throws a NullPointerException naming the first id
 * it could not find.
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

public final class EditDialogueBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button okButton;

  @NonNull
  public final EditText editText;

  /**
   * Stores the three children with no validation; use bind to get the presence checks.
   */
  public EditDialogueBinding(@NonNull LinearLayout root, @NonNull Button cancelButton,
      @NonNull Button okButton, @NonNull EditText editText) {
    this.root = root;
    this.cancelButton = cancelButton;
    this.okButton = okButton;
    this.editText = editText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static EditDialogueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditDialogueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind always receives the inflated LinearLayout; the parent,
    // if given, only supplies layout params.
    View root = inflater.inflate(R.layout.edit_dialogue, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditDialogueBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so the error can name the missing one.
    int id;
    // A break exits with id set to the missing view, so the code after the block can name it.
    missingId: {
      id = R.id.edit_button_cancel;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.edit_button_ok;
      Button okButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.edit_dialogue_edittext;
      EditText editText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException.
      return new EditDialogueBinding((LinearLayout) rootView, cancelButton, okButton, editText);
    }
    // With only edit_button_ok missing, cancel is found first and the message names
    // edit_button_ok.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
