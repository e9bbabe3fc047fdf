/*
 * Binds the dropdown dialogue layout, a ScrollView wrapping a single LinearLayout, so callers
 * reach that inner container through dropdownList. bind makes one lookup and either returns the
 * binding or throws with the missing id's name.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class DropdownDialogueBinding implements ViewBinding {
  @NonNull
  public final ScrollView root;

  @NonNull
  public final LinearLayout dropdownList;

  /**
   * Stores the scroll root and its container unchecked. Only bind ensures the container was found
   * inside that root.
   */
  public DropdownDialogueBinding(@NonNull ScrollView root, @NonNull LinearLayout dropdownList) {
    this.root = root;
    this.dropdownList = dropdownList;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static DropdownDialogueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DropdownDialogueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dropdown_dialogue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DropdownDialogueBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dropdown_list;
      LinearLayout dropdownList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dropdownList == null) {
        break missingId;
      }

      // The unchecked cast requires the root to be a ScrollView; any other root type throws
      // ClassCastException here.
      return new DropdownDialogueBinding((ScrollView) rootView, dropdownList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
