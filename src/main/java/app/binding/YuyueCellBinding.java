/*
 * Binds the yuyuecell layout, a LinearLayout root with two TextViews: inflate builds the tree, and
 * bind finds yuyuecell_item then yuyuecell_time by id and returns the binding or throws naming the
 * first one missing.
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

/**
 * A view binding for {@code res/layout/yuyuecell.xml}.
 */
public final class YuyueCellBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView item;

  @NonNull
  public final TextView time;

  /**
   * Views are stored as given; bind calls this only once both lookups are non-null.
   */
  public YuyueCellBinding(@NonNull LinearLayout rootView, @NonNull TextView item,
      @NonNull TextView time) {
    this.rootView = rootView;
    this.item = item;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YuyueCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YuyueCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false here so bind receives the cell root; the step below adds it to parent
    // when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.yuyuecell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YuyueCellBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // yuyuecell_item is checked before yuyuecell_time, so with both absent the error names
      // yuyuecell_item.
      id = R.id.yuyuecell_item;
      TextView item = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = R.id.yuyuecell_time;
      TextView time = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new YuyueCellBinding((LinearLayout) rootView, item, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
