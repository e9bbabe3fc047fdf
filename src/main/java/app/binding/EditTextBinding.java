/*
 * Binds the edittext layout, a LinearLayout root holding one EditText, to typed fields. inflate
 * builds the tree and bind checks that the edittext id is present; otherwise it throws a
 * NullPointerException that names the id.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class EditTextBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Bound from R.id.edittext.
   */
  @NonNull
  public final EditText editText;

  /**
   * Stores both references unchecked; bind is where their presence is verified.
   */
  public EditTextBinding(@NonNull LinearLayout root, @NonNull EditText editText) {
    this.root = root;
    this.editText = editText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static EditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; a non-null parent only provides layout params for the root.
    View root = inflater.inflate(R.layout.edittext, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditTextBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so the error can name the missing one.
    int id;
    // The single lookup means any failure names edittext.
    missingId: {
      id = R.id.edittext;
      EditText editText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new EditTextBinding((LinearLayout) rootView, editText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
