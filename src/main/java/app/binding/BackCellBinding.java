/*
 * Wraps a LinearLayout row with two TextViews: the cell text from R.id.back_cell_text and the time
 * from R.id.back_time. Both inflate overloads inflate R.layout.backcell and hand the root to bind.
 * bind finds each child and throws NullPointerException naming the first ID it cannot find.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

import com.wellelor.lang.R;

public final class BackCellBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView cellText;

  @NonNull
  public final TextView timeText;

  public BackCellBinding(@NonNull LinearLayout rootView, @NonNull TextView cellText,
      @NonNull TextView timeText) {
    this.rootView = rootView;
    this.cellText = cellText;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @SuppressWarnings("UnusedAssignment")
  @NonNull
  public static BackCellBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back_cell_text;
      TextView cellText = ViewBindings.findChildViewById(rootView, id);
      if (cellText == null) {
        break missingId;
      }

      id = R.id.back_time;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // Needs the root to be a LinearLayout; a root of another type throws ClassCastException
      // here.
      return new BackCellBinding((LinearLayout) rootView, cellText, timeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static BackCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BackCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the row itself, not the parent; addView below does
    // the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.backcell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
