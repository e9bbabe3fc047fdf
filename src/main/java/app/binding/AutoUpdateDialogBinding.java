/*
 * Holds typed references to the views of R.layout.autoupdate_dialog_layout: a RelativeLayout root,
 * two RelativeLayout areas, two TextViews and an ImageView. Both inflate overloads inflate that
 * layout and end in bind, and callers with an already inflated root call bind directly. bind looks
 * up each child by ID and builds the holder only when all five are found. The fields are final, so
 * a holder always refers to the one view tree it was bound to.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

import com.wellelor.lang.R;

public final class AutoUpdateDialogBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Bound from R.id.ifltek_cancel; sureLayout below comes from R.id.ifltek_sure.
   */
  @NonNull
  public final RelativeLayout cancelLayout;

  @NonNull
  public final RelativeLayout sureLayout;

  @NonNull
  public final TextView updateContentText;

  @NonNull
  public final TextView updateTitleText;

  @NonNull
  public final ImageView updateImage;

  public AutoUpdateDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout cancelLayout, @NonNull RelativeLayout sureLayout,
      @NonNull TextView updateContentText, @NonNull TextView updateTitleText,
      @NonNull ImageView updateImage) {
    this.rootView = rootView;
    this.cancelLayout = cancelLayout;
    this.sureLayout = sureLayout;
    this.updateContentText = updateContentText;
    this.updateTitleText = updateTitleText;
    this.updateImage = updateImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @SuppressWarnings("UnusedAssignment")
  @NonNull
  public static AutoUpdateDialogBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it still holds the ID of the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.ifltek_cancel;
      RelativeLayout cancelLayout = ViewBindings.findChildViewById(rootView, id);
      if (cancelLayout == null) {
        break missingId;
      }

      id = R.id.ifltek_sure;
      RelativeLayout sureLayout = ViewBindings.findChildViewById(rootView, id);
      if (sureLayout == null) {
        break missingId;
      }

      id = R.id.iflytek_update_content;
      TextView updateContentText = ViewBindings.findChildViewById(rootView, id);
      if (updateContentText == null) {
        break missingId;
      }

      id = R.id.iflytek_update_title;
      TextView updateTitleText = ViewBindings.findChildViewById(rootView, id);
      if (updateTitleText == null) {
        break missingId;
      }

      id = R.id.update_image;
      ImageView updateImage = ViewBindings.findChildViewById(rootView, id);
      if (updateImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a RelativeLayout, even
      // when every child was found.
      return new AutoUpdateDialogBinding((RelativeLayout) rootView, cancelLayout, sureLayout,
          updateContentText, updateTitleText, updateImage);
    }
    // Turns the failing ID into its resource name for the message; only the first missing view in
    // lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static AutoUpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutoUpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater take layout parameters from it, and false keeps the
    // returned view the layout root; attaching is then done by hand, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.autoupdate_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
