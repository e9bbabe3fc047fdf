/*
 * Binds the edit_list_item layout, a LinearLayout root with one TextView, to typed fields. inflate
 * feeds bind, which accepts the view only when list_item_text is present and throws a
 * NullPointerException naming that id otherwise.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class EditListItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView listItemText;

  /**
   * Performs no checks; only bind confirms that the text view exists.
   */
  public EditListItemBinding(@NonNull LinearLayout root, @NonNull TextView listItemText) {
    this.root = root;
    this.listItemText = listItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static EditListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the LinearLayout itself, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.edit_list_item, parent, false);
    if (attachToParent) {
      // A null parent here throws when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditListItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so the error can name the missing one.
    int id;
    // There is only one lookup, so a failure always reports list_item_text.
    missingId: {
      id = R.id.list_item_text;
      TextView listItemText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (listItemText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root element is not a LinearLayout.
      return new EditListItemBinding((LinearLayout) rootView, listItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
